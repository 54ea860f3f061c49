/*
 * Checks the downloader's database helper against a Robolectric SQLite database. A record with two
 * thread parts goes through insert, lookups by id and URL, status updates that move it between the
 * running, completed and uncompleted lists, and deletion. Other tests check that the list queries
 * return the newest creation date first and drop rows flagged as deleted. They also check that the
 * wait-for-network query matches two statuses and that the open helper's upgrade keeps existing
 * rows.
 */
package com.tellalin.tools.downloader.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.greendao.database.StandardDatabase;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The "puredownloader" database through DownloadDatabaseHelper, the entry the downloader calls. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadDatabaseHelperTest {

    private Context context;
    private DownloadDatabaseHelper helper;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        helper = new DownloadDatabaseHelper(context);
    }

    private static DownloadInfo info(String url, int status, long created, boolean deleted) {
        DownloadInfo d = new DownloadInfo();
        d.setUrl(url);
        d.setFileName(url.substring(url.lastIndexOf('/') + 1));
        d.setStatus(status);
        d.setCreateDate(created);
        d.setType("video");
        d.setDeleted(deleted);
        return d;
    }

    private static List<String> urls(List<DownloadInfo> list) {
        List<String> out = new ArrayList<>();
        for (DownloadInfo d : list) {
            out.add(d.getUrl());
        }
        return out;
    }

    @Test
    public void downloadGoesInIsFoundUpdatedAndDeleted() {
        DownloadInfo d = info("http://h/a.mp4", 192, 1000L, false);
        // Two parts covering 0 to 99 and 100 to 199, stored together with the record.
        d.setThreadInfos(Arrays.asList(new DownloadThreadInfo(0, 99), new DownloadThreadInfo(100, 199)));
        long id = helper.insert(d);
        assertTrue(id > 0);

        assertEquals(Long.valueOf(id), helper.load("http://h/a.mp4").getId());
        // 192 counts as running here, so the new record is the only running download.
        assertEquals(Arrays.asList("http://h/a.mp4"), urls(helper.loadRunningDownload()));

        d.setStatus(200);
        helper.update(d);
        assertTrue(helper.loadRunningDownload().isEmpty());
        assertEquals(Arrays.asList("http://h/a.mp4"), urls(helper.loadCompletedDownload()));
        assertTrue(helper.loadUnCompletedDownload().isEmpty());
        // A second helper reads the parts back from the database, which shows they were written
        // there and not only kept on the object.
        assertEquals(2, new DownloadDatabaseHelper(context).load(id).getThreadInfos().size());

        helper.delete(d);
        assertNull(helper.load(id));
        // After the delete, neither the id nor the URL finds anything.
        assertNull(helper.load("http://h/a.mp4"));
    }

    @Test
    public void listsAreNewestFirstAndSkipDeletedRows() {
        helper.insert(Arrays.asList(
                info("http://h/old.mp4", 200, 1000L, false),
                info("http://h/new.mp4", 190, 3000L, false),
                info("http://h/mid.mp4", 200, 2000L, false),
                info("http://h/gone.mp4", 200, 4000L, true)));

        // Creation dates 3000, 2000 and 1000 set the order. gone.mp4 has the newest date but is
        // flagged as deleted, so it is left out.
        assertEquals(Arrays.asList("http://h/new.mp4", "http://h/mid.mp4", "http://h/old.mp4"),
                urls(helper.loadAll(false)));
        assertEquals(4, helper.loadAll(true).size());
        // Only the 190 row is uncompleted; the three 200 rows count as complete.
        assertEquals(Arrays.asList("http://h/new.mp4"), urls(helper.loadUnCompletedDownload()));
        assertEquals(3, helper.getDownloadCountByFileType("video", false));
        assertEquals(0, helper.getDownloadCountByFileType("video", true));
        // Lookup by URL skips the deleted row, while queryByUrl still returns it.
        assertNull(helper.load("http://h/gone.mp4"));
        assertEquals(1, helper.queryByUrl("http://h/gone.mp4").size());
    }

    @Test
    public void waitingForNetworkMatchesEitherWaitStatus() {
        helper.insert(Arrays.asList(
                info("http://h/w1.mp4", 195, 1L, false),
                info("http://h/w2.mp4", 196, 2L, false),
                info("http://h/run.mp4", 192, 3L, false)));
        // Both 195 and 196 count as waiting for the network; the 192 row does not.
        List<String> waiting = urls(helper.loadWaitForNetworkDownload());
        assertEquals(2, waiting.size());
        assertTrue(waiting.containsAll(Arrays.asList("http://h/w1.mp4", "http://h/w2.mp4")));
    }

    @Test
    public void openHelperUpgradeKeepsRows() {
        helper.insert(info("http://h/kept.mp4", 200, 1L, false));
        DownloadDatabaseHelper.DatabaseOpenHelper openHelper = new DownloadDatabaseHelper.DatabaseOpenHelper(context);
        // Runs the upgrade from version 1 to 2 on the live database. Afterwards a fresh helper
        // must still find the completed row.
        openHelper.onUpgrade(new StandardDatabase(openHelper.getWritableDatabase()), 1, 2);

        assertEquals(1, new DownloadDatabaseHelper(context).loadCompletedDownload().size());
    }
}
