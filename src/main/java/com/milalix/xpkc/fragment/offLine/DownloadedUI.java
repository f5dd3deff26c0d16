/*
 * Lists fully downloaded videos in an expandable list, grouped by course title. refreshView
 * reloads all records from DownloadInfoManager and keeps those with status 400. It groups them by
 * title in first-seen order in dataSet, copies the titles into keyIndex and sorts each group by
 * local path. In edit mode a tap toggles the item in selectedDownloadInfos, and onSelectAll and
 * deleteSelected act on that selection. Outside edit mode a tap opens MediaPlayActivity for local
 * playback, and a long press on a video offers a single delete with its own confirmation.
 */
package com.milalix.xpkc.fragment.offLine;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.milalix.course.activity.MediaPlayActivity;
import com.milalix.xpkc.R;
import com.milalix.xpkc.database.DownloadInfoManager;
import com.milalix.xpkc.model.DownloadInfo;
import com.milalix.xpkc.util.VideoFileUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 已下载完整的视频显示界面
 */
public class DownloadedUI extends BaseUI implements View.OnCreateContextMenuListener,ExpandableListView.OnChildClickListener{
	private ExpandableListView downloadedElv;
	private List downloadeds;
	private DownloadedAdapter adapter;
	private DownloadInfoComparator comparator;
	/**
	 * Holds the items selected while editing; it is cleared whenever the edit state changes.
	 */
	List selectedDownloadInfos;
	/**
	 * Maps a course title to its videos; a LinkedHashMap keeps titles in the order first met,
	 * which sets the group order.
	 */
	Map dataSet;
	/**
	 * Holds the same titles as dataSet in the same order, so a group position can be turned into a
	 * key.
	 */
	ArrayList keyIndex;

	public DownloadedUI(Context context, OffLineFragment fragment) {
		super(context, fragment);
	}

	/**
	 * 初始化数据
	 */
	protected void init() {
		// init runs from BaseUI's constructor, so these collections are created here rather than
		// in field initializers.
		selectedDownloadInfos = new ArrayList();
		dataSet = new LinkedHashMap();
		downloadeds = new ArrayList();
		keyIndex = new ArrayList();

		comparator = new DownloadInfoComparator(this);
		showInMiddle = (ViewGroup) View.inflate(context,
				R.layout.view_downloaded, null);
		downloadedElv = (ExpandableListView) showInMiddle
				.findViewById(R.id.elv_downloaded);

		adapter = new DownloadedAdapter(this);
		downloadedElv.setAdapter(adapter);
		downloadedElv.setOnChildClickListener(this);
		downloadedElv.setOnCreateContextMenuListener(this);
	}

	@Override
	public void refreshView() {
		// The three collections are cleared and refilled, but selectedDownloadInfos is left as it
		// is.
		dataSet.clear();
		keyIndex.clear();
		downloadeds.clear();
        List downloadInfos = DownloadInfoManager.getDownloadInfoList();
		
		for (Iterator it = downloadInfos.iterator(); it.hasNext();) {
			DownloadInfo downloadInfo = (DownloadInfo) it.next();
			// Records with any other status are left out of every group and out of select-all.
			if(downloadInfo.getStatus() == 400){
				downloadeds.add(downloadInfo);
			}
		}
		
		// 按课程标题分组
		for (Iterator it = downloadeds.iterator(); it.hasNext();) {
			DownloadInfo downloadInfo = (DownloadInfo) it.next();
			// Example: titles A, B, A give dataSet {A: [first, third], B: [second]} and keyIndex
			// [A, B].
			if(!dataSet.containsKey(downloadInfo.getCourseTitle())) {
				List value = new ArrayList();
				value.add(downloadInfo);
				dataSet.put(downloadInfo.getCourseTitle(), value);
			} else {
				((List)(dataSet.get(downloadInfo.getCourseTitle()))).add(downloadInfo);
			}
		}
		for (Iterator it = dataSet.keySet().iterator(); it.hasNext();) {
			keyIndex.add((String)it.next());
		}
		for (int i = 0; i < keyIndex.size(); i++) {
			// Sorting runs after grouping, so order within a group follows local path, not the
			// order the manager returned.
			Collections.sort((List)dataSet.get(keyIndex.get(i)), comparator);
		}
		adapter.notifyDataSetChanged();
	}
	
	@Override
	public void changeEditStatus(boolean isEdit) {
		this.isEditStatus = isEdit;
		selectedDownloadInfos.clear();
		refreshView();

	}

	@Override
	public void onSelectAll() {
		if (isEditStatus) {
			refreshView();
			// This works as a toggle on counts. Example: with 5 downloaded videos, 3 selected
			// becomes all 5 selected, and 5 selected becomes none.
			if (downloadeds.size() == selectedDownloadInfos.size()) {
				selectedDownloadInfos.clear();
			} else {
				selectedDownloadInfos.clear();
				selectedDownloadInfos.addAll(downloadeds);

			}
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void deleteSelected() {
		// The data is reloaded first; the selection survives because refreshView leaves it alone.
		refreshView();
		if (isEditStatus) {
			// 非空
			if (!selectedDownloadInfos.isEmpty()) {
				// A confirmation appears only in edit mode with a non-empty selection; every other
				// path just leaves edit mode.
				new AlertDialog.Builder(parentFragment.getActivity())
						.setTitle("删除视频")
						.setMessage(
								"您确认要删除当前选中的"
										+ selectedDownloadInfos.size() + "个视频吗?")
						.setPositiveButton("是",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										// For each selected video, the record, the download task
										// and both the .mp4 and .pcm files are removed, each keyed
										// by video id.
										for (int i = 0; i < selectedDownloadInfos
												.size(); i++) {
											DownloadInfo delete_downloadInfo = (DownloadInfo) selectedDownloadInfos
													.get(i);
											// 删除数据库
											DownloadInfoManager.removeDownloadInfo(delete_downloadInfo.getVideoId());
											// 从任务管理器中移除
											DownloadInfoManager.downloadTasks.remove(delete_downloadInfo.getVideoId());
											// 删除SD本地文件
											VideoFileUtils.deleteFile(
													delete_downloadInfo.getVideoId(),
													".mp4");
											VideoFileUtils.deleteFile(
													delete_downloadInfo.getVideoId(),
													".pcm");
										}
										// Leaving edit mode also clears the selection and reloads
										// the list, so deleted videos disappear.
										changeEditStatus(false);

									}
								})
						.setNegativeButton("否",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										// Cancelling also leaves edit mode and drops the
										// selection.
										changeEditStatus(false);
									}
								}).show();
			} else {
				changeEditStatus(false);
			}

		} else {
			changeEditStatus(false);
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		ExpandableListView.ExpandableListContextMenuInfo adapterMenuInfo = (ExpandableListView.ExpandableListContextMenuInfo) menuInfo;
		// The packed position tells whether the long-pressed row is a group or a child; only a
		// child gets the delete entry.
		int type = ExpandableListView.getPackedPositionType(adapterMenuInfo.packedPosition);
		
		int childPosition = ExpandableListView.getPackedPositionChild(adapterMenuInfo.packedPosition);
		int groupPosition = ExpandableListView.getPackedPositionGroup(adapterMenuInfo.packedPosition);
		if(type == ExpandableListView.PACKED_POSITION_TYPE_CHILD){
			menu.setHeaderTitle("删除");
			menu.setHeaderIcon(context.getResources().getDrawable(R.drawable.delete_waring));
			// onContextItemSelected reads the position from the menu info, not from these ids.
			menu.add(groupPosition + childPosition, 20000001, Menu.NONE, "删除");
		}
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Positions are unpacked from the menu info, and adapter.getChild then turns them into the
		// video.
		ExpandableListView.ExpandableListContextMenuInfo adapterMenuInfo = (ExpandableListView.ExpandableListContextMenuInfo) item.getMenuInfo();  
        int childPosition = ExpandableListView.getPackedPositionChild(adapterMenuInfo.packedPosition);
        int groupPosition = ExpandableListView.getPackedPositionGroup(adapterMenuInfo.packedPosition);
    	final DownloadInfo childDownloadInfo = (DownloadInfo) adapter.getChild(groupPosition, childPosition);
    	new AlertDialog.Builder(parentFragment.getActivity())
    		.setTitle("删除视频")
    		.setMessage("您确认要删除当前选中的内容吗?")
    		.setPositiveButton("是", new DialogInterface.OnClickListener() {
					// Like bulk delete, this removes the files, the record and the task.
					public void onClick(DialogInterface dialog, int which) {
							// 删除SD本地文件
							VideoFileUtils.deleteFile(childDownloadInfo.getVideoId(), ".mp4");
							VideoFileUtils.deleteFile(childDownloadInfo.getVideoId(), ".pcm");
							// 删除数据库
							DownloadInfoManager.removeDownloadInfo(childDownloadInfo.getVideoId());
							DownloadInfoManager.downloadTasks.remove(childDownloadInfo.getVideoId());
							// Only the list is reloaded; unlike bulk delete, the edit state is not
							// changed.
							refreshView();
					}
				})
				.setNegativeButton("否",null).show();
        return true; 
	}

	@Override
	public void onResume() {
		// Reloads from DownloadInfoManager each time the page resumes, so changes made while it
		// was paused appear.
		refreshView();
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		DownloadInfo downloadInfo = (DownloadInfo) adapter.getChild(groupPosition, childPosition);
		if (isEditStatus) {
			// 更新已选
			if (selectedDownloadInfos.contains(downloadInfo)) {
				selectedDownloadInfos.remove(downloadInfo);
			} else {
				selectedDownloadInfos.add(downloadInfo);
			}
			adapter.notifyDataSetChanged();
		} else {
			Intent i = new Intent(context, MediaPlayActivity.class);
			i.putExtra("title", downloadInfo.getVideoTitle());
			i.putExtra("videoId", downloadInfo.getVideoId());
			i.putExtra("isLocalPlay", true); // 设置视频是本地播放
			i.putExtra("drm", downloadInfo.getDrm());
			parentFragment.getActivity().startActivity(i);
		}
		return true;
	}
}
