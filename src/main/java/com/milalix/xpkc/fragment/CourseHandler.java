package com.milalix.xpkc.fragment;

import android.os.Handler;
import android.os.Message;

import com.milalix.xpkc.util2.LoadingDialog;

class CourseHandler extends Handler {
    final CourseListFragment owner;

    CourseHandler(CourseListFragment owner) {
        this.owner = owner;
    }
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                LoadingDialog.dismissDialog();
                owner.showCourses();
                break;
        }
        super.handleMessage(msg);
    }
};
