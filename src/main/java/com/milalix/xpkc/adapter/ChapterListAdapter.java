/*
 * Shows chapters as expandable groups and their lectures as children, both read through groupKeys
 * into groupedChapters, so group positions follow the key array's order. Each child row shows the
 * lecture's section, teacher and duration, a check box that is visible only in edit mode, and a
 * download label looked up in DownloadInfoManager by the lecture's address. Rows are recycled, so
 * every field is set again on each bind.
 */
package com.milalix.xpkc.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.milalix.xpkc.R;
import com.milalix.xpkc.database.DownloadInfoManager;
import com.milalix.xpkc.model.ChapterModel;
import com.milalix.xpkc.model.DownloadInfo;

import java.util.List;
import java.util.Map;

/**
 * Chapters as groups, their lectures as children; in edit mode each lecture has a check box that
 * shows whether it is picked for download.
 */
public class ChapterListAdapter extends BaseExpandableListAdapter {
	/**
	 * Every key in groupKeys must map to a List of ChapterModel; getChildrenCount and getChild
	 * cast the value to List and read from it.
	 */
	private final Map groupedChapters;
	private final Object[] groupKeys;
	private final Context context;
	private boolean editMode = false;

	public ChapterListAdapter(Map groupedChapters, Object[] groupKeys, Context context) {
		this.groupedChapters = groupedChapters;
		this.groupKeys = groupKeys;
		this.context = context;
	}

	/**
	 * Only rows bound after this call pick up the new mode, so the caller has to refresh the list
	 * for the change to show.
	 */
	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
	}

	@Override
	public int getGroupCount() {
		return groupKeys.length;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return ((List) groupedChapters.get(groupKeys[groupPosition])).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupKeys[groupPosition];
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return ((List) groupedChapters.get(groupKeys[groupPosition])).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions, so they do not follow an item when the data changes.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.group_cell, null);
		}
		((TextView) convertView.findViewById(R.id.group_title)).setText(String.valueOf(getGroup(groupPosition)));
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.chapter_cell, null);
		}
		ChapterModel chapter = (ChapterModel) getChild(groupPosition, childPosition);
		CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
		// GONE rather than INVISIBLE, so outside edit mode the box takes no room in the row.
		checkBox.setVisibility(editMode ? View.VISIBLE : View.GONE);
		// The box mirrors chapter.enabled on every bind; without this a recycled row would keep
		// the tick of the lecture it showed before.
		checkBox.setChecked(chapter.enabled);
		((TextView) convertView.findViewById(R.id.titleview)).setText(chapter.getSection());
		((TextView) convertView.findViewById(R.id.teacher_text)).setText(chapter.getTeacher());
		((TextView) convertView.findViewById(R.id.duration_text)).setText(chapter.getDuration());
		TextView downFlagText = (TextView) convertView.findViewById(R.id.downflag_text);
		// A lecture with no download record hides the label entirely.
		DownloadInfo downloadInfo = DownloadInfoManager.getDownloadInfo(chapter.getAddress());
		if (downloadInfo == null) {
			downFlagText.setVisibility(View.GONE);
		} else {
			downFlagText.setVisibility(View.VISIBLE);
			// Status 400, the value CentreTest gives a finished download record, shows 已下载; any
			// other status shows 下载中.
			downFlagText.setText(downloadInfo.getStatus() == 400 ? "已下载" : "下载中");
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
