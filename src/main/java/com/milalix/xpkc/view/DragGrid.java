package com.milalix.xpkc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.GridView;

import com.milalix.xpkc.adapter.CourseAdapter2;

import java.util.List;

/**
 * The course grid: an item held for a long press can be dragged onto another place, where it is
 * moved in the adapter's list.
 */
public class DragGrid extends GridView {
	private int dragPosition = INVALID_POSITION;
	private boolean dragging = false;

	public DragGrid(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Taken before the switch, so the drop place at ACTION_UP is the item under the finger
		// when it lifts.
		int position = pointToPosition((int) event.getX(), (int) event.getY());
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			dragPosition = position;
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// A drag starts on the first move at least one long-press timeout after the down, and
			// only if the down landed on an item.
			if (!dragging && dragPosition != INVALID_POSITION
					&& event.getEventTime() - event.getDownTime() >= ViewConfiguration.getLongPressTimeout()) {
				dragging = true;
				// Sent once per drag, because dragging is already true on later moves.
				cancelTouch(event);
			}
			if (dragging) {
				// Moves during a drag never reach GridView, so the grid does not scroll or press.
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (dragging) {
				dragging = false;
				// A drop outside any item, or back on its own place, changes nothing.
				if (position != INVALID_POSITION && position != dragPosition) {
					// The adapter must be a CourseAdapter2, or this cast throws.
					List items = ((CourseAdapter2) getAdapter()).getItems();
					// Remove, then insert at the drop index. Moving 1 to 3 in [a,b,c,d,e] gives
					// [a,c,d,b,e].
					items.add(position, items.remove(dragPosition));
					((CourseAdapter2) getAdapter()).notifyDataSetChanged();
				}
				return true;
			}
			break;
		}
		return super.onTouchEvent(event);
	}

	/** Ends the grid's own press, so a drag is not also a click or a long click. */
	private void cancelTouch(MotionEvent event) {
		MotionEvent cancel = MotionEvent.obtain(event);
		cancel.setAction(MotionEvent.ACTION_CANCEL);
		super.onTouchEvent(cancel);
		cancel.recycle();
	}
}
