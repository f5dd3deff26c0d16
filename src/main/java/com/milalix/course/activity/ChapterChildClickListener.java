/*
 * Handles taps on chapter rows. The tapped chapter, found through groupKeys and groupedChapters,
 * is always stored first. Outside edit mode, the group index is saved and message 2 is posted,
 * which ChapterListHandler turns into opening MediaPlayActivity for that chapter. In edit mode,
 * the tap flips the chapter's enabled flag instead.
 */
package com.milalix.course.activity;

import android.view.View;
import android.widget.ExpandableListView;

import com.milalix.xpkc.database.DownloadInfoManager;

class ChapterChildClickListener implements ExpandableListView.OnChildClickListener {
    final ChapterListActivity owner;

    ChapterChildClickListener(ChapterListActivity chapterlistactivity) {
        owner = chapterlistactivity;
    }

    public boolean onChildClick(ExpandableListView expandablelistview, View view,
            int groupPosition, int childPosition, long id) {
        owner.currentChapter = owner.groupedChapters.get(owner.groupKeys[groupPosition]).get(childPosition);
        if (!owner.editMode){
            owner.groupIndex = groupPosition;
            owner.handler.sendEmptyMessageDelayed(2, 0L);
        } else {
            if (owner.currentChapter.enabled){
                owner.currentChapter.enabled = false;
            } else {
                owner.currentChapter.enabled = true;
                }
            // A chapter that already has a download record is forced back to disabled, whatever
            // the toggle just did.
            if (DownloadInfoManager.hasDownloadInfo(owner.currentChapter.getAddress()))
                owner.currentChapter.enabled = false;
            owner.chapterAdapter.notifyDataSetChanged();
        }
        
            return true;
    }
}
