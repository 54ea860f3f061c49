/*
 * Collects download parameters through chained setters that each return this, then converts them
 * into a new DownloadInfo record for the database. webUrl and allowNetworkType have no setter and
 * must be assigned through their public fields.
 */
package app.downloader;

import com.tellalin.tools.downloader.db.DownloadInfo;

public class DownloadRequest {
    public String url;
    public String savePath;
    public String fileName;
    public String referer;
    public String webUrl;
    public boolean isM3u8;
    public String type;
    public String cookie;
    public String userAgent;
    /**
     * Default of -1 is copied unchanged into the DownloadInfo when no other value is assigned.
     */
    public int allowNetworkType = -1;

    public DownloadRequest setUrl(String url) {
        this.url = url;
        return this;
    }

    public DownloadRequest setSavePath(String savePath) {
        this.savePath = savePath;
        return this;
    }

    public DownloadRequest setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    public DownloadRequest setType(String type) {
        this.type = type;
        return this;
    }

    public DownloadRequest setIsM3u8(boolean isM3u8) {
        this.isM3u8 = isM3u8;
        return this;
    }

    public DownloadRequest setReferer(String referer) {
        this.referer = referer;
        return this;
    }

    public DownloadRequest setCookie(String cookie) {
        this.cookie = cookie;
        return this;
    }

    public DownloadRequest setUserAgent(String userAgent) {
        this.userAgent = userAgent;
        return this;
    }

    public DownloadInfo toDownloadInfo() {
        DownloadInfo downloadInfo = new DownloadInfo();
        downloadInfo.setUrl(url);
        downloadInfo.setWebUrl(webUrl);
        downloadInfo.setIsM3u8(isM3u8);
        downloadInfo.setFileName(fileName);
        downloadInfo.setSavePath(savePath);
        downloadInfo.setUserAgent(userAgent);
        downloadInfo.setCookie(cookie);
        downloadInfo.setReferer(referer);
        downloadInfo.setAllowNetworkType(allowNetworkType);
        // Stamped at conversion time, not when the request was built.
        downloadInfo.setCreateDate(System.currentTimeMillis());
        // Starts as pending 190, which isPending accepts and translateStatus maps to 1.
        downloadInfo.setStatus(190);
        downloadInfo.setType(type);
        return downloadInfo;
    }
}
