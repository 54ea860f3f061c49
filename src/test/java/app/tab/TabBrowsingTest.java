/*
 * Drives one browser tab the way the app does, with Robolectric and a real loopback HTTP server
 * standing in for the web. The shadowed WebView records which URL the app asked it to load.
 * completeLoad then fetches that URL, reads the page title, and fires the load callbacks in the
 * order an engine would, so the tab's own listeners update its title, URL and progress. The tests
 * go through loading, history, reload, desktop mode, link tabs and closing, and check that a
 * subresource load does not end the page load.
 */
package app.tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sun.net.httpserver.HttpServer;
import com.yt.browser.core.impl.tabmodel.TabModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.data.AppServices;
import app.ids.AppComponents;
import app.ui.tab.ActivityViewImpl;

/**
 * Browsing in a tab as the app does it: the tab window opens a tab for a page served on loopback,
 * and the test plays the web engine (fetches the page, gives its title, fires the callbacks a
 * WebView fires after a load).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, sdk = 35, shadows = TabBrowsingTest.ShadowPageWebView.class)
public class TabBrowsingTest {

    /** A WebView whose title is the loaded document's title, as a real engine reports it. */
    @Implements(WebView.class)
    public static class ShadowPageWebView extends ShadowWebView {
        /**
         * Set by completeLoad before the title callback fires, so code that calls getTitle from
         * inside that callback sees the new title.
         */
        public String title;

        @Implementation
        @Override
        protected String getTitle() {
            return title;
        }
    }

    private HttpServer server;
    private Activity activity;
    private ActivityViewImpl window;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, and url reads the real port back from the bound
        // address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The path without its leading "/" names the page, so /one is served with the title
            // "Page one".
            String name = exchange.getRequestURI().getPath().substring(1);
            byte[] body = ("<html><head><title>Page " + name + "</title></head><body>" + name
                    + "</body></html>").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/html");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // As the application does at start.
        AppComponents.init(activity.getApplicationContext(), 0);
        AppServices.init(activity.getApplicationContext());
        window = new ActivityViewImpl(activity, 0);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * Builds the loopback URL for a page name, using whatever port the server was given.
     */
    private String url(String name) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + name;
    }

    /** What the engine does with the URL the app asked for: fetch it, then report the load. */
    private void completeLoad(Tab tab) throws Exception {
        // The view is read again on each call, because a new address in the tab can put a
        // different WebView behind it.
        WebView webView = (WebView) tab.getView();
        ShadowPageWebView shadow = Shadow.extract(webView);
        String url = shadow.getLastLoadedUrl();
        // The page is fetched over real HTTP so that the title the test reports is the one the
        // server actually sent.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        String html;
        try (InputStream in = connection.getInputStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // The non-greedy group stops at the first closing title tag and captures only the text
        // between the tags.
        Matcher title = Pattern.compile("<title>(.*?)</title>").matcher(html);
        assertTrue(title.find());
        WebViewClient client = shadow.getWebViewClient();
        WebChromeClient chrome = shadow.getWebChromeClient();
        // The callbacks run started, title, progress 100, finished. The title field is set before
        // onReceivedTitle so the tab reads the same value either way.
        client.onPageStarted(webView, url, null);
        shadow.title = title.group(1);
        chrome.onReceivedTitle(webView, shadow.title);
        chrome.onProgressChanged(webView, 100);
        client.onPageFinished(webView, url);
        // Runs the tasks the callbacks posted to the main looper, so that the tab state checked
        // next is up to date.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void pagesLoadGoBackAndForwardReloadSwitchToDesktopAndClose() throws Exception {
        Tab tab = window.createTab(url("one"), TabModel.TabLaunchType.FROM_MENU_OR_OVERVIEW, null, false);
        List<String> urls = new ArrayList<>();
        List<Integer> progress = new ArrayList<>();
        // Collects every URL change and progress value the tab reports, for the checks after each
        // load.
        tab.addObserver(new EmptyTabObserver() {
            @Override
            public void onUrlChanged(Tab t, String url) {
                urls.add(url);
            }

            @Override
            public void onProgressChanged(Tab t, int value) {
                progress.add(value);
            }
        });
        assertSame(tab, window.getCurrentTab());
        completeLoad(tab);
        assertEquals("Page one", tab.getTitle());
        assertEquals(url("one"), tab.getOriginalUrl());
        assertTrue(urls.contains(url("one")));
        assertTrue(progress.contains(100));
        // The tab's WebView has JavaScript turned on.
        assertTrue(((WebView) tab.getView()).getSettings().getJavaScriptEnabled());

        // A second address loads in the same tab.
        WebView first = (WebView) tab.getView();
        tab.loadUrl(url("two"));
        // The second address is loaded in the same tab but behind a new WebView, so the earlier
        // view reference goes stale.
        assertNotSame(first, tab.getView());
        completeLoad(tab);
        assertSame(tab, window.getCurrentTab());
        assertEquals("Page two", tab.getTitle());
        assertEquals(url("two"), urls.get(urls.size() - 1));

        // Back (the menu's backward item) and forward.
        assertTrue(tab.canGoBack());
        tab.goBack();
        assertEquals(url("one"), tab.getOriginalUrl());
        // The title is back to "Page one" after going back, without completeLoad being called
        // again.
        assertEquals("Page one", tab.getTitle());
        assertTrue(tab.canGoForward());
        tab.goForward();
        assertEquals(url("two"), tab.getOriginalUrl());

        // Reload loads the page again.
        ShadowPageWebView shadow = Shadow.extract((WebView) tab.getView());
        // Reload is counted through the shadow, since the loopback server's handler keeps no log
        // to check.
        int reloads = shadow.getReloadInvocations();
        tab.reload();
        assertEquals(reloads + 1, shadow.getReloadInvocations());

        // Desktop mode, as the menu toggles it: the settings give the desktop agent, then back.
        String mobileAgent = tab.getUserAgentString();
        assertFalse(tab.isDesktopMode());
        // Toggles desktop mode the way the menu does, with the second argument taken from whether
        // the tab is displayed.
        tab.setDesktopMode(!tab.isDesktopMode(), !tab.isDisplayed());
        assertTrue(tab.isDesktopMode());
        assertTrue(tab.getUserAgentString().contains("Windows"));
        // Switching to desktop mode reloads once more, which gives the second extra reload.
        assertEquals(reloads + 2, shadow.getReloadInvocations());
        tab.setDesktopMode(!tab.isDesktopMode(), !tab.isDisplayed());
        // Switching back restores exactly the user agent the tab had before.
        assertEquals(mobileAgent, tab.getUserAgentString());

        // A link opened in a new tab goes next to it; closing it brings the first tab back.
        Tab linked = window.createTab(url("three"), TabModel.TabLaunchType.FROM_LINK, tab, false);
        assertSame(linked, window.getCurrentTab());
        assertEquals(2, window.getTabCount());
        // Going back in a link tab that has no history closes it: the count drops to 1, the parent
        // becomes current again, and the closed tab is no longer assigned.
        linked.goBack();
        assertEquals(1, window.getTabCount());
        assertSame(tab, window.getCurrentTab());
        assertFalse(linked.isAssigned());
    }

    @Test
    public void aResourceOfThePageDoesNotEndTheLoadItsFinishDoes() throws Exception {
        Tab tab = window.createTab(url("one"), TabModel.TabLaunchType.FROM_MENU_OR_OVERVIEW, null, false);
        List<Tab> finished = new ArrayList<>();
        // The observer collects tabs through onClosed, which this test treats as the end-of-load
        // signal.
        tab.addObserver(new EmptyTabObserver() {
            @Override
            public void onClosed(Tab t) {
                // What the toolbar takes as the end of the load.
                finished.add(t);
            }
        });
        WebView webView = (WebView) tab.getView();
        WebViewClient client = Shadow.<ShadowPageWebView>extract(webView).getWebViewClient();
        client.onPageStarted(webView, url("one"), null);
        // A stylesheet load inside the page does not fire the end signal, even after the looper
        // has run.
        client.onLoadResource(webView, url("style.css"));
        ShadowLooper.idleMainLooper();
        assertTrue(finished.isEmpty());
        completeLoad(tab);
        // A full load fires it exactly once, for this tab.
        assertEquals(List.of(tab), finished);
    }
}
