/*
 * Opens the database through greenDAO's DevOpenHelper but overrides onUpgrade with an empty body,
 * so a schema version bump leaves existing tables and data in place instead of dropping them.
 */
package com.yt.dataprovider.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.database.Database;

public class AppOpenHelper extends DaoMaster.DevOpenHelper {

    public AppOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
    }
}
