/*
 * Caches a course group row's line, circle and title views, which are stored as the row's tag for
 * reuse.
 */
package com.milalix.xpkc.fragment.offLine;

import android.widget.ImageView;
import android.widget.TextView;

class GroupViewHolder {
	final DownloadedAdapter adapter;
	ImageView iv_line;
	ImageView iv_circle;
	TextView tv;

	GroupViewHolder(DownloadedAdapter adapter) {
		this.adapter = adapter;
	}
}
