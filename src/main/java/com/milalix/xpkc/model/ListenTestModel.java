/*
 * Holds one video of the "我可以听" list. JsonParser.parseListenTests fills every field from an "info"
 * entry, taking videoId from "id", classRoom from "classname" and imageUrl from "image", all as
 * plain strings with no checks.
 */
package com.milalix.xpkc.model;

public class ListenTestModel {
	
	
	
	/**
	 * 课件编号
	 */
	private String videoId;
	/**
	 * 课件标题
	 */
	private String title;
	/**
	 * 老师姓名
	 */
	private String teacher;
	/**
	 * 班级名称
	 */
	private String classRoom;
	
	/**
	 * 该课程视频的缩略图的url
	 */
	private String imageUrl;
	
	public String getVideoId() {
		return videoId;
	}
	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getTeacher() {
		return teacher;
	}
	public void setTeacher(String teacher) {
		this.teacher = teacher;
	}
	public String getClassRoom() {
		return classRoom;
	}
	public void setClassRoom(String classRoom) {
		this.classRoom = classRoom;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	
	@Override
	public String toString() {
		return "ListenTestModel [videoId=" + videoId + ", title=" + title
				+ ", teacher=" + teacher + ", classRoom=" + classRoom
				+ ", imageUrl=" + imageUrl + "]";
	}
}
