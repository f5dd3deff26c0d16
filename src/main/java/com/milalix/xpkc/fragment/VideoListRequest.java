/*
 * Worker-thread request that fetches listen-test videos for the fragment's typeId. It posts the
 * time in seconds and typeid to the videolist endpoint, parses a successful reply into videoList
 * and posts message 1. Non-200 replies and exceptions post -1.
 */
package com.milalix.xpkc.fragment;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

import com.milalix.xpkc.util2.AppUtils;
import com.milalix.xpkc.util2.JsonParser;

class VideoListRequest implements Runnable {
    final ListenTestFragment owner;

    VideoListRequest(ListenTestFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // The timestamp goes into both the URL and the form body, so both must match. For example,
        // 12345678 ms becomes "12345".
        this.owner.requestTime = Long.toString(System.currentTimeMillis() / 1000);
        HttpPost post = new HttpPost(AppUtils.buildApiUrl("/OpenCourse/videolist", this.owner.requestTime));
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("time", this.owner.requestTime));
        params.add(new BasicNameValuePair("typeid", String.valueOf(this.owner.typeId)));
        try {
            post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
            HttpResponse response = new DefaultHttpClient().execute(post);
            if (response.getStatusLine().getStatusCode() == 200) {
                String result = EntityUtils.toString(response.getEntity());
                // A 200 reply without the exact text "succ":1 posts no message at all.
                if (result.contains("\"succ\":1")) {
                    // The list is assigned before message 1 is posted, so setupList on the handler
                    // sees the new data.
                    this.owner.videoList = JsonParser.parseListenTests(result);
                    this.owner.loadHandler.sendEmptyMessageDelayed(1, 0);
                }
            } else {
                this.owner.loadHandler.sendEmptyMessage(-1);
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.owner.loadHandler.sendEmptyMessage(-1);
        }
    }
}
