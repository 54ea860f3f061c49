/*
 * Fetches keyword suggestions from a given URL with an asynchronous GET on the shared OkHttp
 * client, and turns the JSON reply into KeywordItems for a SuggestCallback. Only the most recent
 * call is kept, and cancel acts on that one.
 */
package app.search.suggest.http;

import android.text.TextUtils;

import app.log.Logger;
import app.net.HttpClientHolder;
import app.search.KeywordItem;
import app.search.SuggestionItem;
import app.search.suggest.SuggestCallback;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class SuggestHttpClient {
    private OkHttpClient httpClient;
    private Call currentCall;
    private int limit = 10;
    private boolean dimmed;

    public SuggestHttpClient(int limit) {
        this.httpClient = HttpClientHolder.getInstance().getClient();
    }

    public void fetchSuggestions(String url, SuggestCallback callback) {
        // Without a callback, no request is made.
        if (callback == null) return;

        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();

        // This replaces the previous call reference, so an older request still running can no
        // longer be cancelled through this client.
        currentCall = httpClient.newCall(request);
        currentCall.enqueue(new SuggestResponseCallback(callback));
    }

    public void cancel() {
        if (currentCall != null) {
            try {
                currentCall.cancel();
            } catch (Exception ex) {
                Logger.error("suggestionManager error=%s", ex.getMessage());
            }
        }
    }

    public void setDimmed(boolean dimmed) {
        this.dimmed = dimmed;
    }

    /**
     * The class is static, so it holds no reference to the client, only to the caller's callback.
     */
    private static class SuggestResponseCallback implements Callback {
        private final SuggestCallback callback;

        SuggestResponseCallback(SuggestCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            try {
                List<SuggestionItem> suggestions = new ArrayList<>();

                // A cancelled call, a non-2xx status, or a missing or empty body all yield an
                // empty list through onSuccess rather than onError.
                if (!call.isCanceled() && response.isSuccessful() && response.body() != null) {
                    String body = response.body().string();
                    if (!TextUtils.isEmpty(body)) {
                        // the suggestions are the second element of the JSON response array
                        JSONArray array = new JSONArray(body).getJSONArray(1);
                        int length = array.length();

                        for (int i = 0; i < length; ++i) {
                            KeywordItem keywordItem = new KeywordItem();
                            keywordItem.setTitle(array.getString(i));
                            keywordItem.setType("Associative");
                            suggestions.add(keywordItem);
                        }
                    }
                }

                callback.onSuccess(suggestions);
            } catch (Exception ex) {
                // A JSON or read error is only logged, and the callback is not called in that
                // case.
                Logger.print("suggestion service error=%s", ex.getMessage());
            } finally {
                // The body is closed on every path, including after parse errors.
                if (response.body() != null) {
                    response.body().close();
                }
            }
        }

        @Override
        public void onFailure(Call call, IOException e) {
            // Network failures are passed to onError with the IOException that OkHttp reported.
            if (callback != null) {
                callback.onError(e);
            }
        }
    }
}
