/*
 * Wraps a HomeView built from the given context and forwards lifecycle and delegate calls to it.
 * On resume it reloads, onShow calls goBack, and setTab passes its number to setProgress. After
 * destroy the view is released and the context field is null.
 */
package home;

import android.content.Context;
import android.view.View;

import app.browser.BrowserDelegate;
import app.browser.BrowserView;

import com.yt.videodownloader.homeview.HomeView;

public class HomePresenter {

    public Context context;
    public BrowserView homeView;

    public HomePresenter(Context context) {
        this.context = context;
        this.homeView = new HomeView(context);
    }

    public void destroy() {
        homeView.destroy();
        context = null;
    }

    public View getView() {
        // return the home tab content view
        return homeView.getView();
    }

    public void onResume() {
        homeView.reload();
    }

    public void setBrowserDelegate(BrowserDelegate delegate) {
        homeView.setBrowserDelegate(delegate);
    }

    public void onShow() {
        homeView.goBack();
    }

    public void setTab(int tab) {
        homeView.setProgress(tab);
    }

}
