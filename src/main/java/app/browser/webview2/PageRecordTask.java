package app.browser.webview2;

import android.content.Context;
import android.text.TextUtils;

import app.browser.database.DatabaseProvider;
import app.events.BusEvent;
import app.events.EventBus;

public class PageRecordTask implements Runnable{

    public String url;

    public String title;

    public PageRecordTask(Context context, String url, String title) {
        this.url = url;
        this.title = title;
        if(TextUtils.isEmpty(url)) {
            this.url = title;
        }
    }

    @Override
    public void run() {
        try {
            DatabaseProvider provider = DatabaseProvider.getInstance();
            provider.addVisit(url, title);

            provider.deleteHistoryBefore(90);

            EventBus.getInstance().post(new BusEvent(2310));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
