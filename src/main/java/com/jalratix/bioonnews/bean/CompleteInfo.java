/*
 * Holds a user's delivery details (real name, mobile, postcode and express address) together with
 * integral and plum counts, behind plain getters and setters.
 */
package com.jalratix.bioonnews.bean;

public class CompleteInfo {
	private String express_address;
	/**
	 * integral and plum are primitive ints, so they read 0 until set.
	 */
	private int integral;
	/**
	 * mobile and postcode are kept as strings, which keeps any leading zeros.
	 */
	private String mobile;
	private int plum;
	private String postcode;
	private String truename;
	public String getExpress_address() {
		return express_address;
	}
	public int getIntegral() {
		return integral;
	}
	public String getMobile() {
		return mobile;
	}
	public int getPlum() {
		return plum;
	}
	public String getPostcode() {
		return postcode;
	}
	public String getTruename() {
		return truename;
	}
	public void setExpress_address(String express_address) {
		this.express_address = express_address;
	}
	public void setIntegral(int integral) {
		this.integral = integral;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public void setPlum(int plum) {
		this.plum = plum;
	}
	public void setPostcode(String postcode) {
		this.postcode = postcode;
	}
	public void setTruename(String truename) {
		this.truename = truename;
	}


	
}
