/*
 * Shows a dropdown list of search engines and reports the one the user taps. The constructor first
 * measures the screen, then builds a RecyclerView backed by a SearchEngineAdapter and registers
 * itself as that adapter's listener. showEngines loads the data and anchors the popup under a
 * view. A row tap goes from the adapter to onEngineSelected, then to the OnEngineChosenListener,
 * and then the popup closes.
 */
package f.m.g.i.s.engine;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.yt.dataprovider.database.SearchEngine;

import app.browser.IdResources;
import com.yt.videodownloader.allvideodownloader.R;
import app.util.DimensionUtils;

import java.util.List;

public class EnginePopupWindow extends PopupWindow implements SearchEngineAdapter.OnEngineSelectedListener {

    public Context context;
    public boolean isRtl;
    public int verticalOffset;
    public int popupWidth;

    public SearchEngineAdapter adapter;
    public RecyclerView recyclerView;

    public int screenWidth;
    public int screenHeight;

    public EnginePopupWindow.OnEngineChosenListener listener;

    public EnginePopupWindow(Context context, boolean isRtl) {
        super();
        this.context = context;
        this.isRtl = isRtl;
        // Must run before setupView, because setupView reads popupWidth when it sizes the window.
        computeSize();
        setupView();
    }

    @Override
    public void onEngineSelected(String name, String icon) {
        // The popup only closes when a listener is set; without one, a tap does nothing and the
        // popup stays open.
        if (listener != null) {
            listener.onEngineChosen(name, icon);
            if (isShowing()) dismiss();
        }
    }

    public interface OnEngineChosenListener {
        void onEngineChosen(String engine, String icon);
    }

    public final void computeSize() {
        verticalOffset = DimensionUtils.dpToPx(context, 15.0F);
        screenWidth = DimensionUtils.getScreenWidth(context);
        screenHeight = DimensionUtils.getScreenHeight(context);
        int min = Math.min(screenWidth, screenHeight);
        // For example, a 1080 x 2340 px screen gives min 1080, so the popup is 540 px wide in
        // either orientation.
        popupWidth = min / 2;
    }

    public final void setupView() {
        // 设置窗口的宽度，高度，背景颜
        setWidth(popupWidth);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        View contentView = LayoutInflater.from(context)
                .inflate(R.layout.layout_search_engine_choose, null);
        recyclerView = (RecyclerView) contentView.findViewById(IdResources.recycler_engine);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The adapter starts with a null list, so it shows zero rows until showEngines supplies
        // data.
        adapter = new SearchEngineAdapter(context, null, isRtl);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
        setOutsideTouchable(false);
        setFocusable(true);
        // Only versions below M get an empty background drawable; on those versions a PopupWindow
        // needs a non-null background to dismiss on outside touch or back press.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            setBackgroundDrawable(new BitmapDrawable());
        }
        setContentView(contentView);
    }

    public void setListener(OnEngineChosenListener listener) {
        this.listener = listener;
    }

    public void showEngines(View view, List<SearchEngine> data, String selectedEngine) {
        // A null or empty list shows nothing and leaves the adapter's previous data unchanged.
        if (data != null && !data.isEmpty()) {
            adapter.setSelectedEngine(selectedEngine);
            adapter.setEngines(data);
            // The negative y offset lifts the popup 15 dp, so it overlaps the bottom of the anchor
            // view.
            showAsDropDown(view, 0, -verticalOffset);
        }
    }

}
