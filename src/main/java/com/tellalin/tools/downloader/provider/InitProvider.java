/*
 * Uses the content provider lifecycle only for startup. Android creates providers while the app
 * process starts, before Application.onCreate. onCreate therefore initializes the AppConfig
 * singleton with the application context and then starts the download service. Every data method
 * is a stub that returns null or 0.
 */
package com.tellalin.tools.downloader.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.tellalin.tools.downloader.DownloadService;

import app.downloader.AppConfig;

public class InitProvider extends ContentProvider {
    @Override
    public boolean onCreate() {
        AppConfig.getInstance().init(getContext().getApplicationContext());
        DownloadService.startService(getContext());
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
