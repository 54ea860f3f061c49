/*
 * Abstract fragment base that keeps the attached Context and builds its view in two steps:
 * onCreateView calls createContentView for the view, then setupViews, and returns the view
 * unchanged.
 */
package app.bookmark.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment {
    public View rootView;
    public Context context;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for subclasses to use; it stays null until the fragment is attached.
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = createContentView(inflater, container);
        // Runs after createContentView, so fields assigned there can be used in setupViews before
        // the framework receives the view.
        setupViews();
        return view;
    }

    /**
     * 创建内容视图
     */
    public abstract View createContentView(LayoutInflater inflater, ViewGroup container);

    /**
     * 设置视图
     */
    public abstract void setupViews();

    /**
     * 加载数据
     */
    public abstract void showSearchDialog();

    /**
     * 显示消息
     */
    public abstract void onSearchChanged(String query, int searchMode);

    /**
     * No-op hook that subclasses may override; nothing in this class calls it.
     */
    public void onLoadFinished() {
    }
}
