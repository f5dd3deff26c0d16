/*
 * Authenticates this device for a class on a background thread and reports the result to
 * ChapterListActivity's handler. It posts the member id, class id, the mcode value and the current
 * Unix time in seconds to the auth endpoint. The endpoint URL is built with that same time. It
 * reads the JSON succ field and sends a Message whose what is the result code and whose obj is
 * user-facing text. Every path, including exceptions, ends in sending exactly one message.
 */
package com.milalix.course.activity;

import android.os.Message;

import com.milalix.xpkc.util2.AppUtils;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

class DeviceAuthRunnable implements Runnable {
    final ChapterListActivity activity;
    private String memberId;
    private String classId;
    private String mcode;

    public DeviceAuthRunnable(ChapterListActivity chapterListActivity, String memberId, String classId, String mcode) {
        this.activity = chapterListActivity;
        this.memberId = memberId;
        this.classId = classId;
        this.mcode = mcode;
    }

    @Override
    public void run() {
        // -1001 reports a successful authentication, -1000 a failure
        int sendMessage = -1000;
        // One seconds value feeds both the URL and the time field, so the two always agree.
        String serverTime = Long.toString(System.currentTimeMillis() / 1000);
        HttpPost httpPost = new HttpPost(AppUtils.buildApiUrl("/approve/auth", serverTime));
        ArrayList params = new ArrayList();
        params.add(new BasicNameValuePair("mid", this.memberId));
        params.add(new BasicNameValuePair("cid", this.classId));
        params.add(new BasicNameValuePair("mcode", this.mcode));
        params.add(new BasicNameValuePair("time", serverTime));
        String tip;
        try {
            httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
            HttpResponse response = new DefaultHttpClient().execute(httpPost);
            if (response.getStatusLine().getStatusCode() == 200) {
                JSONObject json = new JSONObject(EntityUtils.toString(response.getEntity()));
                String succ = json.optString("succ");
                // Only the exact string "1" counts as success; any other value or a missing key
                // takes the failure branch.
                if (succ == null || !succ.equals("1")) {
                    tip = "对不起！无法完成下载。\n该班次已超过移动端认证次数。";
                    sendMessage = -1000;
                } else {
                    tip = "设备认证成功";
                    sendMessage = -1001;
                }
            } else {
                // A non-200 status is reported as a failure with a retry hint, distinct from a
                // rejection by the server.
                sendMessage = -1000;
                tip = "设备认证失败，网络状态异常，请重试";
            }
        } catch (Exception e) {
            e.printStackTrace();
            tip = "设备认证失败，网络异常，请重试";
            sendMessage = -1000;
        }
        Message msg = Message.obtain();
        msg.what = sendMessage;
        msg.obj = tip;
        // The result goes back through the activity's handler instead of touching views from this
        // worker thread.
        activity.handler.sendMessage(msg);
    }
}
