/*
 * Shows the unfinished downloads as a list and lets the user start, pause, switch, select and
 * delete them through the download service binder held by the parent fragment. refreshView
 * rebuilds downloadInfos from DownloadInfoManager, dropping entries with status 400, and prunes
 * selectedDownloadInfos to match; the adapter reads both lists directly. Between onResume and
 * onPause a Timer polls the binder about once a second on its own thread, stores the active video
 * and its progress in shared fields, and posts to the handler, which refreshes the list on the
 * thread that built this object. Edit mode turns row clicks into selection toggles, which
 * select-all and delete then act on.
 */
package com.milalix.xpkc.fragment.offLine;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnCreateContextMenuListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.milalix.xpkc.R;
import com.milalix.xpkc.database.DownloadInfoManager;
import com.milalix.xpkc.model.DownloadInfo;
import com.milalix.xpkc.service.DownloadService;
import com.milalix.xpkc.util.VideoFileUtils;
import com.milalix.xpkc.util2.NetworkUtils;
import com.milalix.xpkc.view.ProgressPieView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Registered in init as both the item-click and the context-menu listener of its own list.
 */
public class DownloadingUI extends BaseUI implements OnCreateContextMenuListener, OnItemClickListener {
	/** 调度间隔时间片段 */
	private final long PROGRESS_TIME_PERIOD = 1000;
	/**
	 * Any click arriving less than 200 ms after the last accepted click is ignored, whatever row
	 * it hits.
	 */
	private final long LIST_CLICK_PERIOD = 200;
	/**
	 * A click on a different video than the last accepted one must also wait 500 ms.
	 */
	private final long ITEM_CLICK_PERIOD = 500;

	/**
	 * Both exist only between onResume and onPause; a cancelled Timer cannot schedule again, so
	 * onResume builds a new pair each time.
	 */
	private Timer timer;
	private MyTimerTask timerTask;
	private DownloadingAdapter adapter;
	private ListView downloadingLv;

	/**
	 * Kept a subset of downloadInfos by refreshView, and emptied whenever edit mode changes.
	 */
	List selectedDownloadInfos;
	/**
	 * The rows the adapter shows, indexed by list position; refreshView rebuilds it in place.
	 */
	List downloadInfos;

	/**
	 * Built with the no-argument constructor, so it runs on the looper of the thread that created
	 * this object; the timer task posts here instead of touching views from the Timer thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 获得当前正在下载的视频ID , 使用这个来更新进度条信息
			if (null != currentDownloading) {
				DownloadInfo info = DownloadInfoManager.getDownloadInfo(currentDownloading.getVideoId());
				if (null != info) {
					// A progress of 0 counts as no report and leaves the stored value alone.
					if (currentProgress != 0) {
						info.setProgress(currentProgress);
					}
					// 重新加载列表
					refreshView();
				}
			}
		}
	};

	public DownloadingUI(Context p_context, OffLineFragment p_parent) {
		super(p_context, p_parent);
	}

	/**
	 * Every switch, on or off, empties the selection, so edit mode always starts with nothing
	 * checked.
	 */
	@Override
	public void changeEditStatus(boolean p_isEditStatus) {
		isEditStatus = p_isEditStatus;
		selectedDownloadInfos.clear();
		refreshView();
	}

	@Override
	public void deleteSelected() {
		// Refreshing first prunes selected items that are no longer listed, so only current
		// downloads are acted on.
		refreshView();
		if (isEditStatus) {
			if (!selectedDownloadInfos.isEmpty()) {
				Iterator it = selectedDownloadInfos.iterator();
				while (it.hasNext()) {
					DownloadInfo info = (DownloadInfo) it.next();
					// binder stays null until the service has connected; till then no item counts as
					// the one being downloaded.
					if (parentFragment.binder == null) {
						parentFragment.bindService();
					}
					// The item the busy binder is working on is only paused and stays listed; e.g.
					// selecting the active A and a waiting B pauses A and deletes B.
					if (parentFragment.binder != null && !parentFragment.binder.isIdle() && parentFragment.binder.getVideo().getVideoId().equals(info.getVideoId())) {
						// 如果正在下载直接暂停下载
						parentFragment.binder.pauseDownload();
					} else {
						// Deletion drops the record, its downloadTasks entry and both the .mp4 and
						// .pcm files for that videoId.
						DownloadInfoManager.removeDownloadInfo(info.getVideoId());
						DownloadInfoManager.downloadTasks.remove(info.getVideoId());

						// 从本地移除正在下载的文件
						VideoFileUtils.deleteFile(info.getVideoId(), ".mp4");
						VideoFileUtils.deleteFile(info.getVideoId(), ".pcm");
					}
				}
				// Leaving edit mode clears the selection and refreshes the list, which is how
				// deleted rows disappear.
				changeEditStatus(false);
			} else {
				// 未选择任何项
				changeEditStatus(false);
			}
		}else{
			changeEditStatus(false);
		}
	}

	/**
	 * Returns the live list, not a copy, so callers see later rebuilds.
	 */
	public List getDownloadInfos() {
		return downloadInfos;
	}

	@Override
	protected void init() {
		// Both lists must exist before the adapter is attached, because getCount reads
		// downloadInfos.
		this.selectedDownloadInfos = new ArrayList();
		this.downloadInfos = new ArrayList();
		showInMiddle = (LinearLayout) View.inflate(context, R.layout.view_downloading, null);
		downloadingLv = (ListView) showInMiddle.findViewById(R.id.lv_downloading);
		adapter = new DownloadingAdapter();
		downloadingLv.setAdapter(adapter);
		downloadingLv.setOnItemClickListener(this);
		downloadingLv.setOnCreateContextMenuListener(this);
	}

	/**
	 * Whatever menu item was picked acts as delete for the long-pressed row, with the same
	 * pause-the-active-item rule as deleteSelected; returning true marks the event handled.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// position indexes downloadInfos as the adapter last showed it.
		AdapterContextMenuInfo menuInfo = (AdapterContextMenuInfo) item.getMenuInfo();
		int position = menuInfo.position;
		DownloadInfo downloadInfo = (DownloadInfo) adapter.getItem(position);

		if (parentFragment.binder == null) {
			parentFragment.bindService();
		}
		if (parentFragment.binder != null && !parentFragment.binder.isIdle() && parentFragment.binder.getVideo().getVideoId().equals(downloadInfo.getVideoId())) {
			// 如果正在下载直接暂停下载
			parentFragment.binder.pauseDownload();
		} else {
			DownloadInfoManager.removeDownloadInfo(downloadInfo.getVideoId());
			DownloadInfoManager.downloadTasks.remove(downloadInfo.getVideoId());

			// 从本地移除正在下载的文件
			VideoFileUtils.deleteFile(downloadInfo.getVideoId(), ".mp4");
			VideoFileUtils.deleteFile(downloadInfo.getVideoId(), ".pcm");
			// Only the delete path refreshes here; the pause path leaves the row to later
			// refreshes.
			refreshView();


		}

		return true;
	}

	@Override
	public void onCreateContextMenu(ContextMenu p_menu, View p_v, ContextMenuInfo p_menuInfo) {
		p_menu.setHeaderTitle("删除");
		p_menu.setHeaderIcon(context.getResources().getDrawable(R.drawable.delete_waring));
		// The only item added, so onContextItemSelected does not check its id.
		p_menu.add(0, 20000000, 0, "删除下载任务");
	}

	/**
	 * Starts at -1 so the first click always passes the 200 ms check.
	 */
	private long lastClickTime = -1;
	private String lastClickVideo = null;

	/**
	 * In edit mode a click toggles the row's selection. Otherwise, after the click throttle, it
	 * drives the service: start the item when the binder is idle or missing, pause or resume it
	 * when it is the active video, or pause the active one and start the clicked one. Every start
	 * or resume needs wifi; without it a toast is shown and nothing changes.
	 */
	@Override
	public void onItemClick(AdapterView<?> p_parent, View p_view, int p_position, long p_id) {

		DownloadInfo downloadInfo = (DownloadInfo) adapter.getItem(p_position);
		if (isEditStatus) {
			// 把视频信息放入集合
			if (selectedDownloadInfos.contains(downloadInfo)) {
				selectedDownloadInfos.remove(downloadInfo);
			} else {
				selectedDownloadInfos.add(downloadInfo);
			}
			adapter.notifyDataSetChanged();
		} else {
			// 点击间隔控制，忽略过快的重复点击
			long currentTime = System.currentTimeMillis();
			// Example: after an accepted click at t=0, any click at 150 ms is dropped here.
			if (currentTime - lastClickTime < LIST_CLICK_PERIOD) {
				return;
			} else {
				// lastClickVideo is the video of the last accepted click.
				if (lastClickVideo == null) {
					lastClickVideo = downloadInfo.getVideoId();
				}
			}
			// Continuing the example: a click on another video at 300 ms is dropped here, while
			// the same video at 300 ms or another at 600 ms goes through.
			if (!downloadInfo.getVideoId().equals(lastClickVideo) && (currentTime - lastClickTime < ITEM_CLICK_PERIOD)) {
				return;
			}
			// Only accepted clicks move the throttle forward.
			lastClickTime = currentTime;
			lastClickVideo = downloadInfo.getVideoId();
			if (parentFragment.binder == null) {
				parentFragment.bindService();
			}
			// When the service is idle, or not yet connected, the clicked item is started through a
			// service Intent carrying its videoId.
			if (parentFragment.binder == null || parentFragment.binder.isIdle()) {

				if (!NetworkUtils.isWifiConnected(context.getApplicationContext()) ) {
					Toast.makeText(context, "当前不再wifi环境下,或wifi无法连接网络，下载不可用", Toast.LENGTH_SHORT).show();
				}else {
					Intent intent = new Intent(context, DownloadService.class);
					intent.putExtra("videoId", downloadInfo.getVideoId());
					parentFragment.getActivity().startService(intent);
				}

			} else {
				if (parentFragment.binder.getVideo().getVideoId().equals(downloadInfo.getVideoId())) {
					// Only statuses 200 and 300 act on the active video; any other status makes
					// the click do nothing.
					switch (parentFragment.binder.getDownloadStatus()) {
					case 200:
						parentFragment.binder.pauseDownload();
						break;
					case 300:
						if (!NetworkUtils.isWifiConnected(context.getApplicationContext())) {
							Toast.makeText(context, "当前不再wifi环境下,或wifi无法连接网络，下载不可用", Toast.LENGTH_SHORT).show();
						}else {
							parentFragment.binder.startOrResume();
						}
						break;
					default:
						break;
					}
				} else {
					// Without wifi the current download keeps running; only with wifi is it paused
					// before the clicked video is started.
					if (!NetworkUtils.isWifiConnected(context.getApplicationContext())) {
						Toast.makeText(context, "当前不再wifi环境下,或wifi无法连接网络，下载不可用", Toast.LENGTH_SHORT).show();
					}else {
						parentFragment.binder.pauseDownload();
						Intent intent = new Intent(context, DownloadService.class);
						intent.putExtra("videoId", downloadInfo.getVideoId());
						parentFragment.getActivity().startService(intent);
					}

				}
			}
		}
	}

	@Override
	public void onPause() {
		// Must follow onResume, since timer is only set there.
		this.timer.cancel();
		this.timer = null;
		this.timerTask = null;
	}

	/**
	 * Written by MyTimerTask on the Timer thread and read by the handler.
	 */
	public int currentProgress;
	public DownloadInfo currentDownloading;

	/**
	 * 定时任务,每秒发送一次消息给handler，用于更新正在下载的进度
	 */
	class MyTimerTask extends TimerTask {

		public MyTimerTask() {
		}

		@Override
		public void run() {
			// An empty list means nothing to poll, so the binder is not touched.
			if (!downloadInfos.isEmpty()) {
				if (parentFragment.binder == null) {
					parentFragment.bindService();
				}
				if (null != parentFragment.binder) {
					if (!parentFragment.binder.isIdle()) {
						if (parentFragment.binder.getVideo() != null) {
							currentDownloading = parentFragment.binder.getVideo();
							currentProgress = parentFragment.binder.getProgress();
							// The message carries no data; the handler reads the two fields set
							// just above.
							handler.sendEmptyMessage(0);
						}
					}
				}
			}
		}
	}

	@Override
	public void onResume() {
		// Loads the list before polling starts, so the first tick's empty check sees current data.
		refreshView();
		timer = new Timer();
		timerTask = new MyTimerTask();
		// First poll after 200 ms, then one every PROGRESS_TIME_PERIOD (1000 ms).
		timer.schedule(timerTask, 200L, PROGRESS_TIME_PERIOD);
	}

	/**
	 * Does nothing outside edit mode.
	 */
	@Override
	public void onSelectAll() {
		if (isEditStatus) {
			refreshView();
			// Equal sizes mean everything is selected, since refreshView just pruned the selection
			// to listed items; e.g. 3 of 3 selected clears, 2 of 3 selects all 3.
			if (downloadInfos.size() == selectedDownloadInfos.size()) {
				// 如果已经全选了，执行全部取选
				selectedDownloadInfos.clear();
			} else {
				selectedDownloadInfos.clear();
				selectedDownloadInfos.addAll(downloadInfos);
			}
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void refreshView() {
		// Cleared and refilled in place, so the adapter and getDownloadInfos callers keep the same
		// list object.
		downloadInfos.clear();
		List<DownloadInfo> list = DownloadInfoManager.getDownloadInfoList();
		Iterator<DownloadInfo> it = list.iterator();
		DownloadInfo info;
		while (it.hasNext()) {
			info = it.next();
			// 剔除已完成下载的
			if (info.getStatus() != 400) {
				downloadInfos.add(info);
			}
		}

		// 同步selectedDownloadInfos,移除已不在下载列表中的选中项
		Iterator it2 = selectedDownloadInfos.iterator();
		DownloadInfo info2;
		while (it2.hasNext()) {
			info2 = (DownloadInfo) it2.next();
			// A selection made before the rebuild survives only if an equal info is still listed.
			if (!downloadInfos.contains(info2)) {
				it2.remove();
			}
		}
		adapter.notifyDataSetChanged();
	}

	/** 内部维护自己的数据适配器，列出所有未完成的下载信息 */
	class DownloadingAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return downloadInfos.size();
		}

		@Override
		public Object getItem(int p_position) {
			return downloadInfos.get(p_position);
		}

		@Override
		public long getItemId(int p_position) {
			// The position doubles as the id.
			return p_position;
		}

		@Override
		public View getView(int p_position, View p_convertView, ViewGroup p_parent) {

			// 初始化等待列表视图项
			DownloadInfo downloadInfo = (DownloadInfo) getItem(p_position);

			ViewHolder holder;
			// A recycled row already holds its ViewHolder in its tag, so inflation and lookups
			// happen once per row view.
			if (null == p_convertView) {
				holder = new ViewHolder();
				p_convertView = View.inflate(context, R.layout.downloading_cell, null);
				holder.checkBox = (CheckBox) p_convertView.findViewById(R.id.checkbox);
				holder.videoTitleText = (TextView) p_convertView.findViewById(R.id.video_title);
				holder.courseTitleText = (TextView) p_convertView.findViewById(R.id.course_title);
				holder.teacherText = (TextView) p_convertView.findViewById(R.id.teacher_text);
				holder.durationText = (TextView) p_convertView.findViewById(R.id.duration_text);
				holder.progress = (ProgressPieView) p_convertView.findViewById(R.id.progress);
				holder.downloadStatus = (ImageView) p_convertView.findViewById(R.id.iv_download_status);
				p_convertView.setTag(holder);
			} else {
				holder = (ViewHolder) p_convertView.getTag();
			}
			// Every field is set on every call because recycled rows carry the previous item's
			// values.
			if (!isEditStatus) {
				holder.checkBox.setVisibility(View.GONE);
			} else {
				holder.checkBox.setVisibility(View.VISIBLE);
			}

			// 题目
			holder.videoTitleText.setText(downloadInfo.getVideoTitle());
			holder.courseTitleText.setText(downloadInfo.getCourseTitle());
			holder.teacherText.setText(downloadInfo.getTeacher());
			holder.durationText.setText(downloadInfo.getDuration());
			// 当前下载进度
			holder.progress.setProgress(downloadInfo.getProgress());
			// Checked state comes from the selection list, not the CheckBox, so it survives
			// recycling.
			holder.checkBox.setChecked(selectedDownloadInfos.contains(downloadInfo));
			// Statuses 200 and 400 share the download icon, 300 shows pause and 100 shows wait.
			if (downloadInfo.getStatus() == 200) {
				holder.downloadStatus.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.download_status_down));
			} else if (downloadInfo.getStatus() == 400) {
				holder.downloadStatus.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.download_status_down));
			} else if (downloadInfo.getStatus() == 300) {
				holder.downloadStatus.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.download_status_pause));
			} else if (downloadInfo.getStatus() == 100) {
				holder.downloadStatus.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.download_status_wait));
			}
			return p_convertView;
		}

	}

	/**
	 * Holds a row's child views so getView skips findViewById on reuse.
	 */
	class ViewHolder {
		public CheckBox checkBox;
		public TextView videoTitleText;
		public TextView courseTitleText;
		public TextView teacherText;
		public TextView durationText;
		public ProgressPieView progress;
		public ImageView downloadStatus;
	}
}
