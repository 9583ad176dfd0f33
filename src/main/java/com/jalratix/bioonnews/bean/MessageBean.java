/*
 * Holds one user entry with ids, nickname, unit, avatar, auth status and an each_other value, all
 * strings.
 */
package com.jalratix.bioonnews.bean;

public class MessageBean {
	public String id;
	public String str_id;
	public String nickname;
	public String each_other;
	public String f_uid;
	public String unit;
	public String avatar;
	public String p_uid;
	public String auth_status;

}
