/*
 * Holds one related article's id, title and image, all behind accessors.
 */
package com.jalratix.bioonnews.bean;

public class RelevantInfo {
	/**
	 * All three stay null until their setters run.
	 */
	private String ArticleID, Title, img;

	public String getArticleID() {
		return ArticleID;
	}

	public String getImg() {
		return img;
	}

	public String getTitle() {
		return Title;
	}

	public void setArticleID(String articleID) {
		ArticleID = articleID;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public void setTitle(String title) {
		Title = title;
	}

}
