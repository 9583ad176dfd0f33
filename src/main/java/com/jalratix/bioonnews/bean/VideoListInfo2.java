/*
 * Holds five string fields for one video list item.
 */
package com.jalratix.bioonnews.bean;

public class VideoListInfo2 {

	public String counter_view, pics, str_id, time_start, title;
}
