/*
 * Application subclass holding the process-wide instance, the saved username and a lazily built
 * database helper, and installing the crash handler at startup; buildErrorLog fills errorLog,
 * which CrashHandler and LogUploadThread read and upload along with username.
 */
package com.milalix.xpkc.application;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Build;
import android.os.Build.VERSION;

import com.milalix.xpkc.database.AppDatabaseHelper;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class MyApplication extends Application {
    public static int selectedTypeId = 0;
    private int drmServerPort;
    static MyApplication instance;
    private AppDatabaseHelper dbHelper;
    private SharedPreferences prefs;
    String errorLog;
    String username;

    private Map data = new HashMap();

    public static MyApplication getInstance() {
        return instance;
    }

    /**
     * Built on first call from the static instance, so onCreate must have run; later calls reuse
     * the same helper.
     */
    public AppDatabaseHelper getDbHelper() {
        if (dbHelper == null) {
            dbHelper = new AppDatabaseHelper(instance);
        }
        return dbHelper;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        prefs = instance.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        // "visitorTest" is used when no username is stored in the "userinfo" preferences.
        username = prefs.getString("username", "visitorTest");

        // CrashHandler captures the current default handler when constructed, before this call
        // replaces it, so it can still hand the crash on afterwards.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this) );
    }

    public int getDrmServerPort() {
        return drmServerPort;
    }

    public void setDrmServerPort(int drmServerPort) {
        this.drmServerPort = drmServerPort;
    }

    /**
     * Report layout: the stack trace, each cause in the chain printed again, SDK level with model
     * and release, version name and code, username, and the current time with its fields joined by
     * dashes.
     */
    @SuppressLint("SimpleDateFormat")
    void buildErrorLog(Throwable ex) {
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        ex.printStackTrace(printWriter);
        for (Throwable cause = ex.getCause(); cause != null; cause = cause.getCause()) {
            cause.printStackTrace(printWriter);
        }
        printWriter.close();
        StringBuffer stringBuffer = new StringBuffer(writer.toString());
        stringBuffer.append("\n");
        stringBuffer.append("Android-sdk:" + VERSION.SDK_INT + ",手机型号：" + Build.MODEL + ",release版本:" + VERSION.RELEASE + "\n");
        stringBuffer.append("\n");
        try {

            PackageInfo packageInfo = getInstance().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), PackageManager.GET_ACTIVITIES);
            stringBuffer.append("versionName:" + (packageInfo.versionName == null ? "null" : packageInfo.versionName) + ",versionCode:" + packageInfo.versionCode);
        } catch (NameNotFoundException e) {
            // A failed package lookup leaves out only the version text; the rest of the report is
            // still built.
            e.printStackTrace();
        }
        stringBuffer.append("\n");
        errorLog = stringBuffer
                .append("userName:" + this.username)
                .append("\n")
                .append("time:" + new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss")
                        .format(new Date())).append("\n").toString();
    }
}
