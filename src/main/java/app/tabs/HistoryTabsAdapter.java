/*
 * Pager adapter with two pages, bookmarks at position 0 and history at position 1, titled from
 * tabTitles. Each page's TabView is built on first use in instantiateItem and cached in tabViews
 * by position. The same view is reused whenever the pager recreates that page, and getTabView
 * returns it, or null before the page is first instantiated.
 */
package app.tabs;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.yt.videodownloader.allvideodownloader.R;
import com.yt.videodownloader.bookmark.BookmarkView;
import com.yt.videodownloader.bookmark.HistoryView;

import java.util.HashMap;

/**
 * adapter for history tabs
 */
public class HistoryTabsAdapter extends PagerAdapter {
    public final int[] tabTitles = new int[]{R.string.tab_bookmarks, R.string.tab_history};
    public Context context;
    public HashMap<Integer, TabView> tabViews = new HashMap<>();

    public HistoryTabsAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return tabTitles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return context.getResources().getString(tabTitles[position]);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        TabView tabView = tabViews.get(position);
        if (tabView == null) {
            // getCount limits positions to 0 and 1; any position other than 0 gets a HistoryView.
            if (position == 0) {
                tabView = new BookmarkView(context);
            } else {
                tabView = new HistoryView(context);
            }
            tabViews.put(position, tabView);
        }
        View view = tabView.getView();
        // A cached view may still be attached to an old container, and addView throws for a child
        // that has a parent, so the view is detached first.
        ViewGroup parentView = (ViewGroup) view.getParent();
        if (parentView != null) {
            parentView.removeView(view);
        }
        container.addView(view);
        // The view itself serves as the page key, matching the identity check in isViewFromObject.
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the view; the cached TabView stays in tabViews for reuse.
        container.removeView((View) object);
    }

    public TabView getTabView(int index) {
        return tabViews.get(index);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes notifyDataSetChanged drop every page and instantiate it again, which
        // reuses the cached views.
        return POSITION_NONE;
    }
}
