package com.milalix.xpkc.application;

import android.text.TextUtils;

import com.milalix.xpkc.database.DownloadInfoManager;

import java.lang.Thread.UncaughtExceptionHandler;

class CrashHandler implements UncaughtExceptionHandler {
    final MyApplication app;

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

        // The upload runs on a new thread and this handler returns without waiting for it.
        if (!TextUtils.isEmpty(app.errorLog)) { // 上传日志到服务器.
            new LogUploadThread(app).start();
        }

    }
}
