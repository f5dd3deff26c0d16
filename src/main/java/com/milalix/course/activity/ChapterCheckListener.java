/*
 * Applies one checkbox state to all chapters. When the toggle changes, every ChapterModel in every
 * group of the activity's groupedChapters map gets its enabled flag set to the new value.
 */
package com.milalix.course.activity;

import android.widget.CompoundButton;

import com.milalix.xpkc.model.ChapterModel;

import java.util.List;
import java.util.Map;

class ChapterCheckListener implements CompoundButton.OnCheckedChangeListener {
    final ChapterListActivity activity;

    ChapterCheckListener(ChapterListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        for (Map.Entry<String, List<ChapterModel>> entry : activity.groupedChapters.entrySet()) {
            for (ChapterModel chapterModel : entry.getValue()) {
                chapterModel.enabled = isChecked;
            }
        }
        // The models were changed in place, so the adapter must be told to redraw or the list
        // keeps its old check marks.
        activity.chapterAdapter.notifyDataSetChanged();
    }
}
