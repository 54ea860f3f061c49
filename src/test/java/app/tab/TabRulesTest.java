/*
 * Checks the tab rules that need no network: how TabFactory classifies an address, which tab
 * TabModelImpl selects as tabs close, and which tabs come back when saved state is restored. Each
 * test starts from an activity with app components and services initialised as at application
 * start. The restore test writes state through one window and reads it through a second, fresh
 * window.
 */
package app.tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.app.Application;
import android.webkit.WebView;

import com.yt.browser.core.impl.tabmodel.TabModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

import app.data.AppServices;
import app.ids.AppComponents;
import app.ui.tab.ActivityViewImpl;
import app.ui.tab.TabModelImpl;

/** The rules tab browsing rests on: what an address opens, which tab follows a closed one, restore. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, sdk = 35)
public class TabRulesTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // As the application does at start.
        AppComponents.init(activity.getApplicationContext(), 0);
        AppServices.init(activity.getApplicationContext());
    }

    @Test
    public void addressDecidesTheContent() {
        // An empty address gives -1 and no content. The yt newtab address gives 1. Both a full URL
        // and a bare host give 2.
        assertEquals(-1, TabFactory.getUrlType(""));
        assertEquals(1, TabFactory.getUrlType("yt://newtab/"));
        assertEquals(2, TabFactory.getUrlType("https://example.com/a"));
        assertEquals(2, TabFactory.getUrlType("example.com"));
        assertNull(TabFactory.createTabContentForUrl("", null, null, activity));
    }

    @Test
    public void closingTheSelectedTabSelectsItsLeftNeighbour() {
        TabModelImpl model = new TabModelImpl(false);
        // Tabs are created unattached; addTab with index -1 appends, and an explicit index inserts
        // at that position.
        Tab a = Tab.create(-1, activity, false, TabModel.TabLaunchType.FROM_LINK, -1, false);
        Tab b = Tab.create(-1, activity, false, TabModel.TabLaunchType.FROM_LINK, -1, false);
        Tab c = Tab.create(-1, activity, false, TabModel.TabLaunchType.FROM_LINK, -1, false);
        model.addTab(a, -1, TabModel.TabLaunchType.FROM_LINK);
        model.addTab(b, -1, TabModel.TabLaunchType.FROM_LINK);
        // Inserting c at index 1 puts it between a and b.
        model.addTab(c, 1, TabModel.TabLaunchType.FROM_LINK);   // a c b
        assertEquals(1, c.getIndex());
        // Selects b at index 2 so that closing it checks the move to its left neighbour, c.
        model.setIndex(2, TabModel.TabSelectionType.FROM_USER);
        model.closeTab(b);                                        // a c, c selected
        assertSame(c, model.getCurrentTab());
        // Closing an unselected tab keeps the selection. Tabs to its right shift down one place,
        // and the closed tab's index becomes -1.
        model.closeTab(a);                                        // c, still selected
        assertSame(c, model.getCurrentTab());
        assertEquals(0, c.getIndex());
        assertEquals(-1, a.getIndex());
        // Closing the last tab leaves no current tab and a count of zero, rather than failing.
        model.closeTab(c);
        assertNull(model.getCurrentTab());
        assertEquals(0, model.getCount());
    }

    @Test
    public void savedTabsComeBackInOrderWithTheSelectedOneLoaded() {
        ActivityViewImpl window = new ActivityViewImpl(activity, 0);
        // Port 1 is never contacted; only the addresses are saved and compared.
        Tab first = window.createTab("http://127.0.0.1:1/one", TabModel.TabLaunchType.FROM_LINK, null, false);
        window.createTab("http://127.0.0.1:1/two", TabModel.TabLaunchType.FROM_LONGPRESS_BACKGROUND, first, false);
        // The tab created with the last argument true is the one that does not come back, as the
        // counts of two below show.
        window.createTab("http://127.0.0.1:1/secret", TabModel.TabLaunchType.FROM_LINK, null, true);
        // Selecting the first tab before saving decides which tab is current, and loaded, after
        // restore.
        first.select();
        window.saveState();

        ActivityViewImpl restored = new ActivityViewImpl(activity, 0);
        restored.restoreState();
        // restoreState comes before initTabs, which builds the tabs from what was restored.
        restored.initTabs(true);
        assertEquals(2, restored.getRestoredCount());
        assertEquals(2, restored.getTabCount());
        Tab current = restored.getCurrentTab();
        assertSame(restored.getModel().getTab(0), current);
        assertEquals("http://127.0.0.1:1/one", current.getOriginalUrl());
        assertEquals("http://127.0.0.1:1/two", restored.getModel().getTab(1).getOriginalUrl());
        // Only the selected tab is checked for having loaded its address.
        ShadowWebView shadow = Shadow.extract((WebView) current.getView());
        assertEquals("http://127.0.0.1:1/one", shadow.getLastLoadedUrl());
    }
}
