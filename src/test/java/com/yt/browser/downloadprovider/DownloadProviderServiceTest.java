/*
 * Runs DownloadService against a LoopbackServer and the download_provider.db DAO. Each record is
 * inserted and started the way start() does, and the stored row is polled until its status reaches
 * 160. setUp gives DownloadManager a fresh session and clears the started services, so start can
 * pick up exactly the service intent the manager sends. tearDown destroys that service and stops
 * the server. The tests check the finished file in the save folder, the stored name, sizes and
 * mime type, the requests the server saw, and the notification.
 */
package com.yt.browser.downloadprovider;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaFormat;
import android.os.Environment;

import app.download.storage.DownloadManager2;
import app.download.task.LoopbackServer;

import com.yt.browser.downloadprovider.dao.DaoMaster;
import com.yt.browser.downloadprovider.dao.DownloadDaoHelper;
import com.yt.browser.downloadprovider.dao.EDownloadInfo;
import com.yt.browser.downloadprovider.dao.EDownloadInfoDao;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;

/**
 * The download provider engine: a record started through DownloadManager runs in its queue
 * service with DownloadWorker, DownloadM3U8Worker or AudioWorker, and the notifier shows it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadProviderServiceTest {

    private Application app;
    private LoopbackServer server;
    private File saveDir;
    private EDownloadInfoDao dao;
    private ServiceController<DownloadService> service;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // External storage is reported mounted so the Download folder under it can serve as the
        // save path.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        DownloadManager2.getInstance().init(app);
        DownloadManager manager = DownloadManager.getInstance();
        // The cached DAO field is cleared after the session is replaced, so the DAO looked up next
        // is obtained with the new session in place.
        manager.daoSession = new DaoMaster(new DownloadDaoHelper(app, "download_provider.db", null).getWritableDatabase()).newSession();
        manager.downloadInfoDao = null;
        dao = manager.getDownloadInfoDao();
        // Cleared so that getNextStartedService in start returns the intent this test causes.
        shadowOf(app).clearStartedServices();
        saveDir = new File(Environment.getExternalStorageDirectory(), "Download");
        saveDir.mkdirs();
        server = new LoopbackServer();
    }

    @After
    public void tearDown() {
        if (service != null) {
            service.destroy();
        }
        server.stop();
    }

    /** A paused record, then started as the notification's resume action does. */
    private int start(EDownloadInfo info) {
        // A save path set by the test is kept; otherwise the record saves to the external Download
        // folder.
        if (info.getSave_path() == null) {
            info.setSave_path(saveDir.getPath());
        }
        info.setAllowed_network(-1);
        info.setIs_show_notify(true);
        // Records are stored with status 120, and startDownloadIfAllowed must move them to 100
        // before the service is built.
        info.setCurrent_status(120);
        info.setCreation_time(System.currentTimeMillis());
        int id = (int) dao.insert(info);
        DownloadManager.getInstance().startDownloadIfAllowed(app, id);
        assertEquals(100, dao.load((long) id).getCurrent_status());
        // The manager starts DownloadService by intent, but Robolectric only records it, so the
        // service is built from that intent and given startCommand by hand.
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.class.getName(), intent.getComponent().getClassName());
        service = Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 1);
        return id;
    }

    /** The record as stored, read through a fresh session. */
    private EDownloadInfo stored(int id) {
        // A new session loads the row again instead of reusing the manager's session, so the
        // status read is what the worker wrote.
        return new DaoMaster(new DownloadDaoHelper(app, "download_provider.db", null).getWritableDatabase())
                .newSession().getEDownloadInfoDao().load((long) id);
    }

    private EDownloadInfo waitForStatus(int id, int status) throws InterruptedException {
        // Polls for up to 30000 ms because the worker runs on its own thread.
        LoopbackServer.waitFor("status " + status, 30000, () -> stored(id).getCurrent_status() == status);
        return stored(id);
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void fileDownloadRunsInTheServiceAndLandsInTheSaveFolder() throws Exception {
        byte[] data = LoopbackServer.bytes(300 * 1024 + 9, 4);
        server.bodies.put("/media/song.mp3", data);
        // The charset parameter is sent on purpose; the stored mime type must be plain audio/mpeg.
        server.types.put("/media/song.mp3", "audio/mpeg; charset=binary");
        EDownloadInfo info = new EDownloadInfo();
        info.setLink_url(server.url("/media/song.mp3"));
        info.setFile_name("song.mp3");
        int id = start(info);

        EDownloadInfo done = waitForStatus(id, 160);
        // the worker keeps the partial file under the final name, so the finished file stays there
        assertEquals("song.mp3", done.getFile_name());
        assertArrayEquals(data, Files.readAllBytes(new File(saveDir, done.getFile_name()).toPath()));
        assertFalse(new File(saveDir, "song(1).mp3").exists());
        assertEquals(data.length, done.getTotal_bytes());
        assertEquals(data.length, done.getCurrentProgress());
        assertEquals("audio/mpeg", done.getMime_type());
        // the size probe asks for two bytes, then one part fetches the file
        assertEquals("[/media/song.mp3 bytes=0-1, /media/song.mp3 null]", server.log.toString());
        LoopbackServer.waitFor("finished notification", 5000,
                () -> shadowOf(notifications()).getNotification(id) != null);
    }

    @Test
    public void m3u8SegmentsAreJoinedInPlaylistOrderIntoAnMp4() throws Exception {
        ByteArrayOutputStream joined = new ByteArrayOutputStream();
        StringBuilder playlist = new StringBuilder("#EXTM3U\n");
        for (int i = 0; i < 3; i++) {
            // Each segment body is also appended to joined in playlist order, which makes joined
            // the expected output.
            byte[] ts = LoopbackServer.tsSegment(i);
            server.bodies.put("/live/s" + i + ".ts", ts);
            joined.write(ts);
            // Playlist entries are relative names, resolved against the index url.
            playlist.append("#EXTINF:3.0,\ns").append(i).append(".ts\n");
        }
        // The first segment is delayed by 500 ms so it tends to arrive after the others; the byte
        // comparison then shows that joining follows playlist order, not arrival order.
        server.delays.put("/live/s0.ts", 500L);
        server.bodies.put("/live/index.m3u8", playlist.toString().getBytes(StandardCharsets.UTF_8));
        EDownloadInfo info = new EDownloadInfo();
        info.setLink_url(server.url("/live/index.m3u8"));
        info.setFile_name("show.m3u8");
        // The cache path is relative to the external cache dir, where the last assertion checks
        // that it was removed.
        info.setCache_path("m3u8/show");
        int id = start(info);

        waitForStatus(id, 160);
        // The stored name changes from .m3u8 to .mp4 for a save folder on external storage.
        assertEquals("show.mp4", stored(id).getFile_name());
        assertArrayEquals(joined.toByteArray(), Files.readAllBytes(new File(saveDir, "show.mp4").toPath()));
        assertFalse("segment cache is removed", new File(app.getExternalCacheDir(), "m3u8/show").exists());
    }

    @Test
    public void m3u8SavedOutsideExternalStorageIsJoinedIntoTheSaveFolder() throws Exception {
        byte[] ts = LoopbackServer.tsSegment(0);
        server.bodies.put("/live/s0.ts", ts);
        server.bodies.put("/live/index.m3u8", "#EXTM3U\n#EXTINF:3.0,\ns0.ts\n".getBytes(StandardCharsets.UTF_8));
        File filesDir = app.getFilesDir();
        // Robolectric reports no stats for unregistered paths, so the files dir is given 100000
        // total, free and available blocks.
        ShadowStatFs.registerStats(filesDir, 100000, 100000, 100000);
        EDownloadInfo info = new EDownloadInfo();
        info.setLink_url(server.url("/live/index.m3u8"));
        info.setFile_name("show.m3u8");
        info.setCache_path("m3u8/show");
        info.setSave_path(filesDir.getPath());
        int id = start(info);

        waitForStatus(id, 160);
        // Saved outside external storage, the result keeps the .m3u8 name and holds the single
        // segment's bytes.
        assertArrayEquals(ts, Files.readAllBytes(new File(filesDir, "show.m3u8").toPath()));
    }

    @Test
    public void audioOfADownloadedMp4IsWrittenToTheSaveFolder() throws Exception {
        // a small MP4 on disk; the platform extractor reports its two tracks
        File mp4 = new File(saveDir, "movie.mp4");
        try (FileOutputStream out = new FileOutputStream(mp4)) {
            out.write(new byte[]{0, 0, 0, 16, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0});
            out.write(new byte[]{0, 0, 0, 16, 'm', 'd', 'a', 't', 1, 2, 3, 4, 5, 6, 7, 8});
        }
        // One audio sample: the test extractor puts each read at the buffer's position, so the
        // buffer holds two reads of it.
        byte[] audio = LoopbackServer.bytes(1500, 8);
        MediaFormat video = MediaFormat.createVideoFormat("video/avc", 320, 240);
        video.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 4096);
        MediaFormat sound = MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 2);
        sound.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 4096);
        // Tracks are attached to the file's path: video first with 2048 zero bytes, then the audio
        // sample.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(mp4.getPath()), video, new byte[2048]);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(mp4.getPath()), sound, audio);

        EDownloadInfo info = new EDownloadInfo();
        // The link is the local MP4 path, so this record makes no server request.
        info.setLink_url(mp4.getPath());
        info.setFile_name("movie.m4a");
        info.setCache_path("audio/movie.m4a");
        info.setIsVideoToAudio(true);
        int id = start(info);

        EDownloadInfo done = waitForStatus(id, 160);
        // Only the audio track's bytes end up in the output file; the video track is left out.
        assertArrayEquals(audio, Files.readAllBytes(new File(saveDir, "movie.m4a").toPath()));
        assertEquals(audio.length, done.getTotal_bytes());
        // The stored mime type is audio/mpeg even though the name ends in .m4a.
        assertEquals("audio/mpeg", done.getMime_type());
        // Extracting the audio leaves the source MP4 in place.
        assertTrue(mp4.exists());
        LoopbackServer.waitFor("finished notification", 5000,
                () -> shadowOf(notifications()).getNotification(id) != null);
    }
}
