/*
 * Implemented inline by SuggestController for both sources, where either method leads to a merge.
 */
package app.search.suggest;

import app.search.SuggestionItem;

import java.util.List;

/**
 * 搜索建议回调接口，用于返回建议结果或错误信息
 */
public interface SuggestCallback {
    void onSuccess(List<SuggestionItem> items);

    void onError(Throwable throwable);
}
