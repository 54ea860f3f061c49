/*
 * Switches between five mutually exclusive panels by a numeric mode. The home view is supplied
 * ready-made, and the other four panels are inflated from view stubs the first time they are
 * shown. setMode records the mode and shows the matching panel while hiding the rest. Hiding a
 * panel that was never inflated does nothing, so a stub is inflated only when its panel first
 * becomes visible.
 */
package navbar;

import android.view.View;
import android.view.ViewStub;

import com.yt.videodownloader.bookmark.NavbarBookmarkView;
import com.yt.videodownloader.download.NavbarDownloadView;
import com.yt.videodownloader.fromapp.NavbarAppView;
import com.yt.videodownloader.homeview.HomeView;
import com.yt.videodownloader.vault.NavbarVaultView;

public class NavbarController {
    /**
     * Starts as home, so isHomeMode is true before any setMode call, though no visibility has been
     * applied yet.
     */
    public int mode = 1;
    public HomeView homeView;
    public ViewStub appStub;
    public ViewStub downloadStub;
    public ViewStub bookmarkStub;
    public ViewStub vaultStub;
    public NavbarAppView appView;
    public NavbarDownloadView downloadView;
    public NavbarBookmarkView bookmarkView;
    public NavbarVaultView vaultView;

    public NavbarController(HomeView homeView, ViewStub appViewStub, ViewStub downloadViewStub, ViewStub bookmarkViewStub, ViewStub vaultStub) {
        this.homeView = homeView;
        this.appStub = appViewStub;
        this.downloadStub = downloadViewStub;
        this.bookmarkStub = bookmarkViewStub;
        this.vaultStub = vaultStub;
    }

    /**
     * Only the app panel is refreshed, and nothing happens until that panel has been inflated.
     */
    public void refresh() {
        if (appView != null) appView.refresh();
    }

    /**
     * Returns null until the bookmark panel has been shown once, for example by mode 4; the other
     * two getters behave the same way for their panels.
     */
    public NavbarBookmarkView getBookmarkView() {
        return bookmarkView;
    }

    public NavbarDownloadView getDownloadView() {
        return downloadView;
    }

    public NavbarVaultView getVaultView() {
        return vaultView;
    }

    public boolean isHomeMode() {
        return mode == 1;
    }

    public void setBookmarkVisible(boolean visible) {
        if (visible) {
            // The inflated view is cached, so the stub is inflated at most once and its layout
            // root must be a NavbarBookmarkView.
            if (bookmarkView == null) bookmarkView = (NavbarBookmarkView) bookmarkStub.inflate();
            bookmarkView.setVisibility(View.VISIBLE);
        } else {
            // A panel that was never inflated stays uninflated when it is hidden.
            if (bookmarkView != null) {
                bookmarkView.setVisibility(View.GONE);
            }
        }
    }

    public void setDownloadVisible(boolean visible) {
        if (visible) {
            if (downloadView == null)
                downloadView = (NavbarDownloadView) downloadStub.inflate();
            downloadView.setVisibility(View.VISIBLE);
        } else {
            if (downloadView != null) {
                downloadView.setVisibility(View.GONE);
            }
        }
    }

    public void setAppVisible(boolean visible) {
        if (visible) {
            if (appView == null) appView = (NavbarAppView) appStub.inflate();
            appView.setVisibility(View.VISIBLE);
        } else {
            if (appView != null) {
                appView.setVisibility(View.GONE);
            }
        }
    }

    public void setHomeVisible(boolean visible) {
        // The home view comes from the constructor and may be null, in which case home visibility
        // is a no-op.
        if (homeView != null) {
            homeView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setVaultVisible(boolean visible) {
        if (visible) {
            if (vaultView == null) vaultView = (NavbarVaultView) vaultStub.inflate();
            vaultView.setVisibility(View.VISIBLE);
        } else {
            if (vaultView != null) {
                vaultView.setVisibility(View.GONE);
            }
        }
    }

    // 1 = home, 2 = app, 3 = download, 4 = bookmark, 5 = vault
    public void setMode(int mode) {
        // The value is stored even when it is outside 1 to 5; then no branch runs. For example,
        // setMode(0) leaves the current panel visible but makes isHomeMode false.
        this.mode = mode;
        if (mode == 1) {
            setHomeVisible(true);
            setAppVisible(false);
            setDownloadVisible(false);
            setBookmarkVisible(false);
            setVaultVisible(false);
        } else if (mode == 2) {
            setHomeVisible(false);
            setAppVisible(true);
            setDownloadVisible(false);
            setBookmarkVisible(false);
            setVaultVisible(false);
        } else if (mode == 3) {
            setHomeVisible(false);
            setAppVisible(false);
            setDownloadVisible(true);
            setBookmarkVisible(false);
            setVaultVisible(false);
        } else if (mode == 4) {
            setHomeVisible(false);
            setAppVisible(false);
            setDownloadVisible(false);
            setBookmarkVisible(true);
            setVaultVisible(false);
        } else if (mode == 5) {
            setHomeVisible(false);
            setAppVisible(false);
            setDownloadVisible(false);
            setBookmarkVisible(false);
            setVaultVisible(true);
        }
    }
}
