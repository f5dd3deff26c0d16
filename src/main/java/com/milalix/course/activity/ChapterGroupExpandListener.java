package com.milalix.course.activity;

import android.widget.ExpandableListView;

class ChapterGroupExpandListener
    implements android.widget.ExpandableListView.OnGroupExpandListener {
    final ChapterListActivity owner;

    ChapterGroupExpandListener(ChapterListActivity chapterlistactivity) {
        super();
        owner = chapterlistactivity;
    }

    public void onGroupExpand(int i) {
        int j = owner.chapterList.getExpandableListAdapter().getGroupCount();
        int k = 0;
        do {
            //ExpandableListView: 具有两级可扩展列表的列表控件，能够将列表项组织到组中
            if (k >= j)
                return;
            if (k != i && !owner.editMode)
                owner.chapterList.collapseGroup(k);
            k++;
        } while (true);
    }
}
