/*
 * Thread that asks the upgrade endpoint for the latest Android version and reports through the
 * fragment's update handler: message 4 with the version code in arg1 and the download URL in obj,
 * or message 6 on failure.
 */
package com.milalix.xpkc.fragment;

import android.os.Message;

import com.milalix.xpkc.util2.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

class VersionCheckThread extends Thread {
    final CenterFragment owner;

    VersionCheckThread(CenterFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        String currentTime = Long.toString(System.currentTimeMillis() / 1000);
        String urlPath = AppUtils.buildApiUrl("/Setting/upGrade", currentTime);
        HttpPost httpPost = new HttpPost(urlPath);

        // The message starts as 6, so any path that never reaches a parsed response, including a
        // non-200 status, reports failure.
        Message msg = Message.obtain();
        msg.what = 6;

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("device", "android"));
        params.add(new BasicNameValuePair("time", currentTime));

        // The message is sent from the finally block, so one result reaches UpdateHandler whatever
        // happens here.
        try {
            httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
            HttpResponse httpResponse = new DefaultHttpClient()
                    .execute(httpPost);
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                String result = EntityUtils.toString(httpResponse
                        .getEntity());
                JSONObject jsonObj = new JSONObject(result);
                // A body without version or url throws JSONException before what is set to 4, so
                // the catch still reports 6.
                int version = jsonObj.getInt("version");
                String url = jsonObj.getString("url");

                msg.what = 4;
                msg.arg1 = version;
                msg.obj = url;
            }
        } catch (Exception e) {
            msg.what = 6;
            e.printStackTrace();
        } finally {
            //向主线程发送消息，通知结果
            owner.updateHandler.sendMessage(msg);
        }
    }
}
