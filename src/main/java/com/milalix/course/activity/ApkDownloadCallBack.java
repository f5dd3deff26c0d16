/*
 * Reports an xUtils file download back to the owning LogoActivity. Loading callbacks drive the
 * given ProgressDialog. On success, the downloaded file goes to the system package installer
 * through an ACTION_VIEW intent. On failure, the dialog closes, a toast appears and message 1000
 * is posted to the activity's handler after 500 ms, which LogoHandler turns into goToMain.
 */
package com.milalix.course.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

class ApkDownloadCallBack extends RequestCallBack<File> {
    private final ProgressDialog progressDialog;
    final LogoActivity owner;

    ApkDownloadCallBack(LogoActivity logoactivity, ProgressDialog progressdialog) {
        owner = logoactivity;
        progressDialog = progressdialog;
    }

    public void onFailure(HttpException exception, String message) {
        progressDialog.dismiss();
        Toast.makeText(owner, "下载更新失败，请稍候重试", Toast.LENGTH_SHORT).show();
        owner.handler.sendEmptyMessageDelayed(1000, 500L);
    }

    public void onLoading(long total, long current, boolean isUploading) {
        // The ratio is computed in double before it is truncated to an int, so current 2,500 of
        // total 10,000 gives 25.
        progressDialog.setProgress((int)((double)current / total * 100));
    }

    public void onSuccess(ResponseInfo responseInfo) {
        progressDialog.dismiss();
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setDataAndType(Uri.fromFile((File)responseInfo.result), "application/vnd.android.package-archive");
        owner.startActivityForResult(intent, 0);
    }
}
