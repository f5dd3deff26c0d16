/*
 * Lists the courses as groups and each course's classrooms as children, with both kinds of row
 * drawn by bindText on the same group_cell layout. Group positions index the courses list, and
 * child positions index that course's getClassrooms list.
 */
package com.milalix.xpkc.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.milalix.xpkc.R;
import com.milalix.xpkc.model.ClassroomModel;
import com.milalix.xpkc.model.CourseModel;

import java.util.List;

/**
 * The member's courses as groups, each with its classes as children.
 */
public class CourseAdapter extends BaseExpandableListAdapter {
	/**
	 * Holds CourseModel items; each group position is an index into this list.
	 */
	private final List courses;
	private final Context context;

	public CourseAdapter(List courses, Context context) {
		this.courses = courses;
		this.context = context;
	}

	@Override
	public int getGroupCount() {
		return courses.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A course whose getClassrooms list is empty shows as a group with no children.
		return ((CourseModel) courses.get(groupPosition)).getClassrooms().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return courses.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return ((CourseModel) courses.get(groupPosition)).getClassrooms().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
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
		return bindText(convertView, ((CourseModel) getGroup(groupPosition)).getCourseName());
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		// The four leading spaces indent a class under its course, since both kinds of row share
		// one layout.
		return bindText(convertView, "    " + ((ClassroomModel) getChild(groupPosition, childPosition)).getClassName());
	}

	/**
	 * Inflates group_cell only when no recycled view is given, and sets the title on every call so
	 * that a reused row never keeps its old text.
	 */
	private View bindText(View convertView, String text) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.group_cell, null);
		}
		((TextView) convertView.findViewById(R.id.group_title)).setText(text);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
