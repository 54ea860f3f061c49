package com.yt.bookmark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.yt.browser.core.db.Bookmark;
import com.yt.videodownloader.allvideodownloader.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import app.bookmark.data.BookmarkManager;
import app.browser.database.DatabaseProvider;
import app.data.AppServices;
import app.ids.AppComponents;
import app.ids.ViewIds;
import app.resources.ids.ResourceIds;
import f.m.bookmark.dialog.AddBookmarkView;

/**
 * Bookmarks and history as the user drives them: the add-bookmark dialog, a new folder, the editor
 * with the folder picker, the bookmark list (open, delete) and the history page (search, clear).
 */
@RunWith(RobolectricTestRunner.class)
public class BookmarkJobTest {
    private Application app;
    private BookmarkManager manager;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppComponents.instance = null;
        AppServices.instance = null;
        DatabaseProvider.instance = null;
        AppComponents.init(app, 0);
        AppServices.init(app);
        Field f = BookmarkManager.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        manager = BookmarkManager.getInstance(app);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private static String toastText() {
        TextView text = ShadowToast.getLatestToast().getView().findViewById(ViewIds.tv_toast);
        return text.getText().toString();
    }

    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void addIntoFolderEditMoveOpenAndDeleteBookmark() {
        UniteActivity unite = Robolectric.buildActivity(UniteActivity.class).setup().get();
        idle();
        RecyclerView list = unite.findViewById(ResourceIds.recycler_bookmark);
        assertEquals(0, list.getAdapter().getItemCount());

        // A new folder from the bottom bar.
        unite.addFolderButton.performClick();
        Dialog folderDialog = ShadowDialog.getLatestDialog();
        ((EditText) folderDialog.findViewById(ResourceIds.file_name_value)).setText("Work");
        folderDialog.findViewById(ResourceIds.dialog_ok).performClick();
        idle();
        assertEquals(1, list.getAdapter().getItemCount());
        long workId = manager.getChildren(0).get(0).getId();

        // The page menu's add-bookmark dialog saves the page at the root.
        AddBookmarkView add = new AddBookmarkView(unite, false);
        add.setData("Example", "https://example.com/page", null);
        add.show2();
        add.addToBookmarkLayout.performClick();
        assertTrue(manager.hasBookmark("Example", "https://example.com/page", 0));
        assertFalse(add.dialog.isShowing());

        // Edit it from the row's menu: the editor picks the folder and takes the new title and URL.
        unite.bookmarkFragment.refresh();
        idle();
        assertEquals(2, list.getAdapter().getItemCount());
        row(list, 1).performLongClick();
        unite.bookmarkFragment.onMenuItemClick(ResourceIds.menu_edit);
        Intent editIntent = shadowOf(unite).getNextStartedActivity();
        EditActivity edit = Robolectric.buildActivity(EditActivity.class, editIntent).setup().get();
        assertEquals("Example", edit.titleEdit.getText().toString());
        edit.parentFolderOption.performClick();
        Intent pick = shadowOf(edit).getNextStartedActivity();
        FolderActivity folders = Robolectric.buildActivity(FolderActivity.class, pick).setup().get();
        ListView folderList = folders.listView;
        assertEquals(2, folderList.getAdapter().getCount());
        folderList.performItemClick(folderList.getAdapter().getView(1, null, folderList), 1, 1);
        assertTrue(folders.isFinishing());
        assertEquals(workId, edit.folderId);
        assertTrue(edit.folderPathText.getText().toString().endsWith("Work"));

        // An empty title is refused and the editor stays open.
        edit.titleEdit.setText("");
        edit.confirmButton.performClick();
        assertEquals(app.getString(R.string.edit_empty), toastText());
        assertFalse(edit.isFinishing());
        edit.titleEdit.setText("Example page");
        edit.urlEdit.setText("https://example.com/new");
        edit.confirmButton.performClick();
        assertTrue(edit.isFinishing());
        idle();

        // The list reloaded: the root holds only the folder, the bookmark moved into it.
        assertEquals(1, list.getAdapter().getItemCount());
        // Search finds it by its new title; ending the search shows the folder again.
        unite.findViewById(R.id.commonview_search_box).performClick();
        assertEquals(0, list.getAdapter().getItemCount());
        ((EditText) unite.findViewById(R.id.commonview_search_edit)).setText("page");
        assertEquals(1, list.getAdapter().getItemCount());
        unite.onBackPressed();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(Integer.valueOf(1), manager.getChildren(0).get(0).getType());
        row(list, 0).performClick();
        idle();
        assertEquals(1, list.getAdapter().getItemCount());
        row(list, 0).performClick();
        Intent open = shadowOf(unite).getNextStartedActivity();
        assertEquals("com.yt.videodownloader.intent.OPENWEB", open.getAction());
        assertEquals("https://example.com/new", open.getDataString());

        // Select all and delete in edit mode.
        unite.editButton.performClick();
        assertTrue(unite.bookmarkFragment.isEditMode());
        unite.selectAllButton.performClick();
        unite.deleteTextView.performClick();
        idle();
        assertFalse(unite.bookmarkFragment.isEditMode());
        assertEquals(0, list.getAdapter().getItemCount());
        assertFalse(manager.hasUrlBookmark("https://example.com/new"));
    }

    private void history(String title, String url, long date) {
        manager.addBookmarkIfAbsent(new Bookmark(null, title, url, 0, date, date, Boolean.FALSE, null,
                0L, 0, 0, "", null, null, null));
    }

    @Test
    public void historyListsSearchesOpensAndClears() {
        long now = System.currentTimeMillis();
        history("News today", "https://example.com/news", now);
        history("Weather", "https://example.com/weather", now - 1000);
        history("Old page", "https://example.com/old", now - 3 * 24 * 3600 * 1000L);

        Intent intent = new Intent(app, UniteActivity.class).putExtra("pageId", 1);
        UniteActivity unite = Robolectric.buildActivity(UniteActivity.class, intent).setup().get();
        idle();
        assertEquals(1, unite.viewPager.getCurrentItem());
        ExpandableListView days = unite.findViewById(ResourceIds.history_list);
        assertEquals(2, days.getExpandableListAdapter().getGroupCount());
        assertEquals(2, days.getExpandableListAdapter().getChildrenCount(0));

        // Search filters the history by title.
        unite.findViewById(R.id.commonview_search_box).performClick();
        ((EditText) unite.findViewById(R.id.commonview_search_edit)).setText("weath");
        idle();
        RecyclerView found = unite.findViewById(ResourceIds.history_search);
        assertEquals(View.VISIBLE, found.getVisibility());
        assertEquals(1, found.getAdapter().getItemCount());
        unite.onBackPressed();
        idle();
        assertEquals(View.VISIBLE, days.getVisibility());

        // Tapping an entry opens it.
        View child = days.getExpandableListAdapter().getChildView(0, 0, false, null, days);
        days.performItemClick(child, 1, 0);
        Intent open = shadowOf(unite).getNextStartedActivity();
        assertNotNull(open);
        assertEquals("https://example.com/news", open.getDataString());

        // The top bar's delete asks, then clears every history entry.
        unite.deleteButton.performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.commonview_clear_ok).performClick();
        idle();
        List<Bookmark> left = manager.getVisibleBookmarks();
        assertTrue(left.isEmpty());
    }
}
