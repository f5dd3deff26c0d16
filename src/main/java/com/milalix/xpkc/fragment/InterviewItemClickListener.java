/*
 * Row click handler for the interview list; it opens InterviewDetailActivity with the tapped
 * interview's videoId.
 */
package com.milalix.xpkc.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.milalix.course.activity.InterviewDetailActivity;
import com.milalix.xpkc.model.InterviewModel;

class InterviewItemClickListener implements AdapterView.OnItemClickListener {
    final InterviewListFragment owner;

    InterviewItemClickListener(InterviewListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        //进入下一级列表
        InterviewModel interviewModel = (InterviewModel) owner.interviews.get(position);
        Intent intent = new Intent(owner.getActivity(), InterviewDetailActivity.class);
        intent.putExtra("videoId", interviewModel.getVideoId());
        owner.startActivity(intent);
    }
}
