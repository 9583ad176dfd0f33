/*
 * Carries one comment with its ids, the poster, the author's details, a like count, and the
 * content, nickname and time of its parent comment.
 */
package com.jalratix.bioonnews.bean;

public class CommentInfo {
	public String id;
	public String str_id;
	public String poster_str_id;
	public String content;
	public String nickname;
	public String avatar;
	public String create_time;
	public int counter_like;
	public String auth_status;
	public String parent_content;
	public String parent_nickname;
	public String parent_create_time;
}
