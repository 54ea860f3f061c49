/*
 * Fragment page that keeps the attached Context and the inflated root view for subclasses.
 * onCreateView asks the subclass for its content view and then calls initViews, so initViews can
 * look up children only after createContentView has stored rootView.
 */
package app.download.downloaded;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public abstract class DownloadPage extends Fragment {
    public Context context;
    public View rootView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = createContentView(inflater, container);
        // Runs after createContentView, so every view lookup in initViews depends on rootView
        // already being set.
        initViews();
        return contentView;
    }

    public abstract View createContentView(LayoutInflater inflater, ViewGroup container);

    public abstract void initViews();

    public abstract void enterSelectionMode();

    public abstract boolean onBackPressed();
}
