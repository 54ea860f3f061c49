/*
 * Tests SearchEngine2 against freshly built services. buildUrl turns an address into an http URL
 * and words into the current engine's result URL. It records non-incognito queries in the search
 * history, and an empty search starts nothing. The suggestion test runs SuggestHttpClient against
 * a LoopbackServer and waits on a latch for its callback. It covers a good reply, an HTTP error
 * and an unreachable server.
 */
package app.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.yt.dataprovider.database.SearchHistory;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.data.AppServices;
import app.download.task.LoopbackServer;
import app.ids.AppComponents;
import app.search.repository.SearchEngineRepositoryImpl;
import app.search.suggest.SuggestCallback;
import app.search.suggest.http.SuggestHttpClient;
import app.util.DeviceInfo;

/**
 * Search rules: URL or words, the chosen engine's result URL, the history's order and duplicates,
 * an empty query, and the suggestion client's reading of a reply and of a failure.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, sdk = 35)
public class SearchRulesTest {
    private Application app;
    private SearchEngine2 search;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppServices.instance = null;
        AppComponents.instance = null;
        // The singletons are nulled so each init below builds them anew from this test's
        // application. Otherwise the previous test's state, such as the chosen engine, would carry
        // over.
        SearchEngine2.instance = null;
        DeviceInfo.getInstance().init(app);
        AppComponents.init(app, 0);
        AppServices.init(app);
        search = SearchEngine2.getInstance(app);
    }

    @Test
    public void urlOrWordsGoToTheChosenEngine() {
        assertEquals("http://example.com/page", search.buildUrl("example.com/page", true));
        // Space becomes + and & becomes %26 in the query, so the & cannot split the parameters.
        assertEquals("https://www.google.com/search?q=cats+%26+dogs&ie=UTF-8", search.buildUrl("cats & dogs", true));

        AppServices.getInstance().getRepository().setCurrentEngine("Bing");
        assertEquals("https://www.bing.com/search?q=cats", search.buildUrl("cats", true));
        // the choice stays for a repository built later
        SearchEngineRepositoryImpl later = new SearchEngineRepositoryImpl(app, AppServices.getInstance().getFileStore());
        // A new repository on the same file store reads back Bing, so the choice is persisted
        // rather than kept only in memory.
        assertEquals("Bing", later.getCurrentEngine().getSearch_engine_name());
    }

    @Test
    public void historyIsNewestFirstWithoutDuplicatesAndSkipsIncognito() throws Exception {
        search.buildUrl("a", false);
        // The short sleeps give each search a distinct time, so newest-first order is
        // deterministic.
        Thread.sleep(5);
        search.buildUrl("b", false);
        Thread.sleep(5);
        search.buildUrl("a", false);
        search.buildUrl("private", true);
        List<String> keywords = new ArrayList<>();
        for (SearchHistory h : AppServices.getInstance().getDatabaseService().getAllSearchHistory()) {
            keywords.add(h.getKeyword());
        }
        // The repeated a moved to the front instead of being stored twice, and the true flag kept
        // private out of the history.
        assertEquals(List.of("a", "b"), keywords);
    }

    @Test
    public void emptyQueryOpensNothing() {
        search.search("", false);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    private LoopbackServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void suggestionClientReadsReplyAndFailure() throws Exception {
        server = new LoopbackServer();
        // The reply is a JSON array of the query, its suggestions and an empty list. Each
        // suggestion becomes one item.
        server.bodies.put("/ok", "[\"ca\",[\"cat\",\"car\"],[]]".getBytes(StandardCharsets.UTF_8));
        server.errors.put("/bad", 500);

        Result ok = fetch(server.url("/ok?q=ca"));
        assertEquals(2, ok.items.size());
        assertEquals("cat", ok.items.get(0).getTitle());
        assertEquals("Associative", ok.items.get(1).getType());

        Result bad = fetch(server.url("/bad"));
        // A 500 answer is reported as success with no items, not as an error.
        assertTrue(bad.items.isEmpty());
        assertNull(bad.error);

        String closed = server.url("/gone");
        server.stop();
        // Nulled so tearDown does not stop the server a second time.
        server = null;
        Result down = fetch(closed);
        assertNull(down.items);
        // An unreachable server goes to onError and leaves items null.
        assertTrue(down.error != null);
    }

    private static class Result {
        List<SuggestionItem> items;
        Throwable error;
    }

    private static Result fetch(String url) throws InterruptedException {
        Result result = new Result();
        // The callback may run on another thread, so the latch makes the test wait up to ten
        // seconds for exactly one answer. The assert fails if none comes.
        CountDownLatch done = new CountDownLatch(1);
        new SuggestHttpClient(8).fetchSuggestions(url, new SuggestCallback() {
            @Override
            public void onSuccess(List<SuggestionItem> items) {
                result.items = items;
                done.countDown();
            }

            @Override
            public void onError(Throwable throwable) {
                result.error = throwable;
                done.countDown();
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return result;
    }
}
