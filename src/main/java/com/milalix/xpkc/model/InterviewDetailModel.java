/*
 * Holds the detail of one interview video, filled by JsonParser.parseInterviewDetail from the
 * first element of the server's "info" array. Every field is a string as the server sent it,
 * except pubDate. That field has already been turned from a Unix timestamp in seconds into a
 * yyyy年MM月dd日 string by AppUtils.formatTimestamp.
 */
package com.milalix.xpkc.model;

public class InterviewDetailModel {
	private String videoId;
	private String title;
	private String address;
	private String imageUrl;
	private String duration;
	/**
	 * Kept as the text from "view_num" and never parsed, so callers that need a number must
	 * convert it themselves.
	 */
	private String viewNum;
	private String teacher;
	private String pubDate;
	
	public String getTitle() {
		return title;
	}
	public String getVideoId() {
		return videoId;
	}

	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}
	public String getAddress() {
		return address;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getDuration() {
		return duration;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	public String getViewNum() {
		return viewNum;
	}
	public void setDuration(String duration) {
		this.duration = duration;
	}
	public String getTeacher() {
		return teacher;
	}
	public void setViewNum(String viewNum) {
		this.viewNum = viewNum;
	}
	public String getPubDate() {
		return pubDate;
	}
	public void setTeacher(String teacher) {
		this.teacher = teacher;
	}
	/**
	 * parseInterviewDetail passes the output of formatTimestamp here, so this field holds display
	 * text rather than a raw timestamp.
	 */
	public void setPubDate(String pubDate) {
		this.pubDate = pubDate;
	}
	
	@Override
	public String toString() {
		return "InterviewDetailModel [videoId=" + videoId + ", titie=" + title
				+ ", address=" + address + ", imageUrl=" + imageUrl
				+ ", duration=" + duration + ", viewNum=" + viewNum
				+ ", teacher=" + teacher + ", pubDate=" + pubDate + "]";
	}
	
	
}
