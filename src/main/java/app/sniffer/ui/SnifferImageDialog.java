/*
 * Shows the images sniffed from a page in a three-column grid, where the user checks images and
 * enqueues the checked ones as downloads. setImage stores the image set and builds the adapter.
 * The check state lives on each ImageModel, and the select-all icon, counter text and download
 * button are recomputed from it after every toggle. Pressing download closes the sheet and
 * enqueues one request per checked image, using the current tab's URLs for the referer and
 * cookies.
 */
package app.sniffer.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.button.MaterialButton;
import com.yt.browser.core.impl.js.sniffer.social.SocialImage;
import com.yt.browser.core.impl.view.video.ImageModel;
import com.yt.browser.core.impl.view.video.SnifferImageAdapter;

import app.downloader.AppConfig;
import app.downloader.DownloadRequest;
import app.events.BusEvent;
import app.events.EventBus;
import app.util.DimensionUtils;
import app.download.storage.DownloadManager2;
import app.ids.AppComponents;
import com.yt.videodownloader.allvideodownloader.R;
import app.ids.StringResources;
import app.ids.ViewIds;
import app.tab.Tab;
import lib.app.browser.core.impl.manager.TabEnvironment;

import java.util.List;
import java.util.Locale;

public class SnifferImageDialog extends BottomSheetDialog implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener {
    public Context context;
    public View rootView;

    public AppCompatTextView checkedCountText;
    public AppCompatImageView checkAllView;
    public MaterialButton downloadButton;
    public RecyclerView recyclerView;

    /**
     * Built by setupList and read by onClick, onItemClick and getCheckedImages, so setImage with a
     * valid image set must run before the user interacts.
     */
    public SnifferImageAdapter imageAdapter;

    public SocialImage socialImage;

    public SnifferImageDialog(@NonNull Context context) {
        super(context, R.style.Sniffer_DialogStyle);
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        rootView = inflater.inflate(R.layout.dialog_sniffer_image_view, null);

        checkedCountText = rootView.findViewById(ViewIds.sniffer_image_checked_count);
        checkAllView = rootView.findViewById(ViewIds.sniffer_image_checked_all);
        downloadButton = rootView.findViewById(ViewIds.sniffer_image_download);
        recyclerView = rootView.findViewById(ViewIds.sniffer_image_recycler_view);

        checkAllView.setOnClickListener(this);
        downloadButton.setOnClickListener(this);

        setContentView(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setDismissWithAnimation(true);
        setCanceledOnTouchOutside(true);
        // Looked up after setContentView, which creates the sheet container; the sheet opens
        // expanded and skips the collapsed state.
        BottomSheetBehavior<?> behavior = BottomSheetBehavior.from((FrameLayout) findViewById(ViewIds.design_bottom_sheet));
        behavior.setSkipCollapsed(true);
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    /**
     * Returns this so the caller can chain a show call. An image set that is null or not valid
     * leaves the grid without an adapter.
     */
    public SnifferImageDialog setImage(SocialImage socialImage) {
        this.socialImage = socialImage;
        setupList();
        return this;
    }

    public final void setupList() {
        if (socialImage != null && socialImage.isValid()) {
            List<String> imageList = socialImage.getImage_url_list();
            // Starts with nothing checked and download disabled; with 5 images, the counter gets 0
            // and 5.
            updateCheckedCount(0, imageList.size());
            setDownloadEnabled(false);
            imageAdapter = new SnifferImageAdapter(SnifferUtils.toImageModels(imageList));
            recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
            recyclerView.addItemDecoration(new GridSpacingDecoration(DimensionUtils.dpToPx(context, 5f)));
            recyclerView.setAdapter(imageAdapter);
            imageAdapter.setOnItemClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == checkAllView) {
            // The new state is the inverse of the icon's current state and is applied to every
            // item. With 4 items, checking passes 4 and 4 to the counter, and unchecking passes 0
            // and 4.
            boolean checked = !checkAllView.isSelected();
            checkAllView.setSelected(checked);
            setDownloadEnabled(checked);
            List<ImageModel> items = imageAdapter.getData();
            int count = 0;
            if (checked) {
                count = items.size();
            }
            updateCheckedCount(count, items.size());
            SnifferUtils.setAllChecked(checked, items);
            imageAdapter.notifyDataSetChanged();
        } else if (v == downloadButton) {
            // The sheet closes before enqueuing, and the checked items are still read from the
            // adapter after dismiss.
            dismiss();
            downloadChecked();
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        ImageModel item = imageAdapter.getItem(position);
        if (item != null) {
            // Toggles one item and then recounts over all items instead of keeping a running
            // total. With 2 of 5 checked, the counter gets 2 and 5, select-all turns off and
            // download stays enabled.
            item.setChecked(!item.isChecked());
            imageAdapter.notifyItemChanged(position);
            List<ImageModel> items = getCheckedImages();
            updateCheckedCount(items.size(), imageAdapter.getData().size());
            setDownloadEnabled(items.size() > 0);
        }
    }

    public final void updateCheckedCount(int count, int size) {
        String text = String.format(Locale.US, context.getString(StringResources.sniffer_image_checked_count), count, size);
        checkedCountText.setText(text);
        // Select-all shows as selected exactly when every item is checked, so checking the last
        // item by hand turns it on.
        checkAllView.setSelected(count == size);
    }

    public final void setDownloadEnabled(boolean enabled) {
        downloadButton.setEnabled(enabled);
        // A disabled button is dimmed to 60% opacity.
        downloadButton.setAlpha(enabled ? 1f : 0.6f);
    }


    //下载选中的图片
    public final void downloadChecked() {

        // With no activity view or no current tab, the referer and origin stay empty.
        TabEnvironment adapter = AppComponents.getInstance().getActivityView();

        String refererUrl = "";
        String originUrl = "";
        if (adapter != null) {
            Tab tab = adapter.getCurrentTab();
            if (tab != null) {
                refererUrl = tab.getRealUrl();
                originUrl = tab.getOriginalUrl();
            }
        }

        //每个图片的下载，需要获取到正确的Referer值以及cookie
        String cookie = AppComponents.getInstance().getCookies().resolve(originUrl);

        List<ImageModel> list = getCheckedImages();

        // One request per checked image, in adapter order, all sharing the same save path, referer
        // and cookie.
        for (int i = 0; i < list.size(); i++) {
            String imageUrl = list.get(i).getImageUrl();
            //生成下载文件名
            String fileName = URLUtil.guessFileName(imageUrl, "", "image/jpeg");

            //判断有没有相同的文件名
            if (fileExists(fileName)) {
                // A name already recorded in the download database gets the loop index as a
                // prefix; for example, image 2 named a.jpg becomes 2-a.jpg.
                fileName = i + "-" + fileName;
            }

            String pathDir = DownloadManager2.getInstance().getDownloadPath();
            DownloadRequest downRequest = new DownloadRequest().setUrl(imageUrl).setIsM3u8(false).setFileName((fileName)).setSavePath(pathDir).setReferer(refererUrl).setCookie(cookie);
            // webUrl records the tab's original URL, kept separate from the referer.
            downRequest.webUrl = originUrl;
            AppConfig.getInstance().enqueue(downRequest);
        }
        // Posted once after the loop, whether or not any image was checked.
        EventBus.getInstance().post(new BusEvent(2311));
    }

    public final boolean fileExists(String fileName) {
        // True when the download database already holds at least one record with this file name.
        return !AppConfig.getInstance().getDatabase().queryByFileName(fileName).isEmpty();
    }

    public final List<ImageModel> getCheckedImages() {
        // Returns a new list of the checked items in adapter order, or an empty list when none are
        // checked.
        return SnifferUtils.filter(imageAdapter.getData(), ImageModel::isChecked);
    }


}
