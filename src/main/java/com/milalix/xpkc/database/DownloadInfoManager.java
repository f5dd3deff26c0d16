/*
 * Keeps the download list in memory as a map from video id to DownloadInfo, persists it to the
 * downloadinfo table of "down.db", and builds one Downloader per entry whose status is not 400.
 * init must run first: it creates the maps, loads saved rows, drops status-400 entries whose media
 * is gone, then builds tasks. Changes made through add, update and remove stay in memory until
 * saveData rewrites the whole table, which CrashHandler also calls before a crash report is sent.
 */
package com.milalix.xpkc.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.bokecc.sdk.mobile.download.Downloader;
import com.milalix.xpkc.model.DownloadInfo;
import com.milalix.xpkc.util.ApiKeys;
import com.milalix.xpkc.util.VideoFileUtils;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class DownloadInfoManager {
    private static SQLiteOpenHelper dbHelper;     //数据库工具
    /**
     * Insertion-ordered, so lists and saved rows follow the order entries were added or loaded;
     * the map itself is the lock used by the synchronized blocks.
     */
    public static Map<String, DownloadInfo> downloadInfos;    //下载列表
    /**
     * Keyed by the same video id as downloadInfos; rebuilt from scratch by createDownloadTasks.
     */
    public static Map<String, Downloader> downloadTasks;   //下载任务

    /**
     * Both maps are null until this runs, so every other method needs it called first.
     */
    public static void init(Context context) {
        Log.i("DBHelper", "DBHelper init..");
        dbHelper = new DownloadOpenHelper(context, "down.db", null, 1);
        downloadInfos = new LinkedHashMap<>();
        downloadTasks = new LinkedHashMap<>();
        reloadData();
        checkData();
        createDownloadTasks();
    }

    public static void addDownloadInfo(DownloadInfo info) {
        Log.i("DBHelper", "DBHelper addDownloadInfo..");
        //用synchronized防止多线程同时访问downloadInfos,同步进行添加操作
        synchronized (downloadInfos) {
            // An existing entry with the same video id is kept and the new one ignored;
            // updateDownloadInfo is the way to replace it.
            if (!downloadInfos.containsKey(info.getVideoId())) {
                downloadInfos.put(info.getVideoId(), info);
            }
        }
    }

    public static boolean hasDownloadInfo(String videoId) {
        return downloadInfos.containsKey(videoId);
    }

    public static DownloadInfo getDownloadInfo(String videoId) {
        return downloadInfos.get(videoId);
    }

    public static void updateDownloadInfo(DownloadInfo info) {
        Log.i("DBHelper", "DBHelper updateDownloadInfo..");
        synchronized (downloadInfos) {
            downloadInfos.put(info.getVideoId(), info);
        }
    }

    public static void removeDownloadInfo(String videoId) {
        Log.i("DBHelper", "DBHelper removeDownloadInfo..");
        synchronized (downloadInfos) {
            downloadInfos.remove(videoId);
        }
    }

    /**
     * Copies the values under the lock, so callers can iterate the list while other threads change
     * the map.
     */
    public static List<DownloadInfo> getDownloadInfoList() {
        synchronized (downloadInfos) {
            return new ArrayList<>(downloadInfos.values());
        }
    }

    /**
     * Deletes every saved row but leaves the in-memory map unchanged; returns false if the delete
     * throws.
     */
    public static boolean resetDatabase() {
        boolean clearSucc = true;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        db.beginTransaction();
        try {
            db.delete("downloadinfo", null, null);
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            clearSucc = false;
            Log.e("resetDatabase fail", ex.getMessage());
        } finally {
            db.endTransaction();
        }
        return clearSucc;
    }

    /**
     * Replaces the table contents with the current map in one transaction: if anything in the loop
     * throws, setTransactionSuccessful is never reached, the delete is rolled back and the
     * previously saved rows stay.
     */
    public static synchronized void saveData() {
        Log.i("DBHelper", "DBHelper saveData..");
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        db.beginTransaction();
        try {
            db.delete("downloadinfo", null, null);
            Collection<DownloadInfo> collection = getDownloadInfoList();
            for (DownloadInfo info : collection) {
                ContentValues values = new ContentValues();
                values.put("videoId", info.getVideoId());
                values.put("drm", info.getDrm());
                values.put("videoTitle", info.getVideoTitle());
                values.put("courseTitle", info.getCourseTitle());
                values.put("teacher", info.getTeacher());
                values.put("duration", info.getDuration());
                values.put("progress", info.getProgress());
                values.put("progressText", info.getProgressText());
                values.put("status", info.getStatus());
                // The local path is stored in the lectureId column, and readDownloadInfo reads it
                // back from there.
                values.put("lectureId", info.getLocalPath());
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // Written in the same pattern readDownloadInfo parses, so the time survives a save
                // and reload to the second.
                values.put("createTime", dateFormat.format(info.getCreateTime()));
                db.insert("downloadinfo", null, values);
            }
            db.setTransactionSuccessful();
            Log.i("db", "saving....");
        } catch (Exception ex) {
            Log.e("db error", String.valueOf(ex));
        } finally {
            db.endTransaction();
        }
        db.close();
    }

    private static void reloadData() {
        Log.i("DBHelper", "DBHelper reloadData..");
        synchronized (downloadInfos) {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            Cursor cursor = null;
            try {
                cursor = db.rawQuery("SELECT * FROM " + "downloadinfo", null);
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    try {
                        DownloadInfo info = readDownloadInfo(cursor);
                        downloadInfos.put(info.getVideoId(), info);
                    } catch (ParseException e) {
                        // A row with an unreadable createTime is skipped and the loop moves on;
                        // any other error ends loading, keeping the rows read so far.
                        Log.e("Parse date error", e.getMessage());

                    }
                }
            } catch (Exception ex) {
                Log.e("cursor error", ex.getMessage());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    private static DownloadInfo readDownloadInfo(Cursor cursor) throws ParseException {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Parsing the date comes first, so a bad date rejects the row before any other column is
        // read.
        Date date = dateFormat.parse(cursor.getString(cursor.getColumnIndex("createTime")));
        DownloadInfo info = new DownloadInfo();
        info.setVideoId(cursor.getString(cursor.getColumnIndex("videoId")));
        info.setDrm(cursor.getString(cursor.getColumnIndex("drm")));
        info.setVideoTitle(cursor.getString(cursor.getColumnIndex("videoTitle")));
        info.setCourseTitle(cursor.getString(cursor.getColumnIndex("courseTitle")));
        info.setTeacher(cursor.getString(cursor.getColumnIndex("teacher")));
        info.setDuration(cursor.getString(cursor.getColumnIndex("duration")));
        info.setLocalPath(cursor.getString(cursor.getColumnIndex("lectureId")));
        info.setProgress(cursor.getInt(cursor.getColumnIndex("progress")));
        info.setProgressText(cursor.getString(cursor.getColumnIndex("progressText")));
        info.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
        info.setCreateTime(date);
        return info;
    }

    public static void createDownloadTasks() {
        // Existing tasks are dropped and rebuilt from the current list, one per entry whose status
        // is not 400.
        downloadTasks.clear();
        List downloadInfos = getDownloadInfoList();
        for (int i = 0; i < downloadInfos.size(); ++i) {
            DownloadInfo info = (DownloadInfo) downloadInfos.get(i);
            if (info.getStatus() != 400) {
                String key = info.getVideoId();
                File file;
                Downloader downloader;
                // A drm value of "0" gives an .mp4 file and the idFree/keyFree key pair; any other
                // value, null included, gives a .pcm file and the id/key pair.
                if ("0".equals(info.getDrm())) {
                    file = VideoFileUtils.getFile(info.getVideoId(), ".mp4");
                    downloader = new Downloader(file, info.getVideoId(), ApiKeys.idFree, ApiKeys.keyFree);
                } else {
                    file = VideoFileUtils.getFile(info.getVideoId(), ".pcm");
                    downloader = new Downloader(file, info.getVideoId(), ApiKeys.id, ApiKeys.key);
                }


                // When no file could be made the downloader is discarded, so that video has no
                // task.
                if (file == null) {
                    Log.e("DBHelper:", "创建文件" + info.getVideoTitle() + "失败");
                } else {
                    downloadTasks.put(key, downloader);
                }
            }
        }
    }

    private static void checkData() {
        Log.i("DBHelper", "DBHelper checkData..");
        Iterator iterator = downloadInfos.entrySet().iterator();

        while (iterator.hasNext()) {
            Entry entry = (Entry) iterator.next();
            String key = (String) entry.getKey();
            DownloadInfo info = (DownloadInfo) entry.getValue();
            // Only entries with status 400 are checked, and they are dropped when
            // VideoFileUtils.hasMedia finds no media for the id; removing through the iterator
            // avoids a ConcurrentModificationException.
            if (info.getStatus() == 400 && !VideoFileUtils.hasMedia(key)) {
                iterator.remove();
            }
        }

    }
}
