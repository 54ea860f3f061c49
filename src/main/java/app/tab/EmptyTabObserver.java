/*
 * Implements TabCallback with an empty body for every method, so a subclass can override only the
 * events it needs. An instance passed to Tab.addObserver reacts to nothing, and since it stores no
 * state, one instance can serve any number of tabs.
 */
package app.tab;

/** An empty {@link TabCallback} that does nothing. */
public class EmptyTabObserver implements TabCallback {
    @Override
    public void onProgressChanged(Tab tab, int progress) {

    }

    @Override
    public void onAudioMutedChanged(Tab tab, boolean muted) {

    }

    @Override
    public void onClosed(Tab tab) {

    }

    @Override
    public void onDestroyed(Tab tab) {

    }

    @Override
    public void onHidden(Tab tab) {

    }

    @Override
    public void onUrlChanged(Tab tab, String url) {

    }

    @Override
    public void onPageLoaded(Tab tab) {

    }

    @Override
    public void onShown(Tab tab) {

    }

    @Override
    public void onRestored(Tab tab) {

    }

    /**
     * Receives the code passed to Tab.notifyWebViewError, which calls onVisibilityChanged on each
     * observer just before this.
     */
    @Override
    public void onError(Tab tab, int reason) {

    }

    @Override
    public void onLoadStarted(Tab tab) {

    }

    @Override
    public void onVisibilityChanged(Tab tab) {

    }

    @Override
    public void onPageStarted(Tab tab) {

    }

    @Override
    public void onPageFinished(Tab tab) {

    }

    @Override
    public void onCreated(Tab tab) {

    }

    @Override
    public void onTitleChanged(Tab tab, String title) {

    }

    @Override
    public void onSecurityLevelChanged(Tab tab, int flags) {

    }

    @Override
    public void onFocused(Tab tab) {

    }
}
