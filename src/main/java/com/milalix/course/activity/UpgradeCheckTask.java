/*
 * Checks for a newer app version off the UI thread and tells LogoActivity what to do next through
 * its handler. It posts the device type and a seconds timestamp to the upgrade endpoint, with
 * 3-second connect and read timeouts. It stores the returned url on the activity and compares the
 * returned version with versionCode. A higher version posts 1002 after 1 s to show the update
 * dialog. Any other outcome posts 1000 after 2 s to go to the main screen.
 */
package com.milalix.course.activity;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import com.milalix.xpkc.util2.AppUtils;

class UpgradeCheckTask implements Runnable {
    final LogoActivity owner;

    UpgradeCheckTask(LogoActivity logoactivity) {
        owner = logoactivity;
    }

    public void run() {
        String currentTime = Long.toString(System.currentTimeMillis() / 1000L);
        // 发送消息前的延迟毫秒数
        int delay = 1000;
        int what;
        HttpPost httppost = new HttpPost(AppUtils.buildApiUrl("/Setting/upGrade", currentTime));
        ArrayList<NameValuePair> arraylist = new ArrayList<NameValuePair>();
        arraylist.add(new BasicNameValuePair("device", "android"));
        arraylist.add(new BasicNameValuePair("time", currentTime));
        try {
            httppost.setEntity(new UrlEncodedFormEntity(arraylist, "UTF-8"));
            DefaultHttpClient defaulthttpclient = new DefaultHttpClient();
            HttpConnectionParams.setConnectionTimeout(defaulthttpclient.getParams(), 3000);
            HttpConnectionParams.setSoTimeout(defaulthttpclient.getParams(), 3000);
            HttpResponse httpresponse = defaulthttpclient.execute(httppost);
            if (httpresponse.getStatusLine().getStatusCode() == 200) {
                String result = EntityUtils.toString(httpresponse.getEntity());
                JSONObject jsonobject = new JSONObject(result);
                // Both keys are read before the comparison, so a response missing either one takes
                // the exception branch and goes to the main screen.
                int version = jsonobject.getInt("version");
                owner.downloadUrl = jsonobject.getString("url");
                if (version > owner.versionCode){
                    what = 1002;
                    
                } else {
                    what = 1000;
                    delay = 2000;
                }
            } else {
                what = 1000;
                delay = 2000;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            owner.handler.sendEmptyMessageDelayed(1000, 2000);
            return;
        } catch (Error error) {
            owner.handler.sendEmptyMessageDelayed(1000, 2000);
            throw error;
        }
        owner.handler.sendEmptyMessageDelayed(what, delay);
    }
}
