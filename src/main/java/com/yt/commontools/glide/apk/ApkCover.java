/*
 * Glide model that wraps an APK file path; equality, hash and text all follow the path, so equal
 * paths share one cache key.
 */
package com.yt.commontools.glide.apk;

import androidx.annotation.Keep;

@Keep
public class ApkCover {
    public String filePath;
    public ApkCover(String filePath) {
        this.filePath = filePath;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this)
            return true;
        if (o instanceof ApkCover) {
            ApkCover another = (ApkCover) o;
            // A null path is equal only to the same instance, and its hash falls back to identity,
            // so such models never share cache entries.
            if (this.filePath != null && another.filePath != null)
                return this.filePath.equals(another.filePath);
        }
        return false;
    }

    @Override
    public int hashCode() {
        if (filePath != null)
            return filePath.hashCode();
        return super.hashCode();
    }

    @Override
    public String toString() {
        if (filePath != null)
            return filePath;
        return super.toString();
    }
}
