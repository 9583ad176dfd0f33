/*
 * Carries one article's text and metadata, its comment, upvote and share counts, and its
 * related-article data.
 */
package com.jalratix.bioonnews.bean;

public class ContentInfo {

	public  String eid;
	public  String Title;
	public  String Intro;
	public  String CreateTime;
	public  String Content;
	public  String LinkUrl;
	public  String Author;
	public  String UploadFiles;
	public  String Editor;
	/**
	 * Related articles arrive as one string, not as a list.
	 */
	public  String likenessArticleList;
	public int CommentCount;
	public int counter_upvote;
	public int counter_shared;

	public String str_id;
}
