/*
 * Holds a course's id, title, speaker title, name, pictures and path.
 */
package com.jalratix.bioonnews.bean;

public class MyCourseInfo {
	public String speaker_title;
	public String name;
	public String pics;
	public String path;
	public String str_id;
	public String course_title;
}
