/*
 * Holds one webinar entry: an integer count and four strings for the image, title, date text and
 * url.
 */
package com.jalratix.bioonnews.bean;

public class WebinarInfo {

	/**
	 * Defaults to 0 when never set; the four strings default to null.
	 */
	private int count;
	private String img, title, tpl_date, url;

	public int getCount() {
		return count;
	}

	public String getImg() {
		return img;
	}

	public String getTitle() {
		return title;
	}

	public String getTpl_date() {
		return tpl_date;
	}

	public String getUrl() {
		return url;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTpl_date(String tpl_date) {
		this.tpl_date = tpl_date;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
