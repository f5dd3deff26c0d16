/*
 * Opens ListenTestDetailActivity for the tapped row, passing that video's id as "videoId".
 */
package com.milalix.xpkc.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.milalix.course.activity.ListenTestDetailActivity;
import com.milalix.xpkc.model.ListenTestModel;

class ListenTestItemClickListener implements AdapterView.OnItemClickListener {
    final ListenTestFragment listFragment;

    ListenTestItemClickListener(ListenTestFragment listFragment) {
        this.listFragment = listFragment;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // The position indexes videoList directly, so each element must be a ListenTestModel or
        // the cast throws.
        ListenTestModel listenTest = (ListenTestModel) this.listFragment.videoList.get(position);
        Intent intent = new Intent(this.listFragment.getActivity(), ListenTestDetailActivity.class);
        intent.putExtra("videoId", listenTest.getVideoId());
        this.listFragment.startActivity(intent);
    } 
}
