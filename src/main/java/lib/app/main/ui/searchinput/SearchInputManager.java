/*
 * Tracks a search overlay through its container's visibility and closes it, telling the one
 * registered listener.
 */
package lib.app.main.ui.searchinput;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * The search overlay of the main screen, held in a container view: it counts as open while the
 * container is shown, and hiding it tells the listener.
 */
public class SearchInputManager {

    /** Hears the overlay open and close. */
    public interface SearchListener {
        void onSearchOpen();

        void onSearchClose();
    }

    public final Activity activity;
    public final ViewGroup container;
    public SearchListener searchListener;

    public SearchInputManager(Activity activity, ViewGroup container) {
        this.activity = activity;
        this.container = container;
    }

    public void setSearchListener(SearchListener listener) {
        this.searchListener = listener;
    }

    public boolean isShowing() {
        // A null container is never showing, so hide then does nothing.
        return container != null && container.getVisibility() == View.VISIBLE;
    }

    public void hide() {
        // The guard makes onSearchClose fire only when the overlay actually goes from shown to
        // hidden, never on repeated hide calls.
        if (!isShowing()) {
            return;
        }
        container.setVisibility(View.GONE);
        if (searchListener != null) {
            searchListener.onSearchClose();
        }
    }
}
