/*
 * A single shared switcher that puts one cached BaseUI at a time into the middle container and
 * forwards edit, select-all, delete, refresh and context-menu calls to it. setMiddle and
 * setParentFragment must run before the first changeUI, which builds each UI once by reflection
 * with the container's context and the fragment, then reuses it. The forwarding calls dereference
 * currentUI, so they assume changeUI has already run.
 */
package com.milalix.xpkc.fragment.offLine;

import android.content.Context;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.milalix.xpkc.R;

import java.util.HashMap;
import java.util.Map;

/**
 * UI中介类，用于承接UI
 * 这里的策略，UI加入缓存池，只负责切换
 */

public class MiddleManager {
	private static MiddleManager instance = new MiddleManager();

	private OffLineFragment parentFragment = null;

	private RelativeLayout middle;

	private BaseUI currentUI;

	private MiddleManager() {
	}
	
	/**
	 * Keyed by the class's simple name.
	 */
	private Map UICACHE = new HashMap();

	private Context getContext() {
		return middle.getContext();
	}

	public static MiddleManager getInstance() {
		return instance;
	}

	/**
	 * 切换当前界面的编辑状态
	 * 
	 * @param p_isEditStatus
	 */
	public void changeEditStatus(boolean p_isEditStatus) {
		currentUI.changeEditStatus(p_isEditStatus);
	}

	/**
	 * Nothing happens when the requested class is already shown.
	 */
	public void changeUI(Class clazz) {

		if (currentUI == null || currentUI.getClass() != clazz) {
			String targetName = clazz.getSimpleName();
			BaseUI targetUI = null;
			if (UICACHE.containsKey(targetName)) {
				targetUI = (BaseUI) UICACHE.get(targetName);
			} else {
				try {
					// Needs a public (Context, OffLineFragment) constructor; a failure is printed
					// and then turned into the RuntimeException below.
					targetUI =(BaseUI) clazz.getConstructor(Context.class, OffLineFragment.class).newInstance(getContext(), parentFragment);
					UICACHE.put(targetName, targetUI);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (null == targetUI) {
				throw new RuntimeException("targetUI:" + targetName + ",目标界面创建（构造）出错");
			}
			if (null != currentUI) {
				// The old UI is paused before its view is removed and the new one resumed only
				// after its view is attached; for DownloadingUI this stops and starts its timer.
				currentUI.onPause();
			}
			middle.removeAllViews();
			View child = targetUI.getChild();
			middle.addView(child);
			// DownloadingUI slides in right to left, any other UI left to right.
			if (targetUI.getClass() == DownloadingUI.class) {
				child.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.ia_view_change_right_to_left));
			} else {
				child.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.ia_view_change_left_to_right));
			}

			targetUI.onResume();
			currentUI = targetUI;
		}
	}

	public void deleteSelected() {
		currentUI.deleteSelected();
	}

	public BaseUI getCurrentUI() {
		return currentUI;
	}

	public boolean onContextItemSelected(MenuItem item) {
		return currentUI.onContextItemSelected(item);
	}

	public void onSelectAll() {
		currentUI.onSelectAll();
	}

	public void refreshView() {
		currentUI.refreshView();
	}

	public void setMiddle(RelativeLayout middle) {
		this.middle = middle;
	}

	public void setParentFragment(OffLineFragment parentFragment) {
		this.parentFragment = parentFragment;
	}

}
