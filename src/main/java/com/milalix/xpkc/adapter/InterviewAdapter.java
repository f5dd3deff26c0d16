/*
 * Lists InterviewModel items with their title, publish date and an image fetched by URL. showImage
 * also serves VideoListAdapter: it tags each image view with its URL so that a download finishing
 * late cannot land in a row that has since been reused.
 */
package com.milalix.xpkc.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.milalix.xpkc.R;
import com.milalix.xpkc.model.InterviewModel;
import com.milalix.xpkc.util2.ImageCallback;
import com.milalix.xpkc.util2.ImageLoader;

import java.util.List;

/**
 * Interviews with their title, date and image.
 */
public class InterviewAdapter extends BaseAdapter {
	private final Context context;
	private final List interviews;

	public InterviewAdapter(Context context, List interviews) {
		this.context = context;
		this.interviews = interviews;
	}

	@Override
	public int getCount() {
		return interviews.size();
	}

	@Override
	public Object getItem(int position) {
		return interviews.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.interview_cell, null);
		}
		InterviewModel interview = (InterviewModel) interviews.get(position);
		((TextView) convertView.findViewById(R.id.video_title)).setText(interview.getTitle());
		((TextView) convertView.findViewById(R.id.pubdate_text)).setText(interview.getPubDate());
		showImage((ImageView) convertView.findViewById(R.id.videoimage), interview.getImageUrl());
		return convertView;
	}

	/**
	 * Loads the image into the row's view unless the row was reused for another item meanwhile.
	 */
	static void showImage(final ImageView imageView, final String url) {
		// The tag records which URL this view is now waiting for; a later bind of the same
		// recycled view overwrites it.
		imageView.setTag(url);
		// Clears the previous item's picture, so a reused row stays blank until its own image
		// arrives.
		imageView.setImageDrawable(null);
		new ImageLoader(url).loadImage(new ImageCallback() {
			@Override
			public void onDrawableLoaded(Drawable image) {
				// A callback for an older URL finds a different tag and is dropped: for example, a
				// row is bound to a and then to b, a's image arrives, the tag is b, and nothing is
				// set.
				if (url.equals(imageView.getTag())) {
					imageView.setImageDrawable(image);
				}
			}
		});
	}
}
