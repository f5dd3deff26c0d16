/*
 * Background task that posts a seconds timestamp to the interview-list endpoint and reports to
 * InterviewHandler: 2 when the server flags a time error, 1 with the parsed list when the body
 * reports success, and -1 on any exception.
 */
package com.milalix.xpkc.fragment;

import com.milalix.xpkc.util2.AppUtils;
import com.milalix.xpkc.util2.JsonParser;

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

class InterviewListLoader implements Runnable {
    final InterviewListFragment owner;

    InterviewListLoader(InterviewListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Unix seconds, shared by the URL builder and the time form field.
        String currentTime = Long.toString(System.currentTimeMillis() / 1000);
        String urlPath = AppUtils.buildApiUrl("/Interview/videoList", currentTime);

        HttpPost httpPost = new HttpPost(urlPath);
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("time", currentTime));

        try {
            httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
            HttpResponse httpResponse = new DefaultHttpClient().execute(httpPost);
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                String result = EntityUtils.toString(httpResponse.getEntity());
                JSONObject jsonObject = new JSONObject(result);

                // The two checks are independent, so a body carrying both the time error and
                // success posts 2 and then 1.
                if (jsonObject.has("timerror") && jsonObject.getInt("timerror") == 1) {
                    owner.handler.sendEmptyMessage(2);
                }
                // Success is found by searching the raw body for the exact text "succ":1, not by
                // reading the parsed object.
                if (result.contains("\"succ\":1")) {
                    owner.interviews = JsonParser.parseInterviewList(result);
                    owner.handler.sendEmptyMessageDelayed(1, 0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            owner.handler.sendEmptyMessage(-1);
        }
    }
}
