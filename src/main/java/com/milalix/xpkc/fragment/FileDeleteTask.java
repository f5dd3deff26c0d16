/*
 * Worker that deletes the given cache files one by one, removes the download record of each file
 * it deletes and advances a progress dialog. It then saves the records and posts message 3 so
 * UpdateHandler rebuilds the database and recalculates the cache size.
 */
package com.milalix.xpkc.fragment;

import android.app.ProgressDialog;
import android.os.SystemClock;

import com.milalix.xpkc.database.DownloadInfoManager;

import java.io.File;

class FileDeleteTask implements Runnable {
    private final ProgressDialog progressDialog;
    private final File[] files;
    final CenterFragment owner;

    FileDeleteTask(CenterFragment owner, File[] files, ProgressDialog pd) {
        this.owner = owner;
        this.files = files;
        this.progressDialog = pd;
    }

    @Override
    public void run() {
        for (int i = 0; i < files.length; i++) {
            String fullName = files[i].getName();
            if (files[i].delete()) {
                // The record key is the file name up to the first dot, e.g. "abc.mp4" gives "abc".
                DownloadInfoManager.removeDownloadInfo(fullName.substring(0, fullName.indexOf(".")));
                // Progress is the number of files handled so far and only advances when a delete
                // succeeds.
                progressDialog.setProgress(i + 1);
                SystemClock.sleep(300);
            }
        }
        //删除完成后，保存下载信息
        DownloadInfoManager.saveData();
        progressDialog.dismiss();

        //完成缓存清理，通知重新计算缓存大小
        owner.updateHandler.sendEmptyMessage(3);
    }
}
