/*
 * Holds a chapter's string id, video length and title.
 */
package com.jalratix.bioonnews.bean;

public class ChapterInfo {
	public String str_id;
	public String video_length;
	public String title;
}
