/*
 * Mutable string holder for one meeting news item; title, img, url and createtime have getters and
 * setters, while id and meetid have setters only. createtime is kept as the text received.
 */
package com.jalratix.bioonnews.bean;

/**
 * 会议动态
 */
public class DongtaiInfo {
	private String id, meetid, title, img, url, createtime;

	public void setId(String id) {
		this.id = id;
	}

	public void setMeetid(String meetid) {
		this.meetid = meetid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
}
