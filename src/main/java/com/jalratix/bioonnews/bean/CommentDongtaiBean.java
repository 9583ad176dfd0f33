/*
 * Carries one comment entry with its author, text, time, reply text, an is_good flag and a
 * view_good count.
 */
package com.jalratix.bioonnews.bean;

public class CommentDongtaiBean {
	public  String	commentid;
	public  String	authorid;
	public  boolean	is_good;
	public  String	content;
	public  String	dateandtime;
	public  String	author;
	public  String	avatar;
	public  String	reply;
	public  int		view_good;
}
