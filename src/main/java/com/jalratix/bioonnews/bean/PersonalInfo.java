/*
 * Holds the avatar and nickname strings for a profile; both start null and change only through the
 * setters.
 */
package com.jalratix.bioonnews.bean;

/**
 * 个人资料（头像、昵称）
 */
public class PersonalInfo {
	private String avatar, nickname;

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
}
