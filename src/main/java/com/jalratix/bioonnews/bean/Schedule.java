/*
 * Mutable string holder for one schedule entry; title, name, starttime and img have getters and
 * setters, while address and position have setters only. starttime stays text, so it is not parsed
 * here.
 */
package com.jalratix.bioonnews.bean;

/**
 * 会议日程
 */
public class Schedule {
	private String title, name, starttime, img, address, position;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getStarttime() {
		return starttime;
	}

	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setPosition(String position) {
		this.position = position;
	}
}
