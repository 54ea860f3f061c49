/*
 * Collects playlist segments in insertion order next to a base URL and an optional time window.
 * The min and max helpers scan every segment's timestamp, and a filter counts as valid once it
 * holds one segment.
 */
package app.download.model;

import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;

/**
 * A parsed media playlist: the segment items in playlist order, the base URL that relative segment
 * names are fetched from, and an optional time window (fromTime..toTime, -1 for an open side)
 * that FileUtils2.filterTasks applies when the segments are merged.
 */
public class TaskFilter {

    public String baseUrl;
    /**
     * Public and final: callers may read or append through the field as well as through add.
     */
    public final List<MediaItem> items = new ArrayList<>();
    public long fromTime = -1;
    public long toTime = -1;

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public void add(MediaItem item) {
        items.add(item);
    }

    public List<MediaItem> getItems() {
        return items;
    }

    public long getFromTime() {
        return fromTime;
    }

    public long getToTime() {
        return toTime;
    }

    /** Smallest segment timestamp, 0 for an empty list. */
    public long getMinTime() {
        long min = Long.MAX_VALUE;
        for (MediaItem item : items) {
            min = Math.min(min, item.getTimestamp());
        }
        // Without the empty check, the Long.MAX_VALUE seed would be returned for an empty list.
        return items.isEmpty() ? 0 : min;
    }

    /** Largest segment timestamp, 0 for an empty list. */
    public long getMaxTime() {
        // Starting from 0 makes an empty list give 0 without a special case; timestamps 4000, 9000
        // and 6500 give 9000.
        long max = 0;
        for (MediaItem item : items) {
            max = Math.max(max, item.getTimestamp());
        }
        return max;
    }

    /**
     * The total size is estimated as the first segment's size times this count.
     */
    public int getSizeMultiplier() {
        return items.size();
    }

    public boolean isValid() {
        return !items.isEmpty();
    }

    /**
     * The playlist parser marks the segments after a key tag as encrypted but fetches no key, so
     * there is no key to decrypt them with.
     */
    public Cipher getCipher() {
        return null;
    }
}
