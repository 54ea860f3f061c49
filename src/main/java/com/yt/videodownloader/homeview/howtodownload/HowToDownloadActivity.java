/*
 * Shows a four-page swipeable guide in full screen, with a tab strip linked to the pager. onCreate
 * finds the tab and pager views, hides the navigation bar and styles the status bar from the
 * stored night-mode flag. It then attaches a GuideAdapter and a TabLayoutMediator. The adapter
 * uses each page's position as its view type, so every position gets its own layout, and the last
 * page's start button closes the activity.
 */
package com.yt.videodownloader.homeview.howtodownload;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.yt.commonview.base.BaseActivity;

import app.browser.AnimRes;
import app.browser.IdResources;
import com.yt.videodownloader.allvideodownloader.R;
import app.util.WindowUtils2;
import app.data.AppServices;

public class HowToDownloadActivity extends BaseActivity {

    public TabLayout tabLayout;
    public ViewPager2 viewPager;

    public GuideAdapter guideAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_how_to_download;
    }

    public final void setFullscreen() {
        Window window = getWindow();
        WindowManager.LayoutParams attrs = window.getAttributes();
        // Sets the flags on both the window attributes and the decor view; in sticky immersive
        // mode, a swipe brings the hidden navigation bar back briefly before it hides again.
        attrs.systemUiVisibility |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tabLayout = findViewById(IdResources.tablayout);
        viewPager = findViewById(IdResources.viewpager);
        setFullscreen();
        boolean isNightMode = AppServices.getInstance().getFileStore().isNightMode();
        WindowUtils2.setStatusBarStyle(this, false, isNightMode, true);

        guideAdapter = new GuideAdapter(this);
        viewPager.setAdapter(guideAdapter);
        // The strategy leaves each tab as created, so the tabs get no text or icon from here.
        final TabLayoutMediator tabLayoutMediator = new TabLayoutMediator(tabLayout, viewPager, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
            }
        });
        // Links tab selection and page scrolling both ways, and it must run after the pager has
        // its adapter, or attach throws.
        tabLayoutMediator.attach();
    }

    public static class GuideAdapter extends RecyclerView.Adapter<PageViewHolder> {

        public final ViewGroup.LayoutParams itemLayoutParams;
        public final Context context;
        public final LayoutInflater inflater;

        public GuideAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            // ViewPager2 requires its pages to be match_parent in both dimensions, so every page
            // gets these params.
            itemLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        @NonNull
        @Override
        public PageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The view type equals the position (see getItemViewType): 1 to 3 pick guide2 to
            // guide4, and 0 falls through to guide1 at the end.
            if (viewType == 1) {
                // Inflated with a null parent, so the layout params are set by hand on the next
                // line.
                View view = inflater.inflate(R.layout.item_video_guide2, null);
                view.setLayoutParams(itemLayoutParams);
                return new PageViewHolder(view);
            } else if (viewType == 2) {
                View view = inflater.inflate(R.layout.item_video_guide3, null);
                view.setLayoutParams(itemLayoutParams);
                return new PageViewHolder(view);
            } else if (viewType == 3) {
                View view = inflater.inflate(R.layout.item_video_guide4, null);
                view.setLayoutParams(itemLayoutParams);

                // Only the last page has the start button, which ends the guide.
                view.findViewById(IdResources.start).setOnClickListener(this::closeActivity);

                return new PageViewHolder(view);
            }
            View view = inflater.inflate(R.layout.item_video_guide1, null);
            view.setLayoutParams(itemLayoutParams);
            return new PageViewHolder(view);
        }

        @Override
        public long getItemId(int position) {
            return super.getItemId(position);
        }

        private void closeActivity(View view) {
            // The adapter's context is the activity passed in onCreate; the activity finishes and
            // then exits with a custom fade animation in place of the default transition.
            if (context instanceof HowToDownloadActivity) {
                ((HowToDownloadActivity) context).finish();
                ((HowToDownloadActivity) context).overridePendingTransition(0, R.anim.howtodownload_activity_alpha_out);
            }
        }


        @Override
        public int getItemViewType(int position) {
            // Returning the position gives each of the four pages its own type, so
            // onCreateViewHolder inflates a separate layout for each page.
            return position;
        }

        @Override
        public void onBindViewHolder(@NonNull PageViewHolder holder, int position) {

        }

        @Override
        public int getItemCount() {
            // Matches the four types, 0 to 3, that onCreateViewHolder handles.
            return 4;
        }
    }

    public static class PageViewHolder extends RecyclerView.ViewHolder {

        public PageViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
