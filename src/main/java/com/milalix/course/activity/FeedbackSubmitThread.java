/*
 * Sends the user's feedback text on its own thread and reports the outcome through the activity's
 * showMessage. It posts the username, the message and the current Unix time in seconds to the
 * feedback endpoint, whose URL is built from the same time value. The submission counts as a
 * success only when the reply is HTTP 200 with a JSON succ field equal to "1".
 */
package com.milalix.course.activity;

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

class FeedbackSubmitThread extends Thread {
    final FeedbackActivity activity;

    FeedbackSubmitThread(FeedbackActivity feedbackActivity) {
        this.activity = feedbackActivity;
    }

    @Override
    public void run() {
        // Stays false unless both the status check and the succ check pass, so any other reply
        // yields the failure message.
        boolean success = false;
        super.run();
        String currentTime = Long.toString(System.currentTimeMillis() / 1000);
        HttpPost httpPost = new HttpPost(AppUtils.buildApiUrl("/Setting/feedBack", currentTime));
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // username and feedbackContent are read when run executes, so they must be set on the
        // activity before the thread starts.
        params.add(new BasicNameValuePair("username", this.activity.username));
        params.add(new BasicNameValuePair("msg", this.activity.feedbackContent));
        params.add(new BasicNameValuePair("time", currentTime));
        try {
            httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
            HttpResponse response = new DefaultHttpClient().execute(httpPost);
            if (response.getStatusLine().getStatusCode() == 200) {
                JSONObject json = new JSONObject(EntityUtils.toString(response.getEntity()));
                if (json.has("succ") && "1".equals(json.getString("succ"))) {
                    success = true;
                }
            }
            if (success) {
                this.activity.showMessage("提交反馈成功");
            } else {
                this.activity.showMessage("提交反馈失败，请重试");
            }
        } catch (Exception e) {
            // Exceptions from encoding, the request or JSON parsing get their own message,
            // separate from a plain rejection.
            this.activity.showMessage("提交反馈异常，请重试");
            e.printStackTrace();
        }
    }
}
