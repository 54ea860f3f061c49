/*
 * Covers the vault's edge rules rather than a full user path. Too-short PINs and passwords are
 * refused, and a stored password of the wrong length counts as none. It also covers FileUtils2's
 * type filters and formatting. The last test covers what moving and the two delete paths do to
 * rows and files. setUp reuses VaultJobTest.init, and rows come from VaultJobTest.record, so each
 * test starts with fresh stores and real files.
 */
package com.yt.videodownloader.vault;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.tellalin.tools.downloader.db.DownloadDatabaseHelper;
import com.tellalin.tools.downloader.db.DownloadInfo;
import com.yt.browser.downloadprovider.privatefolder.PrivateFolderActivity;
import com.yt.browser.downloadprovider.privatefolder.SetUnlockPasswordActivity;

import app.data.AppServices;
import app.resources.StringResources;
import app.vault.FileUtils2;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Rules of the vault: PIN and password length, what moving and deleting do to rows and files. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VaultRulesTest {

    private Application app;
    private String savePath;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        savePath = VaultJobTest.init(app);
    }


    /**
     * The latest dialog is a MaterialDialog whose prompt checkbox chooses whether files are
     * deleted too; the positive button confirms.
     */
    private static void confirmDelete(boolean deleteFiles) {
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.setPromptCheckBoxChecked(deleteFiles);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
    }

    @Test
    public void pinAndPasswordNeedFourDigits() {
        // Built without a pin_model extra, the screen still reports pinMode 1 below.
        PinCodeActivity pin = Robolectric.buildActivity(PinCodeActivity.class,
                new Intent(app, PinCodeActivity.class)).setup().get();
        pin.pinEdit.setText("12");
        assertFalse(pin.confirmView.isEnabled());
        assertTrue(pin.dotView2.isSelected() && !pin.dotView3.isSelected());
        // Calling handlePin directly with only two digits leaves pinMode at 1, so a short PIN does
        // not advance the flow.
        pin.handlePin();
        assertEquals(1, pin.pinMode);

        // a stored password that is not 4 long counts as none; input that is not 4 long is ignored
        AppServices.getInstance().getFileStore().setPassword("12345");
        SetUnlockPasswordActivity set = Robolectric.buildActivity(SetUnlockPasswordActivity.class).setup().get();
        assertFalse(set.isPasswordSet);
        set.verifyPassword("123");
        assertEquals("12345", AppServices.getInstance().getFileStore().getPassword());
        assertFalse(set.isFinishing());
    }

    @Test
    public void fileTypesAndDurations() {
        DownloadInfo video = new DownloadInfo();
        video.setType("video");
        DownloadInfo image = new DownloadInfo();
        image.setType("image");
        DownloadInfo other = new DownloadInfo();
        List<DownloadInfo> all = Arrays.asList(video, image, other);
        // Type 0 keeps videos, 1 keeps images, and 2 keeps everything else, including a row with
        // no type set; 3 matches nothing.
        assertEquals(Arrays.asList(video), FileUtils2.filterByType(0, all));
        assertEquals(Arrays.asList(image), FileUtils2.filterByType(1, all));
        assertEquals(Arrays.asList(other), FileUtils2.filterByType(2, all));
        assertTrue(FileUtils2.filterByType(3, all).isEmpty());

        // 4830500 ms is 4830.5 s, which is 1 h 20 min 30 s, so the half second is dropped. 90000
        // ms is 90 s, and without hours the minutes are padded to "01".
        assertEquals("1:20:30", FileUtils2.formatDuration(4830500));
        assertEquals("01:30", FileUtils2.formatDuration(90000));
        // Only the part from the last dot counts, so "a.tar.gz" gives ".gz".
        assertEquals(".gz", FileUtils2.getExtension("a.tar.gz"));
        // With a generic MIME type the extension decides, and ".MP4" matches despite its capitals.
        assertTrue(FileUtils2.isVideo("application/octet-stream", ".MP4"));
        assertTrue(FileUtils2.isDocument("application/octet-stream", ".pdf"));
    }

    @Test
    public void movingKeepsTheFileAndDeletingRemovesItOnlyWhenTicked() throws Exception {
        DownloadInfo a = VaultJobTest.record(savePath, "a.mp4");
        DownloadInfo b = VaultJobTest.record(savePath, "b.mp4");
        a.setSelected(true);
        // markPrivate clears the selection flag and leaves the file where it is.
        FileUtils2.markPrivate(Arrays.asList(a, b));
        assertFalse(a.isSelected());
        assertTrue(new File(a.getFullSaveFilePath()).exists());

        // the private folder deletes every selected row, keeping the files when unticked
        PrivateFolderActivity folder = Robolectric.buildActivity(PrivateFolderActivity.class).setup().get();
        // The done button enters edit mode, which shows the bottom bar used for select-all and
        // delete.
        folder.doneButton.performClick();
        assertEquals(View.VISIBLE, folder.bottomBar.getVisibility());
        folder.onSelectAllClick();
        folder.onDeleteClick();
        // Unticked, every selected row is marked deleted but its file stays on disk.
        confirmDelete(false);
        DownloadDatabaseHelper db = new DownloadDatabaseHelper(folder);
        assertTrue(db.load(a.getId()).getDeleted() && db.load(b.getId()).getDeleted());
        assertTrue(new File(b.getFullSaveFilePath()).exists());
        assertTrue(folder.adapter.getData().isEmpty());

        // a vault row's delete removes the file when ticked
        DownloadInfo c = VaultJobTest.record(savePath, "c.mp4");
        FileUtils2.markPrivate(Arrays.asList(c));
        // The page is built directly on the folder activity and fed one row, so its delete dialog
        // can be driven without a pager.
        VaultListView page = new VaultListView(folder, 0, false);
        page.setData(Arrays.asList(c));
        // showDeleteDialog acts on currentItem, so the row is set here first.
        page.currentItem = c;
        page.showDeleteDialog();
        // Ticked, the row is marked deleted, the list empties, the page shows its empty view and
        // the file is removed.
        confirmDelete(true);
        assertTrue(page.adapter.getData().isEmpty());
        assertEquals(View.VISIBLE, page.emptyView.getVisibility());
        assertTrue(new DownloadDatabaseHelper(folder).load(c.getId()).getDeleted());
        assertFalse(new File(c.getFullSaveFilePath()).exists());
    }
}
