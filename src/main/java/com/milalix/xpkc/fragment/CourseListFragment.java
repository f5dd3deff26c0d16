/*
 * Tab fragment showing the logged-in user's courses in an expandable list. onStart checks login
 * and launches LoginActivity for a result when logged out; onActivityResult returns to tab 0
 * unless login succeeded. When the stored mid differs from userId, it clears the list, shows a
 * loading dialog and runs CourseListLoader on a new thread, which fills courses and posts to
 * CourseHandler, which calls showCourses on the main thread.
 */
package com.milalix.xpkc.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.milalix.xpkc.R;
import com.milalix.course.activity.LoginActivity;
import com.milalix.course.activity.MainActivity;
import com.milalix.xpkc.adapter.CourseAdapter;
import com.milalix.xpkc.util2.AppState;
import com.milalix.xpkc.util2.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class CourseListFragment extends Fragment {
    private View rootView;
    /**
     * Raw list of CourseModel entries, replaced wholesale by CourseListLoader and read by the
     * child click listener through group index.
     */
    List courses = new ArrayList<>();
    ExpandableListView courseList;
    private CourseAdapter courseAdapter;
    /**
     * Built with the no-argument Handler constructor, so it posts to the looper of the thread that
     * creates the fragment.
     */
    final Handler handler = new CourseHandler(this);
    //避免重复加载，利用这个标识判断缓存的课程信息是否对应当前登录用户
    String userId;
    /**
     * The "userinfo" preferences holding mid and the last chosen coursePosition; assigned in
     * onCreate, so it is null before then.
     */
    SharedPreferences prefs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = getActivity().getSharedPreferences("userinfo", Context.MODE_PRIVATE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //返回首页
        if (data == null) {
            ((MainActivity) getActivity()).selectRadioTab(0);
        } else {
            // A missing extra reads as -1, which counts as a failed login.
            int loginResult = data.getIntExtra("loginResult", -1);
            if (loginResult != 1) {
                //登录失败或者取消，则返回首页
                ((MainActivity) getActivity()).selectRadioTab(0);
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            //这种加载方式能够保证界面始终只会加载一次
            rootView = View.inflate(getActivity().getApplicationContext(), R.layout.fragment_course, null);
        }

        /*每个容器里只能放一个fragment，加载数据的时候就很容易出错。当初始化fragment的时候，rootView被添加到了容器中，但这时候fragment显示的时候，rootView已经不是
        原先的父容器。如果要重新显示这个数据，就需要先从他的父容器中Detach掉，否则会造成异常错误。仅仅需要在Fragment的onCreateView()方法中检查是否父容器变化就可以
        解决现有问题。*/
        //把当前的rootView从它的父视图中删除，再进行后续的加载操作
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        courseList = (ExpandableListView) rootView.findViewById(R.id.course_list);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        if (!AppState.isLoggedIn) {
            if (courseList != null) {
                courseList.setVisibility(View.GONE);
            }
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivityForResult(intent, 0);
        } else {
            if (courseList != null && courseList.getVisibility() == View.GONE) {
                courseList.setVisibility(View.VISIBLE);
            }
            //获取上次编辑后缓存的mid(用户id),如果不等于当前user缓存的mid,则需要重新加载数据
            if (!prefs.getString("mid", "").equals(userId)) {
                // Reached when the stored mid differs from userId, including the first start, when
                // userId is still null and equals returns false.
                if (courses != null) {
                    courses.clear();
                }
                if (courseAdapter != null) {
                    courseAdapter.notifyDataSetChanged();
                }
                // userId is set before the thread starts because CourseListLoader sends it as the
                // mid form field.
                userId = prefs.getString("mid", "");
                LoadingDialog.showDialog(getActivity(), null, "稍等，正在获取课程");
                new Thread(new CourseListLoader(this)).start();
            } else {
                //验证之前获取的课程列表信息
                if (courses == null || courses.isEmpty()) {
                    Toast.makeText(getActivity(), "亲，您还没有课程哦，快去购课学个痛快吧", Toast.LENGTH_SHORT).show();
                }
            }

        }
    }

    final void showCourses() {
        // A null or empty result only shows the no-courses toast; no new adapter is attached.
        if (courses == null || courses.isEmpty()) {
            Toast.makeText(getActivity(), "亲，您还没有课程哦，快去购课学个痛快吧", Toast.LENGTH_SHORT).show();
            return;
        }

        courseAdapter = new CourseAdapter(courses, getActivity());
        courseList.setAdapter(courseAdapter);

        // The saved index is used only if it lies inside the new group count: -1 (never chosen) is
        // ignored, and so is a stale index, e.g. 5 when only 3 groups exist.
        int coursePosition = prefs.getInt("coursePosition", -1);
        //重进应用，默认选中上次选中的课程分组
        if (coursePosition >= 0 && coursePosition < courseAdapter.getGroupCount()) {
            courseList.expandGroup(coursePosition);
            courseList.setSelectedGroup(coursePosition);
        }

        // Listeners are attached after the saved group is expanded, so that expansion does not
        // pass through the collapse-others listener.
        courseList.setOnChildClickListener(new CourseChildClickListener(this));

        courseList.setOnGroupExpandListener(new CourseGroupExpandListener(this));
    }
}
