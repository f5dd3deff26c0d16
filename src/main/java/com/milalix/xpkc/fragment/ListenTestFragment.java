/*
 * List of listen-test videos for the type chosen in MyApplication.selectedTypeId. Each
 * onCreateView starts a VideoListRequest on a new thread, which replaces videoList and posts to
 * loadHandler. The handler then calls setupList to bind the adapter, or reports a failure. A
 * loading dialog is open while the request runs, and the inflated view is reused across view
 * recreations.
 */
package com.milalix.xpkc.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.milalix.xpkc.R;
import com.milalix.xpkc.adapter.VideoListAdapter;
import com.milalix.xpkc.application.MyApplication;
import com.milalix.xpkc.util2.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class ListenTestFragment extends Fragment {
    /**
     * Public and replaced wholesale by the worker thread. The adapter and the click listener both
     * index into whichever list is current.
     */
    public List videoList = new ArrayList();
    final Handler loadHandler = new ListenTestHandler(this);
    private ListView listView;
    private View cachedView;
    private VideoListAdapter adapter;
    /**
     * 1 until the first onCreateView. That first time, onCreate has already opened the loading
     * dialog, so only later view creations open it again.
     */
    private int createState = 1;

    String requestTime;
    private String detailTag = "listendetail";
    int typeId;

    public ListenTestFragment() {
    }

    /**
     * Builds a new adapter over the current list each time. It is called from the handler after a
     * successful load, which needs listView to have been found in onCreateView.
     */
    final void setupList() {
        this.adapter = new VideoListAdapter(this.videoList, getActivity());
        this.listView.setAdapter(this.adapter);
        this.listView.setOnItemClickListener(new ListenTestItemClickListener(this));
    }

    private void loadVideoList() {
        new Thread(new VideoListRequest(this)).start();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        System.out.println("onCreate");
        this.typeId = MyApplication.selectedTypeId;
        LoadingDialog.showDialog(getActivity(), "", "请稍后...");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        System.out.println("onCreateView()");
        // typeId is refreshed right before the request starts, because VideoListRequest reads it
        // on its own thread.
        this.typeId = MyApplication.selectedTypeId;
        loadVideoList();
        if (this.createState != 1) {
            LoadingDialog.showDialog(getActivity(), "", "请稍后...");
        }
        this.createState = 2;
        if (this.cachedView == null) {
            this.cachedView = inflater.inflate(R.layout.fragment_listentest, container, false);
    	}
       	// A view can have only one parent, so the cached view is detached from its old container
       	// before being returned. Otherwise the container would throw IllegalStateException when
       	// adding it.
       	ViewGroup parent = (ViewGroup) this.cachedView.getParent();
       	if (parent != null) {
           	Log.i("parent", parent.getClass() + " ");
           	parent.removeView(this.cachedView);
       	}
       	this.listView = (ListView) this.cachedView.findViewById(R.id.listentest_list);
       	return this.cachedView;
    }

    @Override
    public void onResume() {
        System.out.println("onResume");
        super.onResume();
        this.typeId = MyApplication.selectedTypeId;
    }
}
