/*
 * Starts the media player for the interview video shown on the detail screen, passing its video id
 * and title. When the wifi-only setting is on and wifi is not connected, it shows a toast instead
 * and starts nothing.
 */
package com.milalix.course.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.milalix.xpkc.util2.AppState;
import com.milalix.xpkc.util2.NetworkUtils;

class InterviewPlayClickListener implements View.OnClickListener {
    final InterviewDetailActivity activity;

    InterviewPlayClickListener(InterviewDetailActivity interviewDetailActivity) {
        this.activity = interviewDetailActivity;
    }

    @Override
    public void onClick(View view) {
        if (AppState.playOnlyWithWifi && !NetworkUtils.isWifiConnected(this.activity.getApplicationContext())) {
            Toast.makeText(this.activity, "当前不再wifi环境下，不能播放，若确定需要播放，请修改设置", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(this.activity, MediaPlayActivity.class);
        // activity.video is filled by InterviewDetailLoader, and this reads it directly.
        intent.putExtra("videoId", this.activity.video.getVideoId());
        intent.putExtra("title", this.activity.video.getTitle());
        this.activity.startActivity(intent);
    }
}
