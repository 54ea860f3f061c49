package app.browser.contextmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.yt.browser.core.impl.tabmodel.TabModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import app.data.AppServices;
import app.ids.AppComponents;
import app.ids.ViewIds;
import app.tab.Tab;
import app.ui.tab.ActivityViewImpl;

/** J12: a long press on a link in a tab's page offers a menu; its items open a tab and copy. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, sdk = 35, shadows = PageInteractionsTest.ShadowNodeWebView.class)
public class PageInteractionsTest {

    /** Answers requestFocusNodeHref as an engine does: the touched link's url and text. */
    @Implements(WebView.class)
    public static class ShadowNodeWebView extends ShadowWebView {
        @Implementation
        protected void requestFocusNodeHref(Message msg) {
            msg.getData().putString("url", getHitTestResult().getExtra());
            msg.getData().putString("title", "Linked page");
            msg.sendToTarget();
        }
    }

    private Activity activity;
    private ActivityViewImpl window;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppComponents.init(activity.getApplicationContext(), 0);
        AppServices.init(activity.getApplicationContext());
        window = new ActivityViewImpl(activity, 0);
    }

    /** Long-presses the link in the tab's page and taps the menu item with the given id. */
    private void longPressLinkAndChoose(Tab tab, String link, int itemId) {
        WebView webView = (WebView) tab.getView();
        ShadowNodeWebView shadow = Shadow.extract(webView);
        shadow.setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, link));
        // WebView hands a long press to its engine, which calls the view's listener; play that part.
        shadow.getOnLongClickListener().onLongClick(webView);
        ShadowLooper.idleMainLooper();
        MaterialDialog menu = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertNotNull(menu);
        View list = menu.getRecyclerView();
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1000, 2000);
        View item = list.findViewById(itemId);
        assertNotNull(item);
        item.performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void longPressOnLinkOpensItInNewTabAndCopiesIt() {
        String page = "http://127.0.0.1:1/page";
        String link = "http://127.0.0.1:1/linked";
        Tab tab = window.createTab(page, TabModel.TabLaunchType.FROM_MENU_OR_OVERVIEW, null, false);

        longPressLinkAndChoose(tab, link, ViewIds.contextmenu_open_in_new_tab);
        assertEquals(2, window.getTabCount());
        Tab opened = window.getCurrentTab();
        assertNotSame(tab, opened);
        assertEquals(link, opened.getOriginalUrl());
        assertSame(opened, window.getModel().getTab(1));

        longPressLinkAndChoose(opened, link + "2", ViewIds.contextmenu_copy_link_address);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(link + "2", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
