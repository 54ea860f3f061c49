/*
 * Provides a do-nothing TabContent: each method either has an empty body or returns a fixed
 * neutral value (false, 0, null or an empty string). Callers can therefore hold a tab object that
 * has no page behind it. Subclasses override only what they need, as TabViewProvider in this
 * package does.
 */
package app.newtab;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.yt.browser.core.impl.tab.LoadUrlParams;

import app.browser.webview.FindListener;
import app.tab.TabContent;

/**
 * 空实现的Tab
 */
public class NullTab implements TabContent {
    @Override
    public boolean isLoading() {
        return false;
    }

    @Override
    public void stopLoading() {

    }

    @Override
    public void pause() {

    }

    @Override
    public boolean canGoBack() {
        return false;
    }

    @Override
    public void setAudioMuted(boolean muted) {

    }

    @Override
    public void loadUrl(LoadUrlParams params) {

    }

    @Override
    public void reload() {

    }

    /**
     * Returns null, so callers must handle a tab without a favicon.
     */
    @Override
    public Bitmap getFavicon() {
        return null;
    }

    @Override
    public int getProgress() {
        return 0;
    }

    /**
     * No provider view exists here, so the result is null.
     */
    @Override
    public View getProviderView() {
        return null;
    }

    /**
     * Returns an empty string rather than null, so string calls on the result do not fail.
     */
    @Override
    public String getRealUrl() {
        return "";
    }

    @Override
    public int getSecurityLevel() {
        return 0;
    }

    @Override
    public String getUserAgentString() {
        return "";
    }

    @Override
    public void goBack() {

    }

    @Override
    public boolean isCrashed() {
        return false;
    }

    @Override
    public void resume() {

    }

    @Override
    public void setUserAgent(String userAgent) {

    }

    @Override
    public void clearCache() {

    }

    @Override
    public void hide() {

    }

    @Override
    public void onShow() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void setDesktopMode(boolean desktop, boolean reload) {

    }

    @Override
    public boolean isNavigable() {
        return false;
    }

    @Override
    public void setFindListener(FindListener findListener) {

    }

    @Override
    public void reset() {

    }

    @Override
    public boolean isRendering() {
        return false;
    }

    @Override
    public void flushCookies() {

    }

    @Override
    public void onDestroy() {

    }

    /**
     * Type 0 is the default for this empty tab; TabViewProvider overrides it to return 1.
     */
    @Override
    public int getType() {
        return 0;
    }

    @Override
    public String getTitle() {
        return "";
    }

    @Override
    public String getUrl() {
        return "";
    }

    /**
     * Returns null, so there is nothing to attach to a layout.
     */
    @Override
    public View getView() {
        return null;
    }

    @Override
    public void freeze() {

    }

    @Override
    public void destroy() {

    }

    /**
     * Ignores the requested config and size and always returns null.
     */
    @Override
    public Bitmap captureBitmap(Bitmap.Config config, int width, int height) {
        return null;
    }
}
