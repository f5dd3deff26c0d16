package com.milalix.xpkc.model;

public class ChapterModel {

	private String chapterId;
	/**
	 * Holds the "spark" value from the server, which becomes the download's video id.
	 */
	private String address;
	private String section;
	private String duration;
	private String teacher;
	private String chapter;
	@SuppressWarnings("unused")
	private String imageUrl;
	@SuppressWarnings("unused")
	private String viewSum;
	/**
	 * Kept as the raw string; DownloadInfo.setDrm turns a null into "0" when the chapter is
	 * converted.
	 */
	private String drm;
	/**
	 * Public and false by default; parseChapters never sets it, so other code decides when a
	 * chapter counts as enabled.
	 */
	public boolean enabled = false;
	/**
	 * 该章节所属的课程名称
	 */
	private String courseTitle; 

	
	
	
	
	public String getChapterId() {
		return chapterId;
	}
	public void setChapterId(String chapterId) {
		this.chapterId = chapterId;
	}
	
	
	
	
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getSection() {
		return section;
	}
	public void setSection(String section) {
		this.section = section;
	}
	public String getDuration() {
		return duration;
	}
	public void setDuration(String duration) {
		this.duration = duration;
	}
	public String getTeacher() {
		return teacher;
	}
	public void setTeacher(String teacher) {
		this.teacher = teacher;
	}
	public String getChapter() {
		return chapter;
	}
	public void setChapter(String chapter) {
		this.chapter = chapter;
	}

	public String getDrm() {
		return drm;
	}
	public void setDrm(String drm) {
		this.drm = drm;
	}
	public String getCourseTitle() {
		return courseTitle;
	}
	public void setCourseTitle(String courseTitle) {
		this.courseTitle = courseTitle;
	}
	
	 @Override
	public String toString() {
		return "ChapterModel [chapterId=" + chapterId + ", address=" + address
				+ ", section=" + section + ", duration=" + duration
				+ ", teacher=" + teacher + ", chapter=" + chapter
				+ ", imageUrl=" + imageUrl + ", viewSum=" + viewSum + ", drm="
				+ drm + ", courseTitle=" + courseTitle + "]";
	}
}
