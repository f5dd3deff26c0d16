/*
 * Performs the login request off the UI thread. It posts the username, an MD5 of the password and
 * a seconds timestamp to the login endpoint as a UTF-8 form. JsonParser then classifies the
 * response, and the outcome goes to LoginActivity's handler as a message code. Results 0 to 3 are
 * forwarded unchanged, and any exception sends -1.
 */
package com.milalix.course.activity;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

import com.milalix.xpkc.util2.AppUtils;
import com.milalix.xpkc.util2.JsonParser;

class LoginRequestTask implements Runnable {
    final LoginActivity owner;

    LoginRequestTask(LoginActivity loginactivity) {
        owner = loginactivity;
    }

    public void run() {
        // One timestamp is read and used both in the URL from buildApiUrl and in the time field,
        // so the two always agree.
        String currentTime = Long.toString(System.currentTimeMillis() / 1000L);
        HttpPost httppost = new HttpPost(AppUtils.buildApiUrl("/Login/login", currentTime));
        ArrayList arraylist = new ArrayList();
        arraylist.add(new BasicNameValuePair("userName", owner.username));
        arraylist.add(new BasicNameValuePair("userPWD", AppUtils.md5(owner.password)));
        arraylist.add(new BasicNameValuePair("time", currentTime));
        try {
            httppost.setEntity(new UrlEncodedFormEntity(arraylist, "UTF-8"));
            HttpResponse httpresponse = (new DefaultHttpClient()).execute(httppost);
            // A non-200 status sends no message at all, and neither does a parser result outside 0
            // to 3.
            if (httpresponse.getStatusLine().getStatusCode() == 200) {
                String result = EntityUtils.toString(httpresponse.getEntity());
                switch (JsonParser.parseLoginResult(owner, result)) {
                default:
                    break;

                case 1:
                    owner.handler.sendEmptyMessageDelayed(1, 0L);
                    break;

                case 2:
                    owner.handler.sendEmptyMessageDelayed(2, 0L);
                    break;

                case 3:
                    owner.handler.sendEmptyMessageDelayed(3, 0L);
                    break;

                case 0:
                    owner.handler.sendEmptyMessageDelayed(0, 0L);
                    break;
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            owner.handler.sendEmptyMessage(-1);
        }
    }
}
