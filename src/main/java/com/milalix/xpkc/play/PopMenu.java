/*
 * Builds a PopupWindow holding a ListView whose ArrayAdapter is backed by items, so addItems only
 * has to append and notify. The selected field drives the yellow highlight. A tap stores its
 * position, closes the window and then reports to the listener, if one was set.
 */
package com.milalix.xpkc.play;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A drop-down list of choices with the selected one highlighted; a tap reports the item's
 * position and closes the menu.
 */
public class PopMenu {
	private final List<String> items = new ArrayList<String>();
	private final ArrayAdapter<String> adapter;
	private final PopupWindow popupWindow;
	/**
	 * Index of the row drawn in yellow; it starts from the constructor argument.
	 */
	private int selected;
	private OnItemClickListener listener;

	public interface OnItemClickListener {
		void onItemClick(int position);
	}

	public PopMenu(Context context, int backgroundRes, int selected) {
		this.selected = selected;
		adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, items) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView view = (TextView) super.getView(position, convertView, parent);
				// PopMenu.this is needed here: a plain selected would be the constructor
				// parameter, fixed at its first value, rather than the field that a tap updates.
				view.setTextColor(position == PopMenu.this.selected ? Color.YELLOW : Color.WHITE);
				return view;
			}
		};
		ListView listView = new ListView(context);
		listView.setBackgroundResource(backgroundRes);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Stored before the listener runs, so the next time the menu opens it highlights
				// the tapped row.
				PopMenu.this.selected = position;
				dismiss();
				if (listener != null) {
					listener.onItemClick(position);
				}
			}
		});
		// The last argument makes the window focusable, so it takes touches and the back key while
		// it is shown.
		popupWindow = new PopupWindow(listView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setOutsideTouchable(true);
	}

	public void addItems(String[] names) {
		items.addAll(Arrays.asList(names));
		adapter.notifyDataSetChanged();
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	public void showAsDropDown(View anchor) {
		popupWindow.showAsDropDown(anchor);
	}

	public boolean isShowing() {
		return popupWindow.isShowing();
	}

	public void dismiss() {
		popupWindow.dismiss();
	}
}
