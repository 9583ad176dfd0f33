/*
 * Mutable string holder for one column; jid and name have getters, while pid and channel_area are
 * written through setters only.
 */
package com.jalratix.bioonnews.bean;

/**
 * 新闻栏目（jid 为服务器列表ID）
 */
public class ClassInfo {
	private String jid, name, pid, channel_area;

	public String getJid() {
		return jid;
	}

	public void setJid(String jid) {
		this.jid = jid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public void setChannel_area(String channel_area) {
		this.channel_area = channel_area;
	}
}
