/*
 * Builds a vertical layout with a MagicIndicator above a three-page ViewPager. The indicator gets
 * a CommonNavigator whose adapter makes three SimplePagerTitleView titles and one
 * LinePagerIndicator, and MagicIndicatorBinder ties the strip to the pager. When the pager changes
 * page, the selected colour and the line must move to the matching title. A tap on a title must
 * change the pager and come back to the strip the same way. Layout is forced by hand after every
 * change, because the line's rectangle and the titles' edges are only set on laid-out views.
 */
package com.yt.commonview.tablayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The tab strip of the downloads, bookmarks and vault screens follows the pager it is bound to. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MagicIndicatorTest {

    /**
     * Two distinct colours, so a title's current text colour shows whether it is selected.
     */
    private static final int NORMAL = Color.GRAY;
    private static final int SELECTED = Color.BLUE;

    @Test
    public void selectionOfThePagerMovesTitlesAndLine() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        MagicIndicator indicator = new MagicIndicator(activity);
        ViewPager pager = new ViewPager(activity);
        // Heights of 120 and 800 fit inside the 920 pixels that layout gives the root.
        root.addView(indicator, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 120));
        root.addView(pager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 800));
        activity.setContentView(root);
        // Minimal adapter: each page is a bare View added to the pager, and that View is also its
        // own key object.
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = new View(container.getContext());
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });

        CommonNavigator navigator = new CommonNavigator(activity);
        navigator.setAdapter(new NavigatorAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public PagerTitleView getTitleView(Context context, int index) {
                SimplePagerTitleView title = new SimplePagerTitleView(context);
                title.setText("Tab " + index);
                title.setNormalColor(NORMAL);
                title.setSelectedColor(SELECTED);
                // Jumps with no smooth scroll, so the new page is selected as soon as the click
                // returns.
                title.setOnClickListener(v -> pager.setCurrentItem(index, false));
                return title;
            }

            @Override
            public PagerIndicator getIndicator(Context context) {
                LinePagerIndicator line = new LinePagerIndicator(context);
                // The asserts expect the line to span exactly from the selected title's left edge
                // to its right edge.
                line.setMode(LinePagerIndicator.MODE_MATCH_EDGE);
                return line;
            }
        });
        indicator.setNavigator(navigator);
        // Puts the strip on page 0 by hand before binding, so it starts in step with the pager's
        // first page.
        indicator.onPageSelected(0);
        MagicIndicatorBinder.bind(indicator, pager);
        // Titles and line only get real positions after a measure and layout pass.
        layout(root);

        // A direct page change on the pager; the strip has to follow it through the binding alone.
        pager.setCurrentItem(2, false);
        layout(root);
        assertEquals(2, navigator.getCurrentIndex());
        assertEquals(SELECTED, ((SimplePagerTitleView) navigator.getPagerTitleView(2)).getCurrentTextColor());
        assertEquals(NORMAL, ((SimplePagerTitleView) navigator.getPagerTitleView(0)).getCurrentTextColor());
        assertLineUnder(navigator, 2);

        // A tap on a title goes through the pager and comes back to the strip.
        ((View) navigator.getPagerTitleView(1)).performClick();
        layout(root);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(SELECTED, ((SimplePagerTitleView) navigator.getPagerTitleView(1)).getCurrentTextColor());
        assertEquals(NORMAL, ((SimplePagerTitleView) navigator.getPagerTitleView(2)).getCurrentTextColor());
        assertLineUnder(navigator, 1);
    }

    /**
     * Measures the root at exactly 1080 by 920 and places it at the origin, so the indicator gets
     * the full width.
     */
    private static void layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 920);
    }

    /**
     * Compares the line's rectangle with the title's left and right edges; requiring a width above
     * zero rules out an unplaced, empty line that happens to match.
     */
    private static void assertLineUnder(CommonNavigator navigator, int index) {
        View title = (View) navigator.getPagerTitleView(index);
        RectF line = ((LinePagerIndicator) navigator.getPagerIndicator()).getLineRect();
        assertTrue("line " + line + " under title " + title.getLeft() + ".." + title.getRight(),
                line.width() > 0 && line.left == title.getLeft() && line.right == title.getRight());
    }
}
