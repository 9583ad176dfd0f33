/*
 * Holds question content, reply text, status code and picture list.
 */
package com.jalratix.bioonnews.bean;

import java.util.List;

public class ProblemInfo {

	public String content, replay, created_at, topic_id, topic_title;
	public int status;
	public List<String> picture;

}
