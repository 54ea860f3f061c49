/*
 * Exercises the vault end to end through real activities. These are the PIN screen, the private
 * folder's password screen, the screen that picks downloads to hide, and the private folder list.
 * init and record are static so VaultRulesTest can share them. init resets the stores and the
 * download database, and record writes a real 1 KB file plus a matching completed download row.
 * Each test builds activities in the order a user would meet them, and later checks depend on what
 * earlier steps stored.
 */
package com.yt.videodownloader.vault;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.tellalin.tools.downloader.db.DownloadDatabaseHelper;
import com.tellalin.tools.downloader.db.DownloadInfo;
import com.yt.browser.downloadprovider.privatefolder.PrivateFolderActivity;
import com.yt.browser.downloadprovider.privatefolder.SetUnlockPasswordActivity;
import com.yt.videodownloader.allvideodownloader.R;

import app.data.AppServices;
import app.download.media.DownloadInitializer;
import app.download.storage.DownloadManager2;
import app.downloader.AppConfig;
import app.resources.StringResources;
import app.resources.ViewIds;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * J9: a PIN is set (typed twice) and then checked, wrong ones refused; the private folder's
 * password is set and checked; downloaded files are moved into the vault, listed there and moved out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VaultJobTest {

    private Application app;
    /**
     * The download folder from init. record joins names to it by plain concatenation, so the path
     * is expected to end with a separator.
     */
    private String savePath;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        savePath = init(app);
    }

    /** Fresh stores and download database, as the app starts them; returns the download folder. */
    static String init(Application app) {
        // Only AppServices is cleared and rebuilt, while AppConfig is replaced outright.
        // DownloadInitializer runs before the download path is read from DownloadManager2.
        AppServices.instance = null;
        AppServices.init(app);
        AppConfig.instance = new AppConfig();
        DownloadInitializer.init(app);
        return DownloadManager2.getInstance().getDownloadPath();
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    DownloadInfo record(String name) throws Exception {
        return record(savePath, name);
    }

    /** A finished video download of 1 KB, its file written in savePath. */
    static DownloadInfo record(String savePath, String name) throws Exception {
        // mkdirs covers a download folder that does not exist yet in the fresh file system. The
        // 1024 zero bytes match the total size stored on the row.
        File file = new File(savePath + name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[1024]);
        }
        DownloadInfo info = new DownloadInfo();
        info.setUrl("http://example.test/" + name);
        info.setFileName(name);
        info.setSavePath(savePath);
        // With status 200 the rows count among completed downloads: two rows give 2 in
        // getCompletedDownloads(false) once nothing is private.
        info.setStatus(200);
        info.setType("video");
        info.setMimeType("video/mp4");
        info.setTotalBytes(1024);
        info.setCreateDate(System.currentTimeMillis());
        // The later db.load(getId()) lookups depend on this insert having given the record its id.
        AppConfig.getInstance().insertDownload(info);
        return info;
    }

    @Test
    public void pinIsSetTwiceThenCheckedAndWrongPinsRefused() {
        // With pin_model 1 the screen runs the two-entry set flow; pin_model 4 below gives the
        // enter flow.
        PinCodeActivity set = Robolectric.buildActivity(PinCodeActivity.class,
                new Intent(app, PinCodeActivity.class).putExtra("pin_model", 1)).setup().get();
        // Confirm stays disabled until four digits are typed, and the fourth dot lights with the
        // fourth digit.
        assertFalse(set.confirmView.isEnabled());
        set.pinEdit.setText("1234");
        assertTrue(set.confirmView.isEnabled() && set.dotView4.isSelected());
        // The first confirm only keeps the entry and asks for it again; nothing is stored yet.
        set.confirmView.performClick();
        assertEquals(app.getString(R.string.vault_pin_confirm), set.titleView.getText().toString());

        // A mismatching second entry shows an error toast, stores nothing and keeps the screen
        // open. Because the following "1234" succeeds, the first entry is still kept after the
        // mismatch.
        set.pinEdit.setText("4321");
        set.confirmView.performClick();
        assertEquals(app.getString(R.string.vault_pin_error), ShadowToast.getTextOfLatestToast());
        assertNull(AppServices.getInstance().getPreferences().getPinCode());
        assertFalse(set.isFinishing());

        set.pinEdit.setText("1234");
        set.confirmView.performClick();
        assertEquals("1234", AppServices.getInstance().getPreferences().getPinCode());
        assertTrue(set.isFinishing());

        PinCodeActivity enter = Robolectric.buildActivity(PinCodeActivity.class,
                new Intent(app, PinCodeActivity.class).putExtra("pin_model", 4)).setup().get();
        assertEquals(app.getString(R.string.vault_pin_enter), enter.titleView.getText().toString());
        // A wrong PIN in enter mode leaves the screen open; only the stored "1234" closes it.
        enter.pinEdit.setText("0000");
        enter.confirmView.performClick();
        assertFalse(enter.isFinishing());
        enter.pinEdit.setText("1234");
        enter.confirmView.performClick();
        assertTrue(enter.isFinishing());
    }

    @Test
    public void privateFolderPasswordIsSetThenChecked() {
        // With no password stored the screen shows the set-password title, and one entry is enough
        // to save it.
        SetUnlockPasswordActivity first = Robolectric.buildActivity(SetUnlockPasswordActivity.class).setup().get();
        assertEquals(app.getString(StringResources.hint_set_password_start), first.operateTitle.getText().toString());
        first.passwordInput.setText("2580");
        first.doneButton.performClick();
        assertEquals("2580", AppServices.getInstance().getFileStore().getPassword());
        assertEquals(PrivateFolderActivity.class.getName(),
                shadowOf(first).getNextStartedActivity().getComponent().getClassName());

        // With "2580" stored the same activity now shows the unlock title instead.
        SetUnlockPasswordActivity unlock = Robolectric.buildActivity(SetUnlockPasswordActivity.class).setup().get();
        assertEquals(app.getString(StringResources.hint_unlock_password), unlock.operateTitle.getText().toString());
        unlock.passwordInput.setText("1111");
        unlock.doneButton.performClick();
        // A wrong password sets an error on the field, empties it and starts nothing.
        assertEquals(app.getString(StringResources.hint_error_password), unlock.passwordInput.getError().toString());
        assertEquals("", unlock.getPasswordText());
        assertNull(shadowOf(unlock).getNextStartedActivity());
        unlock.passwordInput.setText("2580");
        unlock.doneButton.performClick();
        assertEquals(PrivateFolderActivity.class.getName(),
                shadowOf(unlock).getNextStartedActivity().getComponent().getClassName());
        assertTrue(unlock.isFinishing());
    }

    @Test
    public void filesMoveIntoVaultAreListedThereAndMoveBack() throws Exception {
        DownloadInfo kept = record("kept.mp4");
        DownloadInfo moved = record("moved.mp4");

        VaultAddActivity add = Robolectric.buildActivity(VaultAddActivity.class).setup().get();
        // The download rows load asynchronously, so the looper runs for 300 ms before the video
        // page is read.
        idle(300);
        VaultListView videos = (VaultListView) add.pagerAdapter.pageMap.get(0);
        assertEquals(2, videos.adapter.getData().size());
        // The order of the two rows is not assumed; the position is found by file name.
        int pos = "moved.mp4".equals(videos.adapter.getData().get(0).getFileName()) ? 0 : 1;
        RecyclerView list = videos.recyclerView;
        list.findViewHolderForAdapterPosition(pos).itemView.performClick();
        // Clicking a row selects it, and the add button's text then counts one selected file.
        assertEquals(app.getString(R.string.vault_add_count, 1), add.addView.getText().toString());

        add.addView.performClick();
        // The result dialog's moved container is only visible after about two seconds of looper
        // time, hence 2100 ms.
        idle(2100);
        View ok = ShadowDialog.getLatestDialog().findViewById(R.id.btn_moved_ok);
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.ll_moved_container).getVisibility());
        ok.performClick();
        assertTrue(add.isFinishing());

        DownloadDatabaseHelper db = new DownloadDatabaseHelper(app);
        // Moving sets the privacy flag on the moved row only. Non-private completed downloads drop
        // from two to one.
        assertTrue(db.load(moved.getId()).getPrivacy());
        assertFalse(db.load(kept.getId()).getPrivacy());
        assertEquals(1, AppConfig.getInstance().getCompletedDownloads(false).size());

        PrivateFolderActivity folder = Robolectric.buildActivity(PrivateFolderActivity.class).setup().get();
        // The private list also loads asynchronously and needs looper time before its adapter is
        // read.
        idle(100);
        assertEquals(1, folder.adapter.getData().size());
        assertEquals("moved.mp4", folder.adapter.getData().get(0).getFileName());
        assertEquals(View.GONE, folder.emptyView.getVisibility());

        // The row's edit button is clicked before the menu action, which then moves that row back
        // out.
        folder.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(ViewIds.edit).performClick();
        folder.onMenuItemClick(ViewIds.menu_move_to_download_folder);
        assertTrue(folder.adapter.getData().isEmpty());
        assertEquals(View.VISIBLE, folder.emptyView.getVisibility());
        // Moving out clears the privacy flag, both rows count as completed again, and the file is
        // still at its download path.
        assertFalse(new DownloadDatabaseHelper(app).load(moved.getId()).getPrivacy());
        assertEquals(2, AppConfig.getInstance().getCompletedDownloads(false).size());
        assertTrue(new File(savePath + "moved.mp4").exists());
    }
}
