/*
 * Checks that ProgressStore keeps one saved playback position per URL and returns 0 for an unknown
 * URL. setUp clears the private static singleton by reflection and initialises a new store, so
 * calling setUp again mid-test stands for a fresh start. rows() reads the row count through the
 * private dao.
 */
package app.modules.features.player.database;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The player's saved positions through ProgressStore, as PlayerActivity uses it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProgressStoreTest {

    private ProgressStore store;

    @Before
    public void setUp() throws Exception {
        Field instance = ProgressStore.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Nulling the static field makes getInstance build a new store instead of returning the
        // previous test's.
        instance.set(null, null);
        store = ProgressStore.getInstance();
        store.init(RuntimeEnvironment.getApplication());
    }

    private long rows() throws Exception {
        Field dao = ProgressStore.class.getDeclaredField("playInfoDao");
        dao.setAccessible(true);
        return ((com.yt.videodownloader.player.database.PlayInfoDao) dao.get(store)).count();
    }

    @Test
    public void positionIsSavedPerUrlAndUpdatedInPlace() throws Exception {
        assertEquals(0, store.getPosition("http://h/v.mp4"));

        store.savePosition("Video", "http://h/v.mp4", 15_000L);
        assertEquals(15_000L, store.getPosition("http://h/v.mp4"));

        store.savePosition("Video", "http://h/v.mp4", 42_000L);
        store.savePosition("Other", "http://h/w.mp4", 7_000L);
        assertEquals(42_000L, store.getPosition("http://h/v.mp4"));
        assertEquals(7_000L, store.getPosition("http://h/w.mp4"));
        // Three saves for two URLs leave two rows, so the second save for the same URL replaced
        // its row instead of adding one.
        assertEquals(2, rows());
    }

    @Test
    public void positionsOutliveTheStoreAndEmptyUrlsAreIgnored() throws Exception {
        store.savePosition("Video", "http://h/v.mp4", 9_000L);
        store.savePosition("No url", null, 5_000L);
        store.savePosition("No url", "", 5_000L);
        // The null and empty URLs were dropped, leaving only the real one.
        assertEquals(1, rows());

        setUp();
        // The position survives a new store instance, so it is read from storage rather than from
        // the old object.
        assertEquals(9_000L, store.getPosition("http://h/v.mp4"));
        assertEquals(0, store.getPosition(""));
    }
}
