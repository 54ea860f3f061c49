/*
 * Creates the find-in-page toolbar from a view stub on the first show and relays its open and
 * close events to the registered observers. The first call inflates the stub and gives the toolbar
 * the tab environment and the text-edit action mode callback. It also installs one forwarding
 * observer, and later calls reuse the same toolbar.
 */
package findinpage;

import android.app.Activity;
import android.view.ActionMode;
import android.view.ViewStub;

import lib.app.browser.core.impl.manager.TabEnvironment;
import app.view.util.ObserverList;

import com.yt.videodownloader.allvideodownloader.R;
import com.yt.videodownloader.ui.findinpage.FindToolbar;

/**
 * A controller for the find in page experience
 */
public class FindInPageController {
    public final Activity activity;
    public final TabEnvironment tabModelSelector;
    public FindToolbar findToolbar;
    public final ActionMode.Callback actionModeCallback;

    /**
     * The forwarding observer walks this list each time an event fires, so observers added after
     * the first show still get notified.
     */
    public final ObserverList<FindInPageObserver> observers = new ObserverList<FindInPageObserver>();

    /**
     * Creates a FindInPageController instance.
     */
    public FindInPageController(Activity activity,
                                TabEnvironment tabModelSelector, ActionMode.Callback actionModeCallback) {
        this.activity = activity;
        this.tabModelSelector = tabModelSelector;
        this.actionModeCallback = actionModeCallback;
    }


    /**
     * Shows the find in page toolbar.
     */
    public void show() {
        // A view stub can be inflated only once, so the cached toolbar stops a second inflate on
        // later calls.
        if (findToolbar == null) {
            ViewStub toolbarStub =
                    (ViewStub) activity.findViewById(R.id.find_toolbar_stub);
            // The stub's layout must have a FindToolbar as its root view, or this cast fails.
            findToolbar = (FindToolbar) toolbarStub.inflate();
            findToolbar.setTabModelSelector(tabModelSelector);
            findToolbar.setActionModeCallbackForTextEdit(actionModeCallback);
            findToolbar.setObserver(new FindInPageObserver() {
                @Override
                public void onOpen() {
                    for (FindInPageObserver observer : observers) {
                        observer.onOpen();
                    }
                }

                @Override
                public void onClose() {
                    for (FindInPageObserver observer : observers) {
                        observer.onClose();
                    }
                }
            });
        }

        findToolbar.show();
    }

}
