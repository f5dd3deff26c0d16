/*
 * Creates the downloadinfo table that DownloadInfoManager saves to and loads from;
 * DownloadInfoManager opens it as "down.db" at version 1.
 */
package com.milalix.xpkc.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

class DownloadOpenHelper extends SQLiteOpenHelper {

    DownloadOpenHelper(Context context, String name, CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLite accepts VERCHAR as a type name and gives those columns TEXT affinity, since the
        // name contains "CHAR".
        db.execSQL("CREATE TABLE IF NOT EXISTS downloadinfo(id INTEGER PRIMARY KEY AUTOINCREMENT, videoId VERCHAR, drm VERCHAR, lectureId VERCHAR,videoTitle VERCHAR, courseTitle VERCHAR, teacher VERCHAR, duration VERCHAR, progress INTEGER, progressText VERCHAR, status INTEGER, createTime DATETIME)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
