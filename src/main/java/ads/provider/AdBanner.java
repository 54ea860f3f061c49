/*
 * Contract for one ad object: its numeric type, its view, showing it and releasing it.
 */
package ads.provider;

import android.view.View;

public interface AdBanner {

    int getType();

    /**
     * 获得广告插图
     */
    View getView();

    /**
     * 广告展示
     */
    void show();

    /**
     * 广告销毁
     */
    void destroy();
}
