/*
 * Holds a user's nickname, avatar, auth status, unit, score and follow flag.
 */
package com.jalratix.bioonnews.bean;

public class Infos {
	public String nickname;
	public String avatar;
	public String auth_status;
	public boolean is_followed;
	public String unit;
	public String score;
}
