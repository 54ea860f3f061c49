/*
 * Slides a toolbar view vertically through its translationY, from 0 when fully shown to minus
 * toolbarHeight when fully hidden. Vertical finger moves shift it while auto-hide is on. When the
 * finger lifts, a partly hidden toolbar animates to the nearer end. scrollBy clamps each change
 * and reports it to the optional listener. updateForTab also tells the listener what offsets to
 * animate the content to.
 */
package toolbar;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.res.Resources;
import android.view.MotionEvent;
import android.view.View;

import app.data.AppServices;
import app.settings2.AppSettingsStore;
import app.tab.Tab;

import com.yt.videodownloader.allvideodownloader.R;

public class ToolbarScrollHelper {

    public final AppSettingsStore settings;
    public final View view;
    public final int toolbarHeight;
    public final int progressHeight;
    public final int bottomBarHeight;

    public ToolbarListener listener;

    public ToolbarScrollHelper(Activity activity, View toolbarView) {
        this.view = toolbarView;

        Resources resources = activity.getResources();
        this.toolbarHeight = resources.getDimensionPixelSize(R.dimen.toolbar_height);
        this.progressHeight = resources.getDimensionPixelSize(R.dimen.toolbar_progress_height);
        this.bottomBarHeight = resources.getDimensionPixelSize(R.dimen.bottombar_height);

        // The auto-hide setting is read again on each call, so a changed setting takes effect on
        // the next touch.
        settings = AppServices.getInstance().getFileStore();
    }

    private void onAnimationUpdate(ValueAnimator animator) {
        // The animator yields absolute targets, so this converts them to a delta for scrollBy,
        // which clamps the value and notifies the listener; for example, translation -40 and
        // animated -50 give scrollBy(-10).
        int offset = (int) animator.getAnimatedValue() - (int) view.getTranslationY();

        scrollBy(offset);
    }

    public int lastX, lastY;

    public void animateToggle() {
        int offset = (int) view.getTranslationY();
        // Only a toolbar strictly between shown and hidden is animated; either end returns at
        // once.
        if (offset <= -toolbarHeight || offset >= 0) return;

        int to;
        // The toolbar snaps to the nearer end: with a height of 56, an offset of -20 is above -28
        // and goes to 0, while -30 goes to -56.
        if (offset > -toolbarHeight / 2) {
            to = 0;
        } else {
            to = -toolbarHeight;
        }

        ValueAnimator animator = ValueAnimator.ofInt(offset, to)
                .setDuration(200);
        // Each frame goes through scrollBy, so the listener sees every intermediate offset.
        animator.addUpdateListener(this::onAnimationUpdate);

        animator.start();
    }

    public boolean scrollBy(int offset) {
        // Returns true only when the translation actually changed.
        if (offset == 0) return false;

        int currentOffset = (int) view.getTranslationY();

        // A move toward an end the toolbar already sits at is ignored.
        if ((offset > 0 && currentOffset >= 0) ||
                (offset < 0 && currentOffset <= -toolbarHeight))
            return false;

        currentOffset += offset;
        // The result is clamped to the range: with a height of 56, -50 plus -20 becomes -56, and
        // -10 plus 25 becomes 0.
        if (currentOffset < 0) {
            if (currentOffset <= -toolbarHeight)
                currentOffset = -toolbarHeight;
        } else
            currentOffset = 0;

        view.setTranslationY(currentOffset);
        if (listener != null) {
            listener.onOffsetChanged(currentOffset);
        }

        return true;
    }

    public void hideToolbar() {
        view.setTranslationY(-toolbarHeight);
        // Unlike scrollBy, this notifies only when auto-hide is on.
        if (listener != null && settings.isAutoHideToolbar())
            listener.onOffsetChanged(-toolbarHeight);
    }

    public void collapseToolbar() {
        int currentOffset = (int) view.getTranslationY();
        // A partly hidden toolbar jumps straight to fully hidden without notifying the listener.
        if (currentOffset < 0) view.setTranslationY(-toolbarHeight);
    }

    public boolean isPartiallyHidden() {
        // This is also true when the toolbar is fully hidden, not only midway.
        return (int) view.getTranslationY() != 0;
    }

    public void onTabChanged(Tab current) {
        updateForTab(current);
    }

    public boolean onTouchEvent(MotionEvent event, boolean scrollTogether) {
        // The method always returns false, so the caller's touch handling continues with the
        // event.
        if (!settings.isAutoHideToolbar()) return false;

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                lastX = (int) event.getX();
                lastY = (int) event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // When the finger lifts, the toolbar settles at an end; animateToggle ignores a
                // toolbar that is fully hidden.
                if (isPartiallyHidden()) {
                    animateToggle();
                }

                lastY = lastX = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                int x = (int) event.getX();
                int y = (int) event.getY();
                int dx = Math.abs(x - lastX);
                int dy = Math.abs(y - lastY);
                // Only mostly vertical moves scroll the toolbar, and scrollTogether lets a fully
                // shown toolbar start hiding; for example, a finger moving up 12 px gives
                // scrollBy(-12).
                if (dx < dy && (isPartiallyHidden() || scrollTogether))
                    scrollBy((int) (event.getY() - lastY));
                lastX = x;
                lastY = y;
                break;
        }

        return false;
    }

    public void setListener(ToolbarListener listener) {
        this.listener = listener;
    }

    public void showToolbar() {
        view.setTranslationY(0);
        if (listener != null && settings.isAutoHideToolbar())
            listener.onOffsetChanged(0);
    }

    public void peekToolbar() {
        int currentOffset = (int) view.getTranslationY();

        // A hidden or partly hidden toolbar is left with a strip of progressHeight visible; for
        // example, a height of 56 and a progress height of 4 give -52.
        if (currentOffset < 0)
            view.setTranslationY(-toolbarHeight + progressHeight);
    }

    public void updateForTab(Tab tab) {
        if (tab == null) return;

        // This uses the listener without a null check, so setListener must be called before it.
        boolean autoHide = settings.isAutoHideToolbar();
        boolean isHome = tab.isDisplayed();

        // The home display and auto-hide both give a content offset of 0, while a fixed toolbar
        // gives the full toolbar height.
        if (isHome) {
            listener.onAnimateTo(-1, 0, bottomBarHeight);
        } else if (autoHide) {
            listener.onAnimateTo(-1, 0, bottomBarHeight);
        } else {
            listener.onAnimateTo(-1, toolbarHeight, bottomBarHeight);
        }

        // The home display always hides the toolbar, and any other page shows it.
        if (isHome)
            hideToolbar();
        else
            showToolbar();
    }

    public interface ToolbarListener {
        void onOffsetChanged(int offset);

        void onAnimateTo(int resultCode, int offset, int bottomOffset);
    }

}
