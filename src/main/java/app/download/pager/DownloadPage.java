/*
 * Contract for each pager page: it supplies its view, takes the whole download list or the list
 * for one position, accepts an item listener and switches edit mode.
 */
package app.download.pager;

import android.view.View;

import com.tellalin.tools.downloader.db.DownloadInfo;

import java.util.ArrayList;

public interface DownloadPage {
    public View getView();
    public void setData(ArrayList<DownloadInfo> data);
    public void setDataAt(ArrayList<DownloadInfo> data,int pos);
    public void setOnItemOperatorListener(ItemOperatorListener itemOperatorListener);

    public void setEditMode(boolean isEditMode);
}
