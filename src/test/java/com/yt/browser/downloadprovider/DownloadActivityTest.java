/*
 * Exercises the download screens against the real download database and against files under the
 * app's download path. record() writes a 2048-byte file and inserts its DownloadInfo; each test
 * then builds DownloadActivity or SortActivity, waits with waitFor for lists that load
 * asynchronously, and clicks rows, menus and dialogs. The checks read back the database's deleted
 * flags, the files on disk and the adapters. setUp rebuilds the AppServices and AppConfig
 * singletons and clears FileProvider's cached roots, so no earlier test's paths or services carry
 * over. For the audio conversion, Mp4Muxer keeps each track's samples and registers them by path
 * in a static map, and Mp4Extractor serves them back from that map, so only files that muxer wrote
 * can be read.
 */
package com.yt.browser.downloadprovider;

import static app.download.task.LoopbackServer.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.format.Formatter;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.tellalin.tools.downloader.db.DownloadDatabaseHelper;
import com.tellalin.tools.downloader.db.DownloadInfo;
import com.yt.browser.downloadprovider.ui.DownloadedPageView;
import com.yt.browser.downloadprovider.ui.SortView;
import com.yt.videodownloader.allvideodownloader.R;
import com.yt.videodownloader.player.PlayerActivity;

import app.data.AppServices;
import app.download.downloaded.DownloadedFragment;
import app.download.downloaded.DownloadingFragment;
import app.download.media.ClickThrottle;
import app.download.media.DownloadInitializer;
import app.download.storage.DownloadManager2;
import app.download.task.LoopbackServer;
import app.resources.DownloadHelper;
import app.downloader.AppConfig;
import app.resources.StringResources;
import app.resources.ViewIds;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

/**
 * J8: DownloadActivity lists the downloads of the database on its two pages, a finished video
 * plays in the app's player, and a row's delete goes through the screen's dialog, removing the
 * file only when "delete local files" stays ticked; a category tile of the downloaded page opens
 * SortActivity listing the media files of its type; "convert to audio" writes a video's audio track
 * and lists its record; the info dialog shows a file's facts and downloads it under the edited name.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadActivityTest {

    /**
     * The Robolectric application, set again in every setUp.
     */
    private Application app;
    /**
     * The download directory reported after setup; record() and the checks join it to a file name
     * by plain concatenation, so every use builds the same path string.
     */
    private String savePath;

    @Before
    public void setUp() throws Exception {
        // The order matters: AppServices and AppConfig are replaced before
        // DownloadInitializer.init runs, and the save path is read only after that.
        app = RuntimeEnvironment.getApplication();
        // FileProvider keeps the roots it resolved for the process; each test has its own files dir.
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        // The static instance is set to null so that init builds new services for this test's
        // application.
        AppServices.instance = null;
        AppServices.init(app);
        AppConfig.instance = new AppConfig();
        DownloadInitializer.init(app);
        savePath = DownloadManager2.getInstance().getDownloadPath();
    }

    /**
     * Writes 2048 zero bytes to savePath + name, then inserts a matching video/mp4 record through
     * AppConfig, the database that the screens load from.
     */
    private DownloadInfo record(String name, int status, String type) throws Exception {
        File file = new File(savePath + name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[2048]);
        }
        DownloadInfo info = new DownloadInfo();
        info.setUrl("http://example.test/" + name);
        info.setFileName(name);
        info.setSavePath(savePath);
        info.setStatus(status);
        info.setType(type);
        info.setMimeType("video/mp4");
        info.setTotalBytes(2048);
        // Status 200 counts as finished, with 2048 of 2048 bytes; any other status records 1024,
        // which is half.
        info.setCurrentBytes(status == 200 ? 2048 : 1024);
        info.setCreateDate(System.currentTimeMillis());
        AppConfig.getInstance().insertDownload(info);
        return info;
    }

    /**
     * Returns the first attached fragment of the given class; if none is attached it throws an
     * AssertionError naming the class.
     */
    private <T extends Fragment> T page(DownloadActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static View row(RecyclerView list, int position) throws Exception {
        // The list binds its rows asynchronously, so the lookup waits up to 5000 ms for the holder
        // rather than measuring the list by hand.
        waitFor("row " + position, 5000, () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Confirms the screen's delete dialog with the "delete local files" box as given. */
    private static void confirmDelete(boolean deleteFiles) {
        // The screen's delete dialog is a MaterialDialog with a prompt checkbox; the box is set
        // before the positive button confirms.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.setPromptCheckBoxChecked(deleteFiles);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
    }

    @Test
    public void downloadedPageListsFinishedFileAndDeleteRemovesRowAndFile() throws Exception {
        // Status 200 makes this record finished; the second record is not, and it stays off the
        // downloaded page.
        DownloadInfo done = record("clip.mp4", 200, "video");
        record("part.mp4", 193, "video");
        DownloadActivity activity = Robolectric.buildActivity(DownloadActivity.class,
                new Intent(app, DownloadActivity.class).putExtra("pageId", 1)).setup().get();

        // Page 0 of the downloaded pager is the tab that keeps every type, as
        // downloadedTabsGroupByType shows for tab 0.
        DownloadedPageView all = (DownloadedPageView) page(activity, DownloadedFragment.class).pagerAdapter.pageViews.get(0);
        waitFor("downloaded row", 5000, () -> all.adapter.getData().size() == 1);
        assertEquals("clip.mp4", all.adapter.getData().get(0).getFileName());
        View item = row(all.recyclerView, 0);
        assertEquals("clip.mp4", ((TextView) item.findViewById(ViewIds.downloaded_item_title)).getText().toString());

        // a tap plays the video in the app's player
        item.performClick();
        Intent played = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), played.getComponent().getClassName());
        // The player gets the local file path in its url extra, not the download URL.
        assertEquals(savePath + "clip.mp4", played.getStringExtra("url"));

        // the row's menu, then "delete" from it, with local files deleted as the box starts
        item.findViewById(ViewIds.downloaded_item_menu).performClick();
        // The delete item is chosen as if from the menu the click opened, and the row that menu
        // acts on is removed.
        all.onMenuItemClick(ViewIds.edit_delete);
        confirmDelete(true);

        // The record stays in the database with its deleted flag set, while the ticked box removes
        // the file itself.
        assertTrue(new DownloadDatabaseHelper(app).load(done.getId()).getDeleted());
        assertFalse(new File(savePath + "clip.mp4").exists());
        // The list reloads asynchronously, and the empty view shows once the last row is gone.
        waitFor("list reloaded", 5000, () -> all.adapter.getData().isEmpty() && all.emptyView.getVisibility() == View.VISIBLE);
    }

    @Test
    @Config(shadows = {Mp4Muxer.class, Mp4Extractor.class})
    public void convertToAudioWritesTheVideosAudioTrackAndListsItsRecord() throws Exception {
        record("talk.mp4", 200, "video");
        // the downloaded video: a video and an audio track, three samples each
        MediaMuxer video = new MediaMuxer(savePath + "talk.mp4", MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        MediaFormat avc = MediaFormat.createVideoFormat("video/avc", 320, 240);
        MediaFormat aac = MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 2);
        aac.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 1024);
        // Mp4Muxer hands out indices in the order tracks are added, so index 0 is video and index
        // 1 is audio.
        int[] tracks = {video.addTrack(avc), video.addTrack(aac)};
        video.start();
        ByteArrayOutputStream audio = new ByteArrayOutputStream();
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        // Even passes write video and odd passes write audio; the time is 23219 × (i / 2), so
        // pairs share 0, 23219 and 46438 µs, and the audio samples are gathered for the byte
        // comparison later.
        for (int i = 0; i < 6; i++) {
            byte[] sample = LoopbackServer.bytes(300 + i, i);
            info.set(0, sample.length, 23219L * (i / 2), MediaCodec.BUFFER_FLAG_KEY_FRAME);
            video.writeSampleData(tracks[i % 2], ByteBuffer.wrap(sample), info);
            if (i % 2 == 1) {
                audio.write(sample);
            }
        }
        // Under Mp4Muxer, stop writes the file and registers its tracks so that the conversion can
        // extract them.
        video.stop();
        video.release();

        DownloadActivity activity = Robolectric.buildActivity(DownloadActivity.class,
                new Intent(app, DownloadActivity.class).putExtra("pageId", 1)).setup().get();
        DownloadedPageView all = (DownloadedPageView) page(activity, DownloadedFragment.class).pagerAdapter.pageViews.get(0);
        // The finished video is the only row, so it sits at position 0.
        row(all.recyclerView, 0).findViewById(ViewIds.downloaded_item_menu).performClick();
        all.onMenuItemClick(ViewIds.menu_convert_to_audio);

        // The conversion runs asynchronously and adds a second record, the audio file's.
        waitFor("music record listed", 5000, () -> all.adapter.getData().size() == 2);
        // The order of the two records isn't fixed, so the audio one is picked by its file name.
        DownloadInfo music = all.adapter.getData().get(0).getFileName().equals("talk.mp3")
                ? all.adapter.getData().get(0) : all.adapter.getData().get(1);
        assertEquals("music", music.getType());
        // The MP3 file holds exactly the three audio samples, one after another, as Mp4Extractor
        // handed them over.
        assertArrayEquals(audio.toByteArray(), Files.readAllBytes(new File(savePath + "talk.mp3").toPath()));
        assertEquals(audio.size(), music.getTotalBytes());
    }

    @Test
    public void downloadingPageDeleteWithoutLocalFilesKeepsTheFile() throws Exception {
        // The finished record is created too, so the check below shows that the downloading page
        // leaves it out.
        record("clip.mp4", 200, "video");
        DownloadInfo paused = record("part.mp4", 193, "video");
        DownloadActivity activity = Robolectric.buildActivity(DownloadActivity.class).setup().get();

        DownloadingFragment downloading = page(activity, DownloadingFragment.class);
        // Two items means a header and the one unfinished record.
        waitFor("downloading rows", 5000, () -> downloading.adapter.getData().size() == 2);
        View header = row(downloading.recyclerView, 0);
        // The header is a bare TextView showing download_going formatted with a count of 1.
        assertEquals(app.getString(StringResources.download_going, 1), ((TextView) header).getText().toString());
        View item = row(downloading.recyclerView, 1);
        assertEquals("part.mp4", ((TextView) item.findViewById(ViewIds.item_title)).getText().toString());

        // The row's own delete button opens the same confirmation dialog as the menu.
        item.findViewById(ViewIds.download_item_delete).performClick();
        confirmDelete(false);

        assertTrue(new DownloadDatabaseHelper(app).load(paused.getId()).getDeleted());
        // With the box unticked, the record is flagged deleted but the file stays on disk.
        assertTrue("file kept", new File(savePath + "part.mp4").exists());
        waitFor("deleted row leaves the list", 3000, () -> downloading.adapter.getData().isEmpty());
    }

    @Test
    public void failedDownloadsDeleteRecordRemovesItWithoutStartingItAgain() throws Exception {
        DownloadInfo failed = record("broken.mp4", 495, "video");
        DownloadActivity activity = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        DownloadingFragment downloading = page(activity, DownloadingFragment.class);
        // The two items are the header and the failed record.
        waitFor("downloading rows", 5000, () -> downloading.adapter.getData().size() == 2);
        // Services started while the screen was built are cleared, so the check below sees only
        // what the tap might start.
        shadowOf(app).clearStartedServices();

        // a tap on the failed row offers "retry download" or "delete record"
        ClickThrottle.lastClickTime = 0;
        row(downloading.recyclerView, 1).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The negative button of the failed-row dialog is the delete-record choice.
        assertEquals(app.getString(StringResources.delete_record),
                dialog.getActionButton(DialogAction.NEGATIVE).getText().toString());
        dialog.getActionButton(DialogAction.NEGATIVE).performClick();

        assertTrue(new DownloadDatabaseHelper(app).load(failed.getId()).getDeleted());
        // Nothing new is queued, and the one row loadAll(true) finds is the flagged record itself,
        // so no retry record was created.
        assertTrue("no new record", AppConfig.getInstance().getAllDownloads().isEmpty());
        assertEquals(1, AppConfig.getInstance().getDatabase().loadAll(true).size());
        assertNull("no download started", shadowOf(app).getNextStartedService());
        waitFor("list reloaded", 5000, () -> downloading.adapter.getData().isEmpty());
        ClickThrottle.lastClickTime = 0;
    }

    @Test
    public void downloadingPageEditModeDeletesTheSelectedRows() throws Exception {
        DownloadInfo paused = record("part.mp4", 193, "video");
        DownloadActivity activity = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        DownloadingFragment downloading = page(activity, DownloadingFragment.class);
        waitFor("downloading rows", 5000, () -> downloading.adapter.getData().size() == 2);

        // In edit mode a tap on a row selects it rather than acting on it, and the bottom bar's
        // delete removes the selection.
        downloading.enterEditMode();
        row(downloading.recyclerView, 1).performClick();
        downloading.bottomBar.findViewById(ViewIds.download_edit_delete).performClick();
        confirmDelete(true);

        assertTrue(new DownloadDatabaseHelper(app).load(paused.getId()).getDeleted());
        // The ticked box deletes the file along with the record.
        assertFalse(new File(savePath + "part.mp4").exists());
    }

    @Test
    public void sortCategoryListsTheMediaFilesOfItsType() throws Exception {
        // A real 4096-byte file backs the MediaStore row below, so its path exists.
        File movie = new File(savePath + "movie.mp4");
        movie.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(movie)) {
            out.write(new byte[4096]);
        }
        // The cursor's columns follow MediaStore.Video.Media, and its one row describes movie.mp4
        // with the title "movie".
        MatrixCursor rows = new MatrixCursor(new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.TITLE,
                MediaStore.Video.Media.DATE_ADDED, MediaStore.Video.Media.DATE_MODIFIED,
                MediaStore.Video.Media.MIME_TYPE, MediaStore.Video.Media.DURATION});
        rows.addRow(new Object[]{5, movie.getPath(), 4096L, "movie.mp4", "movie", 1L, 1700000000L, "video/mp4", 1000L});
        // The registered provider answers only the video external-content URI with these rows and
        // returns null for any other URI.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            @Override public boolean onCreate() { return true; }
            @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
                return MediaStore.Video.Media.EXTERNAL_CONTENT_URI.equals(uri) ? rows : null;
            }
            @Override public String getType(Uri uri) { return null; }
            @Override public Uri insert(Uri uri, ContentValues v) { return null; }
            @Override public int delete(Uri uri, String s, String[] a) { return 0; }
            @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
        });

        // the video tile on the downloaded page of the downloads screen
        DownloadActivity downloads = Robolectric.buildActivity(DownloadActivity.class,
                new Intent(app, DownloadActivity.class).putExtra("pageId", 1)).setup().get();
        // The sort tiles sit on the downloaded fragment's view and must be showing before the
        // video tile is tapped.
        SortView tiles = page(downloads, DownloadedFragment.class).getView().findViewById(ViewIds.download_sort);
        assertTrue(tiles.isShown());
        tiles.videoItem.performClick();
        Intent started = shadowOf(downloads).getNextStartedActivity();
        // SortActivity is built from the intent the tile started, carrying whatever category the
        // tile put in it.
        SortActivity activity = Robolectric.buildActivity(SortActivity.class, started).setup().get();

        assertEquals("Video", activity.titleView.getText().toString());
        waitFor("video row", 5000, () -> activity.downloadFragment.adapter.getData().size() == 1);
        View item = row(activity.downloadFragment.recyclerView, 0);
        // The row shows the TITLE column, "movie", not the display name.
        assertEquals("movie", ((TextView) item.findViewById(R.id.file_item_title)).getText().toString());
        assertEquals(View.GONE, activity.downloadFragment.emptyView.getVisibility());
    }

    @Test
    public void infoDialogShowsTheFileAndDownloadsUnderTheEditedName() {
        DownloadActivity activity = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        // The size is 2048, and both the Content-Disposition filename and the URL's last segment
        // are report.pdf.
        DownloadHelper.showDownloadDialog(activity, "http://example.test/files/report.pdf", "UA",
                "attachment; filename=\"report.pdf\"", "application/pdf", 2048, "c=1", "http://example.test/", null);

        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        EditText title = (EditText) dialog.findViewById(ViewIds.title_edit);
        assertEquals("report.pdf", title.getText().toString());
        // The size is expected in the form that Formatter.formatFileSize gives for 2048 bytes on
        // this device.
        assertEquals(Formatter.formatFileSize(activity, 2048), ((TextView) dialog.findViewById(ViewIds.size)).getText().toString());
        assertEquals(savePath, ((TextView) dialog.findViewById(ViewIds.save_path)).getText().toString());

        title.setText("annual.pdf");
        // The download action queues a record under the edited name, keeps the original URL and
        // dismisses the dialog.
        dialog.findViewById(ViewIds.download_action).performClick();
        DownloadInfo queued = AppConfig.getInstance().getAllDownloads().get(0);
        assertEquals("annual.pdf", queued.getFileName());
        assertEquals("http://example.test/files/report.pdf", queued.getUrl());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void downloadedTabsGroupByType() {
        DownloadInfo video = new DownloadInfo();
        video.setType("video");
        DownloadInfo image = new DownloadInfo();
        image.setType("image");
        DownloadInfo music = new DownloadInfo();
        music.setType("music");
        DownloadInfo untyped = new DownloadInfo();
        ArrayList<DownloadInfo> all = new ArrayList<>(Arrays.asList(video, image, music, untyped));
        // Tab 0 keeps all four records and tabs 1 and 2 keep one each; tab 3 keeps two, the music
        // record and the one with no type.
        int[] expected = {4, 1, 1, 2};
        for (int tab = 0; tab < 4; tab++) {
            // Each page is built with its tab index and a null third argument, and only its
            // filtering is used.
            DownloadedPageView page = new DownloadedPageView(app, tab, null);
            assertEquals("tab " + tab, expected[tab], page.filterByType(all).size());
        }
        // Tab 3's result keeps the input order: music first, then the untyped record.
        assertEquals(Arrays.asList(music, untyped), new DownloadedPageView(app, 3, null).filterByType(all));
    }

    @Test
    public void apkAndVideoCoversGoThroughTheAppsGlideLoaders() {
        // The checks look at the first model loader that Glide's registry returns for each model
        // type.
        com.bumptech.glide.Registry registry = com.bumptech.glide.Glide.get(RuntimeEnvironment.getApplication()).getRegistry();
        assertTrue(registry.getModelLoaders(new com.yt.commontools.glide.apk.ApkCover("/sdcard/a.apk")).get(0)
                instanceof com.yt.commontools.glide.apk.ApkCoverModelLoader);
        assertTrue(registry.getModelLoaders(new app.key.StringKey("/sdcard/a.mp4")).get(0)
                instanceof com.yt.commontools.glide.video.VideoCoverLoader);
    }

    /** A track of an MPEG-4 file that {@link Mp4Muxer} wrote: its format, samples and their times and flags. */
    static class Track {
        /**
         * Set once at addTrack and returned by Mp4Extractor.getTrackFormat.
         */
        final MediaFormat format;
        /**
         * samples and infos are parallel lists: index n of each describes the same sample.
         */
        final List<byte[]> samples = new ArrayList<>();
        final List<MediaCodec.BufferInfo> infos = new ArrayList<>();

        Track(MediaFormat format) {
            this.format = format;
        }
    }

    /**
     * The platform's MPEG-4 muxer, which Robolectric lacks (its stand-in writes each sample as it
     * comes): samples are held until stop(), which writes the file.
     */
    @Implements(MediaMuxer.class)
    public static class Mp4Muxer {
        /**
         * Maps each path passed to stop() to its tracks; the map is static, so Mp4Extractor can
         * reach files written by a different muxer instance, even from another thread.
         */
        static final Map<String, List<Track>> files = new ConcurrentHashMap<>();
        private String path;
        private final List<Track> tracks = new ArrayList<>();

        @Implementation
        protected void __constructor__(String path, int format) {
            this.path = path;
        }

        @Implementation
        protected int addTrack(MediaFormat format) {
            // A track's index is its position in the list, so the first addTrack returns 0 and the
            // second returns 1.
            tracks.add(new Track(format));
            return tracks.size() - 1;
        }

        @Implementation
        protected void start() {
        }

        @Implementation
        protected void writeSampleData(int track, ByteBuffer buffer, MediaCodec.BufferInfo info) {
            // Reads info.size bytes starting at info.offset from a duplicate, so the caller's
            // buffer keeps its position.
            byte[] sample = new byte[info.size];
            buffer.duplicate().position(info.offset).get(sample);
            // The info object is copied because callers such as the test's loop reuse one
            // BufferInfo for every sample; the copy's offset is 0 because the sample array starts
            // at index 0.
            MediaCodec.BufferInfo copy = new MediaCodec.BufferInfo();
            copy.set(0, info.size, info.presentationTimeUs, info.flags);
            tracks.get(track).samples.add(sample);
            tracks.get(track).infos.add(copy);
        }

        @Implementation
        protected void stop() throws IOException {
            // Writes each track's samples back to back in track order with no container around
            // them; in the conversion test that is the three video samples followed by the three
            // audio samples.
            try (FileOutputStream out = new FileOutputStream(path)) {
                for (Track track : tracks) {
                    for (byte[] sample : track.samples) {
                        out.write(sample);
                    }
                }
            }
            // Registration happens only after the file is written, so the extractor never sees a
            // path whose file isn't complete.
            files.put(path, tracks);
        }

        @Implementation
        protected void release() {
        }
    }

    /**
     * The platform's MPEG-4 extractor over the files {@link Mp4Muxer} wrote: selecting a track
     * starts it at its first sample, and a read fills the buffer from the offset.
     */
    @Implements(MediaExtractor.class)
    public static class Mp4Extractor {
        /**
         * The tracks registered for the data source, then the selected track and the index of the
         * current sample within it.
         */
        private List<Track> tracks;
        private Track track;
        private int sample;

        @Implementation
        protected void setDataSource(String path) throws IOException {
            // A path that no Mp4Muxer has stopped on is refused with an IOException.
            tracks = Mp4Muxer.files.get(path);
            if (tracks == null) {
                throw new IOException("not an MPEG-4 file: " + path);
            }
        }

        @Implementation
        protected int getTrackCount() {
            return tracks.size();
        }

        @Implementation
        protected MediaFormat getTrackFormat(int index) {
            return tracks.get(index).format;
        }

        @Implementation
        protected void selectTrack(int index) {
            // Selecting a track replaces any earlier selection, so one track is read at a time,
            // starting again from sample 0.
            track = tracks.get(index);
            sample = 0;
        }

        @Implementation
        protected void unselectTrack(int index) {
            // Any read after this needs another selectTrack first.
            track = null;
        }

        @Implementation
        protected int readSampleData(ByteBuffer buffer, int offset) {
            // Past the last sample it returns -1, which is the end-of-stream signal readers loop
            // on.
            if (sample >= track.samples.size()) {
                return -1;
            }
            byte[] data = track.samples.get(sample);
            // The sample is written at the offset and then flipped, so the readable range runs
            // from offset to offset + length; a buffer too small for the sample throws
            // BufferOverflowException. The read doesn't advance to the next sample.
            buffer.clear();
            buffer.position(offset);
            buffer.put(data);
            buffer.flip().position(offset);
            return data.length;
        }

        @Implementation
        protected boolean advance() {
            // It moves to the next sample and reports whether one exists; after the last one it
            // returns false and reads return -1.
            return ++sample < track.samples.size();
        }

        @Implementation
        protected long getSampleTime() {
            // Once past the end, the time is -1.
            return sample < track.samples.size() ? track.infos.get(sample).presentationTimeUs : -1;
        }

        @Implementation
        protected int getSampleFlags() {
            // Once past the end, the flags are -1, matching getSampleTime.
            return sample < track.samples.size() ? track.infos.get(sample).flags : -1;
        }
    }
}
