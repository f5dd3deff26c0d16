package com.milalix.xpkc.model;

import java.io.Serializable;
import java.util.Date;

/**
 * 一条下载记录：视频名称，课程，老师，时长，下载状态
 */
public class DownloadInfo implements Serializable{

	/**
	 * 视频的id
	 */
	private String videoId;
	/**
	 * 是否是加密视频
	 */
	private String drm;
	/**
	 * 视频名称
	 */
	private String videoTitle;
	/**
	 * 视频所属的课程名称
	 */
	private String courseTitle;
	/**
	 * 视频所属的老师名称
	 */
	private String teacher;
	/**
	 * 视频的时长
	 */
	private String duration;
	/**
	 * 下载进度
	 */
	private int progress;
	/**
	 * 下载进度显示文字
	 */
	private String progressText;
	/**
	 * 下载的状态
	 */
	private int status;
	/**
	 * 创建时间
	 */
	private Date createTime;
	/**
	 * 视频存储的本地相对路径
	 */
	private String localPath;
	
	
	
	public String getLocalPath() {
		return localPath;
	}
	public void setProgress(int progress) {
		this.progress = progress;
	}
	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}
	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	
	public String getVideoId() {
		return videoId;
	}
	public void setStatus(int status) {
		this.status = status;
	}

	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}
	public String getDrm() {
		return drm;
	}
	public void setDrm(String drm) {
		// Null becomes "0" here, so getDrm no longer returns null once this setter has run; any
		// non-null value, even an empty string, is kept as given.
		this.drm = drm == null ? "0"  : drm;
	}
	public String getVideoTitle() {
		return videoTitle;
	}
	public void setVideoTitle(String videoTitle) {
		this.videoTitle = videoTitle;
	}
	public String getTeacher() {
		return teacher;
	}
	public void setTeacher(String teacher) {
		this.teacher = teacher;
	}
	public String getDuration() {
		return duration;
	}
	public void setDuration(String duration) {
		this.duration = duration;
	}
	public String getCourseTitle() {
		return courseTitle;
	}
	public void setCourseTitle(String courseTitle) {
		this.courseTitle = courseTitle;
	}
	public int getProgress() {
		return progress;
	}
	
	public void setProgressText(String progressText) {
		this.progressText = progressText;
	}
	public String getProgressText() {
		return progressText;
	}
	public int getStatus() {
		return status;
	}
	public Date getCreateTime() {
		return createTime;
	}
	
	@Override
	public String toString() {
		return "DownloadInfo [videoId=" + videoId + ", drm=" + drm
				+ ", videoTitle=" + videoTitle + ", courseTitle=" + courseTitle
				+ ", teacher=" + teacher + ", duration=" + duration
				+ ", progress=" + progress + ", progressText=" + progressText
				+ ", status=" + status + ", createTime=" + createTime
				+ "]";
	}
	
}
