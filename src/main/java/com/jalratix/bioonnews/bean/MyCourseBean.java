/*
 * Holds an article's id, creation time, title and uploaded files.
 */
package com.jalratix.bioonnews.bean;

public class MyCourseBean {
	public  String  ArticleID ;
	public  String   CreateTime  ;
	public  String   Title  ;
	public  String   UploadFiles ;
}
