/*
 * Holds one entry for the Zhibo screens: times, status, links, a cover picture, an Expert object
 * and counts, each behind a plain getter and setter. A ZhiboList holds many of these in its result
 * list. The class implements Serializable, so a whole instance can be passed on through Java
 * serialization. No method validates or converts a value, and times, ids and status stay raw
 * strings.
 */
package com.jalratix.bioonnews.bean;

import java.io.Serializable;

/**
 * Java serialization writes each non-static, non-transient field, the Expert object included; no
 * serialVersionUID is declared, so one is computed from the class shape.
 */
public class ZhiboData implements Serializable {

	private String updated_at;
	/**
	 * Primitive int: 0 until set, so an unset value and a real zero look the same.
	 */
	private int diff_min;
	/**
	 * Start, end, created and updated times are all plain strings; nothing here parses or compares
	 * them.
	 */
	private String start_time;
	private String share_url;

	private String creater_uid;

	private String str_id;
	private String broad_url;

	private String video;
	private String status;
	/**
	 * Held as a string, not a boolean, so callers compare text to test it.
	 */
	private String is_top;

	private String expert_id;

	private String cover_picture;

	private String end_time;

	private String broad_num;
	/**
	 * Holds the Expert object reference exactly as set; getExpert returns that same object and
	 * makes no copy.
	 */
	private Expert expert;
	private String keyword;
	private String broad_content;
	/**
	 * Primitive int like diff_min, so it defaults to 0.
	 */
	private int enrolls;

	private String created_at;
	/**
	 * Three fields in one declaration; dateStr, like the others, is never filled in by this class
	 * itself and only setDateStr changes it.
	 */
	private String title, bid, dateStr;

	public String getBid() {
		return bid;
	}

	public String getBroad_content() {
		return broad_content;
	}

	public String getBroad_num() {
		return broad_num;
	}

	public String getBroad_url() {
		return broad_url;
	}

	public String getCover_picture() {
		return cover_picture;
	}

	public String getCreated_at() {
		return created_at;
	}

	public String getCreater_uid() {
		return creater_uid;
	}

	public String getDateStr() {
		return dateStr;
	}

	public int getDiff_min() {
		return diff_min;
	}

	public String getEnd_time() {
		return end_time;
	}

	public int getEnrolls() {
		return enrolls;
	}

	public Expert getExpert() {
		return expert;
	}

	public String getExpert_id() {
		return expert_id;
	}

	public String getIs_top() {
		return is_top;
	}

	public String getKeyword() {
		return keyword;
	}

	public String getShare_url() {
		return share_url;
	}

	public String getStart_time() {
		return start_time;
	}

	public String getStatus() {
		return status;
	}

	public String getStr_id() {
		return str_id;
	}

	public String getTitle() {
		return title;
	}

	public String getUpdated_at() {
		return updated_at;
	}

	public String getVideo() {
		return video;
	}

	public void setBid(String bid) {
		this.bid = bid;
	}

	public void setBroad_content(String broad_content) {
		this.broad_content = broad_content;
	}

	public void setBroad_num(String broad_num) {
		this.broad_num = broad_num;
	}

	public void setBroad_url(String broad_url) {
		this.broad_url = broad_url;
	}

	public void setCover_picture(String cover_picture) {
		this.cover_picture = cover_picture;
	}

	public void setCreated_at(String created_at) {
		this.created_at = created_at;
	}

	public void setCreater_uid(String creater_uid) {
		this.creater_uid = creater_uid;
	}

	public void setDateStr(String dateStr) {
		this.dateStr = dateStr;
	}

	public void setDiff_min(int diff_min) {
		this.diff_min = diff_min;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public void setEnrolls(int enrolls) {
		this.enrolls = enrolls;
	}

	public void setExpert(Expert expert) {
		// Stores whatever reference is given, null included.
		this.expert = expert;
	}

	public void setExpert_id(String expert_id) {
		this.expert_id = expert_id;
	}

	public void setIs_top(String is_top) {
		this.is_top = is_top;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public void setShare_url(String share_url) {
		this.share_url = share_url;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setStr_id(String str_id) {
		this.str_id = str_id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUpdated_at(String updated_at) {
		this.updated_at = updated_at;
	}

	public void setVideo(String video) {
		this.video = video;
	}

}
