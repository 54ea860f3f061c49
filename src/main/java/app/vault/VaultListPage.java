/*
 * Defines a vault list page that supplies its view and checked items, accepts data and selection
 * mode, and reports selection changes.
 */
package app.vault;

import android.view.View;

import com.tellalin.tools.downloader.db.DownloadInfo;

import java.util.List;

public interface VaultListPage {

    void setListCallback(ListCallback callback);

    List<DownloadInfo> getCheckedData();

    void setSelectionMode(boolean editable);

    void setData(List<DownloadInfo> data);

    View getView();
}
