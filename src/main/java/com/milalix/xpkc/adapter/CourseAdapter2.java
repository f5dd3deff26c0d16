package com.milalix.xpkc.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.milalix.xpkc.R;
import com.milalix.xpkc.model.ChannelItem;

import java.util.ArrayList;

/**
 * The open-course channels of the grid, each on its own colour. The list is shared with the
 * fragment, so a new order made by the grid is the fragment's too.
 */
public class CourseAdapter2 extends BaseAdapter {
	private final Context context;
	/**
	 * This is the caller's own list, and getItems returns it rather than a copy. Reordering it
	 * therefore changes both the grid and its owner.
	 */
	private final ArrayList items;

	public CourseAdapter2(Context context, ArrayList items) {
		this.context = context;
		this.items = items;
	}

	public ArrayList getItems() {
		return items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.channel_cell, null);
		}
		ChannelItem item = (ChannelItem) items.get(position);
		TextView nameText = (TextView) convertView.findViewById(R.id.channel_name);
		nameText.setText(item.getName());
		// Each item needs at least three components, red, green and blue, each in the range 0 to
		// 255.
		int[] rgbs = item.getRgbs();
		nameText.setBackgroundColor(Color.rgb(rgbs[0], rgbs[1], rgbs[2]));
		return convertView;
	}
}
