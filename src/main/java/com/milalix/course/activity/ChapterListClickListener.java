package com.milalix.course.activity;

import android.view.View;

class ChapterListClickListener implements android.view.View.OnClickListener {
    final ChapterListActivity owner;

    ChapterListClickListener(ChapterListActivity chapterlistactivity) {
        owner = chapterlistactivity;
    }

    public void onClick(View view) {
        owner.toggleEditMode();
    }
}
