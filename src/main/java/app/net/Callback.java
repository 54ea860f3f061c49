/*
 * Receives a request's outcome: code and message, or the body text.
 */
package app.net;

public interface Callback {
    void onFailure(int i2, String str);

    void onSuccess(String str);
}
