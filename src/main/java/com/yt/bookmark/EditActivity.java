/*
 * Lets the user edit a page's title and URL and save it as a bookmark, as a quick-access site
 * entry, or, when opened for a single file, as a renamed bookmark. start builds the launch intent.
 * onCreate then reads the extras, colours the status bar, finds and themes the views and wires the
 * clicks, in that order because each step uses fields set by the earlier ones. The three option
 * rows toggle flags that confirmSave reads. Picking a parent folder opens FolderActivity, whose
 * choice returns as an event bus message handled by updateFilePath, which replaces folderId.
 */
package com.yt.bookmark;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.events.BusEvent;
import app.events.EventBus;
import app.images.ImageLoader;
import app.util.StatusBarHelper;
import app.util.UrlUtils;
import app.bookmark.data.BookmarkManager;
import app.browser.common.R;
import app.ids.AppComponents;
import app.data.AppServices;
import app.website.UrlBookmarkStore;
import ui.toast.system.SystemToast;
import com.yt.commonview.base.BaseStatusBarActivity;

import java.util.Map;

/**
 * 修改Bookmark地址
 */
public class EditActivity extends BaseStatusBarActivity implements View.OnClickListener {

    public LinearLayout bookmarkLayout;
    public LinearLayout parentFolderOption;
    public TextView folderPathText;
    public EditText titleEdit;
    public EditText urlEdit;
    public ImageView bookmarkSelectedIcon;
    public TextView bookmarkText;

    public LinearLayout topSiteOption;
    public ImageView speedSelectedIcon;
    public TextView speedText;

    public LinearLayout homeScreenOption;

    public TextView homeText;
    public ImageView homeSelectedIcon;

    public ImageView backButton;
    public TextView titleText;
    public TextView confirmButton;
    public TextView nameLabel;
    public TextView urlLabel;

    public TextView addToText;
    public ImageView folderIcon;
    public ImageView folderForwardIcon;

    public LinearLayout bookmarkOption;
    public ImageView bookmarkIcon;
    public ImageView speedIcon;

    public ImageView homeIcon;
    public View divider;
    public View toolbarDivider;
    public LinearLayout scrollRoot;

    public String pageTitle;
    public String pageUrl;
    /**
     * Target folder for a new or renamed bookmark; it comes from the launch extras and is replaced
     * whenever a folder is picked.
     */
    public long folderId; // 父目录id

    /**
     * Only the bookmark target starts selected; confirmSave refuses to save when all three flags
     * are off.
     */
    public boolean bookmarkChecked = true;
    public boolean speedChecked = false;
    public boolean homeChecked = false;
    /**
     * Set from the web settings in loadIntentData, not from the nightMode extra; it chooses every
     * day or night colour and drawable below.
     */
    public boolean nightMode;
    /**
     * When true the bookmark section is hidden, and confirming only renames through saveFile.
     */
    public boolean isFile; //是否收藏单个文件


    public BookmarkManager bookmarkManager;

    /**
     * Packs the arguments under the keys loadIntentData reads. NEW_TASK is added only for
     * non-Activity contexts, which cannot otherwise start an activity, and NO_USER_ACTION keeps
     * the caller from getting onUserLeaveHint. A missing activity is ignored without any message.
     */
    public static void start(Context context, String title, String url, long folderId, boolean isFile, boolean nightMode) {
        try {
            Intent intent = new Intent(context, EditActivity.class);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            Bundle bundle = new Bundle();
            bundle.putString("title", title);
            bundle.putString("url", url);
            bundle.putLong("folderId", folderId);
            bundle.putBoolean("isFile", isFile);
            bundle.putBoolean("nightMode", nightMode);
            intent.putExtras(bundle);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }
    }

    /**
     * Needs loadIntentData to have run first, since it fills the fields from pageTitle, pageUrl,
     * isFile and folderId and asks bookmarkManager for the folder title.
     */
    public final void initViews() {
        bookmarkLayout = (LinearLayout) findViewById(R.id.edit_bookmark);
        parentFolderOption = (LinearLayout) findViewById(R.id.edit_parent_folder);
        folderPathText = (TextView) findViewById(R.id.edit_folder_path);
        titleEdit = (EditText) findViewById(R.id.edit_title);
        urlEdit = (EditText) findViewById(R.id.edit_url);

        bookmarkOption = (LinearLayout) findViewById(R.id.add_to_bookmark);
        bookmarkSelectedIcon = (ImageView) findViewById(R.id.icon_bookmark_selected);
        bookmarkIcon = (ImageView) findViewById(R.id.icon_bookmark_image);
        bookmarkText = (TextView) findViewById(R.id.bookmark_text);

        topSiteOption = (LinearLayout) findViewById(R.id.add_to_topsite);
        speedSelectedIcon = (ImageView) findViewById(R.id.icon_speed_selected);
        speedIcon = (ImageView) findViewById(R.id.icon_speed_image);
        speedText = (TextView) findViewById(R.id.speed_text);

        homeScreenOption = (LinearLayout) findViewById(R.id.add_to_screen);
        homeSelectedIcon = (ImageView) findViewById(R.id.icon_home_selected);
        homeIcon = (ImageView) findViewById(R.id.icon_home_image);
        homeText = (TextView) findViewById(R.id.home_text);

        confirmButton = (TextView) findViewById(R.id.edit_confirm);

        divider = findViewById(R.id.divider);

        nameLabel = (TextView) findViewById(R.id.edit_name);
        urlLabel = (TextView) findViewById(R.id.title_url);

        addToText = (TextView) findViewById(R.id.add_to_text);
        folderIcon = (ImageView) findViewById(R.id.folder_icon);
        folderForwardIcon = (ImageView) findViewById(R.id.folder_forward);

        titleEdit.setText(pageTitle);
        urlEdit.setText(pageUrl);


        // Puts the cursor at the start of the title. The folder row's enabled state then follows
        // bookmarkChecked, which starts true.
        titleEdit.setSelection(0);
        setFolderEnabled(bookmarkChecked);

        if (isFile) {
            bookmarkLayout.setVisibility(View.GONE);
        } else {
            bookmarkLayout.setVisibility(View.VISIBLE);
        }

        // A folder with no title, for example an unknown id, shows the root label through
        // updateFolderPath.
        updateFolderPath(bookmarkManager.getTitleById(folderId));
    }

    public final void loadIntentData() {
        // Registers on the event bus before anything else so folder choices can reach
        // updateFilePath; onDestroy undoes this. With no intent or no extras, the page fields stay
        // null and folderId stays 0.
        EventBus.getInstance().register(this);
        bookmarkManager = BookmarkManager.getInstance(getApplicationContext());

        Intent intent = getIntent();
        if (intent != null) {
            Bundle b = intent.getExtras();
            if (null != b) {
                pageTitle = b.getString("title");
                pageUrl = b.getString("url");
                folderId = b.getLong("folderId");
                isFile = b.getBoolean("isFile");
                nightMode = AppComponents.getInstance().getWebSettings().isNightMode();
            }
        }
    }

    /**
     * Must run after initToolbar and initViews, which assign these views; called earlier, each
     * call would hit a null field.
     */
    public final void setListeners() {
        backButton.setOnClickListener(this);
        bookmarkOption.setOnClickListener(this);
        topSiteOption.setOnClickListener(this);
        homeScreenOption.setOnClickListener(this);
        parentFolderOption.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_edit_bookmark;
    }

    public final void initScrollView() {
        scrollRoot = (LinearLayout) findViewById(R.id.scroll_view_root);
    }

    public final void applyStatusBarColor() {
        StatusBarHelper.setStatusBarColor(this, ContextCompat.getColor(this, nightMode ? R.color.public_night_mode_content : R.color.statusbar_toolbar_gray_color));
    }

    public final void initToolbar() {
        backButton = (ImageView) findViewById(R.id.toolbar_back);
        titleText = (TextView) findViewById(R.id.toolbar_title);
        titleText.setText(getString(R.string.edit));
        toolbarDivider = findViewById(R.id.toolbar_divider);
    }

    /**
     * Order matters: applyTheme colours views found by all three init calls, so it runs last.
     */
    public final void initAll() {
        initScrollView();
        initToolbar();
        initViews();
        applyTheme();
    }

    /**
     * Each value is the night variant when nightMode is true and the day one otherwise. The URL
     * field takes the label colour, not the name text colour, and the two icons drop to 40%
     * opacity at night.
     */
    public final void applyTheme() {
        int mainContentBg = ContextCompat.getColor(context, nightMode ? R.color.black_202020: R.color.white_f5f5f5);
        int nameLabelColor = ContextCompat.getColor(context, nightMode ? R.color.gray_5d5f5e: R.color.gray_757575);
        int nameTextColor = ContextCompat.getColor(context, nightMode ? R.color.gray_757575: R.color.black_212121);
        int toolbarTitleColor = ContextCompat.getColor(context, nightMode ? R.color.gray_888888: R.color.dark_333333);
        int dividerColor = ContextCompat.getColor(context, nightMode ? R.color.black_1d1d1d: R.color.gray_d6d6d6);
        int confirmTextColor = ContextCompat.getColor(context, nightMode ? R.color.dark_121212: R.color.white);


        int editSelectorResource = nightMode ? R.drawable.edit_selector_night: R.drawable.edit_selector;
        int confirmTextRippleBg = nightMode ? R.drawable.edit_confirm_ripple_night: R.drawable.edit_confirm_ripple;
        int folderIconResource = nightMode ? R.mipmap.icon_folder_night: R.mipmap.icon_folder;
        int folderForwardResource = nightMode ? R.mipmap.icon_bookmark_forward_night: R.mipmap.icon_bookmark_forward;

        titleText.setTextColor(toolbarTitleColor);


        toolbarDivider.setBackgroundColor(dividerColor);
        nameLabel.setTextColor(nameLabelColor);
        titleEdit.setTextColor(nameTextColor);
        titleEdit.setBackgroundResource(editSelectorResource);
        urlLabel.setTextColor(nameLabelColor);
        urlEdit.setTextColor(nameLabelColor);
        urlEdit.setBackgroundResource(editSelectorResource);
        addToText.setTextColor(nameLabelColor);

        folderPathText.setTextColor(toolbarTitleColor);
        scrollRoot.setBackgroundColor(mainContentBg);

        confirmButton.setTextColor(confirmTextColor);
        confirmButton.setBackgroundResource(confirmTextRippleBg);
        folderIcon.setImageResource(folderIconResource);
        folderForwardIcon.setImageResource(folderForwardResource);

        bookmarkIcon.setAlpha(nightMode ? 0.4f : 1f);
        speedIcon.setAlpha(nightMode ? 0.4f : 1f);
    }


    /**
     * Builds the label, a colon, then the title: a folder titled Work gives the folder_path
     * string, then ":", then Work. A null or empty title falls back to the bookmark_root string.
     */
    public final void updateFolderPath(String folderTitle) {
        String folderPath = context.getString(R.string.folder_path) + ":";
        if (!TextUtils.isEmpty(folderTitle)) {
            folderPath = folderPath + folderTitle;
        } else {
            folderPath = folderPath + context.getString(R.string.bookmark_root);
        }

        folderPathText.setText(folderPath);
    }

    /**
     * One flag drives the whole look of the bookmark option: the folder row is clickable only when
     * enabled, and the check mark, the text colour and the icon all follow it.
     */
    public final void setFolderEnabled(boolean enabled) {
        parentFolderOption.setClickable(enabled);
        parentFolderOption.setEnabled(enabled);

        // Nested choice: enabled gives gray_888888 at night or dark_333333 by day; disabled gives
        // gray_999999 at night or gray_dedede by day.
        int folderPathColor = ContextCompat.getColor(context, enabled ? nightMode ? R.color.gray_888888: R.color.dark_333333 : nightMode ? R.color.gray_999999: R.color.gray_dedede);
        folderPathText.setTextColor(folderPathColor);

        bookmarkSelectedIcon.setVisibility(enabled ? View.VISIBLE : View.GONE);

        // Selected text is the lighter blue at night and the darker blue by day; unselected text
        // is gray_999999 in both modes.
        int textColorBookmark = ContextCompat.getColor(context, enabled ? nightMode ? R.color.blue_99ACD9: R.color.blue_4C72BF : R.color.gray_999999);
        bookmarkText.setTextColor(textColorBookmark);
        bookmarkIcon.setImageDrawable(ContextCompat.getDrawable(context, enabled ? R.mipmap.icon_bookmark_position_press : R.mipmap.icon_bookmark_position));
    }

    /**
     * 储存修改后的标题,url地址直接是不能修改的
     */
    public final void saveFile() {
        // An empty title skips the rename and only shows a toast, but event 1032 is still posted
        // and the screen still closes. The rename call gets the new title along with the original
        // pageTitle and folderId.
        Editable title = titleEdit.getText();
        if (!TextUtils.isEmpty(title)) {
            bookmarkManager.renameBookmark(title.toString(), pageTitle, folderId);
        } else  {
            SystemToast.showText(this, getString(R.string.edit_empty));
        }

        EventBus.getInstance().post(new BusEvent(1032));
        finish();
    }

    //针对编辑按钮的处理
    public final void confirmSave() {
        //不保存任何地址，直接返回
        if (!bookmarkChecked && !speedChecked && !homeChecked) {
            SystemToast.showText(this, getString(R.string.edit_selecte_one));
            return;
        }

        //保存文件至bookmark
        if (isFile) {
            saveFile();
            return;
        }

        // Title and URL must both be non-empty and the URL must pass isWebUrl; otherwise a toast
        // shows and nothing is saved. Within this method homeChecked is read only by the
        // at-least-one check above.
        Editable title = titleEdit.getText();
        Editable url = urlEdit.getText();
        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(url)) {
            if (!UrlUtils.isWebUrl(url.toString())) {
                SystemToast.showText(this, getString(R.string.you_must_provide_url));
                return;
            }

            String titleText = title.toString();
            String addUrl = url.toString();
            if (bookmarkChecked) {
                // The duplicate check uses the edited title and URL with the current folderId. A
                // match closes the screen with neither target saved.
                if (bookmarkManager.hasBookmark(titleText, addUrl, folderId)) {
                    SystemToast.showText(this, getString(R.string.edit_already_exist));
                    // finish() only schedules the close, so the method returns here to skip the
                    // save below after the "already exists" toast.
                    finish();
                    return;
                }

                // Passes both the original page values and the edited ones. Events 1032 and 1542
                // are posted only after the save.
                bookmarkManager.saveBookmark(pageTitle, pageUrl, titleText, addUrl, folderId);
                EventBus.getInstance().post(new BusEvent(1032));
                EventBus.getInstance().post(new BusEvent(1542));
            }

            // Runs after the bookmark branch. With both options on, the bookmark may already be
            // saved when the duplicate URL check below closes the screen.
            if (speedChecked) {
                UrlBookmarkStore store = AppServices.getInstance().getCacheStore();
                if (store.existsByUrl(addUrl)) {
                    SystemToast.showText(this,  getString(R.string.edit_already_exist));
                    // As above, finish() does not stop this method, so it returns here and the
                    // entry is not saved after the duplicate toast.
                    finish();
                    return;
                }

                String host = UrlUtils.getHostFromUrl(addUrl);

                // The host serves as the icon key when ImageLoader reports an asset for it. For
                // example, a URL on example.com with a bundled asset stores "example.com";
                // otherwise the path is empty.
                String iconPath = ImageLoader.assetExists(context,null, host) ? host : "";
                store.updateWebsite2(pageUrl, titleText, addUrl, iconPath, true);
                EventBus.getInstance().post(new BusEvent(1030));
            }

            // Reached whenever neither duplicate check returned early.
            SystemToast.showText(this, getString(R.string.add_successzed));
            finish();
        } else {
            SystemToast.showText(this, getString(R.string.edit_empty));
        }
    }

    @Override
    public void onClick(View v) {
        // Each option row flips its own flag and redraws its indicator. The flags are read only
        // when the confirm button calls confirmSave.
        if (bookmarkOption == v) {
            bookmarkChecked = !bookmarkChecked;
            setFolderEnabled(bookmarkChecked);
        } else if (topSiteOption == v) {
            speedChecked = !speedChecked;
            speedSelectedIcon.setVisibility(speedChecked ? View.VISIBLE : View.GONE);

            int speedColor = ContextCompat.getColor(context, speedChecked ? nightMode ? R.color.blue_99ACD9:R.color.blue_4C72BF : R.color.gray_999999);
            speedText.setTextColor(speedColor);
            speedIcon.setImageDrawable(ContextCompat.getDrawable(context, speedChecked ? R.mipmap.icon_speed_position_press : R.mipmap.icon_speed_position));
        } else if (homeScreenOption == v) {
            homeChecked = !homeChecked;
            homeSelectedIcon.setVisibility(homeChecked ? View.VISIBLE : View.GONE);

            // The home option uses the same blue in both modes.
            int textColor = ContextCompat.getColor(context, homeChecked ? R.color.blue_4C72BF : R.color.gray_999999);
            homeText.setTextColor(textColor);
        } else if (backButton == v) {
            finish();
        } else if (parentFolderOption == v) {
            // The chosen folder returns through event 1025 to updateFilePath, not as an activity
            // result.
            startActivity(new Intent(this, FolderActivity.class).putExtra("nightMode", nightMode));
        } else if (confirmButton == v) {
            confirmSave();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Intent data comes first because the status bar colour and all view setup depend on
        // nightMode and the page fields. Listeners come last, once the views exist.
        loadIntentData();
        applyStatusBarColor();
        initAll();
        setListeners();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in loadIntentData so the bus stops delivering to a
        // destroyed activity.
        EventBus.getInstance().unregister(this);
    }


    //父目录路径修改监听
    @org.greenrobot.eventbus.Subscribe
    public void updateFilePath(BusEvent e) {
        try {
            // Only code 1025 carries a folder choice, and other bus events are ignored. The map's
            // title and bookmarkId keys are the ones FolderActivity puts in. bookmarkId arrives as
            // a string, such as "0" for the root, and is parsed into folderId. Exceptions from the
            // casts or the parse are caught and dropped.
            if (e.getCode() != 1025) {
                return;
            }

            Object obj = e.getData();
            if (obj instanceof Map) {
                Map map = (Map)obj;
                String title = (String)map.get("title");
                updateFolderPath(title);

                // 拿到文件夹的id
                folderId = Long.parseLong((String)map.get("bookmarkId"));
                // Turns the path blue to mark that a folder was picked, after updateFolderPath has
                // set the text.
                folderPathText.setTextColor(ContextCompat.getColor(context, nightMode ? R.color.blue_99ACD9: R.color.blue_4C72BF));
            }
        } catch (Exception exception) {

        }
    }
}
