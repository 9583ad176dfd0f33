/*
 * Holds one video course's ids, tags, paths, pictures, intro, times, title and comment count, all
 * as strings.
 */
package com.jalratix.bioonnews.bean;

public class NewVideoInfo {
	public String str_id;
	public String tags;
	public String path;
	public String pics;
	public String content_intro;
	public String time_start;
	public String create_time;
	public String update_time;
	public String video_path;
	public String title;
	public String id;
	public String counter_comment;
}
