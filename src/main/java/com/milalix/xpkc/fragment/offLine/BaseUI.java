/*
 * Base for one offline page. The constructor calls init before subclass field initializers run, so
 * init must build showInMiddle and any fields it uses; a subclass initializer would overwrite that
 * work afterwards. getChild returns that view and gives it match-parent RelativeLayout params if
 * it has none. Subclasses supply editing, select-all, deletion and context-menu handling, while
 * onResume and onPause do nothing by default.
 */
package com.milalix.xpkc.fragment.offLine;

import android.content.Context;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * 分为下载中与已下载两个界面
 */
public abstract class BaseUI {
	protected boolean isEditStatus = false;
	protected ViewGroup showInMiddle;
	protected Context context;
	protected OffLineFragment parentFragment;

	/**
	 * 完成数据的初始化操作
	 */
	protected abstract void init();

	/**
	 * 刷新列表信息
	 */
	public abstract void refreshView();

	/**
	 * 得到将要显示的视图
	 */
	public View getChild() {
		if (showInMiddle.getLayoutParams() == null) {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			showInMiddle.setLayoutParams(params);
		}
		return showInMiddle;
	}

	public BaseUI(Context context, OffLineFragment parentFragment) {
		this.context = context;
		this.parentFragment = parentFragment;
		init();
	}

	/**
	 * 改变编辑状态
	 */
	public abstract void changeEditStatus(boolean isEdit);

	/**
	 * 全选、全不选
	 */
	public abstract void onSelectAll();

	/**
	 * 删除选中的
	 */
	public abstract void deleteSelected();

	/**
	 * 处理上下文菜单点击事件
	 */
	public abstract boolean onContextItemSelected(MenuItem item);

	/**
	 * 窗口恢复
	 */
	public void onResume() {
		
	}
	
	/**
	 * 窗口暂停
	 */
	public void onPause() {
		
	}
}
