/*
 * Pairs one image URL with a checked flag that starts false and changes only through setChecked.
 */
package com.yt.browser.core.impl.view.video;

/**
 * One image in the sniffed image grid and whether the user checked it.
 */
public class ImageModel {

    private String imageUrl;
    private boolean checked;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
