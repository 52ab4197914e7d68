package com.velnono.yxy.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Search history database: table history(id, name). name is unique, so "replace into" moves a
 * repeated term to the newest id.
 */
public class DBHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "search_history.db";
    private static final int VERSION = 1;

    public DBHelper(Context context) {
        super(context, DB_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table if not exists history(id integer primary key autoincrement, name text unique)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
