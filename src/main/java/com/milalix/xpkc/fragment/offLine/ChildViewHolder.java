/*
 * Caches the views of one downloaded-video row, so DownloadedAdapter finds them once and reuses
 * them through the row's tag.
 */
package com.milalix.xpkc.fragment.offLine;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

class ChildViewHolder {
	final DownloadedAdapter adapter;
	CheckBox checkBox;
	TextView titleText;
	TextView teacherText;
	TextView durationText;
	TextView downFlagText;
	ImageView ivPlay;
	View line_bottom;

	ChildViewHolder(DownloadedAdapter adapter) {
		this.adapter = adapter;
	}
}
