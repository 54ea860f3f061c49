package app.tab;

/**
 * 标签页状态 回调
 */
public interface TabCallback {
    /**
     * Progress as reported by the tab; the range is set by the implementation.
     */
    void onProgressChanged(Tab tab, int progress);
    void onAudioMutedChanged(Tab tab, boolean muted);
    void onPageStarted(Tab tab);
    void onPageFinished(Tab tab);
    void onCreated(Tab tab);
    void onTitleChanged(Tab tab, String title);
    void onClosed(Tab tab);
    void onShown(Tab tab);
    void onHidden(Tab tab);
    /**
     * flags carries the tab's security level value.
     */
    void onSecurityLevelChanged(Tab tab, int flags);
    void onFocused(Tab tab);
    void onDestroyed(Tab tab);
    /** The URL the tab shows or was asked to load changed. */
    void onUrlChanged(Tab tab, String url);
    void onPageLoaded(Tab tab);
    /** The tab's contents were brought back or stepped to through its history. */
    void onRestored(Tab tab);
    /** code is the web view's error code. */
    void onError(Tab tab, int code);
    void onLoadStarted(Tab tab);
    void onVisibilityChanged(Tab tab);
}
