/*
 * Checks the download engines' rules one at a time, without starting the queue service: how a file
 * is cut into byte ranges, how a stop request spends the retry budget, how a master playlist leads
 * to its variant's segments and key, how file names are chosen and made unique, and how status
 * codes map to list states. A LoopbackServer made fresh for each test serves the bodies that each
 * test puts into it. AppConfig is replaced with a new instance before each test so that no state
 * carries over from an earlier one.
 */
package app.download.task;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import app.download.media.FileExtensionUtils;
import app.download.media.FileNameParser;
import app.downloader.AppConfig;
import app.downloader.DownloadStatus;
import app.hls.M3u8Parser;
import app.hls.M3u8Playlist;
import app.hls.M3u8Segment;

import com.tellalin.tools.downloader.db.DownloadInfo;
import com.tellalin.tools.downloader.db.DownloadThreadInfo;
import com.tellalin.tools.downloader.task.StopRequestException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The download engines' rules: ranges, retries, playlists and keys, file names, statuses. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadRulesTest {

    private Application app;
    private LoopbackServer server;

    @Before
    public void setUp() throws Exception {
        // AppConfig.init needs the Robolectric application context, so the application is fetched
        // before the config is built.
        app = RuntimeEnvironment.getApplication();
        AppConfig.instance = new AppConfig();
        AppConfig.getInstance().init(app);
        // Each test gets its own server, and tearDown stops it, so the bodies and flags a test
        // sets (such as ranges = false) never reach another test.
        server = new LoopbackServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds a bare record for a URL with status 192, the status that translateStatus maps to
     * running in the last test.
     */
    private DownloadInfo info(String url) {
        DownloadInfo info = new DownloadInfo();
        info.setUrl(url);
        info.setStatus(192);
        info.setAllowNetworkType(-1);
        return info;
    }

    /**
     * Renders parts as "start-end" separated by spaces, with an L after the part whose isLast is
     * set, so that a whole split can be compared as one string.
     */
    private static String parts(List<DownloadThreadInfo> parts) {
        StringBuilder sb = new StringBuilder();
        for (DownloadThreadInfo p : parts) {
            sb.append(p.getStart()).append('-').append(p.getEnd()).append(p.isLast() ? "L " : " ");
        }
        // trim drops the trailing space left after the last part.
        return sb.toString().trim();
    }

    @Test
    public void fileIsSplitIntoRangesOnlyWhenTheServerResumesThem() throws Exception {
        // 3 MiB + 1 = 3145729 bytes. Divided by three that is 1048576 with 1 left over, and the
        // last part takes the extra byte: 2097152-3145728 is 1048577 bytes.
        server.bodies.put("/f", new byte[3 * 1024 * 1024 + 1]);
        FileDownloadTask task = new FileDownloadTask(app, info(server.url("/f")));
        assertEquals("0-1048575 1048576-2097151 2097152-3145728L", parts(task.probeParts()));
        // probeParts also writes the total length it learned into the task's info.
        assertEquals(3 * 1024 * 1024 + 1, task.info.getTotalBytes());

        server.bodies.put("/small", new byte[5000]);
        // A 5000-byte body is not split: a single part 0-4999 is marked last.
        assertEquals("0-4999L", parts(new FileDownloadTask(app, info(server.url("/small"))).probeParts()));

        // a server without ranges answers 200: one part, the length from Content-Length
        server.ranges = false;
        assertEquals("0-3145728L", parts(new FileDownloadTask(app, info(server.url("/f"))).probeParts()));

        DownloadThreadInfo part = new DownloadThreadInfo(100, 199, 1);
        part.setProgress(99);
        // The part 100-199 holds 100 bytes, so a progress of 99 is short by one and 100 completes
        // it.
        assertFalse(FileDownloadTask.isComplete(Arrays.asList(part)));
        part.setProgress(100);
        assertTrue(FileDownloadTask.isComplete(Arrays.asList(part)));
        // A part whose end is -1 (no known length) counts as complete.
        assertTrue(FileDownloadTask.isComplete(Arrays.asList(new DownloadThreadInfo(0, -1, 1))));

        assertEquals(1000, DownloadTask.parseTotalLength("bytes 0-99/1000"));
        // A "*" total in Content-Range, meaning the size is unknown, yields -1.
        assertEquals(-1, DownloadTask.parseTotalLength("bytes 0-99/*"));
        assertTrue(DownloadTask.isValidContentRange("bytes 500-999/1000", 500, 999));
        // The range is only valid when its start and end match the ones requested. A 0-999 answer
        // to a request for 500-999 is rejected.
        assertFalse(DownloadTask.isValidContentRange("bytes 0-999/1000", 500, 999));
    }

    @Test
    public void failuresAreRetriedUpToTheLimitThenKeepTheServersStatus() {
        DownloadInfo info = info("http://127.0.0.1:1/x");
        // Each of the four stops is turned into 194, waiting to retry, and raises the retry count
        // by one. The status is reset to 192 between calls, because a record already at 194 does
        // not spend a retry (shown below).
        for (int i = 1; i <= 4; i++) {
            assertEquals(194, stop(info, 503));
            assertEquals(i, info.getRetryCount());
            info.setStatus(192);
        }
        // Once four retries are used, the fifth stop keeps the server's own 503 as the final
        // status, and the count stays at 4.
        assertEquals(503, stop(info, 503));
        assertEquals(4, info.getRetryCount());

        // a download already waiting for its retry does not use up another one
        DownloadInfo waiting = info("http://127.0.0.1:1/y");
        waiting.setStatus(194);
        assertEquals(194, stop(waiting, 500));
        assertEquals(0, waiting.getRetryCount());
    }

    /**
     * Returns the final status carried by the StopRequestException that throwStopRequest throws.
     * fail raises an AssertionError, which the catch does not take, so a missing throw fails the
     * test. The return 0 is only there because the compiler cannot see that fail never returns.
     */
    private static int stop(DownloadInfo info, int status) {
        try {
            DownloadTask.throwStopRequest(info, status, "test");
            fail("no stop");
            return 0;
        } catch (StopRequestException e) {
            return e.getFinalStatus();
        }
    }

    @Test
    public void playlistFollowsTheVariantDecryptsWithItsKeyAndMergesInPlaylistOrder() throws Exception {
        // The master names its variant as hd/index.m3u8?token=1. Relative entries in the variant
        // are resolved against its folder /v/hd/, and the variant's query is not part of that
        // base.
        byte[] key = LoopbackServer.bytes(16, 2);
        server.bodies.put("/v/master.m3u8", ("#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=1\nhd/index.m3u8?token=1\n")
                .getBytes(StandardCharsets.UTF_8));
        server.bodies.put("/v/hd/index.m3u8", ("#EXTM3U\n"
                + "## Created with some packager\n"
                + "#EXT-X-KEY:METHOD=AES-128,URI=\"key/k1\"\n"
                + "#EXTINF:4.0,\na.ts\n#EXTINF:4.0,\n" + server.url("/cdn/b.ts") + "\n#EXTINF:4.0,\nsub/c.ts?x=1\n")
                .getBytes(StandardCharsets.UTF_8));
        server.bodies.put("/v/hd/key/k1", key);

        // parsePlaylist fetches the master, follows its single variant and parses that. The "##
        // Created" line is skipped as a comment, so exactly three segments remain.
        M3u8Playlist playlist = M3u8Parser.parsePlaylist(HttpClientHolder.getInstance(), server.url("/v/master.m3u8"), "UA", null, null);
        List<M3u8Segment> segments = playlist.getSegments();
        assertEquals(3, segments.size());
        assertEquals(server.url("/v/hd/a.ts"), segments.get(0).getUrl());
        assertEquals(server.url("/cdn/b.ts"), segments.get(1).getUrl());
        // A relative segment keeps its own query: sub/c.ts?x=1 becomes /v/hd/sub/c.ts?x=1. The
        // absolute /cdn/b.ts URL is kept as it stands.
        assertEquals(server.url("/v/hd/sub/c.ts?x=1"), segments.get(2).getUrl());
        assertEquals(server.url("/v/hd/key/k1"), playlist.getKeyUri());
        // A path that starts with "/" resolves from the host root and drops the base's /v/hd/
        // folder.
        assertEquals("http://h/cdn/x.m3u8", M3u8Parser.resolveUrl("http://h/v/hd/", "/cdn/x.m3u8"));
        // a path folder matches only as a whole folder, not inside the host or another folder name
        assertEquals("https://live.cdn.com/live/abc/1.ts", M3u8Parser.resolveUrl("https://live.cdn.com/live/abc/", "/live/abc/1.ts"));
        // The folder video inside myvideo is not taken for the relative path's leading video/, so
        // the path is appended in full.
        assertEquals("https://example.com/myvideo/video/1.ts", M3u8Parser.resolveUrl("https://example.com/myvideo/video/", "video/1.ts"));
        // a scheme-relative variant URI keeps the master's scheme
        server.bodies.put("/w/master.m3u8", ("#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=1\n"
                + server.url("/v/hd/index.m3u8").substring("http:".length()) + "\n").getBytes(StandardCharsets.UTF_8));
        assertEquals(server.url("/v/hd/a.ts"), M3u8Parser.parsePlaylist(HttpClientHolder.getInstance(),
                server.url("/w/master.m3u8"), null, null, null).getSegments().get(0).getUrl());

        // checkKey fetches the key at the resolved key URI. The playlist must have its key before
        // createCipher can build the decryptor.
        M3u8Parser.checkKey(HttpClientHolder.getInstance(), playlist, "UA", null, null);
        assertTrue(playlist.hasKey());
        // no IV in the tag: a zero IV
        byte[] plain = LoopbackServer.tsSegment(1);
        // The segment is encrypted with the same key and a 16-byte all-zero IV, so a matching
        // round trip shows that the cipher used that IV.
        byte[] decrypted = playlist.createCipher().doFinal(LoopbackServer.aes(key, new byte[16], plain));
        assertArrayEquals(plain, decrypted);

        // segments written in another order are joined in playlist order
        File dir = new File(app.getCacheDir(), "ts");
        dir.mkdirs();
        // The files are written in reverse order (2, 1, 0), so a merge that followed file creation
        // order would give a different result.
        for (int i = 2; i >= 0; i--) {
            try (FileOutputStream out = new FileOutputStream(new File(dir, segments.get(i).getFileName()))) {
                out.write(("part" + i).getBytes(StandardCharsets.UTF_8));
            }
        }
        File merged = new File(app.getCacheDir(), "out.mp4");
        // The folder argument is passed with a trailing "/" that the method appends file names to.
        // The result is each segment file's bytes joined in segment list order.
        assertTrue(M3u8Parser.downloadSegments(playlist, dir.getPath() + "/", merged.getPath()));
        assertEquals("part0part1part2", new String(Files.readAllBytes(merged.toPath()), StandardCharsets.UTF_8));
        // a segment missing from the folder fails the merge
        assertTrue(new File(dir, segments.get(1).getFileName()).delete());
        // With segment 1 gone, downloadSegments returns false instead of merging the files that
        // are left.
        assertFalse(M3u8Parser.downloadSegments(playlist, dir.getPath() + "/", merged.getPath()));

        // a failed playlist answer stops the task with the server's status
        try {
            M3u8Parser.parsePlaylist(HttpClientHolder.getInstance(), server.url("/v/none.m3u8"), null, null, null);
            fail("no stop");
        } catch (StopRequestException e) {
            // A 404 from the loopback server for the unknown playlist becomes the exception's
            // final status.
            assertEquals(404, e.getFinalStatus());
        }
    }

    @Test
    public void fileNamesComeFromTheHeaderThenTheUrl() throws Exception {
        // A quoted filename in Content-Disposition wins over the URL, which here has no name in
        // its path.
        assertEquals("report.pdf", FileNameParser.getFileName("http://h/dl?id=1", "attachment; filename=\"report.pdf\"", "application/pdf"));
        // An unquoted name is percent-decoded (a%20b.zip becomes "a b.zip"), and extra parameters
        // such as size=100 are ignored.
        assertEquals("a b.zip", FileNameParser.getFileName("http://h/x", "inline; filename=a%20b.zip", null));
        assertEquals("clip.mp4", FileNameParser.getFileName("http://h/x", "attachment; filename=clip.mp4; size=100", null));
        // With no header, the last path segment is used without its query string.
        assertEquals("clip.mp4", FileNameParser.getFileName("http://h/media/clip.mp4?sig=abc", null, "video/mp4"));
        // A path segment with no extension takes one from the MIME type: video plus video/mp4
        // gives video.mp4.
        assertEquals("video.mp4", FileNameParser.getFileName("http://h/media/video", null, "video/mp4"));
        // With no name in the path and no type, the generic downloadfile.bin is used.
        assertEquals("downloadfile.bin", FileNameParser.getFileName("http://h/", null, null));

        String dir = app.getFilesDir().getPath();
        assertEquals("song.mp3", FileExtensionUtils.makeUniqueFileName(dir, "song.mp3"));
        new File(dir, "song.mp3").createNewFile();
        // Once song.mp3 exists, "(1)" is put before the extension. While it is absent the name is
        // returned unchanged.
        assertEquals("song(1).mp3", FileExtensionUtils.makeUniqueFileName(dir, "song.mp3"));
    }

    @Test
    public void statusCodesGiveTheStatesTheQueueAndListsRead() {
        assertTrue(DownloadStatus.StatusChecks.isPending(190));
        assertFalse(DownloadStatus.StatusChecks.isFinished(192));
        // Each of these codes counts as finished, including 193 and 194, while 192 does not.
        for (int finished : new int[]{193, 194, 195, 200, 404, 490, 495}) {
            assertTrue(String.valueOf(finished), DownloadStatus.StatusChecks.isFinished(finished));
        }
        assertTrue(DownloadStatus.StatusChecks.isSuccess(200));
        assertTrue(DownloadStatus.StatusChecks.isClientError(495));
        assertTrue(DownloadStatus.StatusChecks.isWaitingToRetry(194));
        // queued, running, paused, done, failed
        assertEquals(1, DownloadStatus.translateStatus(190));
        assertEquals(2, DownloadStatus.translateStatus(192));
        assertEquals(4, DownloadStatus.translateStatus(193));
        assertEquals(8, DownloadStatus.translateStatus(200));
        assertEquals(16, DownloadStatus.translateStatus(404));
    }
}
