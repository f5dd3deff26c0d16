/*
 * Feeds DownloadedUI's grouped data to an expandable list. A group position indexes keyIndex, and
 * the key found there maps through dataSet to that course's DownloadInfo list, which a child
 * position indexes. The adapter reads the UI's fields directly, so refreshView must fill keyIndex
 * and dataSet in step before notifying. In edit mode rows show a checkbox with the selection
 * state, and otherwise a play icon.
 */
package com.milalix.xpkc.fragment.offLine;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.milalix.xpkc.R;
import com.milalix.xpkc.model.DownloadInfo;

import java.util.List;

class DownloadedAdapter extends BaseExpandableListAdapter {
	final DownloadedUI ui;

	DownloadedAdapter(DownloadedUI ui) {
		this.ui = ui;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Example: groupPosition 1 takes the second title in keyIndex and returns item
		// childPosition of dataSet's list for that title.
		return ((List) ui.dataSet.get(ui.keyIndex.get(groupPosition))).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are plain positions, which matches hasStableIds returning false.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		DownloadInfo downloadInfo = (DownloadInfo) getChild(groupPosition, childPosition);
		ChildViewHolder vh = null;
		// A fresh row gets a new holder stored as its tag; a recycled row reads its holder back.
		if (convertView == null) {
			convertView = View.inflate(ui.context, R.layout.downloaded_chapter_cell, null);
			vh = new ChildViewHolder(this);
			vh.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
			vh.titleText = (TextView) convertView.findViewById(R.id.titleview);
			vh.teacherText = (TextView) convertView.findViewById(R.id.teacher_text);
			vh.durationText = (TextView) convertView.findViewById(R.id.duration_text);
			vh.downFlagText = (TextView) convertView.findViewById(R.id.downflag_text);
			vh.ivPlay = (ImageView) convertView.findViewById(R.id.downloaded_chapter_cell_playimg);
			vh.line_bottom = convertView.findViewById(R.id.chapterlist_line_bottom);

			convertView.setTag(vh);
		} else {
			vh = (ChildViewHolder) convertView.getTag();
		}

		// The divider is hidden under a group's last child and shown again on other rows, because
		// a recycled row may have been hidden earlier.
		if (isLastChild) {
			vh.line_bottom.setVisibility(View.INVISIBLE);
		} else {
			if (vh.line_bottom.getVisibility() == View.INVISIBLE) {
				vh.line_bottom.setVisibility(View.VISIBLE);
			}
		}

		if (!ui.isEditStatus) {
			vh.checkBox.setVisibility(View.GONE);
			vh.ivPlay.setVisibility(View.VISIBLE);
		} else {
			vh.checkBox.setVisibility(View.VISIBLE);
			vh.ivPlay.setVisibility(View.GONE);
			// The check state is set on every bind because recycled rows keep their old state;
			// contains compares with DownloadInfo.equals.
			if (ui.selectedDownloadInfos.contains(downloadInfo)) {// 若当前已经被选中
				(vh.checkBox).setChecked(true);
			} else {
				(vh.checkBox).setChecked(false);
			}
		}
		vh.titleText.setText(downloadInfo.getVideoTitle());
		vh.teacherText.setText(downloadInfo.getTeacher());
		// Example: a duration of 12 is shown as "12分钟".
		vh.durationText.setText(downloadInfo.getDuration() + "分钟");
		vh.downFlagText.setVisibility(View.GONE);

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {

		return ((List) ui.dataSet.get(ui.keyIndex.get(groupPosition))).size();
	}

	@Override
	public Object getGroup(int groupPosition) {

		return ui.keyIndex.get(groupPosition);
	}

	@Override
	public int getGroupCount() {

		// Group count is dataSet's size, which equals keyIndex's size once refreshView has run.
		return ui.dataSet.size();
	}

	@Override
	public long getGroupId(int groupPosition) {

		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		String itemName = (String) getGroup(groupPosition);

		GroupViewHolder vh = null;
		if (convertView == null) {
			convertView = View.inflate(ui.context, R.layout.downloaded_course_cell, null);
			vh = new GroupViewHolder(this);
			vh.iv_line = (ImageView) convertView.findViewById(R.id.iv_line);
			vh.iv_circle = (ImageView) convertView.findViewById(R.id.circle_course);
			vh.tv = (TextView) convertView.findViewById(R.id.tv_course_title);

			convertView.setTag(vh);
		} else {
			vh = (GroupViewHolder) convertView.getTag();
		}

		// Expanded groups show the connecting line and the circle_empty drawable; collapsed groups
		// hide the line and use the circle drawable.
		if (isExpanded) {
			vh.iv_line.setVisibility(View.VISIBLE);
			vh.iv_circle.setBackgroundResource(R.drawable.circle_empty);
		} else {
			vh.iv_line.setVisibility(View.INVISIBLE);
			vh.iv_circle.setBackgroundResource(R.drawable.circle);
		}
		vh.tv.setText(itemName);

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
