/*
 * Lets a handler answer an HTTP authentication challenge with credentials or cancel it.
 */
package app.browser.webview;

/**
 * 自定义http验证请求
 */
public interface HttpAuthRequest {
    String getUsername();

    String getPassword();

    void cancel();

    void setCredentials(String username, String password);
}
