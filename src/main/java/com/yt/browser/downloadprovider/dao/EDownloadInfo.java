/*
 * Holds one download record as a mutable bean: link, cookie, user agent and referer strings, cache
 * and save paths, status and retry settings, notification flags, timestamps and byte counts.
 * Progress is kept as three per-thread byte counts. getCurrentProgress sums them and caps the sum
 * at total_bytes, setCurrentProgress clears them, and syncTotalBytes reads the first one. Several
 * flags are reached through two or more accessors over one field. is_got_token, for example, is
 * also changed by grantDownloadToken and removeDownloadToken, so a change through any of these
 * shows in the others.
 */
package com.yt.browser.downloadprovider.dao;

public class EDownloadInfo {
    private int allowed_network;
    private String cache_path;
    private String cookie_data;
    private long creation_time;
    private int current_status;
    private String expand;
    private String fileType;
    private String file_name;
    /**
     * Null until an id is assigned; getDownloadId turns null into -1.
     */
    private Long id;
    private boolean isActionSelected;
    /**
     * Nullable, unlike the other flags: the full constructor stores null as given, while
     * setIsVideoToAudio and getIsVideoToAudio both treat null as false.
     */
    private Boolean isVideoToAudio;
    private boolean is_deleted;
    private boolean is_got_token;
    private boolean is_hide_from_list;
    private boolean is_notification_shown;
    private boolean is_retry_on;
    private boolean is_show_notify;
    private long last_modification_time;
    private long last_sample_bytes;
    private long last_sample_time;
    private String link_url;
    private String mime_type;
    private String privacyId;
    private String referer;
    private int retry_count;
    private String save_path;
    private long speed_bytes;
    private String tag;
    private int thread_count;
    /**
     * thread_no1 to thread_no3 are byte counts summed by getCurrentProgress; thread_no1 alone is
     * copied into total_bytes by syncTotalBytes.
     */
    private long thread_no1;
    private long thread_no2;
    private long thread_no3;
    private long total_bytes;
    private String user_agent;

    /**
     * Leaves every number at 0, every flag at false and every reference, including id and
     * isVideoToAudio, at null.
     */
    public EDownloadInfo() {}

    /**
     * Parameters follow a different order from the field declarations, so callers must match this
     * parameter list exactly; several adjacent long and boolean parameters would accept swapped
     * values without a compile error.
     */
    public EDownloadInfo(Long id, String link_url, String file_name, String cache_path, String save_path, String cookie_data, String user_agent, String referer, String mime_type, long total_bytes, long speed_bytes, long last_sample_time, long last_sample_bytes, int thread_count, long thread_no1, long thread_no2, long thread_no3, boolean is_show_notify, boolean is_notification_shown, boolean is_hide_from_list, int current_status, int allowed_network, int retry_count, boolean is_retry_on, long creation_time, long last_modification_time, boolean is_got_token, boolean is_deleted, boolean isActionSelected, String privacyId, String tag, String fileType, Boolean isVideoToAudio, String expand) {
        this.id = id;
        this.link_url = link_url;
        this.file_name = file_name;
        this.cache_path = cache_path;
        this.save_path = save_path;
        this.cookie_data = cookie_data;
        this.user_agent = user_agent;
        this.referer = referer;
        this.mime_type = mime_type;
        this.total_bytes = total_bytes;
        this.speed_bytes = speed_bytes;
        this.last_sample_time = last_sample_time;
        this.last_sample_bytes = last_sample_bytes;
        this.thread_count = thread_count;
        this.thread_no1 = thread_no1;
        this.thread_no2 = thread_no2;
        this.thread_no3 = thread_no3;
        this.is_show_notify = is_show_notify;
        this.is_notification_shown = is_notification_shown;
        this.is_hide_from_list = is_hide_from_list;
        this.current_status = current_status;
        this.allowed_network = allowed_network;
        this.retry_count = retry_count;
        this.is_retry_on = is_retry_on;
        this.creation_time = creation_time;
        this.last_modification_time = last_modification_time;
        this.is_got_token = is_got_token;
        this.is_deleted = is_deleted;
        this.isActionSelected = isActionSelected;
        this.privacyId = privacyId;
        this.tag = tag;
        this.fileType = fileType;
        this.isVideoToAudio = isVideoToAudio;
        this.expand = expand;
    }

    public int getAllowed_network() {
        return this.allowed_network;
    }

    public String getCache_path() {
        return this.cache_path;
    }

    public String getCookie_data() {
        return this.cookie_data;
    }

    public long getCreation_time() {
        return this.creation_time;
    }

    public long getCurrentProgress() {
        // The sum is capped by total_bytes. With counts 400, 300 and 500 and total_bytes 1000, the
        // sum is 1200 and the result is 1000. With total_bytes 0 the result is 0 whatever the
        // counts are.
        return Math.min(this.thread_no1 + this.thread_no2 + this.thread_no3, this.total_bytes);
    }

    public int getCurrent_status() {
        return this.current_status;
    }

    /**
     * Narrows the Long with intValue, so ids above Integer.MAX_VALUE wrap. For example, 2147483648
     * becomes -2147483648.
     */
    public int getDownloadId() {
        Long downloadId = this.id;
        return downloadId == null ? -1 : downloadId.intValue();
    }

    public String getExpand() {
        return this.expand;
    }

    public String getFileType() {
        return this.fileType;
    }

    public String getFile_name() {
        return this.file_name;
    }

    public Long getId() {
        return this.id;
    }

    /**
     * Same field as isActionSelected; setActionSelected and setIsActionSelected both write it.
     */
    public boolean getIsActionSelected() {
        return this.isActionSelected;
    }

    public boolean getIsVideoToAudio() {
        Boolean videoToAudio = this.isVideoToAudio;
        // A null field reads as false, so callers never get null here.
        return videoToAudio == null ? false : videoToAudio.booleanValue();
    }

    /**
     * Same field as isDeleted.
     */
    public boolean getIs_deleted() {
        return this.is_deleted;
    }

    /**
     * Same field as hasDownloadToken.
     */
    public boolean getIs_got_token() {
        return this.is_got_token;
    }

    public boolean getIs_hide_from_list() {
        return this.is_hide_from_list;
    }

    public boolean getIs_notification_shown() {
        return this.is_notification_shown;
    }

    public boolean getIs_retry_on() {
        return this.is_retry_on;
    }

    public boolean getIs_show_notify() {
        return this.is_show_notify;
    }

    public long getLast_modification_time() {
        return this.last_modification_time;
    }

    public long getLast_sample_bytes() {
        return this.last_sample_bytes;
    }

    public long getLast_sample_time() {
        return this.last_sample_time;
    }

    public String getLink_url() {
        return this.link_url;
    }

    public String getMime_type() {
        return this.mime_type;
    }

    public String getPrivacyId() {
        return this.privacyId;
    }

    public String getReferer() {
        return this.referer;
    }

    public int getRetry_count() {
        return this.retry_count;
    }

    public String getSave_path() {
        return this.save_path;
    }

    public long getSpeed_bytes() {
        return this.speed_bytes;
    }

    public String getTag() {
        return this.tag;
    }

    public int getThread_count() {
        return this.thread_count;
    }

    public long getThread_no1() {
        return this.thread_no1;
    }

    public long getThread_no2() {
        return this.thread_no2;
    }

    public long getThread_no3() {
        return this.thread_no3;
    }

    public long getTotal_bytes() {
        return this.total_bytes;
    }

    public String getUser_agent() {
        return this.user_agent;
    }

    /**
     * Equivalent to setIs_got_token(true); removeDownloadToken is the false counterpart.
     */
    public void grantDownloadToken() {
        this.is_got_token = true;
    }

    public boolean hasDownloadToken() {
        return this.is_got_token;
    }

    public boolean isActionSelected() {
        return this.isActionSelected;
    }

    public boolean isDeleted() {
        return this.is_deleted;
    }

    public void removeDownloadToken() {
        this.is_got_token = false;
    }

    public void setActionSelected(boolean isActionSelected) {
        this.isActionSelected = isActionSelected;
    }

    public void setAllowed_network(int allowed_network) {
        this.allowed_network = allowed_network;
    }

    public void setCache_path(String cache_path) {
        this.cache_path = cache_path;
    }

    public void setCookie_data(String cookie_data) {
        this.cookie_data = cookie_data;
    }

    public void setCreation_time(long creation_time) {
        this.creation_time = creation_time;
    }

    /**
     * Takes no argument and zeroes all three per-thread counts, so getCurrentProgress returns 0
     * afterwards. total_bytes is left as it was.
     */
    public void setCurrentProgress() {
        this.thread_no1 = 0;
        this.thread_no2 = 0;
        this.thread_no3 = 0;
    }

    public void setCurrent_status(int current_status) {
        this.current_status = current_status;
    }

    public void setExpand(String expand) {
        this.expand = expand;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public void setFile_name(String file_name) {
        this.file_name = file_name;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setIsActionSelected(boolean isActionSelected) {
        this.isActionSelected = isActionSelected;
    }

    public void setIsVideoToAudio(Boolean isVideoToAudio) {
        // Replaces null with false, so after this setter the field is never null. Only the full
        // constructor can still store null.
        if (isVideoToAudio == null) {
            this.isVideoToAudio = Boolean.valueOf(false);
        } else {
            this.isVideoToAudio = isVideoToAudio;
        }
    }

    public void setIs_deleted(boolean is_deleted) {
        this.is_deleted = is_deleted;
    }

    public void setIs_got_token(boolean is_got_token) {
        this.is_got_token = is_got_token;
    }

    public void setIs_hide_from_list(boolean is_hide_from_list) {
        this.is_hide_from_list = is_hide_from_list;
    }

    public void setIs_notification_shown(boolean is_notification_shown) {
        this.is_notification_shown = is_notification_shown;
    }

    public void setIs_retry_on(boolean is_retry_on) {
        this.is_retry_on = is_retry_on;
    }

    public void setIs_show_notify(boolean is_show_notify) {
        this.is_show_notify = is_show_notify;
    }

    public void setLast_modification_time(long last_modification_time) {
        this.last_modification_time = last_modification_time;
    }

    public void setLast_sample_bytes(long last_sample_bytes) {
        this.last_sample_bytes = last_sample_bytes;
    }

    public void setLast_sample_time(long last_sample_time) {
        this.last_sample_time = last_sample_time;
    }

    public void setLink_url(String link_url) {
        this.link_url = link_url;
    }

    public void setMime_type(String mime_type) {
        this.mime_type = mime_type;
    }

    public void setPrivacyId(String privacyId) {
        this.privacyId = privacyId;
    }

    public void setReferer(String referer) {
        this.referer = referer;
    }

    public void setRetry_count(int retry_count) {
        this.retry_count = retry_count;
    }

    public void setSave_path(String save_path) {
        this.save_path = save_path;
    }

    public void setSpeed_bytes(long speed_bytes) {
        this.speed_bytes = speed_bytes;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setThread_count(int thread_count) {
        this.thread_count = thread_count;
    }

    public void setThread_no1(long thread_no1) {
        this.thread_no1 = thread_no1;
    }

    public void setThread_no2(long thread_no2) {
        this.thread_no2 = thread_no2;
    }

    public void setThread_no3(long thread_no3) {
        this.thread_no3 = thread_no3;
    }

    public void setTotal_bytes(long total_bytes) {
        this.total_bytes = total_bytes;
    }

    public void setUser_agent(String user_agent) {
        this.user_agent = user_agent;
    }

    /**
     * Copies only thread_no1; thread_no2 and thread_no3 are not added. With counts 700, 200 and
     * 200, total_bytes becomes 700, and getCurrentProgress then returns min(1100, 700) = 700.
     */
    public void syncTotalBytes() {
        this.total_bytes = this.thread_no1;
    }
}
