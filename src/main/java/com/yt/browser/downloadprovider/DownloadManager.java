/*
 * Gives the whole process one entry point to the download table: it loads and updates
 * EDownloadInfo rows through a DAO and starts DownloadService. daoSession must be assigned from
 * outside before use. downloadInfoDao is filled by getDownloadInfoDao, and most other methods read
 * that field directly, so they depend on getDownloadInfoDao having run first. Starting a download
 * sets the row's status to 100 and may write an allowed-network value. On a mobile connection
 * without permission, a dialog lets the user choose which value is stored.
 */
package com.yt.browser.downloadprovider;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.yt.browser.downloadprovider.dao.DaoSession;
import com.yt.browser.downloadprovider.dao.EDownloadInfo;
import com.yt.browser.downloadprovider.dao.EDownloadInfoDao;

import com.orhanobut.logger.Logger;

import app.resources.KeyCodeChecks;
import app.resources.StringResources;
import app.shared.browser.download.notify.DownloadNotifier;
import app.shared.browser.download.notify.NotifierProvider;
import app.download.media.NightModeUtils;

import java.util.List;

/**
 * 下载数据库管理
 */

public class DownloadManager {

    public static enum DownloadStatus {UNKNOWN, RUNNING, PAUSED, FAILURE, PENDING, SUCCESSFUL}

    ;

    private static DownloadManager instance;


    /**
     * getDaoSession throws IllegalStateException until this is assigned.
     */
    public DaoSession daoSession;


    /**
     * Filled on the first call to getDownloadInfoDao.
     */
    public EDownloadInfoDao downloadInfoDao;

    public static DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    public EDownloadInfoDao getDownloadInfoDao() {
        if (downloadInfoDao == null) {
            downloadInfoDao = getDaoSession().getEDownloadInfoDao();
        }
        return downloadInfoDao;
    }

    public DownloadNotifier getNotifier() {
        return NotifierProvider.getInstance();
    }

    public DaoSession getDaoSession() {
        if (daoSession != null)
            return daoSession;
        else {
            throw new IllegalStateException("dao session not initialized yet.");
        }
    }

    /**
     * A missing row counts as not allowed. On mobile data, that leads startDownloadChecked to show
     * the dialog.
     */
    private boolean isNetworkAllowed(long downloadId) {
        EDownloadInfo downloadInfo = downloadInfoDao.load(downloadId);
        if (downloadInfo == null) {
            return false;
        }
        // -1: any network is allowed
        return downloadInfo.getAllowed_network() == -1;
    }

    /**
     * A null network type counts as not mobile, so startDownloadChecked then starts without
     * asking.
     */
    private boolean isMobileNetwork(Context context) {
        Integer connectedType = NightModeUtils.getNetworkType(context);
        return connectedType != null && ConnectivityManager.TYPE_MOBILE == connectedType;
    }

    public List<EDownloadInfo> getAllDownloadInfos() {
        return downloadInfoDao.loadAll();
    }

    public EDownloadInfo getDownloadInfo(long downloadId) {
        return downloadInfoDao.load(downloadId);
    }

    /**
     * Returns the same row as getDownloadInfo, but through a query limited to one result. It
     * returns null when nothing matches.
     */
    public EDownloadInfo findDownloadInfo(long downloadId) {
        List<EDownloadInfo> list = this.downloadInfoDao.queryBuilder()
                .where(EDownloadInfoDao.Properties.Id.eq(downloadId))
                .limit(1)
                .list();
        if (list != null && !list.isEmpty()) {
            return list.get(0);
        }
        return null;
    }

    /**
     * Writes status 120 and saves it. The notification is refreshed only for rows already showing
     * one, and missing rows are ignored.
     */
    public void pauseDownload(Context context, long downloadId) {
        EDownloadInfo downloadInfo = downloadInfoDao.load(downloadId);
        if (downloadInfo == null) {
            return;
        }
        downloadInfo.setCurrent_status(120);
        downloadInfoDao.update(downloadInfo);
        if (downloadInfo.getIs_notification_shown()) {
            getNotifier().refreshNotification(context, downloadInfo.getDownloadId());
        }
    }

    /**
     * 判断是否满足下载执行条件。 否则提示用户
     */
    public void startDownloadIfAllowed(final Context context, final long downloadId) {
        startDownloadChecked(context, downloadId, false);
    }


    /**
     * With forceStart, the method stores allowed_network 2 and starts. An allowed row or a
     * non-mobile connection starts without touching allowed_network. Otherwise the dialog decides:
     * positive stores -1 and negative stores 2, and both then start. Example: on mobile data with
     * allowed_network 0, the dialog is shown.
     */
    public void startDownloadChecked(final Context context, final long downloadId, boolean forceStart) {
        if (forceStart) {
            startDownload(context, downloadId, 2);
            return;
        }
        if (isNetworkAllowed(downloadId) || !isMobileNetwork(context)) {
            startDownload(context, downloadId, null);
            return;
        }
        showMobileDataDialog(context, new Runnable() {
            @Override
            public void run() {
                startDownloadAllowed(context, downloadId);
            }
        }, new Runnable() {
            @Override
            public void run() {
                startDownload(context, downloadId, 2);
            }
        });
    }

    private void startDownloadAllowed(Context context, long downloadId) {
        startDownload(context, downloadId, -1);
    }

    /**
     * Sets status 100 and writes allowedNetwork unless it is null. It then saves the row and
     * starts DownloadService through the application context. From Android O this must be a
     * foreground start, which DownloadService.onCreate answers with startForeground.
     */
    private void startDownload(Context context, long downloadId, Integer allowedNetwork) {

        EDownloadInfo downloadInfo = downloadInfoDao.load(downloadId);
        if (downloadInfo == null) {
            return;
        }
        downloadInfo.setCurrent_status(100);
        if (allowedNetwork != null) {
            downloadInfo.setAllowed_network(allowedNetwork);
        }
        downloadInfoDao.update(downloadInfo);

        Intent i = new Intent(context.getApplicationContext(), DownloadService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            context.getApplicationContext().startForegroundService(i);

        } else {
            context.getApplicationContext().startService(i);
        }

        if (downloadInfo.getIs_notification_shown()) {
            getNotifier().refreshNotification(context, downloadInfo.getDownloadId());
        }
    }

    /**
     * Acts only when the status passes isCode107 and is_retry_on is set. Clearing is_retry_on
     * means a repeated call does nothing until the flag is set again. The row is set to status 100
     * and the service is started as in startDownload.
     */
    public void retryDownload(Context context, long downloadId) {
        EDownloadInfo downloadInfo = downloadInfoDao.load(downloadId);
        if (downloadInfo != null
                && KeyCodeChecks.isCode107(downloadInfo.getCurrent_status())
                && downloadInfo.getIs_retry_on()) {
            downloadInfo.setCurrent_status(100);
            downloadInfo.setIs_retry_on(false);
            downloadInfoDao.update(downloadInfo);
            if (downloadInfo.getIs_notification_shown()) {
                DownloadManager.getInstance().getNotifier().refreshNotification(context, downloadInfo.getDownloadId());
            }

            Intent i = new Intent(context, DownloadService.class);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(i);
            } else {
                context.startService(i);
            }
            Logger.d("download %s continue to retry.", downloadId);
        }
    }

    /**
     * Each button only runs its Runnable. Closing the dialog without a button runs neither, so the
     * row stays unchanged.
     */
    private void showMobileDataDialog(Context context, final Runnable continueDownload, final Runnable cancelDownload) {
        new MaterialDialog.Builder(context)
                .title(StringResources.caution_notice)
                .content(StringResources.mobile_data_connected)
                .contentGravity(GravityEnum.CENTER)
                .positiveText(StringResources.continue_download)
                .negativeText(StringResources.waiting4_wifi)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        continueDownload.run();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        cancelDownload.run();
                    }
                })
                .show();
    }

    /**
     * Null is ignored; otherwise the row is written as given.
     */
    public void updateDownloadInfo(EDownloadInfo downloadInfo) {
        if (downloadInfo != null) {
            downloadInfoDao.update(downloadInfo);
        }
    }


}
