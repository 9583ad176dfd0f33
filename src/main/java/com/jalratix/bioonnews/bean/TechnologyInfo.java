/*
 * Holds a technology record linked to a meeting: name, its own id strings, url, image and brief,
 * each behind a plain getter and setter. Values pass through unchanged and unchecked.
 */
package com.jalratix.bioonnews.bean;

public class TechnologyInfo {
	/**
	 * Both id and technologyid are kept as separate strings; nothing here links or compares them,
	 * and all of them start as null.
	 */
	private String name, technologyid, url, img, id, brief, meetid;

	public String getBrief() {
		return brief;
	}

	public String getId() {
		return id;
	}

	public String getImg() {
		return img;
	}

	public String getMeetid() {
		return meetid;
	}

	public String getName() {
		return name;
	}

	public String getTechnologyid() {
		return technologyid;
	}

	public String getUrl() {
		return url;
	}

	public void setBrief(String brief) {
		this.brief = brief;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public void setMeetid(String meetid) {
		this.meetid = meetid;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setTechnologyid(String technologyid) {
		this.technologyid = technologyid;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
