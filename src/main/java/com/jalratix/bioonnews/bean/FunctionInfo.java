/*
 * Describes one function entry with its link, picture, sort value, share texts, login flag and an
 * int share switch.
 */
package com.jalratix.bioonnews.bean;

public class FunctionInfo {
	public String id;
	public String name;
	public String pic;
	public String status;
	public String pid;
	public String sort;
	public String url;
	public String umeng_id;
	public String share_title;
	public String share_img;
	public String share_url;
	public String type;
	public String is_login;
	public int isCanShare ;
}
