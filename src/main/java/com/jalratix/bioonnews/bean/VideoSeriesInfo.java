/*
 * Holds one video series record: counts, cover picture, timestamps, id and title, each read and
 * written through a plain getter and setter. Each value passes through unchanged.
 */
package com.jalratix.bioonnews.bean;

/**
 * 视频系列
 */

public class VideoSeriesInfo {

	/**
	 * Counts and times are kept as strings, not numbers, so a caller must parse them before doing
	 * any arithmetic or ordering; all of them stay null until set.
	 */
	private String course_count, coverpic, create_time, id, register_count, title, update_time;

	public String getCourse_count() {
		return course_count;
	}

	public String getCoverpic() {
		return coverpic;
	}

	public String getCreate_time() {
		return create_time;
	}

	public String getId() {
		return id;
	}

	public String getRegister_count() {
		return register_count;
	}

	public String getTitle() {
		return title;
	}

	public String getUpdate_time() {
		return update_time;
	}

	public void setCourse_count(String course_count) {
		this.course_count = course_count;
	}

	public void setCoverpic(String coverpic) {
		this.coverpic = coverpic;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setRegister_count(String register_count) {
		this.register_count = register_count;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}

}
