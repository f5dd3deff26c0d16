/*
 * Sends the crash report held in MyApplication.errorLog to the feedback API. It writes the report
 * to the local debug log instead when no network is available or the upload does not succeed.
 * CrashHandler starts this thread and joins it, so the whole upload runs before the process is
 * ended.
 */
package com.milalix.xpkc.application;

import android.util.Log;

import com.milalix.xpkc.util.DebugLog;
import com.milalix.xpkc.util2.AppUtils;
import com.milalix.xpkc.util2.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

class LogUploadThread extends Thread {
    final MyApplication app;

    LogUploadThread(MyApplication app) {
        this.app = app;
    }

    private void uploadErrorLog() {
        // Seconds since the epoch; the same string goes into the API URL and the "time" form
        // field, so both carry one value.
        String time = Long.toString(System.currentTimeMillis() / 1000);
        String url = AppUtils.buildApiUrl("/Setting/feedBack", time);
        HttpPost httpPost = new HttpPost(url);
        HttpClient httpClient = new DefaultHttpClient();
        List pairs = new ArrayList();
        pairs.add(new BasicNameValuePair("username", app.username));
        pairs.add(new BasicNameValuePair("msg", app.errorLog));
        pairs.add(new BasicNameValuePair("time", time));
        boolean succ = false;
        try {
            httpPost.setEntity(new UrlEncodedFormEntity(pairs, HTTP.UTF_8));
            HttpResponse response = httpClient.execute(httpPost);
            int statusCode = response.getStatusLine().getStatusCode();
            // Success needs both HTTP 200 and a JSON body whose "succ" field reads "1"; any other
            // status or body leaves succ false.
            if (statusCode != 200) {
                succ = false;
            } else {
                String json = EntityUtils.toString(response.getEntity());
                JSONObject result = new JSONObject(json);
                if (result.has("succ") && "1".equals(result.getString("succ"))) {
                    succ = true;
                } else {
                    succ = false;
                }

            }
        } catch (Exception e) {
            // Any network, encoding or JSON failure lands here and leaves succ false, so the log
            // is kept locally below.
            e.printStackTrace();
        }

        if (succ) {
            Log.i("MyApplication", "上传错误日志成功！");
        } else {
            Log.e("MyApplication", "上传错误日志失败，需重试！");
            DebugLog.writeLog(app.errorLog);
        }
    }

    @Override
    public void run() {
        super.run();
        if (NetworkUtils.isNetworkAvailable(MyApplication.getInstance())) {
            uploadErrorLog();
        } else {
            DebugLog.writeLog(app.errorLog);
        }
    }
}
