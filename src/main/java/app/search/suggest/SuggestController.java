/*
 * Runs one suggestion search against two sources at once: a SuggestionFetcher for shopping entries
 * and a SuggestHttpClient for keyword entries. It hands a combined list to a ResultCallback. Each
 * search cancels requests in flight, clears the per-source list, and starts both fetches. Every
 * success or error then triggers a merge, so the callback usually fires twice per search, first
 * with whichever source answered first. The per-source lists and the merged list are guarded by
 * the controller's own lock, because results may arrive on other threads.
 */
package app.search.suggest;

import android.content.Context;
import android.text.TextUtils;

import app.search.SearchEngine2;
import app.log.Logger;
import app.search.KeywordItem;
import app.search.SuggestionItem;
import app.search.suggest.http.SuggestHttpClient;
import app.search.suggest2.SuggestionFetcher;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索建议控制器，负责调度购物建议与关联词建议的请求、合并结果并通知外部。
 */
public class SuggestController {
    // 合并后缓存集合
    private List<SuggestionItem> shoppingResults = new ArrayList<>();
    private List<SuggestionItem> associativeResults = new ArrayList<>();
    private List<SuggestionItem> mergedResults = new ArrayList<>();

    // 上下文与配置
    private Context context;
    private SearchEngine2 repository;
    private boolean shoppingEnabled;
    private boolean associativeEnabled;
    private int shoppingLimit;
    private int associativeLimit;
    private boolean dimmed;

    // 客户端
    private SuggestionFetcher shoppingClient;
    private SuggestHttpClient associativeClient;

    // 结果回调
    private ResultCallback resultCallback;

    /**
     * initDefaults must run before createClients, because the clients are built with the limits
     * that initDefaults sets.
     */
    public SuggestController(Context context) {
        this.context = context;
        initDefaults();
        createClients();
    }

    public void search(String keyword) {
        // A null or empty keyword is ignored and does not cancel an earlier search.
        if (TextUtils.isEmpty(keyword)) return;

        cancelRequests();

        if (shoppingEnabled) {
            fetchShopping(keyword);
        }
        if (associativeEnabled) {
            fetchAssociative(keyword);
        }
    }

    public void cancelRequests() {
        if (shoppingClient != null) {
            shoppingClient.cancel();
        }
        if (associativeClient != null) {
            associativeClient.cancel();
        }
    }

    /**
     * The value is stored for building the URLs of later searches. A request already running keeps
     * the URL it was started with.
     */
    public void setDimmed(boolean dimmed) {
        this.dimmed = dimmed;
        if (associativeClient != null) {
            associativeClient.setDimmed(dimmed);
        }
    }

    public void setResultCallback(ResultCallback callback) {
        this.resultCallback = callback;
    }

    /**
     * 初始化默认配置
     */
    private void initDefaults() {
        repository = SearchEngine2.getInstance(context);

        shoppingEnabled = true;
        associativeEnabled = true;
        shoppingEnabled = true;
        associativeEnabled = true;
        // Up to 2 shopping entries and 8 keyword entries are asked of the clients.
        shoppingLimit = 2;
        associativeLimit = 8;
    }

    /**
     * 构造底层客户端
     */
    private void createClients() {
        shoppingClient = new SuggestionFetcher(shoppingLimit);
        associativeClient = new SuggestHttpClient(associativeLimit);
    }

    /**
     * 调用关联词建议接口
     */
    private void fetchAssociative(String keyword) {
        if (associativeClient == null) return;

        // The list is cleared before the request so that results of an earlier search are not
        // merged into this one.
        synchronized (this) {
            associativeResults.clear();
        }
        associativeClient.fetchSuggestions(repository.getSuggestUrl(keyword, dimmed),
                new SuggestCallback() {
                    @Override
                    public void onSuccess(List<SuggestionItem> newItems) {
                        if (newItems != null && !newItems.isEmpty()) {
                            synchronized (SuggestController.this) {
                                associativeResults.addAll(newItems);
                            }
                        }

                        mergeAndNotify(keyword);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // An error still merges, so the other source's results reach the callback.
                        mergeAndNotify(keyword);

                        Logger.print("associative error = %s", throwable.getMessage());
                    }
                });
    }

    /**
     * 调用购物建议接口
     */
    private void fetchShopping(String keyword) {
        synchronized (this) {
            shoppingResults.clear();
        }
        shoppingClient.fetch(keyword, new SuggestCallback() {
            @Override
            public void onSuccess(List<SuggestionItem> newItems) {
                if (newItems != null && !newItems.isEmpty()) {
                    synchronized (SuggestController.this) {
                        shoppingResults.addAll(newItems);
                    }
                }

                mergeAndNotify(keyword);
            }

            @Override
            public void onError(Throwable throwable) {
                mergeAndNotify(keyword);

                Logger.print("shopping error = %s", throwable.getMessage());
            }
        });
    }

    /**
     * 合并购物建议与关联词建议，并通知外部
     */
    private synchronized void mergeAndNotify(String keyword) {
        try {
            mergedResults.clear();

            if (shoppingEnabled && !shoppingResults.isEmpty()) {
                mergedResults.addAll(shoppingResults);
            }
            if (associativeEnabled && !associativeResults.isEmpty()) {
                mergedResults.addAll(associativeResults);
            }

            if (mergedResults.isEmpty()) {
                KeywordItem item = new KeywordItem();
                item.setTitle(keyword);
                item.setType("Associative");
                mergedResults.add(item);
            }

            if (resultCallback != null) {
                // A new copy of the merged list is passed every time, so the receiver may keep it.
                resultCallback.onResults(new ArrayList<>(mergedResults));
            }
        } catch (Exception e) {
            // merge errors are ignored
        }
    }

    public interface ResultCallback {
        void onResults(List<SuggestionItem> list);
    }
}
