/*
 * A plain data holder that moves from SnifferUtils.queueDownload through DownloadProbe, which
 * fills in length, disposition, type and file name, and then into DownloadQueue. Its fields are
 * public and can also be read through getters.
 */
package app.web.sniffer.detect;

// A media resource found by the sniffer, with the headers read by the probe.
public class SniffedResource {

    /**
     * Set only by the constructor; SnifferUtils.queueDownload passes 0.
     */
    public int type = 0;
    /**
     * Stays 0 until the probe reads a parseable content-length header.
     */
    public long contentLength = 0L;
    public String contentDisposition;
    public String fileName;
    public String referer;
    public String url;
    public String mimeType;
    public String extension;
    public String pageUrl;

    public SniffedResource(String pageUrl, String referer, int type, String url, String mimeType) {
        this.pageUrl = pageUrl;
        this.referer = referer;
        this.type = type;
        this.url = url;
        this.mimeType = mimeType;
    }

    public String getContentDisposition() { return contentDisposition; }

    public long getContentLength() { return contentLength; }

    public String getUrl() { return url; }

    public String getExtension() { return extension; }

    public String getFileName() { return fileName; }

    public String getMimeType() { return mimeType; }

    public String getReferer() { return referer; }

    public String getPageUrl() { return pageUrl; }

    /**
     * Makes two tests. First, a case-insensitive "audio/" prefix on the MIME type, so "Audio/MPEG"
     * passes. Otherwise the extension must equal an AUDIO_EXTENSIONS entry exactly, with no dot
     * and in lower case: "mp3" passes, but ".mp3" and "MP3" do not.
     */
    public boolean isAudio() {
        if (mimeType != null && mimeType.regionMatches(true, 0, "audio/", 0, 6)) {
            return true;
        }
        if (extension != null) {
            for (int i = 0; i < SnifferUtils.AUDIO_EXTENSIONS.length; i++) {
                if (SnifferUtils.AUDIO_EXTENSIONS[i].equals(extension)) {
                    return true;
                }
            }
        }
        return false;
    }

    public void setContentDisposition(String contentDisposition) {
        this.contentDisposition = contentDisposition;
    }

    public void setContentLength(long contentLength) {
        this.contentLength = contentLength;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }
}
