/*
 * Exposes methods to JavaScript in a WebView so a page can add or remove top sites, open the
 * custom-site screen, or open a URL. Each method hands its work to ThreadUtils.post2 rather than
 * acting on the WebView's calling thread. Add and delete become EventBus events 1029 and 1033,
 * each carrying a new Website built from the page's arguments.
 */
package f.m.g.i.topsite;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.yt.dataprovider.database.Website;
import com.yt.videodownloader.homeview.topsite.TopSiteAddCustomActivity;

import app.ids.AppComponents;
import app.events.BusEvent;
import app.events.EventBus;
import app.util.BrowserLauncher;
import app.util.ThreadUtils;

import java.lang.ref.WeakReference;

public class WebAppBridge {

    /**
     * A weak reference means the bridge does not keep the activity alive; the methods that need
     * the activity do nothing once it is gone.
     */
    public final WeakReference<Activity> activityRef;

    public WebAppBridge(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    @JavascriptInterface
    public void AddWebApplication(String url, String name, String icon) {
        ThreadUtils.post2(() -> {
            Website item = new Website(null, name, url,
                    icon, 0, true, true, 0, true, true, null, null);
            // Same event code and Website shape as AddWebsiteDialog. The icon string is passed
            // exactly as the page sent it.
            EventBus.getInstance().post(new BusEvent(1029, item));
        });
    }

    @JavascriptInterface
    public void DelWebApplication(String url, String name, String icon) {
        ThreadUtils.post2(
                new Runnable() {
                    @Override
                    public void run() {
                        // Event 1033 carries a Website built the same way as in the add call, so
                        // the receiver must match it by its fields.
                        EventBus.getInstance().post(
                                new BusEvent(1033,
                                        new Website(null, name, url, icon, 0, true,
                                                true, 0, true, true,
                                                null, null)));
                    }
                }
        );
    }

    /**
     * 添加自定义站点
     */
    @JavascriptInterface
    public void addCustomSite() {
        ThreadUtils.post2(() -> {
            openAddCustomSite();
        });
    }

    private void openAddCustomSite() {
        if (activityRef.get() != null) {
            // The night-mode flag is read at call time from the shared web settings.
            TopSiteAddCustomActivity.start(activityRef.get(), AppComponents.getInstance().getWebSettings().isNightMode());
        }
    }

    @JavascriptInterface
    public void open(String url) {
        ThreadUtils.post2(
                new Runnable() {
                    @Override
                    public void run() {
                        if (activityRef.get() != null) {
                            Activity activity = activityRef.get();
                            BrowserLauncher.openWeb(activity, url, false);
                            // The activity is closed right after the URL is handed to the browser.
                            activity.finish();
                        }

                    }
                }
        );
    }

}
