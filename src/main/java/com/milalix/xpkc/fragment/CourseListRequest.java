/*
 * Background request for the video list of the selected course type. It posts the current time in
 * seconds and selectedCourseId to the videolist endpoint. On success it caches the raw reply,
 * parses it into courseInfos and posts message 1. Any exception posts -1, while a time error posts
 * 0.
 */
package com.milalix.xpkc.fragment;

import android.content.Context;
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

import com.milalix.xpkc.util2.AppUtils;
import com.milalix.xpkc.util2.JsonParser;

class CourseListRequest implements Runnable {
    final CourseListFragment2 owner;

    CourseListRequest(CourseListFragment2 owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.requestTime = Long.toString(System.currentTimeMillis() / 1000L);
        HttpPost post = new HttpPost(AppUtils.buildApiUrl("/OpenCourse/videolist", this.owner.requestTime));
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("time", this.owner.requestTime));
        // selectedCourseId is read on this worker thread when run starts, not when the request was
        // created.
        params.add(new BasicNameValuePair("typeid", String.valueOf(this.owner.selectedCourseId)));
        try {
            post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
            HttpResponse response = new DefaultHttpClient().execute(post);
            if (response.getStatusLine().getStatusCode() == 200) {
                String result = EntityUtils.toString(response.getEntity());
                JSONObject jsonObj = new JSONObject(result);
                if (jsonObj.has("timerror") && jsonObj.getInt("timerror") == 1) {
                    this.owner.handler.sendEmptyMessage(0);
                }
                // The substring test needs the exact text "succ":1. The fragment fields are
                // assigned before message 1 is sent, so the handler sees the parsed list.
                if (result.contains("\"succ\":1")) {
                    this.owner.courseMinLength = result.length();
                    // If the fragment is detached, getActivity() returns null and the resulting
                    // exception falls to the catch, which sends -1.
                    this.owner.prefs = this.owner.getActivity().getSharedPreferences("result_course", Context.MODE_PRIVATE);
                    this.owner.prefs.edit().putString("course_result", result).commit();
                    this.owner.courseInfos = JsonParser.parseListenTests(result);
                    this.owner.handler.sendEmptyMessageDelayed(1, 0L);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.owner.handler.sendEmptyMessage(-1);
        }
    }
}
