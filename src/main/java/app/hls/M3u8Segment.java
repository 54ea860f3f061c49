/*
 * Resolves one segment URI to an absolute URL at construction and derives from it the local file
 * name downloadSegments uses to locate the cached segment.
 */
package app.hls;

import android.text.TextUtils;

public class M3u8Segment {
    public String cachedName;
    public String url;

    public M3u8Segment(String baseUrl, String uri, float duration) {
        url = resolveUrl(baseUrl, uri);
    }

    /**
     * A protocol-relative '//' URI takes https only when baseUrl starts with 'https:' in any case;
     * otherwise the resolver in M3u8Parser joins it to baseUrl.
     */
    public final String resolveUrl(String baseUrl, String uri) {
        String res = null;
        if (uri == null) {
            return res;
        }
        if (uri.startsWith("http")) {
            res = uri;
        } else if (uri.startsWith("//")) {
            boolean secure = baseUrl != null && baseUrl.regionMatches(true, 0, "https:", 0, 6);
            res = (secure ? "https:" : "http:") + uri;
        } else {
            res = M3u8Parser.resolveUrl(baseUrl, uri);
        }

        return res;
    }

    public String getUrl() {
        return url;
    }

    /**
     * The name is the full URL's hashCode followed by its last path element without the query, so
     * '.../seg1.ts?t=5' gives the hash plus 'seg1.ts'. It is computed once and cached, and stays
     * null when the URL has no slash after index 0.
     */
    public String getFileName() {
        if (TextUtils.isEmpty(cachedName) && url != null) {
            int pos = url.lastIndexOf('/');
            if (pos > 0) {
                cachedName = url.substring(pos + 1);
                int pos1 = cachedName.indexOf('?');
                if (pos1 > 0) {
                    cachedName = cachedName.substring(0, pos1);
                }
                cachedName = url.hashCode() + cachedName;
            }
        }
        return cachedName;
    }

    public void setDuration(long duration) {

    }

    /** Size of the segment file on disk once it has been fetched. */
    public long fileSize;

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }
}
