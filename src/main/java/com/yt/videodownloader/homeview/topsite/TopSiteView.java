/*
 * Shows the home screen's saved sites as a paged grid with a row of page dots, and keeps that grid
 * in step with the site store. Loading runs on an executor: reloadWebsites reads every site from
 * the cache store, appends an add entry, then posts message 0 to a weakly held handler. That
 * handler's handleMessage calls refreshAdapter, which pushes the list into the grid, rebuilds the
 * dots and scrolls back to currentPage. Bus events trigger reloads, inserts, deletes or page
 * jumps, and taps open the add dialog or the editor. The view registers on the event bus when
 * built, so release must be called to unregister it and drop queued handler messages.
 */
package com.yt.videodownloader.homeview.topsite;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.yt.dataprovider.database.Website;
import com.yt.videodownloader.homeview.topsite.widget.CustomDotView;
import com.yt.videodownloader.homeview.topsite.widget.ScrollLayout;

import app.browser.IdResources;
import com.yt.videodownloader.allvideodownloader.R;
import app.browser.StringResources;
import f.m.g.i.topsite.AddWebsiteDialog;
import f.m.g.i.topsite.TopSiteGridAdapter;
import app.data.AppServices;
import app.website.UrlBookmarkStore;
import org.greenrobot.eventbus.Subscribe;
import app.events.BusEvent;
import app.events.EventBus;
import app.threads.ExecutorHolder;
import app.util.DimensionUtils;
import app.util.WeakHandler;

import java.util.ArrayList;

public class TopSiteView extends LinearLayout implements ScrollLayout.OnPageChangedListener, ScrollLayout.OnSkipToAddListener, TopSiteGridAdapter.OnAddClickListener {

    public TopSiteGridAdapter websiteAdapter;
    /**
     * List shown by the grid. Each reload reassigns it on the executor thread and then appends
     * addItem at its end.
     */
    public ArrayList<Website> websites;
    public Website addItem;
    /**
     * Page index kept across reloads. Page swipes (onPageChanged) and selectPage update it, and
     * refreshAdapter scrolls back to it.
     */
    public int currentPage;
    /**
     * Set to null by release; a reload that reaches its handler check after that posts nothing to
     * the UI.
     */
    public TopSiteHandler handler;
    public Context context;
    public UrlBookmarkStore websiteDao;
    public ScrollLayout scrollLayout;
    public LinearLayout guidePoints;
    public int dotMargin;
    public int selectedDotWidth;
    /**
     * Read from the store once in init and handed to the scroll layout at setup and on every
     * refresh; it is not re-read when sites change.
     */
    public int fixedCount;
    public int dotSize;
    public int bottomMargin;
    public boolean nightMode = false;

    public TopSiteView(Context context) {
        this(context, null);
    }

    public TopSiteView(final Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Order matters: views can only be found after the layout is inflated, and init must create
     * the handler and the store reference before initViews and scheduleReload use them.
     */
    public TopSiteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        nightMode = AppServices.getInstance().getFileStore().isNightMode();
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.layout_topsite, this);
        init();
        initViews();
        scheduleReload();
    }

    /**
     * Undoes the bus registration made in init and clears any queued refresh messages.
     */
    public void release() {
        EventBus.getInstance().unregister(this);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    public final void init() {
        EventBus.getInstance().register(this);
        handler = new TopSiteHandler(this);
        // Dot geometry in pixels: a 3dp gap, 4dp square dots, and a 10dp-wide selected dot.
        dotMargin = DimensionUtils.dpToPx(this.context, 3f);
        dotSize = DimensionUtils.dpToPx(this.context, 4f);
        selectedDotWidth = DimensionUtils.dpToPx(this.context, 10f);
        bottomMargin = DimensionUtils.dpToPx(this.context, 16f);
        websiteDao = AppServices.getInstance().getCacheStore();
        fixedCount = websiteDao.getFixedCount();
    }

    /**
     * Rebuilds the dot row from scratch for the scroll layout's current page count. Example: 3
     * pages with selectedPage 1 gives a 4dp dot, a 10dp-wide dot and a 4dp dot, the last two each
     * 3dp after the previous one. One page still adds a single dot but hides the row, and zero
     * pages leaves the row empty and hidden.
     */
    public final void createDots(int selectedPage) {
        if (guidePoints.getChildCount() > 0) {
            guidePoints.removeAllViews();
        }
        final int pages = scrollLayout.getPages();
        if (pages > 1) {
            guidePoints.setVisibility(VISIBLE);
        } else {
            guidePoints.setVisibility(GONE);
        }
        for (int i = 0; i < pages; i++) {
            final CustomDotView dot = new CustomDotView(context, nightMode);
            final LayoutParams params;
            if (i == selectedPage) {
                dot.setSelected(true);
                //选中的点加长
                params = new LayoutParams(selectedDotWidth, dotSize);
            } else {
                dot.setSelected(false);
                params = new LayoutParams(dotSize, dotSize);
            }
            // The first dot has no left margin, so the row starts without a leading gap.
            if (i != 0) {
                params.leftMargin = dotMargin;
            }
            dot.setLayoutParams(params);
            guidePoints.addView(dot);
        }
    }

    public final void initGuidePoints() {
        guidePoints = findViewById(IdResources.ll_guide_points);
        createDots(currentPage);
    }

    /**
     * The scroll layout must exist before the dots, because createDots asks it for the page count.
     */
    public final void initViews() {
        setupScrollLayout();
        initGuidePoints();
    }

    /**
     * The adapter is built from websites as it stands here, before any reload has finished; the
     * grid fills once refreshAdapter hands over the loaded list. Listeners and grid size are set
     * before initLayout and refresh.
     */
    public final void setupScrollLayout() {
        scrollLayout = findViewById(IdResources.top_site_view);
        websiteAdapter = new TopSiteGridAdapter(context, websites);
        scrollLayout.setOnPageChangedListener(this);
        scrollLayout.setSaAdapter(websiteAdapter);
        websiteAdapter.setAddListener(this);
        scrollLayout.setOnSkipToAddListener(this);
        scrollLayout.setFixedCount(fixedCount);
        scrollLayout.setColCount(ScrollLayout.COL_COUNT);
        scrollLayout.setRowCount(ScrollLayout.ROW_COUNT);
        scrollLayout.setEdit(false);
        scrollLayout.initLayout();
        scrollLayout.refresh();
    }

    /**
     * Called by the scroll layout when the page changes; it remembers the page so later reloads
     * return to it, and redraws the dots to highlight it.
     */
    @Override
    public void onPageChanged(int previousPage, int currentPage) {
        this.currentPage = currentPage;
        createDots(currentPage);
    }

    /**
     * Reads its view through getRef().get() and does nothing once that returns null. Any message,
     * whatever its code, triggers refreshAdapter.
     */
    public static class TopSiteHandler extends WeakHandler<TopSiteView> {

        public TopSiteHandler(TopSiteView owner) {
            super(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            TopSiteView view = getRef().get();

            if (view != null) {

                view.refreshAdapter();
            }
        }
    }

    /**
     * Does nothing before the adapter exists. The layout is refreshed before the dots are rebuilt,
     * because the refresh can change the page count that createDots reads.
     */
    public final void refreshAdapter() {
        if (websiteAdapter != null) {
            websiteAdapter.setSites(websites);
            scrollLayout.setFixedCount(fixedCount);
            scrollLayout.refresh();
            createDots(currentPage);
            scrollLayout.scrollToPage(currentPage);
        }
    }

    /**
     * The load runs off the calling thread; its result reaches the UI only through the handler
     * message.
     */
    public final void scheduleReload() {
        ExecutorHolder.getInstance().execute(this::reloadWebsites);
    }

    /**
     * Runs on the executor thread and assigns websites there; the UI reads the new list only after
     * the handler message arrives.
     */
    private void reloadWebsites() {
        websites = websiteDao.getAllWebsites();
        addAddItem();
        if (handler != null) {
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * A page jump takes effect through a full reload, since refreshAdapter scrolls to the stored
     * page afterwards.
     */
    public final void selectPage(int pageNumber) {
        this.currentPage = pageNumber;
        scheduleReload();
    }

    /**
     * 1030 reloads the list. 1029 inserts and 1033 deletes, but only when the payload is a
     * Website; any other payload is ignored. 1028 requires a non-null Integer page as its payload.
     */
    @Subscribe
    public void updateWebsite(BusEvent event) {
        switch (event.getCode()) {
            case 1030:
                scheduleReload();
                break;
            case 1029:
                Object addObj = event.getData();
                if (addObj instanceof Website) {
                    insertWebsite((Website) addObj);
                }
                break;
            case 1033:
                Object delObj = event.getData();
                if (delObj instanceof Website) {
                    deleteWebsite((Website) delObj);
                }
                break;
            case 1028:
                selectPage((Integer) event.getData());
                break;
            default:
                break;
        }
    }

    @Override
    public void onAddClick() {
        new AddWebsiteDialog(context).show();
    }

    /**
     * Called through the scroll layout's skip listener; opens the edit screen at the current page
     * with the current night-mode flag.
     */
    @Override
    public void openEditor() {
        TopSiteEditActivity.start(context, currentPage, nightMode);
    }

    /**
     * Creates the list if the store returned null, then appends the add tile with an icon file
     * chosen by nightMode. reloadWebsites calls this once per load, right after reassigning
     * websites.
     */
    public final void addAddItem() {
        if (websites == null) {
            websites = new ArrayList<>();
        }
        addItem = new Website(null, getResources().getString(StringResources.add), "http://addtopsite_protocol",
                (nightMode ? "icon_homepage_add_topsite_icon_night.png" : "icon_homepage_add_topsite_icon.png"), 0, true, true, 0, true, true, null, null);
        websites.add(addItem);
    }

    /**
     * A site is rejected if the store already has its URL or its title, and the user sees a short
     * toast instead; a successful insert triggers a reload. Exceptions from the store are
     * swallowed and the grid stays as it was.
     */
    public final void insertWebsite(Website addWebsite) {
        if (addWebsite == null) {
            return;
        }
        try {
            if (!websiteDao.existsByUrlOrTitle(addWebsite.getUrl(), addWebsite.getTitle())) {
                websiteDao.insertWebsite(addWebsite);
                scheduleReload();
            } else {
                Toast.makeText(context, getResources().getString(StringResources.url_duplicate), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Deletes only when the store reports a matching URL or title, then reloads. Store exceptions
     * are printed and the grid is left unchanged.
     */
    public final void deleteWebsite(Website website) {
        if (website == null) {
            return;
        }
        try {
            if (websiteDao.existsByUrlOrTitle(website.getUrl(), website.getTitle())) {
                websiteDao.deleteWebsite(website);
                scheduleReload();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
