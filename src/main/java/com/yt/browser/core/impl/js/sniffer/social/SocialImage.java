/*
 * Holds the list of image URLs found on a page, with isValid telling whether any were found.
 */
package com.yt.browser.core.impl.js.sniffer.social;

import java.util.ArrayList;
import java.util.List;

/**
 * The images found on a page, as the page scripts report them to ImageJsBridge; fastjson maps the
 * JSON names onto the fields.
 */
public class SocialImage {

    /**
     * Starts empty so a reply without this field still has a list; the setter can still store
     * null, hence the null check in isValid.
     */
    private List<String> image_url_list = new ArrayList<>();

    /**
     * Usable when at least one image URL was found.
     */
    public boolean isValid() {
        return image_url_list != null && !image_url_list.isEmpty();
    }

    public List<String> getImage_url_list() {
        return image_url_list;
    }

    public void setImage_url_list(List<String> image_url_list) {
        this.image_url_list = image_url_list;
    }
}
