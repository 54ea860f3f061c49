/*
 * Lists device media files of one type in a RecyclerView. newInstance stores the type under
 * files_type, and initViews reads it, builds the list and adapter, then starts a query on the
 * ExecutorHolder executor. The query picks a MediaQuery method by type: music, video or image. The
 * result is posted through ThreadUtils.post2 to showFiles, which shows either the rows or the
 * empty view. Any other type, including app or a missing argument, yields a null list and so shows
 * the empty view.
 */
package app.download.downloaded;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.yt.browser.downloadprovider.adapter.FilesListAdapter;
import com.yt.browser.downloadprovider.bean.SystemFilesBean;

import app.threads.ExecutorHolder;
import app.util.ThreadUtils;
import com.yt.videodownloader.allvideodownloader.R;
import app.resources.ViewIds;
import app.download.media.MediaQuery;

import java.util.List;

public class FilesListFragment extends DownloadPage {
    public String filesType;
    public AppCompatTextView emptyView;
    public RecyclerView recyclerView;
    public FilesListAdapter adapter;

    public static FilesListFragment newInstance(String type) {
        FilesListFragment fragment = new FilesListFragment();
        Bundle args = new Bundle();
        args.putString("files_type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initViews() {
        // readArguments must run first because the adapter is created with filesType.
        readArguments();
        initFilesList();
        loadFiles();
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        rootView = inflater.inflate(R.layout.layout_files_list_fragment, container, false);
        return rootView;
    }

    public final void readArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            filesType = arguments.getString("files_type");
        }
    }

    public final void loadFiles() {
        ExecutorHolder.getInstance().execute(() -> loadFilesByType());
    }

    private void loadFilesByType() {
        List<SystemFilesBean> files = null;
        if ("music".equals(filesType)) {
            files = MediaQuery.queryAudioFiles(context);
        } else if ("video".equals(filesType)) {
            files = MediaQuery.queryVideoFiles(context);
        } else if ("image".equals(filesType)) {
            files = MediaQuery.queryImageFiles(context);
        } else if ("app".equals(filesType)) {
            // no query for app files; the list stays null
        }
        // Copied into a final local because files is reassigned above and a lambda can only
        // capture effectively final variables.
        List<SystemFilesBean> finalFiles = files;
        ThreadUtils.post2(() -> showFiles(finalFiles));
    }

    private void showFiles(List<SystemFilesBean> result) {
        // On an empty result the adapter is cleared, so rows from an earlier load do not stay in
        // the adapter.
        if (isListEmpty(result) || adapter == null) {
            emptyView.setVisibility(View.VISIBLE);
            if (adapter != null) {
                adapter.setNewData(null);
            }
        } else {
            emptyView.setVisibility(View.GONE);
            adapter.setNewData(result);
        }
    }

    public final void initFilesList() {
        emptyView = rootView.findViewById(ViewIds.filesEmptyView);
        recyclerView = rootView.findViewById(ViewIds.filesRecyclerView);
        // The adapter starts with no data; rows arrive only through showFiles.
        adapter = new FilesListAdapter(R.layout.item_list_files_view, null, filesType);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
    }

    public final boolean isListEmpty(List<SystemFilesBean> result) {
        // Treats null as empty, which is what the app type and unknown types produce.
        return result == null || result.size() <= 0;
    }

    public void reloadFiles() {
        // Runs the query for the current filesType again on the executor.
        loadFiles();
    }

    @Override
    public boolean onBackPressed() {
        // This page never consumes back presses.
        return false;
    }

    @Override
    public void enterSelectionMode() {
    }
}
