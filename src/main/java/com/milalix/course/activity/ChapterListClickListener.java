/*
 * Click handler whose only job is to switch ChapterListActivity between normal and edit mode
 * through toggleEditMode.
 */
package com.milalix.course.activity;

import android.view.View;

class ChapterListClickListener implements View.OnClickListener {
    final ChapterListActivity owner;

    ChapterListClickListener(ChapterListActivity chapterlistactivity) {
        owner = chapterlistactivity;
    }

    public void onClick(View view) {
        owner.toggleEditMode();
    }
}
