/*
 * Holds one video's id, view count, picture, start time, title, path and update time, each behind
 * a plain getter and setter. Apart from updateTime, every field starts as null.
 */
package com.jalratix.bioonnews.bean;

public class VideosInfo {
	/**
	 * Starts as an empty string rather than null, so getUpdateTime returns a non-null value even
	 * when setUpdateTime was never called, unless null is passed to it later.
	 */
	private String updateTime = "";
	/**
	 * These stay null until set; counter_view is text, so it must be parsed before it can be used
	 * as a number.
	 */
	private String id, counter_view, pics, str_id, time_start, title, path;

	public String getCounter_view() {
		return counter_view;
	}

	public String getId() {
		return id;
	}

	public String getPath() {
		return path;
	}

	public String getPics() {
		return pics;
	}

	public String getStr_id() {
		return str_id;
	}

	public String getTime_start() {
		return time_start;
	}

	public String getTitle() {
		return title;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setCounter_view(String counter_view) {
		this.counter_view = counter_view;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setPics(String pics) {
		this.pics = pics;
	}

	public void setStr_id(String str_id) {
		this.str_id = str_id;
	}

	public void setTime_start(String time_start) {
		this.time_start = time_start;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
}
