/*
 * Holds what was long-pressed: the page, link and image URLs and texts. The constructor derives
 * flags once from the link URL and an integer element type, and every field is final.
 */
package app.browser.contextmenu;

import android.text.TextUtils;

public class ContextMenuParams {
    public final boolean isImage;
    public final String pageUrl;
    public final String linkText;
    public final String linkUrl;
    public final String altText;
    public final String fileName;
    public final String imageUrl;
    public final boolean hasLinkUrl;
    public final boolean isMedia;

    public ContextMenuParams(int type, String pageUrl, String linkUrl,
                             String linkText, String fileName, String imageUrl, String altText) {
        this.pageUrl = pageUrl;
        this.linkUrl = linkUrl;
        this.linkText = linkText;
        this.altText = altText;
        this.fileName = fileName;
        this.imageUrl = imageUrl;

        // A null link URL and an empty one both count as no link, which hides the link group in
        // LinkContextMenu.
        this.hasLinkUrl = !TextUtils.isEmpty(linkUrl);
        // type 1 marks an image, type 2 a media element
        this.isImage = (type == 1);
        // Any type other than 1 or 2 leaves both flags false, and the two flags can never both be
        // true.
        this.isMedia = (type == 2);
    }

    public static ContextMenuParams create(int type, String pageUrl, String linkUrl,
                                           String linkText, String fileName, String imageUrl, String altText) {
        return new ContextMenuParams(type, pageUrl, linkUrl, linkText, fileName, imageUrl, altText);
    }

    public String getLinkText() {
        return linkText;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getPageUrl() {
        return this.pageUrl;
    }

    public String getImageUrl() {
        return this.imageUrl;
    }

    public boolean hasLinkUrl() {
        return this.hasLinkUrl;
    }

    public boolean isImage() {
        return this.isImage;
    }

}
