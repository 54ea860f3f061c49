/*
 * Builds a dialog that saves a page to one of three targets: the bookmark store through
 * BookmarkManager, the top-site list in the AppServices cache store, or a pinned launcher
 * shortcut. The constructor inflates and themes the layout. setData loads title, url and favicon
 * and refreshes the two status icons. show2 wraps contentView in a MaterialDialog. Any click on
 * the content view closes the dialog; a click on a target then runs that target's add, which
 * reports through a toast or a snackbar, and the two store adds also post an EventBus event.
 */
package f.m.bookmark.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.afollestad.materialdialogs.MaterialDialog;
import com.yt.bookmark.EditActivity;
import com.yt.videodownloader.MainActivity;

import app.bookmark.data.BookmarkManager;
import app.events.BusEvent;
import app.events.EventBus;
import app.images.ImageLoader;
import app.util.UrlUtils;
import app.data.AppServices;
import app.website.UrlBookmarkStore;
import com.yt.videodownloader.allvideodownloader.R;
import app.resources.ids.DrawableRes;
import app.resources.ids.ResourceIds;
import app.resources.ids.StringIds;
import ui.toast.custom.ToastController;
import ui.toast.custom.ToastFactory;

import java.io.ByteArrayOutputStream;

/**
 * Dialog content for saving the current page as a bookmark, a top site or a home-screen shortcut.
 * The title field writes back into title through afterTextChanged, so every add uses the edited
 * text. Call setData before show2.
 */
public class AddBookmarkView implements View.OnClickListener, TextWatcher {
    public Context context;
    /**
     * Chooses the night or day variant of each color and icon.
     */
    public boolean nightMode;

    /**
     * Null until show2 runs, which dismissDialog checks.
     */
    public MaterialDialog dialog;
    public String title = "";
    /**
     * Key for both exist checks and the shortcut id; only setData sets it.
     */
    public String url = "";

    // View references
    public View contentView;
    public EditText titleEdit;
    public LinearLayout rootLayout;
    public LinearLayout addToBookmarkLayout;
    public LinearLayout addToTopSiteLayout;
    public LinearLayout addToScreenLayout;
    public ImageView bookmarkIcon;
    public ImageView speedIcon;
    public TextView bookmarkText;
    public TextView speedText;
    public ImageView bookmarkSelectedIcon;
    public ImageView speedSelectedIcon;
    public TextView addToLabel;
    /**
     * PNG bytes of the favicon, or null when none was given; stored with the bookmark and decoded
     * again for the shortcut icon.
     */
    public byte[] iconBytes;

    public AddBookmarkView(Context context, boolean nightMode) {
        this.context = context;
        this.nightMode = nightMode;
        initViews(context);
    }

    public void setData(String title, String url, Bitmap favicon) {
        this.title = title != null ? title : "";
        this.url = url != null ? url : "";
        // Uses the raw argument, so a null title shows as empty text; setText fires
        // afterTextChanged, which copies the field's text back into title.
        titleEdit.setText(title);

        // 转换Bitmap为byte[]
        if (favicon != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // The quality value has no effect for PNG, which is lossless.
            favicon.compress(Bitmap.CompressFormat.PNG, 100, baos);
            iconBytes = baos.toByteArray();
        } else {
            iconBytes = null;
        }

        boolean hasBookmark = isBookmarkExist();
        boolean hasTopSite = isTopSiteExist();

        titleEdit.requestFocus();
        // The title stays editable unless the url is already both a bookmark and a top site; for
        // example, bookmarked but not a top site gives true.
        titleEdit.setFocusable(!hasBookmark || !hasTopSite);
        titleEdit.setFocusableInTouchMode(!hasBookmark || !hasTopSite);

        updateIcons();
    }

    public final void initViews(Context context) {
        // Inflated without a parent, so the dialog supplies the container once show2 runs.
        contentView = LayoutInflater.from(context).inflate(R.layout.layout_add_bookmark, null);

        rootLayout = (LinearLayout) contentView.findViewById(ResourceIds.bookmark_add_root);
        titleEdit = (EditText) contentView.findViewById(ResourceIds.bookmark_add_title);
        addToLabel = (TextView) contentView.findViewById(ResourceIds.add_to_text);
        addToBookmarkLayout = (LinearLayout) contentView.findViewById(ResourceIds.add_to_bookmark);
        bookmarkIcon = (ImageView) contentView.findViewById(ResourceIds.icon_bookmark_image);
        bookmarkText = (TextView) contentView.findViewById(ResourceIds.bookmark_text);
        addToTopSiteLayout = (LinearLayout) contentView.findViewById(ResourceIds.add_to_topsite);
        speedIcon = (ImageView) contentView.findViewById(ResourceIds.icon_speed_image);
        speedText = (TextView) contentView.findViewById(ResourceIds.speed_text);
        addToScreenLayout = (LinearLayout) contentView.findViewById(ResourceIds.add_to_screen);
        bookmarkSelectedIcon = (ImageView) contentView.findViewById(ResourceIds.icon_bookmark_selected);
        speedSelectedIcon = (ImageView) contentView.findViewById(ResourceIds.icon_speed_selected);

        // Registered before setData, so both the text setData sets and the user's edits reach
        // title.
        titleEdit.addTextChangedListener(this);

        addToBookmarkLayout.setOnClickListener(this);
        addToTopSiteLayout.setOnClickListener(this);
        addToScreenLayout.setOnClickListener(this);

        // applyTheme also runs updateIcons, which here checks the stores with the empty url;
        // setData runs it again with the real one.
        applyTheme();
    }

    /**
     * Shows the pressed icon variant for each target that already holds the url.
     */
    public final void updateIcons() {
        if (isBookmarkExist()) {
            bookmarkIcon.setImageDrawable(ContextCompat.getDrawable(context,
                    nightMode ? DrawableRes.icon_bookmark_position_press_night : DrawableRes.icon_bookmark_position_press));
        } else {
            bookmarkIcon.setImageDrawable(ContextCompat.getDrawable(context,
                    nightMode ? DrawableRes.icon_bookmark_position_night : DrawableRes.icon_bookmark_position));
        }

        if (isTopSiteExist()) {
            speedIcon.setImageDrawable(ContextCompat.getDrawable(context,
                    nightMode ? DrawableRes.icon_speed_position_press_night : DrawableRes.icon_speed_position_press));
        } else {
            speedIcon.setImageDrawable(ContextCompat.getDrawable(context,
                    nightMode ? DrawableRes.icon_speed_position_night : DrawableRes.icon_speed_position));
        }
    }

    public final void applyTheme() {
        int backgroundColor = ContextCompat.getColor(context,
                nightMode ? R.color.black_202020 : R.color.white);
        int primaryTextColor = ContextCompat.getColor(context,
                nightMode ? R.color.gray_888888 : R.color.dark_333333);
        int secondaryTextColor = ContextCompat.getColor(context,
                nightMode ? R.color.gray_888888 : R.color.gray_999999);

        addToLabel.setTextColor(ContextCompat.getColor(context, R.color.gray_999999));

        Drawable drawable = ContextCompat.getDrawable(context,
                nightMode ? DrawableRes.icon_bm_add_edit_night : DrawableRes.icon_bm_add_edit);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

        rootLayout.setBackgroundColor(backgroundColor);
        titleEdit.setTextColor(primaryTextColor);
        addToLabel.setTextColor(secondaryTextColor);
        bookmarkText.setTextColor(secondaryTextColor);
        speedText.setTextColor(secondaryTextColor);

        updateIcons();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        title = s.toString();
    }

    @Override
    public void onClick(View view) {
        // The dialog closes on every click, before the matching add runs, even when the view is
        // none of the three targets.
        dismissDialog();

        if (view == addToBookmarkLayout) {
            addBookmark();
        } else if (view == addToTopSiteLayout) {
            addTopSite();
        } else if (view == addToScreenLayout) {
            addToScreen();
        }
    }

    /**
     * Adds only when the url is not already bookmarked, then shows a snackbar with an edit action
     * and posts event 1542; otherwise shows the already-exists toast.
     */
    public final void addBookmark() {
        if (!isBookmarkExist()) {
            BookmarkManager manager = BookmarkManager.getInstance(context.getApplicationContext());
            manager.addBookmarkWithIcon(title, url, iconBytes, 0L);
            showSnackbar(StringIds.page_add);
            EventBus.getInstance().post(new BusEvent(1542));
        } else {
            showToast(StringIds.edit_already_exist);
        }
    }

    /**
     * Checks run in order: an empty title or url, then a url that isn't a web url (both show
     * edit_empty), then a duplicate url; the site is stored only after all three pass.
     */
    public final void addTopSite() {
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(url)) {
            showToast(StringIds.edit_empty);
            return;
        }

        if (!UrlUtils.isWebUrl(url)) {
            showToast(StringIds.edit_empty);
            return;
        }

        UrlBookmarkStore store = AppServices.getInstance().getCacheStore();
        if (store.existsByUrl(url)) {
            showToast(StringIds.edit_already_exist);
            return;
        }

        String host = UrlUtils.getHostFromUrl(url);
        // The host becomes the icon reference only when ImageLoader finds an asset for it;
        // otherwise an empty string is stored.
        String iconUrl = ImageLoader.assetExists(context, null, host) ? host : "";
        store.addWebsite(title, url, iconUrl, true);

        showToast(StringIds.speed_add_toast);
        EventBus.getInstance().post(new BusEvent(1030));
    }

    public final void addToScreen() {
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(url)) {
            showToast(StringIds.edit_empty);
            return;
        }

        // The page's icon when the dialog has one, else the app's.
        IconCompat icon = iconBytes != null
                ? IconCompat.createWithBitmap(BitmapFactory.decodeByteArray(iconBytes, 0, iconBytes.length))
                : IconCompat.createWithResource(context, DrawableRes.ic_launcher);
        // The shortcut opens the url in MainActivity as a link from another app does.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).setClass(context, MainActivity.class);
        // The url is also the shortcut id, so pinning the same url again reuses that id.
        ShortcutInfoCompat shortcut = new ShortcutInfoCompat.Builder(context, url)
                .setShortLabel(title)
                .setIcon(icon)
                .setIntent(intent)
                .build();
        // The boolean result is not checked, so no message follows when the launcher does not
        // support pinning.
        ShortcutManagerCompat.requestPinShortcut(context, shortcut, null);
    }

    public final boolean isBookmarkExist() {
        // Uses the context as given, while addBookmark gets the manager through the application
        // context.
        return BookmarkManager.getInstance(context).hasUrlBookmark(url);
    }

    public final boolean isTopSiteExist() {
        return AppServices.getInstance().getCacheStore().existsByUrl(url);
    }

    public final void dismissDialog() {
        // Handles both show2 never having run and a dialog that is already closed.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * A failure such as a missing string resource is swallowed, and then no toast appears.
     */
    public final void showToast(int messageResId) {
        try {
            String message = context.getString(messageResId);
            ToastFactory.create(context, message, 0, 0).show();
        } catch (Exception e) {
            // Ignore
        }
    }

    public final void showSnackbar(int messageResId) {
        try {
            String message = context.getString(messageResId);
            // The lambda captures snackbar, so its edit button can cancel this same toast after
            // opening the editor.
            final ToastController snackbar = ToastFactory.create(context, message,
                    5000, 2);
            snackbar.setNextButton(context.getString(StringIds.edit),
                    view -> openInEditor(snackbar, view))
                    .show();
        } catch (Exception e) {
            // Ignore
        }
    }

    private void openInEditor(ToastController snackbar, View view) {
        // Opens the editor with the current title and url, then removes the snackbar.
        EditActivity.start(context, title, url, 0L, false, nightMode);
        snackbar.cancel();
    }

    public void show2() {
        // Passing false leaves the content view unwrapped by a scroll view; each call builds a new
        // dialog and overwrites the dialog field.
        dialog = new MaterialDialog.Builder(context)
                .customView(contentView, false)
                .build();
                
        Window window = dialog.getWindow();
        if (window != null) {
            // Applies the dialog_style window animations when the dialog has a window.
            window.setWindowAnimations(R.style.dialog_style);
        }
        
        dialog.show();
    }
}
