/*
 * Loads the launcher icon of an APK file, which need not be installed, for Glide. The
 * PackageManager parses the archive, its application info is pointed at the file, and the icon is
 * handed to the callback. Each path calls the callback exactly once, and throwables that are not
 * Exceptions are rethrown after that call.
 */
package com.yt.commontools.glide.apk;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;

@Keep
public class ApkCoverDataFetcher implements DataFetcher<Drawable> {
    private ApkCover icon;
    private PackageManager packageManager;

    public ApkCoverDataFetcher(PackageManager packageManager, ApkCover icon) {
        this.icon = icon;
        this.packageManager = packageManager;
    }

    @Override
    public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super Drawable> callback) {
        Drawable res = null;
        try {
            // Returns null when the file is missing or cannot be parsed as an APK; that case falls
            // through to the failure callback below.
            PackageInfo packageInfo = packageManager.getPackageArchiveInfo(icon.filePath, PackageManager.GET_ACTIVITIES);
            if(packageInfo != null) {
                final ApplicationInfo appInfo = packageInfo.applicationInfo;
                // Both source fields must name the archive, or the icon lookup would not read
                // resources from this uninstalled file.
                appInfo.sourceDir = icon.filePath;
                appInfo.publicSourceDir = icon.filePath;
                res = packageManager.getApplicationIcon(appInfo);
            }
        } catch (Exception e) {
            Exception exception = new Exception("load apkIcon failed");
            callback.onLoadFailed(exception);
            return;
        } catch (Throwable t) {
            callback.onLoadFailed(new Exception("load apkIcon failed"));
            throw t;
        }
        if(res != null) {
            callback.onDataReady(res);
        }else {
            Exception exception = new Exception("load apkIcon failed");
            callback.onLoadFailed(exception);
        }
    }

    @NonNull
    @Override
    public Class<Drawable> getDataClass() {
        return Drawable.class;
    }

    @NonNull
    @Override
    public DataSource getDataSource() {
        return DataSource.LOCAL;
    }

    @Override
    public void cleanup() {
    }

    @Override
    public void cancel() {
    }
}
