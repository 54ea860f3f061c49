/*
 * Hosts the vault screen: a tab strip and pager of completed downloads, plus buttons for
 * subscription, pin setup and adding files. After inflation, onFinishInflate sets it up in a fixed
 * order: it looks up the views, builds the indicator and the pager, attaches listeners, and then
 * schedules a refresh. The indicator and pager are linked through MagicIndicatorBinder, so tapping
 * a title or swiping a page updates the other. refresh posts loadVaultList 50 ms later, which
 * fills the adapter and shows or hides the add-arrow hint, and it can be called again whenever the
 * data changes.
 */
package com.yt.videodownloader.vault;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.viewpager.widget.ViewPager;

import com.tellalin.tools.downloader.db.DownloadInfo;
import com.google.android.material.button.MaterialButton;
import com.yt.commonview.tablayout.CommonNavigator;
import com.yt.commonview.tablayout.LinePagerIndicator;
import com.yt.commonview.tablayout.MagicIndicator;
import com.yt.commonview.tablayout.ScaleTransitionPagerTitleView;
import com.yt.videodownloader.allvideodownloader.R;

import app.downloader.AppConfig;
import app.data.AppServices;
import app.subscription.SubscriptionHelper;
import app.util.DimensionUtils;
import app.util.ThreadUtils;
import app.vault.VaultPagerAdapter;
import com.yt.commonview.tablayout.MagicIndicatorBinder;
import com.yt.commonview.tablayout.NavigatorAdapter;
import com.yt.commonview.tablayout.PagerIndicator;
import com.yt.commonview.tablayout.PagerTitleView;

import java.util.List;

public class NavbarVaultView extends ConstraintLayout implements View.OnClickListener {

    public Context viewContext;

    public View vipView;

    public View pinEnterView;

    public MagicIndicator indicator;

    public ViewPager viewPager;

    public VaultPagerAdapter pagerAdapter;

    public AppCompatTextView addArrowView;

    public MaterialButton addButton;

    /**
     * String resource ids for the tabs; the array length sets the navigator's tab count and the
     * pager's offscreen limit, and the array is handed to the adapter, so adding a tab only means
     * adding an id here.
     */
    public final int[] titles = new int[]{
            R.string.download_flag_video,
            R.string.download_flag_image,
            R.string.download_flag_other};


    /**
     * Static, so each call to initIndicator overwrites the values for every instance; getIndicator
     * reads them only when the navigator builds its indicator.
     */
    public static int indicatorWidth;

    public static int indicatorHeight;


    public NavbarVaultView(Context context) {
        this(context, null);
    }

    public NavbarVaultView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavbarVaultView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Kept for resource lookups, colors and activity launches, which all use this context
        // rather than getContext().
        viewContext = context;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Order matters: initIndicator, initPager and initListeners all dereference views that
        // initViews looks up, and refresh needs pagerAdapter from initPager to load data.
        initViews();
        initIndicator();
        initPager();
        initListeners();
        refresh();
    }

    public final void initPager() {
        VaultPagerAdapter adapter = new VaultPagerAdapter(viewContext, titles,false);
        viewPager.setAdapter(adapter);
        // With three titles the limit is 3, so every page stays alive and switching tabs does not
        // rebuild its list.
        viewPager.setOffscreenPageLimit(titles.length);
        pagerAdapter = adapter;
    }

    public final void initAddArrow() {
        Drawable drawable = ResourcesCompat.getDrawable(viewContext.getResources(), R.mipmap.vault_add_arrow, null);
        if (drawable != null) {
            // The bounds start 50 dp (converted to pixels) in from the left, which pushes the
            // arrow right within the text view's bottom drawable slot.
            int left = DimensionUtils.dp2px(viewContext, 50);
            drawable.setBounds(left, 0, left + drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            // The relative compound-drawable setter draws with the bounds already set on the
            // drawable instead of its intrinsic size, which is why setBounds runs first.
            addArrowView.setCompoundDrawablesRelative(null, null, null, drawable);
        }
    }

    public final void initListeners() {
        vipView.setOnClickListener(this);
        pinEnterView.setOnClickListener(this);
        addButton.setOnClickListener(this);
    }

    public final void initIndicator() {
        indicatorWidth = viewContext.getResources().getDimensionPixelSize(R.dimen.indicator_width);
        indicatorHeight = viewContext.getResources().getDimensionPixelSize(R.dimen.indicator_height);

        CommonNavigator commonNavigator = new CommonNavigator(viewContext);
        commonNavigator.setScrollPivotX(0.8f);
        commonNavigator.setAdapter(new NavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public PagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(1.6f));
                indicator.setMode(2);
                indicator.setLineHeight(indicatorHeight);
                indicator.setLineWidth(indicatorWidth);
                // A corner radius equal to the full line height is at least half the height, so
                // both ends of the line are fully rounded.
                indicator.setRoundRadius(indicatorHeight);
                indicator.setColors(ContextCompat.getColor(viewContext, R.color.yellow_500));
                return indicator;
            }

            @Override
            public PagerTitleView getTitleView(Context context, int index) {
                ScaleTransitionPagerTitleView title = new ScaleTransitionPagerTitleView(context);
                title.setText(titles[index]);
                title.setTextSize(16);
                title.setNormalColor(ContextCompat.getColor(viewContext, R.color.color_text_title));
                title.setSelectedColor(ContextCompat.getColor(viewContext, R.color.color_text_title_white));
                // Tapping a title only moves the pager; the binder below then moves the indicator
                // to match.
                title.setOnClickListener(v -> selectTab(index, v));
                return title;
            }

            private void selectTab(int index, View v) {
                viewPager.setCurrentItem(index);
            }
        });

        indicator.setNavigator(commonNavigator);
        // Marks tab 0 as selected before binding, which matches the pager's starting item.
        indicator.onPageSelected(0);

        MagicIndicatorBinder.bind(indicator, viewPager);
    }

    public final void initViews() {
        vipView = findViewById(R.id.iv_vault_vip);
        pinEnterView = findViewById(R.id.ll_pin_enter);
        indicator = findViewById(R.id.vault_indicator);
        viewPager = findViewById(R.id.vault_view_pager);
        addArrowView = findViewById(R.id.vault_add_arrow);
        addButton = findViewById(R.id.btn_vault_add);

        // Both helpers need views found just above: the arrow drawable goes on addArrowView, and
        // the pin state controls pinEnterView.
        initAddArrow();
        updatePinEntry();
    }

    /** Shows the pin entry only while no pin has been set. */
    public void updatePinEntry() {
        String pin = AppServices.getInstance().getPreferences().getPinCode();
        // TextUtils.isEmpty treats both null and "" as no pin, so the entry shows in either case.
        pinEnterView.setVisibility(TextUtils.isEmpty(pin) ? VISIBLE : GONE);
    }

    @Override
    public void onClick(View v) {
        // Compares view identity against the three stored views; a click from any other view does
        // nothing.
        if (v == vipView) {
            SubscriptionHelper.openSubscriptionPage(viewContext);
        } else if (v == pinEnterView) {
            // Mode 1 opens the pin screen in its set-new-pin flow.
            PinCodeActivity.start(viewContext, 1);
        } else if (v == addButton) {
            VaultAddActivity.start(viewContext);
        }
    }

    /**
     * An empty list clears the adapter's old data, and the add-arrow hint appears whenever the
     * list is empty.
     */
    private void loadVaultList() {
        // isEmpty is called below even when pagerAdapter is null, so this list is assumed
        // non-null.
        List<DownloadInfo> pns = AppConfig.getInstance().getCompletedDownloads(true);
        if (pagerAdapter != null) {
            pagerAdapter.setData(pns);
        }

        addArrowView.setVisibility(pns.isEmpty() ? VISIBLE : GONE);
    }

    public void refresh() {
        // Defers the load by 50 ms through ThreadUtils instead of loading inline, and each call
        // posts its own separate load.
        ThreadUtils.postDelayed2(this::loadVaultList, 50L);
    }
}
