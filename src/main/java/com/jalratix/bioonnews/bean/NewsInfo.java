/*
 * Describes one news entry, behind plain getters and setters. It holds the ArticleID and eid ids,
 * source, title, intro, creation time, two links, uploaded files and comment count, plus a list of
 * AdViewInfo entries.
 */
package com.jalratix.bioonnews.bean;

import java.util.List;

public class NewsInfo {
	/**
	 * Stays null until setAddlist is called. getAddlist returns the held list itself, so changes
	 * made through it show up in this object.
	 */
	private List<AdViewInfo>	addlist;
	private String				ArticleID;
	private String				CopyFrom;
	private String				Title;
	private String				Intro;
	private String				CreateTime;
	/**
	 * LinkUrl and url are separate fields with separate accessors, so setting one leaves the other
	 * unchanged.
	 */
	private String				LinkUrl;
	private String				url;
	private String				eid;
	private String				UploadFiles;
	/**
	 * Kept as a String, so doing arithmetic on the count needs parsing first.
	 */
	private String				commentCount;

	public List<AdViewInfo> getAddlist() {
		return addlist;
	}

	public String getArticleID() {
		return ArticleID;
	}

	public String getCommentCount() {
		return commentCount;
	}

	public String getCopyFrom() {
		return CopyFrom;
	}

	public String getCreateTime() {
		return CreateTime;
	}

	public String getEid() {
		return eid;
	}

	public String getIntro() {
		return Intro;
	}

	public String getLinkUrl() {
		return LinkUrl;
	}

	public String getTitle() {
		return Title;
	}

	public String getUploadFiles() {
		return UploadFiles;
	}

	public String getUrl() {
		return url;
	}

	public void setAddlist(List<AdViewInfo> addlist) {
		this.addlist = addlist;
	}

	public void setArticleID(String articleID) {
		ArticleID = articleID;
	}

	public void setCommentCount(String commentCount) {
		this.commentCount = commentCount;
	}

	public void setCopyFrom(String copyFrom) {
		CopyFrom = copyFrom;
	}

	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}

	public void setEid(String eid) {
		this.eid = eid;
	}

	public void setIntro(String intro) {
		Intro = intro;
	}

	public void setLinkUrl(String linkUrl) {
		LinkUrl = linkUrl;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public void setUploadFiles(String uploadFiles) {
		UploadFiles = uploadFiles;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
