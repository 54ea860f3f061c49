/*
 * Wraps one inflated top-site cell: a round icon, a title, an ad flag and an optional delete
 * button. It has setters for each way of drawing the icon: a remote image, an asset bitmap, or a
 * letter on a circle. Taps on the delete button are forwarded to clickListener.
 */
package f.m.g.i.topsite;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.yt.videodownloader.homeview.topsite.widget.CircleImageView;

import com.yt.videodownloader.allvideodownloader.R;
import app.browser.IdResources;
import app.images.ImageLoader;
import app.util.UrlUtils;

public class TopSiteItemView implements View.OnClickListener {

    public View itemView;
    public LayoutInflater inflater;
    public int layoutRes;

    public OnItemClickListener clickListener;

    public CircleImageView iconView;
    public ImageView deleteButton;
    public TextView titleView;
    public View adFlagContainer;

    public TopSiteItemView(LayoutInflater inflater, int layoutRes) {
        this.inflater = inflater;
        this.layoutRes = layoutRes;
        // Inflating in the constructor means getView returns a view right after construction.
        bindViews();
    }

    public View getView() {
        return itemView;
    }

    public final void bindViews() {
        // With a null parent, the layout's root layout_ attributes are ignored until the view is
        // added to a container.
        itemView = inflater.inflate(layoutRes, null);

        iconView = (CircleImageView) itemView.findViewById(IdResources.item_icon);
        deleteButton = (ImageView) itemView.findViewById(IdResources.item_delete);
        titleView = (TextView) itemView.findViewById(IdResources.item_title);
        adFlagContainer = itemView.findViewById(IdResources.ad_flagContainer);

        // The delete button may be absent from the layout, so it is null-checked here and in
        // setDeleteVisible. The other views are used without a check.
        if (deleteButton != null) {
            deleteButton.setOnClickListener(this);
        }
    }

    public void loadIcon(String url) {
        iconView.setVisibility(View.VISIBLE);
        // A gray color resource serves as the placeholder while the image loads.
        ImageLoader.loadUrlWithPlaceholder(itemView.getContext(), url, R.color.gray_c0c2c3, iconView);
    }

    public void setAdFlagVisible(boolean visible) {
        adFlagContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void loadIconFromUrl(String text, String url) {
        iconView.setVisibility(View.VISIBLE);
        iconView.setIconText(text, url);
    }

    public void setIconStyle(boolean isWebsiteIcon) {
        iconView.setIcon(isWebsiteIcon);
    }

    public void setDeleteVisible(boolean visible) {
        if (deleteButton != null) {
            if (visible) {
                deleteButton.setVisibility(View.VISIBLE);
            } else {
                deleteButton.setVisibility(View.GONE);
            }
        }
    }

    public void loadFavicon(Context context, String fileName, String title, String url) {
        // strip the 14-character "icon_homepage_" prefix
        if (fileName.contains("icon_homepage_")) {
            // For example, "icon_homepage_news" becomes "news".
            fileName = fileName.substring(14);
        }
        // Unlike the engine icons, the asset is looked up with a null folder rather than "engine".
        Bitmap favicon = ImageLoader.loadAssetBitmap(context, null, fileName);
        if (favicon != null) {
            iconView.setImageBitmap(favicon);
        } else {
            // A missing asset falls back to the same letter icon as a site with no icon at all:
            // the title's first character, else the host initial.
            setIconStyle(false);
            String firstChar = UrlUtils.getFirstChar(title);
            if (TextUtils.isEmpty(firstChar)) {
                firstChar = UrlUtils.getHostInitial(url);
            }
            loadIconFromUrl(firstChar, url);
        }
    }

    public void setTitle(String title, int textColor) {
        titleView.setText(title);
        titleView.setTextColor(textColor);
    }

    @Override
    public void onClick(View view) {
        // Only the delete button registers this class as its click listener, so only delete taps
        // reach clickListener.
        if (clickListener != null) {
            clickListener.onClick(view);
        }
    }

    public interface OnItemClickListener {
        void onClick(View view);
    }

}
