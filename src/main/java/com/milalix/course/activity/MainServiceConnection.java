/*
 * Publishes the download service's binder on MainActivity when the service connects and sets it
 * back to null on disconnect. Code using downloadBinder therefore has to handle null.
 */
package com.milalix.course.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.milalix.xpkc.service.DownloadBinder;

class MainServiceConnection implements ServiceConnection {
    final MainActivity owner;

    MainServiceConnection(MainActivity mainactivity) {
        owner = mainactivity;
    }

    public void onServiceConnected(ComponentName componentname, IBinder ibinder) {
        // The cast expects the bound service to return a DownloadBinder; any other binder throws
        // ClassCastException.
        owner.downloadBinder = (DownloadBinder)ibinder;
    }

    public void onServiceDisconnected(ComponentName componentname) {
        Log.e("MainActivity", "binder断开连接");
        owner.downloadBinder=null;
    }
}
