/*
 * Reads, inserts and clears rows of the channel table through its own AppDatabaseHelper.
 * queryChannels and insertChannel each open and close the database per call and report failure
 * through an empty or partial list or a false result instead of throwing.
 */
package com.milalix.xpkc.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.milalix.xpkc.model.ChannelItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChannelDao {
    private AppDatabaseHelper dbHelper = null;

    public ChannelDao(Context context) {
        this.dbHelper = new AppDatabaseHelper(context);
    }

    /**
     * Setting the channel entry in sqlite_sequence to 0 makes the next AUTOINCREMENT _id start
     * again at 1.
     */
    private void resetSequence() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.execSQL("update sqlite_sequence set seq=0 where name='channel'");
    }

    /**
     * Each row becomes a map from column name to its value as a string, with NULL stored as "".
     * selection and selectionArgs go straight to the WHERE clause; null for both returns every
     * row.
     */
    public List queryChannels(String selection, String[] selectionArgs) {
        List data = new ArrayList();
        SQLiteDatabase db = null;

        try {
            db = dbHelper.getReadableDatabase();
            Cursor cursor = db.query(false, "channel", null, selection, selectionArgs, null, null, null,
                    null);
            int count = cursor.getColumnCount();

            while (cursor.moveToNext()) {
                Map map = new HashMap();
                for (int j = 0; j < count; j++) {
                    String columnName = cursor.getColumnName(j);
                    String columnValue = cursor.getString(cursor.getColumnIndex(columnName));
                    if (columnValue == null) {
                        columnValue = "";
                    }
                    map.put(columnName, columnValue);
                }
                data.add(map);
            }
            cursor.close();
        } catch (Exception ex) {
            // On an error the rows read so far are still returned.
            ex.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return data;
    }

    public boolean insertChannel(ChannelItem item) {
        SQLiteDatabase db = null;
        boolean isSuccess = true;
        try {
            db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("name", item.getName());
            values.put("id", item.getId());
            values.put("orderid", item.getOrderId());
            // getRgbs() must hold at least three values; elements 0, 1 and 2 fill red, green and
            // blue.
            values.put("red", item.getRgbs()[0]);
            values.put("green", item.getRgbs()[1]);
            values.put("blue", item.getRgbs()[2]);
            values.put("typeid", item.getTypeId());
            long result = db.insert("channel", null, values);

            // SQLiteDatabase.insert returns -1 on failure rather than throwing.
            if (result == -1L) {
                isSuccess = false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            isSuccess = false;
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return isSuccess;
    }

    public void clearChannels() {
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        db.execSQL("DELETE FROM channel;");
        // Runs after the delete so ids of channels inserted next begin again at 1.
        resetSequence();
    }
}
