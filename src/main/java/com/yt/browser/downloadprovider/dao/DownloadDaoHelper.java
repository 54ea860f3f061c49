/*
 * Opens the download database through greenDAO's helper at schema version 5. It creates the table
 * on first open through the inherited onCreate and, unlike DevOpenHelper, never calls
 * dropAllTables.
 */
package com.yt.browser.downloadprovider.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.database.Database;

public class DownloadDaoHelper extends DaoMaster.OpenHelper {
    public DownloadDaoHelper(Context context, String name, SQLiteDatabase.CursorFactory cursorFactory) {
        super(context, name, cursorFactory);
    }

    // Existing tables are left untouched on upgrade.
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
    }
}
