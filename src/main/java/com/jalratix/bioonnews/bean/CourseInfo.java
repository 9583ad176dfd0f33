/*
 * Holds one course's schedule, intro, speaker details, images and video, view and comment counts,
 * score, follow state, sponsors, same-series entries and chapters.
 */
package com.jalratix.bioonnews.bean;

import java.util.List;

public class CourseInfo {
	public List<ZanzhuInfo>	zanzhuInfoList;
	public String	description;
	public String	time_start;
	public String	content_intro;
	public String	title;
	public String	speaker_name;
	public String	speaker_title;
	public String	speaker_description;
	public String pics;
	public String speaker_photo;
	public String path;
	public String video_path;
	public String video_length;
	/**
	 * counter_view is a String, while score, counter_comment and counter_shared are ints.
	 */
	public String counter_view;
	public int		score;
	public int		counter_comment;
	public boolean	is_followed;
	public int 		counter_shared;  //转发次数
	public List<VideoListInfo2> series_course;  //同系列动态
	public List<ChapterInfo>	section_course;

}
