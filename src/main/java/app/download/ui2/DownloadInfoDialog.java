/*
 * Shows a confirmation dialog for a new download, with an editable title, the size, the network
 * type, a thumbnail, the save path, and a button that starts the download. The constructor
 * inflates the layout and wires the clicks; bind must then fill in one download's details before
 * show builds the themed dialog around that same view. While the dialog is showing it is
 * registered on the event bus, so save-path events update the shown path, and it unregisters on
 * dismiss. The action button passes the stored request fields and the edited title to
 * DownloadHelper.startDownload.
 */
package app.download.ui2;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.google.android.material.button.MaterialButton;

import com.yt.videodownloader.allvideodownloader.R;
import app.resources.DownloadHelper;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.download.media.FileNameParser;
import app.download.media.MimeTypes;
import app.download.media.NightModeUtils;
import app.download.storage.DownloadManager2;
import app.events.BusEvent;
import app.events.EventBus;
import app.images.ImageLoader;
import app.review.ToastUtils;
import app.util.DimensionUtils;
import app.util.NetworkUtils;
import org.greenrobot.eventbus.Subscribe;
import support.core.content.ColorCompat;

public class DownloadInfoDialog implements View.OnClickListener {

    public Activity activity;
    /**
     * Read once at construction from preferences; it picks the light or dark colors, icons and
     * dialog theme.
     */
    public boolean nightMode;
    public LayoutInflater inflater;

    public MaterialDialog dialog;
    /**
     * Inflated once and reused as the dialog's custom view on every show.
     */
    public View dialogView;

    public ImageView closeIcon;

    public ImageView networkSignIcon;
    public TextView networkInfoText;
    public ImageView thumbnailIcon;

    public LinearLayout titleRoot;
    public EditText titleEdit;
    public ImageView titleDeleteIcon;
    public TextView sizeText;
    public TextView durationText;

    public View downloadPathView;
    public TextView savePathText;
    public View pathDividerView;
    public ImageView pathIconView;

    public MaterialButton playButton;
    public MaterialButton actionButton;

    public EditText tagEdit;
    public TextView cancelText;
    public TextView doneText;
    public LinearLayout tagContainer;

    public View shadowView;
    public LinearLayout infoPartOne;
    public LinearLayout contentRoot;

    /**
     * Built from the URL, the file name and the referrer, and shown as the starting title.
     */
    public String displayName;
    public String sourceUrl;
    /**
     * Taken from the settings when bind runs and refreshed by path-change events; it is passed on
     * when the download starts.
     */
    public String savePath;
    public long fileSize;
    /**
     * The raw file name as given to bind, passed on unchanged; the user's edited title is sent
     * separately.
     */
    public String fileName;
    public String referrer;
    public String userAgent;
    public String videoSource;
    public String audioSource;
    public String extraInfo;


    /**
     * The views exist after construction but hold no data until bind is called.
     */
    public DownloadInfoDialog(Activity context) {
        initContext(context);
        initViews();
    }

    public final void initContext(Activity context) {
        this.activity = context;
        this.inflater = LayoutInflater.from(context);
        nightMode = NightModeUtils.isNightMode(context);
    }

    public final void initViews() {
        // Inflated with a null parent, so the view stays detached until the dialog attaches it.
        dialogView = inflater.inflate(R.layout.layout_download_info_view, null);

        closeIcon = dialogView.findViewById(ViewIds.close);

        networkSignIcon = dialogView.findViewById(ViewIds.network_sign);
        networkInfoText = dialogView.findViewById(ViewIds.network_info);
        thumbnailIcon = dialogView.findViewById(ViewIds.thumbnail);

        titleRoot = dialogView.findViewById(ViewIds.title_root);
        titleEdit = dialogView.findViewById(ViewIds.title_edit);
        titleDeleteIcon = dialogView.findViewById(ViewIds.title_delete);
        sizeText = dialogView.findViewById(ViewIds.size);
        durationText = dialogView.findViewById(ViewIds.duration);

        downloadPathView = dialogView.findViewById(ViewIds.download_path);
        savePathText = dialogView.findViewById(ViewIds.save_path);
        pathDividerView = dialogView.findViewById(ViewIds.path_divider);
        pathIconView = dialogView.findViewById(ViewIds.path_icon);

        playButton = dialogView.findViewById(ViewIds.download_play);
        actionButton = dialogView.findViewById(ViewIds.download_action);

        tagContainer = dialogView.findViewById(ViewIds.flow_add_tag_container);
        tagEdit = dialogView.findViewById(ViewIds.flow_add_edit);
        doneText = dialogView.findViewById(ViewIds.flow_add_done);
        cancelText = dialogView.findViewById(ViewIds.flow_add_cancel);

        shadowView = dialogView.findViewById(ViewIds.view_shadow);

        infoPartOne = dialogView.findViewById(ViewIds.download_info_part_1);

        contentRoot = dialogView.findViewById(ViewIds.download_content_root);

        // set click listeners
        doneText.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        closeIcon.setOnClickListener(this);
        downloadPathView.setOnClickListener(this);
        playButton.setOnClickListener(this);
        actionButton.setOnClickListener(this);
        shadowView.setOnClickListener(this);
        titleDeleteIcon.setOnClickListener(this);
    }

    /**
     * Stores the request fields for the later start, fills in the views, and applies the theme
     * colors again at the end.
     */
    public void bind(String url, String fileName, String referrer, long fileSize, String userAgent,
                     String videoSource, String audioSource, String extraInfo) {
        //initial download info
        displayName = FileNameParser.getFileName(url, fileName, referrer);
        sourceUrl = url;
        this.fileSize = fileSize;
        // The path row is made not clickable, and its click branch does nothing anyway.
        downloadPathView.setClickable(false);
        pathIconView.setImageResource(nightMode ? ResourceIds.ic_folder_night : ResourceIds.ic_folder);
        // The text color set just below is overwritten by applyTheme at the end of bind.
        savePath = DownloadManager2.getInstance().getDownloadPath();
        savePathText.setText(savePath);
        savePathText.setTextColor(ColorCompat.getColor(activity, R.color.dark_414141));

        this.fileName = fileName;
        this.referrer = referrer;
        this.userAgent = userAgent;
        this.videoSource = videoSource;
        this.audioSource = audioSource;
        this.extraInfo = extraInfo;

        // When there is no network name, only the icon is hidden; the text keeps whatever the
        // layout gave it.
        String networkInfo = NetworkUtils.getNetworkTypeName(activity);
        if (TextUtils.isEmpty(networkInfo)) {
            networkSignIcon.setVisibility(View.GONE);
        } else {
            networkInfoText.setText(networkInfo);
        }

        // The icon is chosen from the display name and serves as the placeholder while the
        // thumbnail loads from the URL, with an 8dp size argument converted to pixels.
        int iconRes = MimeTypes.getIconResId(displayName);

        ImageLoader.loadUrlWithSize(activity, thumbnailIcon, url,
                iconRes,
                DimensionUtils.dpToPx(activity, 8.0f));

        // The cursor is put at the end of the title, so the user can edit it straight away.
        titleEdit.requestFocus();
        titleEdit.setText(displayName);
        titleEdit.setSelection(titleEdit.getText().length());

        // A size of zero or less hides the size label, but its text is still set.
        sizeText.setVisibility(fileSize <= 0 ? View.GONE : View.VISIBLE);
        sizeText.setText(Formatter.formatFileSize(activity, fileSize));
        applyTheme();
    }

    public final void applyTheme() {
        networkInfoText.setTextColor(ColorCompat.getColor(activity, nightMode ? R.color.gray_888888 : R.color.dark_333333));
        thumbnailIcon.setAlpha(nightMode ? 0.4f : 1f);

        //title root view
        titleRoot.setBackgroundResource(nightMode ? R.drawable.bg_video_download_title_night :
                R.drawable.bg_video_download_title);
        titleEdit.setTextColor(ColorCompat.getColor(activity, nightMode ? R.color.gray_888888 : R.color.dark_414141));

        //savePath root view
        savePathText.setTextColor(ColorCompat.getColor(activity, nightMode ? R.color.gray_888888 : R.color.dark_333333));
        pathDividerView.setBackgroundColor(ColorCompat.getColor(activity, nightMode ? R.color.gray_323433 : R.color.gray_d6d6d6));

        tagEdit.setTextColor(ColorCompat.getColor(activity, nightMode ? R.color.gray_888888 : R.color.dark_414141));

        int textColor = ColorCompat.getColor(activity, nightMode ? R.color.blue_99ACD9 : R.color.blue_4C72BF);
        cancelText.setTextColor(textColor);
        doneText.setTextColor(textColor);

    }

    /**
     * Does nothing when the activity is missing or finishing, or when a dialog is already showing.
     * Any exception while building or showing the dialog is swallowed.
     */
    public void show() {
        try {
            if (activity == null || activity.isFinishing()) {
                return;
            }

            if (dialog != null && dialog.isShowing()) {
                return;
            }

            // A new dialog is built on each call around the same dialogView. Touching outside
            // dismisses it, and that also runs the unregister step.
            dialog = new MaterialDialog.Builder(activity)
                    .theme(nightMode ? Theme.DARK : Theme.LIGHT)
                    .customView(dialogView, false)
                    .canceledOnTouchOutside(true)
                    .showListener(di -> onDialogShown(di))
                    .dismissListener(di -> onDialogDismissed(di))
                    .build();
            dialog.show();
        } catch (Exception e) {

        }
    }

    /**
     * Registering here and unregistering on dismiss means events arrive only while the dialog is
     * visible.
     */
    private void onDialogShown(DialogInterface di) {
        EventBus.getInstance().register(this);
    }

    private void onDialogDismissed(DialogInterface di) {
        EventBus.getInstance().unregister(this);
    }

    public final void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Clicks on the cancel text, the done text and the shadow reach here but match no branch, so
     * they do nothing.
     */
    @Override
    public void onClick(View v) {
        if (v == closeIcon) {
            dismissDialog();
        } else if (v == downloadPathView) {

        } else if (v == actionButton) {
            // start the download
            DownloadHelper.startDownload(activity, savePath, sourceUrl, fileName,
                    titleEdit.getText().toString(),
                    referrer, videoSource, userAgent, audioSource, extraInfo);
            // Dismissed after the start request, which also ends the bus registration.
            dismissDialog();

            // A review prompt is requested after each started download.
            ToastUtils.requestReview(activity);
        } else if (v == titleDeleteIcon) {
            titleEdit.setText(""); //清空
        } else if (v == playButton) {
            dismissDialog();
        }

    }

    /**
     * Runs only while the dialog is registered; events with any other code are ignored.
     */
    @Subscribe
    public void onSavePathChanged(BusEvent event) {
        // Reads the path again from the settings rather than from the event.
        if (event.getCode() == 1795) {
            savePath = DownloadManager2.getInstance().getDownloadPath();
            savePathText.setText(savePath);
        }
    }


}
