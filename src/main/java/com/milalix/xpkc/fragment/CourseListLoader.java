/*
 * Background task that posts the user's mid and a seconds timestamp to the course-list endpoint. A
 * 200 response is parsed into the fragment's courses, then message 1 is posted; any exception
 * posts -1.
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

//子线程获取课程数据
class CourseListLoader implements Runnable {
    final CourseListFragment owner;

    CourseListLoader(CourseListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Unix seconds; the same string feeds both the URL builder and the time form field.
        String currentTime = Long.toString(System.currentTimeMillis() / 1000);
        String urlPath = AppUtils.buildApiUrl("/CourseCenter/courseList", currentTime);

        HttpPost httpPost = new HttpPost(urlPath);
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("mid", owner.userId));
        params.add(new BasicNameValuePair("time", currentTime));

        try {
            httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
            HttpResponse httpResponse = new DefaultHttpClient().execute(httpPost);
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                String result = EntityUtils.toString(httpResponse.getEntity());
                // The list is assigned on this worker thread before the message is posted, and
                // showCourses reads it afterwards on the handler's thread.
                owner.courses = JsonParser.parseCourseList(owner.getActivity(), result);
                // A zero delay queues the message the same way sendEmptyMessage does.
                owner.handler.sendEmptyMessageDelayed(1, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
            owner.handler.sendEmptyMessage(-1);
        }
    }
}
