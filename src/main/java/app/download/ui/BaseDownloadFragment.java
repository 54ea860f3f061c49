/*
 * Connects the download page to a DownloadPresenter. onCreateView makes a new presenter and
 * attaches this fragment as its view before the page builds its layout, and onDestroyView detaches
 * it.
 */
package app.download.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.download.downloaded.DownloadPage;
import app.download.ui.contract.DownloadView;

public abstract class BaseDownloadFragment extends DownloadPage implements DownloadView {
    public DownloadPresenter presenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        presenter = new DownloadPresenter<>();
        presenter.attachView(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null check covers a view destroyed before onCreateView set the presenter.
        if(presenter != null){
            presenter.detachView();
        }
    }
}
