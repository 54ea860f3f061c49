/*
 * Runs the whole download path as the app drives it. A request is queued through AppConfig, the
 * DownloadService start that the queue asks for is taken from the Robolectric shadow and run, and
 * the task then works against a LoopbackServer. Results are checked the way the rest of the app
 * sees them: records read back from the database, files in the save folder, the server's request
 * log, and notifications posted under the download's id. Pause, resume, retry and delete go
 * through AppConfig and DownloadReceiver, in the same order as the app's screens. All waiting
 * polls the database with time limits, because the tasks run on their own threads.
 */
package com.tellalin.tools.downloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import app.data.AppServices;
import app.download.downloaded.DownloadedFragment;
import app.download.media.DownloadInitializer;
import app.download.storage.DownloadManager2;
import static app.download.task.LoopbackServer.aes;
import static app.download.task.LoopbackServer.bytes;
import static app.download.task.LoopbackServer.tsSegment;
import static app.download.task.LoopbackServer.waitFor;

import app.download.task.LoopbackServer;
import app.downloader.AppConfig;
import app.downloader.DownloadActions;
import app.downloader.DownloadRequest;
import app.resources.ViewIds;

import com.tellalin.tools.downloader.db.DownloadDatabaseHelper;
import com.tellalin.tools.downloader.db.DownloadInfo;
import com.tellalin.tools.downloader.db.DownloadThreadInfo;
import com.tellalin.tools.downloader.receiver.DownloadReceiver;
import com.yt.browser.downloadprovider.DownloadActivity;
import com.yt.browser.downloadprovider.privatefolder.PrivateFolderActivity;
import com.yt.browser.downloadprovider.privatefolder.SetUnlockPasswordActivity;
import com.yt.browser.downloadprovider.ui.DownloadedPageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

/**
 * The puredownloader engine as the app drives it: a request is queued through AppConfig (as the
 * video dialogs do), the queue service starts the file or M3U8 task, and AppConfig pauses,
 * resumes and deletes while the download receiver retries.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadServiceTest {

    private Application app;
    private LoopbackServer server;
    private String savePath;
    private ServiceController<DownloadService> service;

    @Before
    public void setUp() throws Exception {
        // A fresh AppConfig and a new init give each test an empty queue.
        app = RuntimeEnvironment.getApplication();
        AppConfig.instance = new AppConfig();
        DownloadInitializer.init(app);
        // Clears the services already started, so that runStartedService picks the start asked for
        // by this test's enqueue.
        shadowOf(app).clearStartedServices();
        server = new LoopbackServer();
        // The path comes from the download manager, and file paths below are built by appending
        // the file name to it directly.
        savePath = DownloadManager2.getInstance().getDownloadPath();
    }

    @After
    public void tearDown() {
        // Only tests that started the service have one to destroy. The pause test sets it to null
        // after destroying it itself.
        if (service != null) {
            service.destroy();
        }
        server.stop();
    }

    /** Queues a download the way the video dialogs do. */
    private long enqueue(String url, String fileName, boolean m3u8) {
        // Queues the request with the referer and cookie a video dialog passes on, plus the page
        // URL set directly on the field.
        DownloadRequest request = new DownloadRequest().setUrl(url).setIsM3u8(m3u8).setFileName(fileName)
                .setSavePath(savePath).setReferer("http://page.example/").setCookie("c=1");
        request.webUrl = "http://page.example/";
        return AppConfig.getInstance().enqueue(request);
    }

    /** Runs the service that the app's start asked for. */
    private void runStartedService() {
        // Takes the next service start that was asked for, checks that it names DownloadService,
        // then builds that service and runs its create and start-command steps with that intent.
        Intent intent = shadowOf(app).getNextStartedService();
        assertNotNull("no service start", intent);
        assertEquals(DownloadService.class.getName(), intent.getComponent().getClassName());
        service = Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 1);
    }

    /** The record as the database holds it, read through a fresh session. */
    private DownloadInfo stored(long id) {
        // Reads through a new DownloadDatabaseHelper, so a check sees what was written to the
        // database and not the task's live object.
        return new DownloadDatabaseHelper(app).load(id);
    }

    /**
     * Polls the stored record until it reaches the given status or the time runs out, then returns
     * it as the database holds it.
     */
    private DownloadInfo waitForStatus(long id, int status, long millis) throws InterruptedException {
        waitFor("status " + status, millis, () -> {
            DownloadInfo d = stored(id);
            return d != null && d.getStatus() == status;
        });
        return stored(id);
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void fileLandsWholeFromRangedPartsWithProgressInDatabaseAndNotification() throws Exception {
        // 3*1024*1024 + 123 = 3145851 bytes, which splits evenly into three parts of 1048617
        // bytes.
        byte[] data = bytes(3 * 1024 * 1024 + 123, 1);
        server.bodies.put("/get", data);
        server.types.put("/get", "application/pdf");

        long id = enqueue(server.url("/get?id=7"), "report.pdf", false);
        // Right after enqueue the stored status is 190, which StatusChecks counts as pending.
        assertEquals(190, stored(id).getStatus());
        runStartedService();

        DownloadInfo done = waitForStatus(id, 200, 30000);
        assertArrayEquals(data, Files.readAllBytes(new File(savePath + "report.pdf").toPath()));
        assertEquals(data.length, done.getTotalBytes());
        assertEquals(data.length, done.getCurrentBytes());
        assertEquals(100, done.getProgress());
        assertEquals("application/pdf", done.getMimeType());
        // one probe, then three parts of at least 1 MB each
        assertEquals(3, done.getThreadCount());
        // The open-ended range bytes=0- is the probe. The parts that follow ask for 0-1048616 and,
        // for the last, 2097234-3145850, which is 3 × 1048617 − 1.
        assertTrue(server.log.toString(), server.log.contains("/get bytes=0-"));
        assertTrue(server.log.toString(), server.log.contains("/get bytes=0-1048616"));
        assertTrue(server.log.toString(), server.log.contains("/get bytes=2097234-3145850"));
        // The notification id is the download id cast to int.
        assertNotNull(shadowOf(notifications()).getNotification((int) id));
    }

    @Test
    public void notificationTapOpensDownloadsWhosePrivateFolderButtonLeadsToTheFolder() throws Exception {
        // AppServices is reset and set up again so the activities opened below find it ready.
        AppServices.instance = null;
        AppServices.init(app);
        server.bodies.put("/clip.mp4", bytes(4096, 2));
        long id = enqueue(server.url("/clip.mp4"), "clip.mp4", false);
        runStartedService();
        waitForStatus(id, 200, 15000);

        // the tap on the posted notification
        shadowOf(notifications()).getNotification((int) id).contentIntent.send();
        Intent tap = shadowOf(app).getNextStartedActivity();
        ResolveInfo opened = app.getPackageManager().resolveActivity(tap, PackageManager.MATCH_DEFAULT_ONLY);
        assertEquals(DownloadActivity.class.getName(), opened.activityInfo.name);
        DownloadActivity downloads = Robolectric.buildActivity(DownloadActivity.class, tap).setup().get();

        // on the downloaded page, the file goes to the private folder from its row's menu
        ((ViewPager) downloads.findViewById(ViewIds.download_view_pager)).setCurrentItem(1);
        DownloadedFragment downloaded = (DownloadedFragment) downloads.getSupportFragmentManager().getFragments().get(1);
        DownloadedPageView all = (DownloadedPageView) downloaded.pagerAdapter.pageViews.get(0);
        // The row is waited for, since it only exists once the list has loaded and laid out its
        // first item.
        waitFor("downloaded row", 5000, () -> all.recyclerView.findViewHolderForAdapterPosition(0) != null);
        all.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(ViewIds.downloaded_item_menu).performClick();
        // Opens the row's menu, then picks the move-to-private-folder item.
        all.onMenuItemClick(ViewIds.menu_move_to_private_folder);

        downloads.findViewById(ViewIds.toolbar_private_folder).performClick();
        Intent setPassword = shadowOf(downloads).getNextStartedActivity();
        SetUnlockPasswordActivity password = Robolectric.buildActivity(SetUnlockPasswordActivity.class, setPassword).setup().get();
        // The toolbar's private-folder button first leads to setting a password. Once "2580" is
        // entered and confirmed, the folder activity opens and lists the moved file.
        password.passwordInput.setText("2580");
        password.doneButton.performClick();
        PrivateFolderActivity folder = Robolectric.buildActivity(PrivateFolderActivity.class,
                shadowOf(password).getNextStartedActivity()).setup().get();
        waitFor("private file listed", 5000, () -> folder.adapter.getData().size() == 1);
        assertEquals("clip.mp4", folder.adapter.getData().get(0).getFileName());
    }

    @Test
    public void m3u8SegmentsAreFetchedDecryptedAndJoinedInPlaylistOrder() throws Exception {
        byte[] key = bytes(16, 7);
        byte[] iv = bytes(16, 9);
        // Writes the IV as "0x" followed by 32 upper-case hex digits, the form the EXT-X-KEY IV
        // attribute takes here.
        StringBuilder hexIv = new StringBuilder("0x");
        for (byte b : iv) {
            hexIv.append(String.format("%02X", b));
        }
        StringBuilder playlist = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:2\n"
                + "#EXT-X-KEY:METHOD=AES-128,URI=\"key.bin\",IV=" + hexIv + "\n");
        ByteArrayOutputStream joined = new ByteArrayOutputStream();
        // Each segment is served encrypted with the same key and IV, while joined collects the
        // plain bytes the merged file must match.
        for (int i = 0; i < 3; i++) {
            playlist.append("#EXTINF:2.0,\nseg").append(i).append(".ts\n");
            server.bodies.put("/hls/live/seg" + i + ".ts", aes(key, iv, tsSegment(i)));
            joined.write(tsSegment(i));
        }
        playlist.append("#EXT-X-ENDLIST\n");
        server.bodies.put("/hls/master.m3u8", "#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=800000\nlive/index.m3u8\n"
                .getBytes(StandardCharsets.UTF_8));
        server.bodies.put("/hls/live/index.m3u8", playlist.toString().getBytes(StandardCharsets.UTF_8));
        server.bodies.put("/hls/live/key.bin", key);
        // the first segment arrives last
        server.delays.put("/hls/live/seg0.ts", 600L);

        long id = enqueue(server.url("/hls/master.m3u8"), "clip.mp4", true);
        runStartedService();

        DownloadInfo done = waitForStatus(id, 200, 30000);
        assertArrayEquals(joined.toByteArray(), Files.readAllBytes(new File(savePath + "clip.mp4").toPath()));
        assertEquals(3, done.getTotalTs());
        assertEquals(3, done.getFinishedTs());
        assertEquals(100, done.getProgress());
        // The segment folder is the save path plus a dot and the name without extension, and it
        // must be gone once the merge is done.
        assertFalse("segment folder is removed after the merge", new File(savePath + ".clip").exists());
        // The key request is logged with null where the ranged requests log their bytes= range.
        assertTrue(server.log.toString(), server.log.contains("/hls/live/key.bin null"));
        assertNotNull(shadowOf(notifications()).getNotification((int) id));
    }

    @Test
    public void encryptedPlaylistWhoseKeyIsMissingFailsWithoutSavingCiphertext() throws Exception {
        server.bodies.put("/enc/index.m3u8", ("#EXTM3U\n#EXT-X-KEY:METHOD=AES-128,URI=\"key.bin\"\n"
                + "#EXTINF:2.0,\nseg0.ts\n#EXT-X-ENDLIST\n").getBytes(StandardCharsets.UTF_8));
        server.bodies.put("/enc/seg0.ts", aes(bytes(16, 7), new byte[16], tsSegment(0)));
        // The key URL answers 404, while the encrypted segment itself is served.
        server.errors.put("/enc/key.bin", 404);

        long id = enqueue(server.url("/enc/index.m3u8"), "locked.mp4", true);
        runStartedService();

        // Waits for any status at or above 200, then checks that the one reached is 495, which
        // StatusChecks counts as a client error.
        waitFor("task ends", 30000, () -> stored(id).getStatus() >= 200);
        assertEquals(495, stored(id).getStatus());
        assertFalse(new File(savePath + "locked.mp4").exists());
    }

    @Test
    public void pauseAndResumeContinueEachPartWhereItStopped() throws Exception {
        // 2*1024*1024 + 77 bytes is split into two parts here. chunkPause slows sending, so the
        // pause lands mid-transfer.
        byte[] data = bytes(2 * 1024 * 1024 + 77, 3);
        server.bodies.put("/big.bin", data);
        server.chunkPause = 60;
        long id = enqueue(server.url("/big.bin"), "big.bin", false);
        runStartedService();
        // The live object is the one the task updates, and it is compared with the stored copy
        // after the pause.
        DownloadInfo live = AppConfig.getInstance().getDownload(id);

        // progress reaches the database while the parts run
        waitFor("stored progress", 15000, () -> stored(id).getCurrentBytes() > 256 * 1024);
        AppConfig.getInstance().pauseDownload(id);
        waitForStatus(id, 193, 10000);
        // The sleep and the looper idle let any progress write still in flight land, so the stored
        // bytes can be matched to the live ones.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        DownloadInfo paused = stored(id);
        assertEquals(193, paused.getStatus());
        assertEquals(live.getCurrentBytes(), paused.getCurrentBytes());
        assertTrue("stopped part way: " + paused.getCurrentBytes(),
                paused.getCurrentBytes() > 0 && paused.getCurrentBytes() < data.length);
        List<String> resumedRanges = new ArrayList<>();
        for (DownloadThreadInfo part : paused.getThreadInfos()) {
            // Each part should resume at start plus its progress and run to its own end.
            resumedRanges.add("/big.bin bytes=" + (part.getStart() + part.getProgress()) + "-" + part.getEnd());
        }
        assertEquals(2, resumedRanges.size());

        // Android destroys the idle service; resuming starts it again.
        service.destroy();
        service = null;
        server.chunkPause = 0;
        server.log.clear();
        AppConfig.getInstance().restartDownload(id);
        runStartedService();

        waitForStatus(id, 200, 30000);
        assertArrayEquals(data, Files.readAllBytes(new File(savePath + "big.bin").toPath()));
        assertTrue(server.log + " vs " + resumedRanges, server.log.containsAll(resumedRanges));
        // Exactly two requests, one per saved range, so resuming sends no new probe.
        assertEquals(2, server.log.size());
    }

    @Test
    public void failedServerAnswerIsRetriedThenMarksTheDownloadFailed() throws Exception {
        server.errors.put("/gone.zip", 404);
        long id = enqueue(server.url("/gone.zip"), "gone.zip", false);
        runStartedService();

        // Each attempt answers 404, and the stored record must reach 194 with the retry count
        // equal to the attempt number.
        for (int attempt = 1; attempt <= 4; attempt++) {
            final int retries = attempt;
            waitFor("retry " + attempt, 15000, () -> {
                DownloadInfo d = stored(id);
                return d.getStatus() == 194 && d.getRetryCount() == retries;
            });
            // the retry broadcast; the receiver retries after 1.5 s, by which time the queue has
            // seen the download stop
            new DownloadReceiver().onReceive(app, new Intent(DownloadActions.getRetryAction(app)).putExtra("id", (int) id));
            // The real sleep covers the task threads, and the 1.5 s looper idle runs the
            // receiver's delayed retry, which puts the record back to 190.
            Thread.sleep(1500);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
            assertEquals(190, stored(id).getStatus());
        }
        // After four retries the fifth failure keeps the server's 404 as the final status. The log
        // shows five requests: the first try and four retries.
        DownloadInfo failed = waitForStatus(id, 404, 15000);
        assertEquals(4, failed.getRetryCount());
        assertEquals(5, server.log.size());
        assertFalse(new File(savePath + "gone.zip").exists());
    }

    @Test
    public void cancelStopsTheTaskAndRemovesRecordFileAndNotification() throws Exception {
        byte[] data = bytes(1024 * 1024 + 5, 5);
        server.bodies.put("/movie.mp4", data);
        // chunkPause keeps the transfer running long enough for the delete to happen mid-download.
        server.chunkPause = 60;
        long id = enqueue(server.url("/movie.mp4"), "movie.mp4", false);
        runStartedService();
        DownloadInfo live = AppConfig.getInstance().getDownload(id);
        // Waiting for the progress notification means the task is running and has posted under the
        // download's id.
        waitFor("progress notification", 15000, () -> shadowOf(notifications()).getNotification((int) id) != null);

        AppConfig.getInstance().deleteDownload(id, true);
        // The live object reaching 490 shows that the running task itself stopped.
        waitFor("task stopped", 10000, () -> live.getStatus() == 490);
        waitFor("record removed", 10000, () -> stored(id) == null);
        // Checking again after 1.2 s would catch a late write from the stopped task that brought
        // the record back.
        Thread.sleep(1200);
        waitFor("record stays removed", 10000, () -> stored(id) == null);

        assertFalse(new File(savePath + "movie.mp4").exists());
        assertTrue(AppConfig.getInstance().getAllDownloads().isEmpty());
        // The delete leaves no file, no entry in AppConfig's list, and no notification under the
        // download's id.
        assertNull(shadowOf(notifications()).getNotification((int) id));
    }
}
