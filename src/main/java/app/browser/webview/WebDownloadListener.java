package app.browser.webview;

/**
 * Receives download requests from a BrowserWebView registered through setDownloadListener; values
 * are passed on as the server reported them.
 */
public interface WebDownloadListener {
    /**
     * Notify the host application that a download should be done.
     *
     * @param url                The full url to the content that should be downloaded
     * @param userAgent          the user agent to be used for the download.
     * @param contentDisposition Content-disposition http header, if
     *                           present.
     * @param mimetype           The mimetype of the content reported by the server
     * @param contentLength      The file size reported by the server
     */
    void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength);
}
