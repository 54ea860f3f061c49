/*
 * Background task that records a visit in history, using the URL as the title when the title is
 * empty. It then calls deleteHistoryBefore(90) and posts bus event 2310. Failures are printed, not
 * thrown.
 */
package app.browser.webview2;

import android.content.Context;
import android.text.TextUtils;

import app.browser.database.DatabaseProvider;
import app.events.BusEvent;
import app.events.EventBus;

public class PageRecordTask implements Runnable{

    public String title;

    public String url;

    public PageRecordTask(Context context, String title, String url) {
        this.title = title;
        this.url = url;
        if(TextUtils.isEmpty(title)) {
            this.title = url;
        }
    }

    @Override
    public void run() {
        try {
            DatabaseProvider provider = DatabaseProvider.getInstance();
            provider.addVisit(title, url);

            provider.deleteHistoryBefore(90);

            EventBus.getInstance().post(new BusEvent(2310));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
