package com.milalix.xpkc.application;

import android.text.TextUtils;

import com.milalix.xpkc.database.DownloadInfoManager;

import java.lang.Thread.UncaughtExceptionHandler;

class CrashHandler implements UncaughtExceptionHandler {
    final MyApplication app;
    /** The platform's handler, which ends the crashed process. */
    private final UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();

    CrashHandler(MyApplication app) {
        this.app = app;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {

        ex.printStackTrace();
        // Download progress is saved first so it survives even if building or uploading the log
        // fails.
        DownloadInfoManager.saveData();// 将数据信息保存起来
        app.buildErrorLog(ex);

        // The upload runs on a new thread; the process is ended only once it is done.
        if (!TextUtils.isEmpty(app.errorLog)) { // 上传日志到服务器.
            LogUploadThread upload = new LogUploadThread(app);
            upload.start();
            try {
                upload.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        if (previous != null) {
            previous.uncaughtException(thread, ex);
        }

    }
}
