package f.m.g.i.topsite;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.yt.dataprovider.database.Website;

import com.yt.videodownloader.allvideodownloader.R;
import app.analytics.Analytics;
import app.threads.ExecutorHolder;
import app.util.BrowserLauncher;
import app.util.IntentUtils;
import app.util.ThreadUtils;
import app.util.UrlUtils;

import java.util.ArrayList;

/**
 * Builds top-site grid cells from a list of Website entries and handles their taps, edits and
 * analytics. getSiteView creates a fresh TopSiteItemView on every call; nothing is recycled. When
 * the add listener is set, the last position acts as an "add" button. Web URLs open in the
 * browser; sites flagged isAdFly first get the advertising ID appended on a background executor.
 * Edit mode turns off taps and shows delete buttons from editStartIndex onward.
 */
public class TopSiteGridAdapter {

    public ArrayList<Website> sites;
    public LayoutInflater inflater;
    public Context context;
    public boolean isEditMode;
    /**
     * In edit mode, positions at or above this index show a delete button.
     */
    public int editStartIndex;
    public int textColor;

    public TopSiteGridAdapter(Context context, ArrayList<Website> sites) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.sites = sites;
        // The color is read once and cached; refreshTextColor reloads it.
        textColor = ContextCompat.getColor(this.context, R.color.color_text_title);
    }

    public interface OnDataChangedListener {
        void onDataChanged();
    }

    public int getCount() {
        return sites == null ? 0 : sites.size();
    }

    public ArrayList getSites() {
        return sites;
    }

    public View getSiteView(final int position) {
        TopSiteItemView itemView = new TopSiteItemView(inflater, R.layout.layout_topsite_item);
        View view = itemView.getView();
        final Website site = sites.get(position);
        itemView.setTitle(site.getTitle(), textColor);
        String icon = site.getIcon();
        // A non-empty icon is either a remote URL or an asset name handled by loadFavicon. An
        // empty icon falls back to a letter drawn from the title or, failing that, from the URL's
        // host.
        if (!TextUtils.isEmpty(icon)) {
            itemView.setIconStyle(true);
            if (UrlUtils.isHttpUrl(icon)) {
                itemView.loadIcon(icon);
            } else {
                itemView.loadFavicon(view.getContext(), icon, site.getTitle(), site.getUrl());
            }
        } else {
            itemView.setIconStyle(false);
            String firstChar = UrlUtils.getFirstChar(site.getTitle());
            if (TextUtils.isEmpty(firstChar)) {
                firstChar = UrlUtils.getHostInitial(site.getUrl());
            }
            itemView.loadIconFromUrl(firstChar, site.getUrl());
        }

        itemView.setAdFlagVisible(site.isAd());
        // For example, with editStartIndex 8 and edit mode on, cells 0 to 7 have no delete button
        // and cells 8 and up do.
        if (position >= editStartIndex && isEditMode) {
            itemView.setDeleteVisible(true);
        } else {
            itemView.setDeleteVisible(false);
        }

        // The position is captured when the view is built, so after moveSite or removeAt the views
        // must be rebuilt or taps will use old indexes.
        view.setOnClickListener(view1 -> onItemClick(position, view1));
        return view;
    }

    public Website getSite(final int index) {
        return sites.get(index);
    }

    private void onItemClick(int position, View view) {
        if (isEditMode) {
            return;
        }
        // the last cell is the "add" button
        if (position == sites.size() - 1 && addListener != null) {
            logClick("Add", "http://addtopsite_protocol", position);
            addListener.onAddClick();
            return;
        }
        // Without an addListener, the last cell falls through to here and opens like any other
        // site.
        Website site = getSite(position);
        String title = site.getTitle();
        String url = site.getUrl();
        logClick(title, url, position);
        // Anything that is not a web URL goes to the external scheme handler instead of the
        // browser.
        if (UrlUtils.isWebUrl(url)) {
            String siteUrl = UrlUtils.addHttpScheme(url);
            if (site.isAdFly()) {
                openAdFly(siteUrl, site);
            } else {
                BrowserLauncher.openWebWithAdBlock(context, siteUrl, false, site.isAd());
            }
        } else {
            IntentUtils.handleExternalScheme(context, url);
        }
    }

    public final void openAdFly(String url, Website site) {
        // The ID lookup runs on the executor because getAdvertisingIdInfo blocks and cannot be
        // called on the main thread.
        ExecutorHolder.getInstance()
                .execute(() -> openWithAdvertisingId(url, site));
    }

    private void openWithAdvertisingId(String url, Website site) {
        String adId = "";
        try {
            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context.getApplicationContext());
            // When the user has limited ad tracking, adId stays an empty string.
            if (!adInfo.isLimitAdTrackingEnabled()) {
                adId = adInfo.getId();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            String finalAdId = adId;
            ThreadUtils.post2(() -> openUrlWithAdId(url, finalAdId, site));
        }
    }

    private void openUrlWithAdId(String url, String adId, Website site) {
        url = String.format("%s&adid=%s", url, adId);
        BrowserLauncher.openWebWithAdBlock(context, url, false, site.isAd());
    }

    public OnDataChangedListener dataChangedListener = null;
    public OnAddClickListener addListener;

    public void removeAt(final int pos) {
        // An index at or past the end is skipped, but the listener is still notified; a negative
        // index throws.
        if (pos < getCount()) {
            sites.remove(pos);
        }
        if (dataChangedListener != null) {
            dataChangedListener.onDataChanged();
        }
    }

    public void moveSite(int fromPosition, int toPosition) {
        // The site is removed before being inserted at toPosition in the shorter list. For
        // example, [A,B,C,D] moving 0 to 2 gives [B,C,A,D]. No listener is notified.
        Website site = sites.get(fromPosition);
        sites.remove(fromPosition);
        sites.add(toPosition, site);
    }

    public void setSites(ArrayList<Website> sites) {
        // Stores the reference without copying it and without notifying the listener.
        this.sites = sites;
    }

    public void setEditMode(boolean editMode) {
        isEditMode = editMode;
    }

    public void setEditStartIndex(int editStartIndex) {
        this.editStartIndex = editStartIndex;
    }

    public void setAddListener(OnAddClickListener listener) {
        this.addListener = listener;
    }

    public interface OnAddClickListener {
        void onAddClick();
    }

    public void logClick(String title, String url, int position) {
        Bundle params = new Bundle();
        params.putString("title", title);
        params.putString("url", url);
        params.putInt("position", position);
        // Logs a "nine_box_click" event with the title, URL and position. The add cell is logged
        // with a placeholder URL.
        Analytics.logEventWithBundle(context, "nine_box_click", params);
    }

    public void refreshTextColor(boolean isNightMode) {
        // Only views built after this call get the new color; views already built keep the old
        // one.
        textColor = ContextCompat.getColor(context, R.color.color_text_title);
    }
}
