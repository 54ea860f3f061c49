/*
 * Pager adapter for the vault tabs that creates one list page per tab on demand, caches it by
 * position and reuses its view when the pager rebuilds the tab. It relays each page's selection
 * changes to a single outer callback and passes selection mode and data to all cached pages.
 * Checked items are gathered from every cached page.
 */
package app.vault;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.tellalin.tools.downloader.db.DownloadInfo;
import com.yt.videodownloader.vault.VaultListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class VaultPagerAdapter extends PagerAdapter implements ListCallback {

    public Context context;
    public int[] tabTitleIds;
    public boolean editMode;
    public ListCallback listCallback;

    /**
     * Pages stay cached after destroyItem removes their views, so checked state survives paging
     * and later broadcasts still reach them.
     */
    public HashMap<Integer, VaultListPage> pageMap = new HashMap<>();

    public VaultPagerAdapter(Context context, int[] tabTitleIds, boolean mode) {
        this.context = context;
        this.tabTitleIds = tabTitleIds;
        editMode = mode;
    }

    @Override
    public boolean isViewFromObject(@NonNull View v, @NonNull Object o) {
        // instantiateItem returns the page view itself as the key object.
        return v == o;
    }

    @Override
    public int getCount() {
        return tabTitleIds.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return context.getResources().getString(tabTitleIds[position]);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        VaultListPage listPage = pageMap.get(position);
        if (listPage == null) {
            // Each new page gets this adapter as its callback, so its selection changes pass
            // through onSelectionChanged.
            listPage = new VaultListView(context, position, editMode);
            listPage.setListCallback(this);
            pageMap.put(position, listPage);
        }
        View view = listPage.getView();
        // A cached view may still be attached to a parent, and adding a view that already has a
        // parent throws, so it is detached first.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Reporting every item as changed makes notifyDataSetChanged rebuild all pages, and the
        // cache hands back the same views.
        return POSITION_NONE;
    }

    public List<DownloadInfo> getAllCheckedData() {
        // Only pages instantiated so far contribute items.
        List<DownloadInfo> allData = new ArrayList<>();
        Set<Map.Entry<Integer, VaultListPage>> entries = pageMap.entrySet();
        for (Map.Entry<Integer, VaultListPage> entry : entries) {
            VaultListPage listPage = entry.getValue();
            allData.addAll(listPage.getCheckedData());
        }
        return allData;
    }

    @Override
    public void onSelectionChanged(int selectCount, int totalCount) {
        // The counts are forwarded exactly as the page reported them; they are not summed across
        // tabs.
        if (listCallback != null) {
            listCallback.onSelectionChanged(selectCount, totalCount);
        }
    }

    public void setListCallback(ListCallback callback) {
        listCallback = callback;
    }

    public void setSelectionMode(boolean b) {
        // Affects cached pages only; pages created later take editMode from the constructor
        // instead.
        Set<Map.Entry<Integer, VaultListPage>> entries = pageMap.entrySet();
        for (Map.Entry<Integer, VaultListPage> entry : entries) {
            VaultListPage listPage = entry.getValue();
            listPage.setSelectionMode(b);
        }
    }

    public void setData(List<DownloadInfo> data) {
        Set<Map.Entry<Integer, VaultListPage>> entries = pageMap.entrySet();
        // Every cached page receives the same list, and pages not yet created receive nothing.
        for (Map.Entry<Integer, VaultListPage> entry : entries) {
            VaultListPage listPage = entry.getValue();
            listPage.setData(data);
        }
    }
}
