/*
 * Holds one row of the interview video list. JsonParser.parseInterviewList fills it from each
 * "info" entry using the keys id, title, image, teacher, duration and time.
 */
package com.milalix.xpkc.model;

public class InterviewModel {

	private String videoId;
	private String title;
	private String teacher;
	private String imageUrl;
	private String duration;
	/**
	 * Stores the yyyy年MM月dd日 string that AppUtils.formatTimestamp makes from the entry's "time"
	 * value in seconds, not the raw timestamp.
	 */
	private String pubDate;
	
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
	public String getImageUrl() {
		return imageUrl;
	}
	public void setTeacher(String teacher) {
		this.teacher = teacher;
	}
	public String getPubDate() {
		return pubDate;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	public void setDuration(String duration) {
		this.duration = duration;
	}
	public void setPubDate(String pubDate) {
		this.pubDate = pubDate;
	}
	
	@Override
	public String toString() {
		return "InterviewModel [videoId=" + videoId + ", title=" + title
				+ ", teacher=" + teacher + ", imageUrl=" + imageUrl
				+ ", duration=" + duration + ", pubDate=" + pubDate + "]";
	}
	
}
