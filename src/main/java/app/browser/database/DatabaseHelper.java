/*
 * Opens the database through DevOpenHelper's create path but replaces its drop-and-recreate
 * upgrade with an empty one, so a schema version change leaves tables and rows as they are.
 */
package app.browser.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.database.Database;

public class DatabaseHelper extends DaoMaster.DevOpenHelper {

    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onUpgrade(Database sqliteDatabase, int oldVer, int newVer) {
        // Existing tables are kept; no migration is performed
    }


}
