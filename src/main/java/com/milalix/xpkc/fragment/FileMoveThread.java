/*
 * Thread that copies each given file into the fragment's externalStoragePath under its own name
 * while stepping a progress dialog. It posts message 7 once every copy finishes, or 8 on the first
 * exception; UpdateHandler then switches the storage setting or starts a restore.
 */
package com.milalix.xpkc.fragment;

import android.app.ProgressDialog;
import android.os.SystemClock;

import com.milalix.xpkc.util.VideoFileUtils;

import java.io.File;

class FileMoveThread extends Thread {
    private final ProgressDialog progressDialog;
    private final File[] files;
    final CenterFragment owner;

    FileMoveThread(CenterFragment owner, File[] files, ProgressDialog pd) {
        this.owner = owner;
        this.files = files;
        this.progressDialog = pd;
    }

    @Override
    public void run() {
        try {
            for (int i = 0; i < files.length; i++) {
                File file = files[i];
                // Only the bare file name is kept, so every file lands directly in the target
                // directory.
                String newPath = owner.externalStoragePath + "/" + file.getName();
                VideoFileUtils.copyFile(file.getAbsolutePath(), newPath);
                progressDialog.setProgress(i + 1);
                SystemClock.sleep(200);
            }
        } catch (Exception e) {
            progressDialog.dismiss();
            owner.updateHandler.sendEmptyMessage(8);
            e.printStackTrace();
            return;
        }
        progressDialog.dismiss();
        //发送文件转移完成的消息
        owner.updateHandler.sendEmptyMessage(7);
    }
}
