/*
 * Holds a registration result: a code, a message, two account strings and a token, each reached
 * only through its getter and setter.
 */
package com.jalratix.bioonnews.bean;

public class RegisterInfo {

	private String message, r_email, r_username, token;
	/**
	 * Defaults to 0 until setCode runs, and the strings default to null.
	 */
	private int code;
	public int getCode() {
		return code;
	}
	public String getMessage() {
		return message;
	}
	public String getR_email() {
		return r_email;
	}
	public String getR_username() {
		return r_username;
	}
	public String getToken() {
		return token;
	}
	public void setCode(int code) {
		this.code = code;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public void setR_email(String r_email) {
		this.r_email = r_email;
	}
	public void setR_username(String r_username) {
		this.r_username = r_username;
	}
	public void setToken(String token) {
		this.token = token;
	}

}
