/*
 * xUtils callback for the app-update download: it moves a progress dialog as bytes arrive, closes
 * it with a toast on failure, and on success closes it and opens the package installer for the
 * downloaded file.
 */
package com.milalix.xpkc.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

class DownloadCallback extends RequestCallBack {
    private final ProgressDialog dialog;
    final CenterFragment fragment;

    DownloadCallback(CenterFragment fragment, ProgressDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onFailure(HttpException exception, String message) {
        dialog.dismiss();
        Toast.makeText(fragment.getActivity(), "下载更新失败，请稍候重试", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onLoading(long total, long current, boolean isUploading) {
        // Whole percentage of bytes received, e.g. 2,500 of 10,000 gives 0.25 × 100 = 25.
        int rate = (int) ((current * 1.0 / total) * 100);
        //更新进度条值
        dialog.setProgress(rate);
    }

    @Override
    public void onSuccess(ResponseInfo responseInfo) {
        dialog.dismiss();

        //安装下载完毕的新版本
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // responseInfo.result is cast to the downloaded File; the APK MIME type sends this view
        // intent to the package installer.
        intent.setDataAndType(Uri.fromFile((File) responseInfo.result), "application/vnd.android.package-archive");
        fragment.startActivityForResult(intent, 0);
    }
}
