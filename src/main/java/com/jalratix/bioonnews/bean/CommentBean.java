/*
 * Carries one comment: its ids, the poster, the author's nickname, avatar and auth status, a like
 * count, and the content, nickname and time of the comment it replies to.
 */
package com.jalratix.bioonnews.bean;

public class CommentBean {
	public String	comment_str_id;
	public String	poster_str_id;
	public String	content;
	public String	nickname;
	public String	avatar;
	public String	create_time;
	public int		counter_like;
	public String	auth_status;
	public String	parent_content;
	public String	parent_nickname;
	public String	parent_create_time;
	public String parent_id;
}
