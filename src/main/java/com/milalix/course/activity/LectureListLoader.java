/*
 * Loads a class's chapter list in the background. It posts memberId, class_id and the current Unix
 * time in seconds to the lecture list endpoint. It keeps the raw JSON body in activity.courseJson,
 * parses it into activity.chapters and sends 1 to the activity's handler. An exception sends -1
 * instead.
 */
package com.milalix.course.activity;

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

class LectureListLoader implements Runnable {
    final ChapterListActivity activity;

    LectureListLoader(ChapterListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        String currentTime = Long.toString(System.currentTimeMillis() / 1000);
        HttpPost httpPost = new HttpPost(AppUtils.buildApiUrl("/CourseCenter/lectureList", currentTime));
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("mid", this.activity.memberId));
        params.add(new BasicNameValuePair("class_id", this.activity.classId));
        params.add(new BasicNameValuePair("time", currentTime));
        try {
            httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
            HttpResponse response = new DefaultHttpClient().execute(httpPost);
            // A reply other than 200 stores nothing and sends no message.
            if (response.getStatusLine().getStatusCode() == 200) {
                String body = EntityUtils.toString(response.getEntity());
                // The raw text and the parsed list are both stored before the handler is
                // signalled, so the message handler finds them filled.
                this.activity.courseJson = body;
                this.activity.chapters = JsonParser.parseChapters(this.activity, body);
                this.activity.handler.sendEmptyMessageDelayed(1, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.activity.handler.sendEmptyMessage(-1);
        }
    }
}
