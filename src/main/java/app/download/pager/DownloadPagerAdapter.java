/*
 * Backs a pager of exactly four pages. Each page is built once per position, cached in pageViews
 * and reused whenever the pager asks for it again. The adapter registers itself as every page's
 * item listener and pushes data and edit-mode changes to each cached page. A position that has not
 * been instantiated yet is not in the cache, so it misses those updates until it is built.
 */
package app.download.pager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.tellalin.tools.downloader.db.DownloadInfo;
import com.yt.browser.downloadprovider.ui.DownloadedPageView;

import app.download.ui.DownloadPresenter;

import java.util.ArrayList;
import java.util.HashMap;

public class DownloadPagerAdapter extends PagerAdapter implements ItemOperatorListener {
    public Context context;
    public DownloadPresenter dataSource;
    public ItemOperatorListener itemListener;
   public HashMap<Integer,DownloadPage>pageViews=new HashMap<Integer,DownloadPage>();

    public DownloadPagerAdapter(Context context, DownloadPresenter dataSource) {
        this.context = context;
        this.dataSource = dataSource;
    }

    @Override
    public int getCount() {
        return 4;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes each notifyDataSetChanged destroy and re-instantiate the live pages;
        // the cached page objects survive this, and only their views are re-attached.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }


    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Only detaches the view; the page stays in pageViews for reuse.
        container.removeView((View) object);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        DownloadPage pageView=pageViews.get(position);
        if (pageView==null){
            pageView=new DownloadedPageView(context,position,dataSource);
            pageView.setOnItemOperatorListener(this);
            pageViews.put(position, pageView);
        }
        View view=pageView.getView();
        // A reused view can still be attached to a previous container, and addView throws when a
        // view already has a parent, so it is removed from that parent first.
        ViewGroup parent=(ViewGroup) view.getParent();
        if (parent!=null){
            parent.removeView(view);
        }
        container.addView(view);
        return view;
    }


    public void setItemOperatorListener(ItemOperatorListener itemOperatorListener) {

        this.itemListener = itemOperatorListener;
    }
    public void setAllData(ArrayList<DownloadInfo> infos){
        for (DownloadPage page:pageViews.values()){
            page.setData(infos);
        }
    }
    public void setDataAt(ArrayList<DownloadInfo> infos,int pos){
        // A position that has not been built yet is skipped without error.
        DownloadPage page=pageViews.get(pos);
        if (page!=null){
            page.setDataAt(infos,pos);
        }
    }

    public void setEditModeAll(boolean isEditMode){
        for (DownloadPage page:pageViews.values()){
            page.setEditMode(isEditMode);
        }
    }


}
