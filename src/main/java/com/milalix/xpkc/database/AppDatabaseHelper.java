/*
 * Opens "database.db" at version 1 and creates the channel table that ChannelDao reads and writes,
 * where _id is the row key and id holds the channel's own id.
 */
package com.milalix.xpkc.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AppDatabaseHelper extends SQLiteOpenHelper {
    private Context context;

    public AppDatabaseHelper(Context context) { //CursorFactory即游标工厂

        super(context, "database.db", null, 1);
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table if not exists channel(_id INTEGER PRIMARY KEY AUTOINCREMENT, id INTEGER " +
                ", name TEXT " +
                ", orderid INTEGER " +
                ", red INTEGER " +
                ", green INTEGER " +
                ", blue INTEGER "
                + ", typeid INTEGER" +
                ")");

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The create statement uses "if not exists", so an upgrade leaves an existing channel
        // table and its rows as they are.
        onCreate(db);
    }
}
