/*
 * Holds sniffed resources waiting for download in one shared static list, with at most one entry
 * per URL when added through addToQueue.
 */
package app.web.sniffer.detect;

import java.util.ArrayList;
import java.util.Iterator;

public class DownloadQueue {

    /**
     * Guards additions to and clearing of queue.
     */
    public static final Object LOCK = new Object();
    public static ArrayList<SniffedResource> queue = new ArrayList<SniffedResource>();

    public static void addToQueue(SniffedResource resource) {
        if (resource == null) {
            return;
        }
        synchronized (LOCK) {
            // The duplicate check and the add run under the same lock, so two threads adding one
            // URL produce a single entry. URLs are compared by exact string equality.
            if (!containsUrl(resource.getUrl())) {
                queue.add(resource);
            }
        }
    }

    public static void clearQueue() {
        synchronized (LOCK) {
            queue.clear();
        }
    }

    public static boolean containsUrl(String url) {
        if (url != null) {
            Iterator<SniffedResource> it = queue.iterator();
            while (it.hasNext()) {
                SniffedResource item = it.next();
                if (url.equals(item.getUrl())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the list itself, so later changes made through addToQueue or clearQueue are visible
     * to the caller.
     */
    public static ArrayList<SniffedResource> getQueue() {
        synchronized (LOCK) {
            return queue;
        }
    }

    public static boolean isQueueEmpty() {
        return queue.isEmpty();
    }
}
