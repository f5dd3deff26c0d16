/*
 * Shows one course's sections grouped by chapter name in an expandable list, and lets the user
 * tick sections to queue as video downloads. onCreate binds the views, reads the stored member id
 * and the classId extra, builds the slide animations, shows a loading dialog and starts a loader
 * on a background thread. bindCourseInfo fills the header from courseJson and builds the index
 * arrays and groupedChapters from chapters. The edit button switches edit mode, which expands
 * every group and shows the select bar. startDownload gathers the ticked sections, queues them
 * through addDownloadTasks and leaves edit mode again.
 */
package com.milalix.course.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bokecc.sdk.mobile.download.Downloader;
import com.milalix.xpkc.R;
import com.milalix.xpkc.adapter.ChapterListAdapter;
import com.milalix.xpkc.database.DownloadInfoManager;
import com.milalix.xpkc.model.ChapterModel;
import com.milalix.xpkc.model.DownloadInfo;
import com.milalix.xpkc.service.DownloadService;
import com.milalix.xpkc.util.ApiKeys;
import com.milalix.xpkc.util.VideoFileUtils;
import com.milalix.xpkc.util2.AppUtils;
import com.milalix.xpkc.util2.LoadingDialog;
import com.milalix.xpkc.util2.NetworkUtils;
import com.milalix.xpkc.util2.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChapterListActivity extends Activity {
	// UI
	ExpandableListView chapterList;
	private Button editButton;
	private TextView courseTitleText;
	private TextView teacherText;
	private TextView courseTimeText;
	private TextView processText;
	private ImageView continueStudyImage;
	private TextView continueStudyText;
	private LinearLayout selectLayout;
	private CheckBox selectAllCheckBox;
	private Button downloadButton;
	private TextView freeSizeText;
	ChapterListAdapter chapterAdapter;

	SharedPreferences groupPrefs;
	int groupIndex;
	String memberId;
	String classId;
	// text data:
	String courseJson;
	/**
	 * Raw ChapterModel list; both findChapterById and bindCourseInfo treat null and empty the same
	 * way.
	 */
	List chapters;
	/**
	 * Snapshot of groupedChapters' keys taken once in bindCourseInfo, so position i in the list is
	 * the i-th chapter name first seen.
	 */
	Object[] groupKeys;
	/**
	 * These three arrays run parallel to chapters by index (video address, DRM flag, "chapter -
	 * section" title) and are allocated at chapters' size on the first bound section.
	 */
	String[] chapterVideoIds;
	String[] chapterDrms;
	String[] chapterTitles;
	/**
	 * Mirrors the edit button label so onBackPressed can tell which mode is showing.
	 */
	boolean editMode = false;
	String lastStudy;
	ChapterModel currentChapter;
	/**
	 * Insertion order keeps groups in first-seen order, e.g. sections A1, B1, A2 give groups
	 * A=[A1, A2] and B=[B1].
	 */
	Map<String, List<ChapterModel>> groupedChapters = new LinkedHashMap();
	Handler handler = new ChapterListHandler(this);

	/**
	 * Rebuilt from scratch on each startDownload, holding only the sections whose enabled flag was
	 * set.
	 */
	private List selectedChapters;

	/**
	 * Linear scan of chapters; returns the first model whose chapter id equals chapterId, or null
	 * when the list is null, empty or has no match.
	 */
	final ChapterModel findChapterById(String chapterId) {
		if (chapters != null && !chapters.isEmpty()) {
			for (Iterator iterator = chapters.iterator(); iterator.hasNext();) {
				ChapterModel model = (ChapterModel) iterator.next();
				if (chapterId.equals(model.getChapterId()))
					return model;
			}

		}
		return null;
	}

	/**
	 * Needs courseJson and chapters set and the views bound in onCreate first; the list listeners
	 * are attached only when there is at least one section.
	 */
	final void bindCourseInfo() {
		freeSizeText.setText("剩余存储空间: " + StorageUtils.getAvailableSpaceText(this));
		// A missing key stops the rest of the header fill, including lastStudy, but the list below
		// is still built.
		try {
			JSONObject course = new JSONObject(courseJson);
			courseTitleText.setText(course.getString("courseName"));
			teacherText.setText(AppUtils.replaceEmptyWithNone(course
					.getString("teacher")));
			processText.setText(AppUtils.formatPercent(course
					.getString("progress")));
			courseTimeText
					.setText(course.getString("lectures"));
			lastStudy = course.getString("lastStudy");
			Log.i("json", course.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// With no sections only a toast is shown, so the buttons keep no listeners and
		// continueStudyText stays unbound.
		if (chapters == null || chapters.isEmpty()) {
			Toast.makeText(this, "当前栏目暂时没有课程", Toast.LENGTH_SHORT)
					.show();
		} else {
			for (int i = 0; i < chapters.size(); i++) {
				ChapterModel chapter = (ChapterModel) chapters.get(i);
				// Allocated only while still null, so a second call would reuse arrays sized from
				// the first list.
				if (chapterVideoIds == null) {
					chapterVideoIds = new String[chapters.size()];
					chapterDrms = new String[chapters.size()];
					chapterTitles = new String[chapters.size()];
				}
				chapterVideoIds[i] = chapter.getAddress();
				chapterDrms[i] = chapter.getDrm();
				chapterTitles[i] = chapter.getChapter() + " - " + chapter.getSection();
				// Sections sharing a chapter name join the same group list in arrival order.
				if (groupedChapters.get(chapter.getChapter()) == null) {
					List list = new ArrayList();
					list.add(chapter);
					groupedChapters.put(chapter.getChapter(), list);
				} else {
					groupedChapters.get(chapter.getChapter()).add(chapter);
				}
			}

			groupKeys = (new ArrayList(groupedChapters.keySet())).toArray();
			chapterAdapter = new ChapterListAdapter(groupedChapters, groupKeys,
					this);
			chapterList.setAdapter(chapterAdapter);
			// Restores the group last recorded for this class in groupRecord, defaulting to 0; an
			// out-of-range index, e.g. 5 with 3 groups, is ignored.
			int index = groupPrefs.getInt(classId, 0);
			if (index >= 0 && index < chapterAdapter.getGroupCount()) {
				chapterList.expandGroup(index);
				chapterList.setSelectedGroup(index);
			}
			chapterList.setOnChildClickListener(new ChapterChildClickListener(
					this));
			editButton.setOnClickListener(new ChapterListClickListener(this));
			chapterList
					.setOnGroupExpandListener(new ChapterGroupExpandListener(
							this));
			selectAllCheckBox.setOnCheckedChangeListener(new ChapterCheckListener(
					this));
			downloadButton
					.setOnClickListener(new ChapterDownloadClickListener(this));
			continueStudyImage
					.setOnClickListener(new ChapterPlayClickListener(this));
			continueStudyText = (TextView) findViewById(R.id.tv_continue_study);
			continueStudyText
					.setOnClickListener(new ChapterPlayFallbackClickListener(
							this));
		}
	}

	/**
	 * Queues each selected section, skipping any whose video id already has download info; counter
	 * counts only newly queued tasks and feeds the final toast.
	 */
	private void addDownloadTasks() {
		// Wi-Fi is checked once, so every task in this batch is handled the same way.
		boolean onWifi = true;
		if(!NetworkUtils.isWifiConnected(getApplicationContext())) {
			onWifi = false;
		}
		int counter = 0;
		for (Iterator iterator = selectedChapters.iterator(); iterator.hasNext();) {
			ChapterModel chapter = (ChapterModel) iterator.next();
			DownloadInfo info = AppUtils.toDownloadInfo(chapter);
			if (DownloadInfoManager.hasDownloadInfo(info.getVideoId())) {
				Toast.makeText(
						this,
						"下载任务" + info.getVideoTitle() + "已存在", Toast.LENGTH_SHORT)
						.show();
			} else {
				File file = null;
				Downloader downloader;
				
				// A DRM value of exactly "1" gives a .pcm file and the ApiKeys id/key pair; any
				// other value, null included, gives .mp4 and the free pair.
				if ("1".equals(info.getDrm())) {
					file = VideoFileUtils.getFile(info.getVideoId(), ".pcm");
					downloader = new Downloader(file, info.getVideoId(),
							ApiKeys.id, ApiKeys.key);
				} else {
					file = VideoFileUtils.getFile(info.getVideoId(), ".mp4");
					downloader = new Downloader(file, info.getVideoId(),
							ApiKeys.idFree, ApiKeys.keyFree);
				}
				
				// When no file could be made, nothing is stored for this section and it does not
				// count toward counter.
				if (null == file) {
					Toast.makeText(
							this,
							"创建文件" + info.getVideoTitle() + "失败", Toast.LENGTH_SHORT)
							.show();
				} else {
					// The downloader goes into the shared downloadTasks map under its video id,
					// then the info is recorded; the service is started only on Wi-Fi, otherwise
					// the task just waits in the list.
					DownloadInfoManager.downloadTasks.put(info.getVideoId(),
							downloader);
					DownloadInfoManager.addDownloadInfo(info);
					counter++;
					if (onWifi) {
						Intent intent = new Intent(this, DownloadService.class);
						intent.putExtra("videoId",
								info.getVideoId());
						startService(intent);
					}
				}
			}
		}

		if (!onWifi) {
			Toast.makeText(
					this,
					"成功添加" + counter
							+ "个下载任务至下载列表，请连接wifi进入离线下载列表下载", Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(
					this,
					"成功添加" + counter
							+ "个下载任务至下载列表，并开启下载", Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * The mode comes from the button label: "下载" means normal mode and any other label means edit
	 * mode. Entering expands every group so all sections can be ticked; leaving collapses them and
	 * clears every section's enabled flag, so ticks never carry over to the next edit.
	 */
	final void toggleEditMode() {
		String btnText = editButton.getText().toString();
		if (btnText.equals("下载")) {
			editButton.setText("取消");
			freeSizeText.startAnimation(hideAnimation);
			freeSizeText.setVisibility(View.GONE);
			selectLayout.startAnimation(showAnimation);
			selectLayout.setVisibility(View.VISIBLE);
			editMode = true;
			chapterAdapter.setEditMode(editMode);
			for (int i = 0; i < chapterList.getExpandableListAdapter()
					.getGroupCount(); i++) {
				chapterList.expandGroup(i);
			}

			chapterAdapter.notifyDataSetChanged();
		} else {
			editButton.setText("下载");
			freeSizeText.setAnimation(showAnimation);
			freeSizeText.setVisibility(View.VISIBLE);
			selectLayout.setAnimation(hideAnimation);
			selectLayout.setVisibility(View.GONE);
			for (int i = 0; i < chapterList.getExpandableListAdapter()
					.getGroupCount(); i++) {
				chapterList.collapseGroup(i);
			}

			editMode = false;
			chapterAdapter.setEditMode(editMode);
			Iterator entryIterator = groupedChapters.entrySet().iterator();
			// Walks every group's list in turn and ends when the entries run out.
			do {
				if (!entryIterator.hasNext())
					break;
				Map.Entry entry = (Map.Entry) entryIterator.next();
				Iterator chapterIterator = ((List) entry.getValue()).iterator();
				while (chapterIterator.hasNext()) {
					ChapterModel chapter = (ChapterModel) chapterIterator.next();
					chapter.enabled = false;
				}
			} while (true);
			chapterAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Collects ticked sections in group order, queues them, then leaves edit mode; the order
	 * matters because toggleEditMode clears the enabled flags this scan reads.
	 */
	protected void startDownload() {
		selectedChapters = new ArrayList();
		Iterator iterator = groupedChapters.entrySet().iterator();
		while (iterator.hasNext()) {
			for (ChapterModel chapter : (List<ChapterModel>) ((Map.Entry) iterator
					.next()).getValue()) {
				if (chapter.enabled)
					selectedChapters.add(chapter);
			}
		}

		addDownloadTasks();
		toggleEditMode();
	}

	@Override
	public void onBackPressed() {
		// In edit mode, back only leaves edit mode and does not close the screen.
		if (editMode)
			toggleEditMode();
		else
			super.onBackPressed();
	}

	private SharedPreferences userPrefs;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_chapter_list);
		editButton = (Button) findViewById(R.id.editbtn);
		courseTitleText = (TextView) findViewById(R.id.course_title);
		teacherText = (TextView) findViewById(R.id.teacher_text);
		courseTimeText = (TextView) findViewById(R.id.course_time_text);
		processText = (TextView) findViewById(R.id.process_text);
		continueStudyImage = (ImageView) findViewById(R.id.playimg_continue_study);
		freeSizeText = (TextView) findViewById(R.id.freesize_text);
		selectLayout = (LinearLayout) findViewById(R.id.select_ll);
		selectAllCheckBox = (CheckBox) findViewById(R.id.selectallbtn);
		downloadButton = (Button) findViewById(R.id.downloadbtn);
		chapterList = (ExpandableListView) findViewById(R.id.chapter_list);
		groupPrefs = getSharedPreferences("groupRecord", MODE_PRIVATE);
		userPrefs = getSharedPreferences("userinfo", MODE_PRIVATE);
		// Null when no member id has been stored.
		memberId = userPrefs.getString("mid", null);
		classId = getIntent().getStringExtra("classId");
		// Show slides the view up from one own height below into place, hide slides it up by one
		// own height out of place; both last 300 ms.
		showAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F,
				Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 1.0F,
				Animation.RELATIVE_TO_SELF, 0.0F);
		showAnimation.setDuration(300L);
		hideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F,
				Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F,
				Animation.RELATIVE_TO_SELF, -1F);
		hideAnimation.setDuration(300L);
		// The dialog is shown before the loader thread starts, so it covers the load.
		LoadingDialog.showDialog(this, "", "请稍后");
		(new Thread(new LectureListLoader(this))).start();
	}

	private Animation showAnimation;
	private Animation hideAnimation;

}
