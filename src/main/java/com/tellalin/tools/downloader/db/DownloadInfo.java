/*
 * Holds one download's persisted record plus the arithmetic that turns its counters into progress.
 * Byte progress comes from per-thread entries in threadInfos or, when that list is null, from
 * currentBytes, and is capped at totalBytes; m3u8 downloads use segment counts instead. The nested
 * converter turns threadInfos to and from a JSON string with fastjson, mapping null or empty input
 * to null both ways. The two increase methods lock the instance so concurrent increments are not
 * lost, while the other accessors do not lock.
 */
package com.tellalin.tools.downloader.db;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.alibaba.fastjson.JSON;
import com.tellalin.tools.downloader.utils.FileUtils;

import java.util.List;

@Keep
public class DownloadInfo {

    /**
     * Converts between threadInfos and its JSON form; an empty list serialises to null and parses
     * back as null, so getCurrentBytes then falls back to currentBytes.
     */
    public static class ThreadInfoJsonConverter {

        /**
         * Returns null for a null or empty list and when fastjson throws, never an empty JSON
         * array.
         */
        public String toJsonString(List<DownloadThreadInfo> downloadThreadInfoList) {
            try {
                if (downloadThreadInfoList != null && !downloadThreadInfoList.isEmpty()) {
                    return JSON.toJSONString(downloadThreadInfoList);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Returns null for null or empty text and for malformed JSON, so callers must check for
         * null.
         */
        public List<DownloadThreadInfo> parseThreadInfos(String threadInfosJson) {
            if (!TextUtils.isEmpty(threadInfosJson)) {
                try {
                    return JSON.parseArray(threadInfosJson, DownloadThreadInfo.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return null;
        }
    }

    /**
     * Primary key; null until the record is given one, and getIdIntValue maps that case to -1.
     */
    private Long id;
    /**
     * 下载链接
     */
    private String url;
    private String fileName;
    private String savePath;
    private String cookie;
    private String userAgent;
    private String referer;
    private String mimeType;
    private int allowNetworkType;
    private String tag;
    private long totalBytes;
    /**
     * Byte counter that getCurrentBytes reads only when threadInfos is null.
     */
    private long currentBytes;
    private long speed;
    /**
     * DownloadDatabaseHelper compares this against 192, 195, 196 and 200 when selecting records.
     */
    private int status;
    /**
     * Sort key for the helper's newest-first queries.
     */
    private long createDate;
    private int retryCount;
    /**
     * Soft-delete flag; most helper queries skip rows where it is true while the row stays in the
     * table.
     */
    private boolean deleted;
    private String extra1;
    private String extra2;
    private String extra3;

    /**
     * Defaults to true for the no-arg constructor; the full constructor takes it as a parameter
     * and overwrites it.
     */
    private boolean notify = true;

    private boolean isM3u8;

    /**
     * totalTs and finishedTs drive getProgress only when isM3u8 is true.
     */
    private int totalTs;

    private int finishedTs;

    /**
     * Not a constructor parameter, so it starts false on every new instance.
     */
    private boolean selected;

    private int threadCount;

    /**
     * When non-null, its per-thread progress replaces currentBytes in getCurrentBytes, even if the
     * list is empty, which then gives 0.
     */
    private List<DownloadThreadInfo> threadInfos;

    /**
     * Filtered on by the helper's privacy-aware count and completed-download queries.
     */
    private boolean privacy;

    /**
     * Matched by the helper's file-type queries.
     */
    private String type;

    /**
     * 下载来源网页
     */
    private String webUrl;

    public DownloadInfo() {
    }

    /**
     * Parameter order differs from field order: notify, isM3u8 and the segment and thread fields
     * follow deleted, and extra1 to extra3 come last after webUrl, so positional callers must
     * follow this list.
     */
    public DownloadInfo(Long id, String url, String fileName, String savePath,
                        String cookie, String userAgent, String referer, String mimeType,
                        int allowNetworkType, String tag, long totalBytes, long currentBytes,
                        long speed, int status, long createDate, int retryCount,
                        boolean deleted, boolean notify, boolean isM3u8, int totalTs,
                        int finishedTs, int threadCount, List<DownloadThreadInfo> threadInfos,
                        boolean privacy, String type, String webUrl, String extra1, String extra2,
                        String extra3) {
        this.id = id;
        this.url = url;
        this.fileName = fileName;
        this.savePath = savePath;
        this.cookie = cookie;
        this.userAgent = userAgent;
        this.referer = referer;
        this.mimeType = mimeType;
        this.allowNetworkType = allowNetworkType;
        this.tag = tag;
        this.totalBytes = totalBytes;
        this.currentBytes = currentBytes;
        this.speed = speed;
        this.status = status;
        this.createDate = createDate;
        this.retryCount = retryCount;
        this.deleted = deleted;
        this.notify = notify;
        this.isM3u8 = isM3u8;
        this.totalTs = totalTs;
        this.finishedTs = finishedTs;
        this.threadCount = threadCount;
        this.threadInfos = threadInfos;
        this.privacy = privacy;
        this.type = type;
        this.webUrl = webUrl;
        this.extra1 = extra1;
        this.extra2 = extra2;
        this.extra3 = extra3;
    }

    /**
     * Sums each thread's progress, or uses currentBytes when threadInfos is null, then caps at
     * totalBytes; threads at 300 and 500 with totalBytes 700 give 700. While totalBytes is still
     * 0, any positive progress is capped to 0.
     */
    public long getCurrentBytes() {
        long progress = 0;
        if (threadInfos != null) {
            for (DownloadThreadInfo threadInfo : threadInfos) {
                progress += threadInfo.getProgress();
            }
        } else {
            progress = currentBytes;
        }
        return progress > totalBytes ? totalBytes : progress;
    }

    /**
     * Whole percent by integer division: an m3u8 record with 7 of 20 segments gives 7*100/20 = 35,
     * and otherwise 350 of 1000 bytes also gives 35, with the cap in getCurrentBytes keeping the
     * byte case at 100 or below. A zero total gives 0 instead of dividing by zero.
     */
    public int getProgress() {
        if (isM3u8) {
            return totalTs > 0 ? finishedTs * 100 / totalTs : 0;
        } else {
            long progress = 0;
            if (totalBytes > 0) {
                progress = getCurrentBytes() * 100 / totalBytes;
            }
            return (int) progress;
        }
    }

    /**
     * -1 when no id has been assigned; otherwise the id narrowed to int.
     */
    public int getIdIntValue() {
        return id != null ? id.intValue() : -1;
    }

    /**
     * 获取文件的完整保存路径
     *
     * @return 文件的完整保存路径
     */
    public String getFullSaveFilePath() {
        // Plain concatenation, so savePath must already end with a separator: "/d/" + "a.mp4"
        // gives "/d/a.mp4".
        return savePath + fileName;
    }

    public String getTsSavePath() {
        // Segment directory beside the file, built from savePath, a dot, the name
        // FileUtils.getNoExtensionName returns for fileName and a trailing slash; non-m3u8 records
        // get an empty string.
        return isM3u8 ? savePath + "." + FileUtils.getNoExtensionName(fileName) + "/" : "";
    }

    /**
     * Locks this instance so concurrent adds are not lost; setCurrentBytes and getCurrentBytes do
     * not take the lock.
     */
    public synchronized void increaseCurrentBytes(long bytes) {
        this.currentBytes += bytes;
    }

    public synchronized void increaseFinishedTs() {
        this.finishedTs++;
    }

    /**
     * Not synchronized, unlike the two increments above.
     */
    public void increaseRetryCount() {
        this.retryCount++;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFileName() {
        return this.fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getSavePath() {
        return this.savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public String getCookie() {
        return this.cookie;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    public String getUserAgent() {
        return this.userAgent;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }
    
    public String getReferer() {
        return this.referer;
    }

    public void setReferer(String referer) {
        this.referer = referer;
    }

    public String getMimeType() {
        return this.mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public int getAllowNetworkType() {
        return this.allowNetworkType;
    }

    public void setAllowNetworkType(int type) {
        this.allowNetworkType = type;
    }

    public String getTag() {
        return this.tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public long getTotalBytes() {
        return this.totalBytes;
    }

    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }

    public void setCurrentBytes(long currentBytes) {
        this.currentBytes = currentBytes;
    }

    public long getSpeed() {
        return this.speed;
    }

    public void setSpeed(long speed) {
        this.speed = speed;
    }

    public int getStatus() {
        return this.status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getCreateDate() {
        return this.createDate;
    }

    public void setCreateDate(long create_data) {
        this.createDate = create_data;
    }

    public int getRetryCount() {
        return this.retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public boolean getNotify() {
        return this.notify;
    }

    public void setNotify(boolean notify) {
        this.notify = notify;
    }

    public boolean getIsM3u8() {
        return this.isM3u8;
    }

    public void setIsM3u8(boolean isM3u8) {
        this.isM3u8 = isM3u8;
    }

    public int getTotalTs() {
        return this.totalTs;
    }

    public void setTotalTs(int totalTs) {
        this.totalTs = totalTs;
    }

    public int getFinishedTs() {
        return this.finishedTs;
    }

    public void setFinishedTs(int finishedTs) {
        this.finishedTs = finishedTs;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getThreadCount() {
        return this.threadCount;
    }

    public void setThreadCount(int threadCount) {
        this.threadCount = threadCount;
    }

    public List<DownloadThreadInfo> getThreadInfos() {
        return this.threadInfos;
    }

    public void setThreadInfos(List<DownloadThreadInfo> threadInfos) {
        this.threadInfos = threadInfos;
    }

    public boolean getPrivacy() {
        return this.privacy;
    }

    public void setPrivacy(boolean privacy) {
        this.privacy = privacy;
    }

    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Returns referer whenever it is non-empty and falls back to webUrl only otherwise, so the
     * value read back can differ from what setWebUrl stored.
     */
    public String getWebUrl() {
        return TextUtils.isEmpty(referer) ? webUrl : referer;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }


    public String getExtra1() {
        return this.extra1;
    }

    public void setExtra1(String extra1) {
        this.extra1 = extra1;
    }

    public String getExtra2() {
        return this.extra2;
    }

    public void setExtra2(String extra2) {
        this.extra2 = extra2;
    }

    public String getExtra3() {
        return this.extra3;
    }

    public void setExtra3(String extra3) {
        this.extra3 = extra3;
    }

    public boolean getDeleted() {
        return this.deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }


    @Override
    public String toString() {
        // Prints only fileName and url, leaving cookie, headers and counters out of logs.
        return "fileName=" + fileName + " url=" + url;
    }
}
