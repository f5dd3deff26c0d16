/*
 * Lists ListenTestModel videos with title, teacher and class lines and an image. Row views are
 * recycled as in InterviewAdapter, and its showImage is reused so that late images do not land in
 * reused rows.
 */
package com.milalix.xpkc.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.milalix.xpkc.R;
import com.milalix.xpkc.model.ListenTestModel;

import java.util.List;

/**
 * Listen-test videos with their title, teacher, class and image.
 */
public class VideoListAdapter extends BaseAdapter {
	private final List videos;
	private final Context context;

	public VideoListAdapter(List videos, Context context) {
		this.videos = videos;
		this.context = context;
	}

	@Override
	public int getCount() {
		return videos.size();
	}

	@Override
	public Object getItem(int position) {
		return videos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.video_cell, null);
		}
		// Items must be ListenTestModel; the cast fails on anything else.
		ListenTestModel video = (ListenTestModel) videos.get(position);
		((TextView) convertView.findViewById(R.id.video_title)).setText(video.getTitle());
		((TextView) convertView.findViewById(R.id.teacher_text)).setText("讲师 : " + video.getTeacher());
		((TextView) convertView.findViewById(R.id.classname_text)).setText("班次 : " + video.getClassRoom());
		// Tags the view with the URL, clears the old picture, and sets the new one only if the tag
		// still matches when it has loaded.
		InterviewAdapter.showImage((ImageView) convertView.findViewById(R.id.videoimage), video.getImageUrl());
		return convertView;
	}
}
