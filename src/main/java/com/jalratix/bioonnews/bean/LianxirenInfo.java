/*
 * Mutable string holder for one meeting contact; name, tel, email and weixin have getters and
 * setters, while qq can only be set through its setter.
 */
package com.jalratix.bioonnews.bean;

/**
 * 会议联系人
 */
public class LianxirenInfo {
	private String name, tel, email, weixin, qq;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getWeixin() {
		return weixin;
	}

	public void setWeixin(String weixin) {
		this.weixin = weixin;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}
}
