/*
 * Script interface whose methods all do nothing with their arguments. The methods that return
 * values give fixed answers: dismissLoadingV1 is true, the product code is a constant, the web
 * view type is 2 and the clipboard content is an empty string. Pages can call any of them without
 * effect.
 */
package sniffer.jsbridge;

import android.webkit.JavascriptInterface;

public class WebViewJsStub {

    @JavascriptInterface
    public void loadUrlInBackgroundWebView(String url) {

    }

    @JavascriptInterface
    public void showLoadingV1() {

    }

    @JavascriptInterface
    public boolean dismissLoadingV1() {
        return true;
    }

    @JavascriptInterface
    public String getProductCode() {
        return "ytdownloader";
    }

    @JavascriptInterface
    public void loadUrlInBackgroundWebViewWithHeaders(String url, String headerJson) {

    }

    @JavascriptInterface
    public void log(String jsText) {

    }

    @JavascriptInterface
    public void onError(String jsText) {

    }

    @JavascriptInterface
    public void onMediaDetected(String jsonMedia) {

    }

    @JavascriptInterface
    public void onSearchParentLink(String jsText) {

    }

    @JavascriptInterface
    public void startDetect(String jsText) {

    }

    @JavascriptInterface
    public int getWebViewType() {
        // Constant answer; nothing in this class changes it.
        return 2;
    }

    @JavascriptInterface
    public void requestUrlInClient(String url) {

    }

    @JavascriptInterface
    public String getClientClipboardContent() {
        return "";
    }

    @JavascriptInterface
    public void clearClientClipboardContent() {

    }

    @JavascriptInterface
    public void copyToClipBoard(String url) {

    }

    @JavascriptInterface
    public void onLoginSuccess() {

    }

    @JavascriptInterface
    public void onLoginDetected(String jsonData) {

    }

}
