/*
 * Holds the attached view. Presenters check it for null because detachView clears it.
 */
package app.download.ui;

import app.download.ui.contract.DownloadView;

public class BasePresenter<V extends DownloadView> {
    public V view;

    public void attachView(V view){
        this.view = view;
    }

    public void detachView(){
        if(view != null){
            view = null;
        }
    }
}
