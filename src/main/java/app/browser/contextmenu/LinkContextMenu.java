/*
 * Shows a browser context menu as a list dialog. The item set comes from a menu resource inflated
 * through PopupMenu and cached. Before each display, group visibility is set from the
 * ContextMenuParams: link entries when a link URL exists, image entries for images. The titles and
 * ids of the visible items are then copied into a MaterialDialog. A tap is matched back to its
 * menu item by id and sent to ContextMenuCallbacks, except image sharing, which starts an
 * ImageShareTask directly.
 */
package app.browser.contextmenu;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;

import app.ids.LayoutResources;
import app.ids.ViewIds;

import java.util.ArrayList;
import java.util.List;

public class LinkContextMenu {
    public final Activity activity;
    public Menu menu;
    public ContextMenuParams params;
    public ContextMenuCallbacks callbacks;

    public LinkContextMenu(Activity activity, ContextMenuParams params,
                           ContextMenuCallbacks callbacks) {
        this.activity = activity;
        this.params = params;
        this.callbacks = callbacks;
    }

    /**
     * Uses the params argument rather than the field, and show passes the field. Returns true for
     * every id, including ids it does not handle, which do nothing.
     */
    public final boolean onItemSelected(MenuItem item, ContextMenuParams params) {
        final int id = item.getItemId();
        if (id == ViewIds.contextmenu_open_in_new_tab) {
            this.callbacks.openInNewTab(params.getLinkUrl());
        } else if (id == ViewIds.contextmenu_open_in_background) {
            this.callbacks.openInBackground(params.getLinkUrl());
        } else if (id == ViewIds.contextmenu_open_image) {
            this.callbacks.openImage(params.getImageUrl(), params.getPageUrl());
        } else if (id == ViewIds.contextmenu_copy_link_address) {
            this.callbacks.copyText(params.getLinkUrl());
        } else if (id == ViewIds.contextmenu_copy_link_text) {
            this.callbacks.copyText(params.getLinkText());
        } else if (id == ViewIds.contextmenu_save_image) {
            this.callbacks.saveImage(params.getImageUrl(), params.getPageUrl());
        } else if (id == ViewIds.contextmenu_save_link_as) {
            this.callbacks.saveLinkAs(params.getLinkUrl(), params.getPageUrl());
        } else if (id == ViewIds.contextmenu_share_image) {
            new ImageShareTask(activity, params.getImageUrl()).downloadAndShare();
        }
        return true;
    }

    public final void updateMenuVisibility(Menu menu, boolean inputVisible) {
        ContextMenuParams params = this.params;

        boolean hasLink = params.hasLinkUrl();
        boolean isImage = params.isImage();

        // The two groups are toggled independently, so a linked image shows both the link and the
        // image entries.
        menu.setGroupVisible(ViewIds.contextmenu_group_anchor, hasLink);
        menu.setGroupVisible(ViewIds.contextmenu_group_image, isImage);


        // Copy link text is hidden when there is no link text or the target is an image, after the
        // group toggle may have shown it.
        if (TextUtils.isEmpty(params.getLinkText()) || params.isImage()) {
            menu.findItem(ViewIds.contextmenu_copy_link_text).setVisible(false);
        }
    }

    public void show(View anchor, boolean menuLayout, long showCookiesCount, long nearDays,
                     boolean isIncognito) {
        // The inflated menu is kept and reused on later calls on the same instance; the PopupMenu
        // itself is never shown, only its Menu is read.
        if (this.menu == null) {
            PopupMenu popUpMenu = new PopupMenu(activity, anchor);
            popUpMenu.inflate(LayoutResources.yt_context_menu);
            this.menu = popUpMenu.getMenu();
        }

        updateMenuVisibility(menu, isIncognito);

        // Only the visible menu entries are offered in the dialog
        int size = menu.size();
        List<CharSequence> items = new ArrayList<>();
        List<Integer> itemIds = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            MenuItem menuItem = menu.getItem(i);
            if (menuItem.isVisible()) {
                items.add(menuItem.getTitle());
                itemIds.add(menuItem.getItemId());
            }
        }
        // Converts the boxed ids to the int array the dialog builder takes, in the same order as
        // the titles, so index i refers to the same entry in both.
        int[] itemIdArray = new int[itemIds.size()];
        int size1 = itemIds.size();
        for (int i = 0; i < size1; i++) {
            itemIdArray[i] = itemIds.get(i);
        }

        // menuLayout set to true picks the dark theme; false picks the light one.
        MaterialDialog.Builder callback = new MaterialDialog.Builder(activity)
                .items(items)
                .itemsIds(itemIdArray)
                .theme(menuLayout ? Theme.DARK : Theme.LIGHT)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                        int size = menu.size();
                        for (int i = 0; i < size; i++) {
                            MenuItem menuItem = menu.getItem(i);
                            // The clicked row's view id is compared with each menu item id, so the
                            // match relies on the ids passed through itemsIds rather than on the
                            // row position.
                            if (menuItem.getItemId() == itemView.getId()) {
                                onItemSelected(menuItem, params);
                            }
                        }
                    }
                });
        callback.show();

    }

}
