/*
 * Child-row click handler for the course list. Logged-out users only get a toast. Logged-in users
 * open the chapter list for the tapped classroom, and the tapped group index is saved so
 * showCourses can re-expand that group on a later load.
 */
package com.milalix.xpkc.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.milalix.course.activity.ChapterListActivity;
import com.milalix.xpkc.util2.AppState;
import com.milalix.xpkc.model.ClassroomModel;
import com.milalix.xpkc.model.CourseModel;

class CourseChildClickListener implements ExpandableListView.OnChildClickListener {
    final CourseListFragment owner;

    CourseChildClickListener(CourseListFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        if (!AppState.isLoggedIn) {
            Toast.makeText(owner.getActivity(), "亲，您还木有登录，不能观看视频哦！", Toast.LENGTH_SHORT).show();
        } else {
            //当前课程章节.进入视频列表页面
            ClassroomModel classroomModel = (ClassroomModel) ((CourseModel) owner.courses.get(groupPosition)).getClassrooms().get(childPosition);
            Intent intent = new Intent(owner.getActivity(), ChapterListActivity.class);
            // The only extra is the classId of the classroom at childPosition inside the course at
            // groupPosition of the fragment's courses list; both casts assume those raw lists hold
            // these model types.
            intent.putExtra("classId", classroomModel.getClassId());
            //保存用户选中的课程位置
            owner.prefs.edit().putInt("coursePosition", groupPosition).commit();
            // commit() writes the preference synchronously before the next screen starts.
            owner.startActivity(intent);
        }

        return true;//需要消费该事件，不然其他控件失效
    }
}
