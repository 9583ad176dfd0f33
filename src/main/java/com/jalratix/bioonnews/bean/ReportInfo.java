/*
 * Holds four strings, gimg, gname, title and url, each read and written through a matching getter
 * and setter, all null until set.
 */
package com.jalratix.bioonnews.bean;

public class ReportInfo {

	private String gimg, gname, title, url;

	public String getGimg() {
		return gimg;
	}

	public String getGname() {
		return gname;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	public void setGimg(String gimg) {
		this.gimg = gimg;
	}

	public void setGname(String gname) {
		this.gname = gname;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
