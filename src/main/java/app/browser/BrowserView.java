/*
 * Contract for a browser page view: its delegate, root view, back, reload, teardown and progress.
 */
package app.browser;

import android.view.View;

public interface BrowserView {
    void setBrowserDelegate(BrowserDelegate delegate);
    View getView();
    void goBack();
    void reload();
    void destroy();
    void setProgress(int progress);
}
