/*
 * Keeps only one chapter group open outside edit mode: expanding a group collapses every other
 * group the adapter reports. In edit mode, groups stay as they are. If the count is zero, the loop
 * returns at once.
 */
package com.milalix.course.activity;

import android.widget.ExpandableListView;

class ChapterGroupExpandListener
    implements ExpandableListView.OnGroupExpandListener {
    final ChapterListActivity owner;

    ChapterGroupExpandListener(ChapterListActivity chapterlistactivity) {
        owner = chapterlistactivity;
    }

    public void onGroupExpand(int groupPosition) {
        int groupCount = owner.chapterList.getExpandableListAdapter().getGroupCount();
        int i = 0;
        do {
            //ExpandableListView: 具有两级可扩展列表的列表控件，能够将列表项组织到组中
            if (i >= groupCount)
                return;
            if (i != groupPosition && !owner.editMode)
                owner.chapterList.collapseGroup(i);
            i++;
        } while (true);
    }
}
