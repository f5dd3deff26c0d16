/*
 * Keeps at most one course group open: each time a group expands, every other group in the list's
 * adapter is collapsed.
 */
package com.milalix.xpkc.fragment;

import android.widget.ExpandableListView;

class CourseGroupExpandListener implements ExpandableListView.OnGroupExpandListener {
    final CourseListFragment owner;

    CourseGroupExpandListener(CourseListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onGroupExpand(int groupPosition) {
        //控制列表只展开一个
        int groupCount = owner.courseList.getExpandableListAdapter().getGroupCount();
        // The expanded index is skipped, e.g. expanding group 2 of 4 collapses 0, 1 and 3.
        for (int i = 0; i < groupCount; i++) {
            if (groupPosition != i) {
                owner.courseList.collapseGroup(i);
            }
        }
    }
}
