/*
 * Holds a login result: a status flag, ids, avatar, nickname and token.
 */
package com.jalratix.bioonnews.bean;

public class LoginInfo {
	public boolean status;
	public String str_id;
	public String avatar;
	public String uid;
	public String nickname;
	public String token;

}
