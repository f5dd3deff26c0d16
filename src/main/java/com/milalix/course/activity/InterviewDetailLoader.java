/*
 * Fetches one interview video's details in the background. It posts the activity's videoId and the
 * current Unix time in seconds to the detail endpoint and parses a 200 reply into activity.video.
 * It then signals the activity's handler with 1 on success or -1 otherwise.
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

class InterviewDetailLoader implements Runnable {
    final InterviewDetailActivity activity;

    InterviewDetailLoader(InterviewDetailActivity interviewDetailActivity) {
        this.activity = interviewDetailActivity;
    }

    @Override
    public void run() {
        String currentTime = Long.toString(System.currentTimeMillis() / 1000);
        HttpPost httpPost = new HttpPost(AppUtils.buildApiUrl("/Interview/videoDetail", currentTime));
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("id", this.activity.videoId));
        params.add(new BasicNameValuePair("time", currentTime));
        try {
            httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
            HttpResponse response = new DefaultHttpClient().execute(httpPost);
            if (response.getStatusLine().getStatusCode() == 200) {
                // video is assigned before the message is sent, so bindVideoInfo in the handler
                // sees the new value.
                this.activity.video = JsonParser.parseInterviewDetail(EntityUtils.toString(response.getEntity()));
                this.activity.handler.sendEmptyMessageDelayed(1, 0);
                // The early return keeps the failure message below from also being sent after a
                // success.
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached on a non-200 status or on any exception, including a parse error in the reply.
        this.activity.handler.sendEmptyMessage(-1);
    }
}
