/*
 * Holds one download thread's byte range, the bytes it has downloaded so far and a last-range
 * flag, in a form fastjson can write and read back as JSON inside DownloadInfo's thread list.
 */
package com.tellalin.tools.downloader.db;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

// The one-letter accessors form the compact JSON stored for each thread;
// the descriptive ones are excluded from serialization.
@Keep
public class DownloadThreadInfo {

    private long downloaded;
    private long startPos;
    private long endPos;
    private int lastFlag;

    /**
     * fastjson needs this no-argument constructor to create an instance before it calls the
     * setters.
     */
    public DownloadThreadInfo() {
    }

    public DownloadThreadInfo(long startPos, long endPos) {
        this.startPos = startPos;
        this.endPos = endPos;
    }

    public DownloadThreadInfo(long startPos, long endPos, int lastFlag) {
        this.startPos = startPos;
        this.endPos = endPos;
        this.lastFlag = lastFlag;
    }

    public long getE() {
        return endPos;
    }

    @JSONField(serialize = false)
    public long getEnd() {
        return endPos;
    }

    public int getL() {
        return lastFlag;
    }

    public long getP() {
        return downloaded;
    }

    @JSONField(serialize = false)
    public long getProgress() {
        return downloaded;
    }

    public long getS() {
        return startPos;
    }

    @JSONField(serialize = false)
    public long getStart() {
        return startPos;
    }

    /**
     * Adds a chunk's size to the running count; for example, adding 4096 to 1000 gives 5096. The
     * serialize=false annotation keeps it out of the JSON.
     */
    @JSONField(serialize = false)
    public void increaseProgress(long progress) {
        this.downloaded += progress;
    }

    /**
     * Only a lastFlag of exactly 1 counts as last; the two-argument constructor leaves the flag at
     * 0.
     */
    @JSONField(serialize = false)
    public boolean isLast() {
        return lastFlag == 1;
    }

    public void setE(long endPos) {
        this.endPos = endPos;
    }

    public void setL(int lastFlag) {
        this.lastFlag = lastFlag;
    }

    public void setP(long downloaded) {
        this.downloaded = downloaded;
    }

    @JSONField(serialize = false)
    public void setProgress(long progress) {
        this.downloaded = progress;
    }

    public void setS(long startPos) {
        this.startPos = startPos;
    }

}
