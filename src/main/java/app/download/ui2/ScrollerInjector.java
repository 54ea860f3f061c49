/*
 * Replaces a ViewPager's internal scroller with a ToggleScroller, so page scrolls can be made
 * instant. The swap happens in the constructor, and getScroller hands out the new scroller for
 * toggling.
 */
package app.download.ui2;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

public class ScrollerInjector {

    public ViewPager viewPager;

    public ToggleScroller scroller;

    public ScrollerInjector(ViewPager viewPager) {
        this.viewPager = viewPager;
        injectScroller();
    }

    public ToggleScroller getScroller() {
        return scroller;
    }

    public final void injectScroller() {
        scroller = new ToggleScroller(viewPager.getContext());
        Field field = null;
        try {
            // swap the pager's private scroller field for our own via reflection
            field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(viewPager, scroller);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

}
