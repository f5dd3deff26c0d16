/*
 * Tells the server that a lecture was viewed. It posts the activity's memberId, the lecture id
 * given at construction and the current Unix time in seconds to the video display endpoint. The
 * reply body is never read. A 200 status only prints a line to standard output, and failures are
 * printed and otherwise ignored, so the caller gets no result back.
 */
package com.milalix.course.activity;

import com.milalix.xpkc.util2.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

class LearningProgressRefresher implements Runnable {
    final ChapterListActivity activity;
    private String lectureId;

    public LearningProgressRefresher(ChapterListActivity chapterListActivity, String lectureId) {
        this.activity = chapterListActivity;
        this.lectureId = lectureId;
    }

    @Override
    public void run() {
        String currentTime = Long.toString(System.currentTimeMillis() / 1000);
        HttpPost httpPost = new HttpPost(AppUtils.buildApiUrl("/CourseCenter/videoDisplay", currentTime));
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // memberId is read from the activity when run executes, not when the task is built.
        params.add(new BasicNameValuePair("mid", this.activity.memberId));
        params.add(new BasicNameValuePair("lectureId", this.lectureId));
        params.add(new BasicNameValuePair("time", currentTime));
        try {
            httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
            if (new DefaultHttpClient().execute(httpPost).getStatusLine().getStatusCode() == 200) {
                System.out.println("刷新学习进度成功..");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
