/*
 * Mutable holder for one chat message: sender name, content and time, all plain strings that stay
 * null until set.
 */
package com.jalratix.bioonnews.bean;

/**
 * 直播间聊天消息
 */
public class ChatInfo {
	private String name, content, time;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
