/*
 * Carries one comment activity item: the content it belongs to, the comment and its parent, the
 * commenter's details, times and a like count. It is Serializable.
 */
package com.jalratix.bioonnews.bean;

import java.io.Serializable;

public class DontaiInfo implements Serializable{
public  String	content_title;
public  boolean	isZan;
public  String	comment;
public  String	created_at;
public  String	content_type;
public  String	nickname;
public  String	avatar;
public  String	parent_nickname;
public  String	parent_comment;
public  String 	timestamp;
public  String 	content_str_id;
public  String 	comment_str_id;
public  String 	content_image;
public  String 	auth_status;
// 点赞数
public  long 	counter_like;
}
