/*
 * Fragment listing interview videos. Its view is inflated once and reused. onResume starts
 * InterviewListLoader on a new thread while the list is empty, and InterviewHandler then calls
 * showInterviews on the main thread to bind the loaded list and the row click listener.
 */
package com.milalix.xpkc.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.milalix.xpkc.R;
import com.milalix.xpkc.adapter.InterviewAdapter;
import com.milalix.xpkc.util2.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class InterviewListFragment extends Fragment {
    private View rootView;
    /**
     * Replaced wholesale by the loader; while it stays empty, every resume starts another load.
     */
    public List interviews = new ArrayList();
    private ListView interviewList;
    private InterviewAdapter interviewAdapter;
    final Handler handler = new InterviewHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            // Inflated without attaching to the container and detached from any old parent below,
            // so the same view can be returned again.
            rootView = inflater.inflate(R.layout.fragment_interview, container, false);
        }

        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        interviewList = (ListView) rootView.findViewById(R.id.interview_list);

        return rootView;
    }

    @Override
    public void onResume() {
        if (interviews.isEmpty()) {
            LoadingDialog.showDialog(getActivity(), "", "请稍后...");
            new Thread(new InterviewListLoader(this)).start();
        }

        super.onResume();
    }

    final void showInterviews() {
        // The adapter wraps the list the loader assigned; a later reassignment of interviews needs
        // a new adapter.
        interviewAdapter = new InterviewAdapter(getActivity(), interviews);
        interviewList.setAdapter(interviewAdapter);
        interviewList.setOnItemClickListener(new InterviewItemClickListener(this));
    }
}
