/*
 * Tests the search input screen under Robolectric against a local loopback server that serves
 * suggestions. setUp resets the singletons, then points every search engine's suggestion address
 * at the server, so typed words get a fixed answer. The tests cover the history list, the engine
 * picker, suggestions and picking one, and what incognito mode does to the history view. Lists
 * inside the screen get a manual measure and layout with layOut() before their rows can be
 * clicked.
 */
package com.yt.videodownloader.ui.searchinput;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.yt.dataprovider.database.SearchEngine;
import com.yt.dataprovider.database.SearchHistory;
import com.yt.videodownloader.allvideodownloader.R;
import com.yt.videodownloader.ui.searchinput.mix.history.SearchHistoryView;
import com.yt.videodownloader.ui.searchinput.mix.most.MixedView;

import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.data.AppServices;
import app.download.task.LoopbackServer;
import app.ids.AppComponents;
import app.search.SearchEngine2;
import app.util.DeviceInfo;
import f.m.g.i.s.engine.EnginePopupWindow;

/**
 * Typing in the search screen: the history shows while the box is empty and can be cleared, typed
 * words bring the suggestion client's answer (from a loopback server set as the engine's
 * suggestion address), the engine picker changes the engine, and picking a suggestion opens that
 * engine's result page and records the search.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, sdk = 35)
public class SearchInputTest {
    private Application app;
    private LoopbackServer server;

    @Before
    public void setUp() throws Exception {
        // The singletons are cleared so that each test gets new components, services and engine
        // state. DeviceInfo is initialised before the components are built.
        app = RuntimeEnvironment.getApplication();
        AppServices.instance = null;
        AppComponents.instance = null;
        SearchEngine2.instance = null;
        DeviceInfo.getInstance().init(app);
        AppComponents.init(app, 0);
        AppServices.init(app);
        server = new LoopbackServer();
        // The body uses the suggestion format of the query followed by its suggestions, so "ab"
        // gives two suggestions.
        server.bodies.put("/suggest", "[\"ab\",[\"ab one\",\"ab two\"]]".getBytes(StandardCharsets.UTF_8));
        for (SearchEngine engine : AppServices.getInstance().getRepository().getEngines()) {
            // {searchTerms} stays in the address, to be filled with the typed text when a request
            // is made.
            engine.setSuggest_uri(server.url("/suggest?q={searchTerms}"));
        }
    }

    @After
    public void tearDown() {
        // Stops the loopback server after each test.
        server.stop();
    }

    @Test
    public void typedWordsGiveSuggestionsAndPickingOneSearchesIt() throws Exception {
        AppServices.getInstance().getDatabaseService().insertSearchKeyword("older search");
        SearchInputActivity activity = Robolectric.buildActivity(SearchInputActivity.class).setup().get();
        SearchInputView view = activity.searchView;

        // History loads in the background, so the test polls for up to 5000 ms until the view is
        // visible.
        LoopbackServer.waitFor("history", 5000, () -> view.mixedView.historyView.getVisibility() == View.VISIBLE);
        assertEquals("older search", view.mixedView.historyView.historyItems.get(0).getTitle());
        // Clearing the history both hides the view and empties the stored history.
        view.mixedView.historyView.clearAll();
        assertEquals(View.GONE, view.mixedView.historyView.getVisibility());
        assertTrue(AppServices.getInstance().getDatabaseService().getAllSearchHistory().isEmpty());

        // the engine picker: Bing is chosen, and it stays chosen
        view.engineChooser.performClick();
        EnginePopupWindow picker = (EnginePopupWindow) shadowOf(app).getLatestPopupWindow();
        // The popup's list has no rows until it is laid out. Row 1 is Bing, and the choice is
        // stored in both the repository and the activity.
        layOut(picker.recyclerView).findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("Bing", AppServices.getInstance().getRepository().getCurrentEngine().getSearch_engine_name());
        assertEquals("Bing", activity.engineName);

        view.editText.setText("ab");
        // Waits for the server's answer to fill the suggestion list with its two items, and checks
        // the last request the server logged.
        LoopbackServer.waitFor("suggestions", 5000, () -> view.recommendView.items.size() == 2);
        assertEquals("ab one", view.recommendView.items.get(0).getTitle());
        assertEquals(View.VISIBLE, view.findViewById(R.id.search_shopping_container).getVisibility());
        assertTrue(server.log.get(server.log.size() - 1).startsWith("/suggest"));

        layOut(view.recommendView.recyclerView).findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals("com.yt.videodownloader.intent.OPENWEB", opened.getAction());
        // The Bing result page carries the suggestion with its space encoded as a plus sign. The
        // search is also saved as the newest history entry, and the activity finishes within 2000
        // ms.
        assertEquals("https://www.bing.com/search?q=ab+one", opened.getDataString());
        List<SearchHistory> history = AppServices.getInstance().getDatabaseService().getAllSearchHistory();
        assertEquals("ab one", history.get(0).getKeyword());
        LoopbackServer.waitFor("finish", 2000, activity::isFinishing);
    }

    @Test
    public void emptyBoxShowsOneHistoryViewWhichIncognitoRemoves() {
        SearchInputActivity activity = Robolectric.buildActivity(SearchInputActivity.class).setup().get();
        MixedView mixed = activity.searchView.mixedView;
        assertEquals(1, historyViews(mixed));
        // The finally block turns incognito back off even if an assertion fails, so the flag is
        // not left set.
        try {
            AppComponents.getInstance().getWebSettings().setIncognitoMode(true);
            // In incognito mode a refresh removes the history view and clears the field that held
            // it.
            mixed.refreshHistoryView();
            assertEquals(0, historyViews(mixed));
            assertNull(mixed.historyView);
        } finally {
            AppComponents.getInstance().getWebSettings().setIncognitoMode(false);
        }
    }

    /**
     * Counts only the group's direct children that are history views.
     */
    private static int historyViews(ViewGroup group) {
        int count = 0;
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof SearchHistoryView) count++;
        }
        return count;
    }

    /**
     * Measures at an exact width of 1080 and a height of at most 1920, then lays out at the
     * measured height. This lets the RecyclerView bind rows that findViewHolderForAdapterPosition
     * can return.
     */
    private static RecyclerView layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list;
    }
}
