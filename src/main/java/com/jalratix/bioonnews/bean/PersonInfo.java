/*
 * Plain data holder for one person's profile: text details, counts, flags and three string lists,
 * each read and written through a matching getter and setter. No method checks or changes a value;
 * each getter returns exactly the last value stored by its setter, or the field's default if none
 * was stored. Nothing ties the fields together, so they can be set in any order and any subset may
 * stay unset.
 */
package com.jalratix.bioonnews.bean;

import java.util.ArrayList;

public class PersonInfo {
	/**
	 * Starts false; only setChange alters it, and isChange reports it.
	 */
	private boolean change = false;
	/**
	 * Every one of these strings stays null until its setter runs, so callers must handle null
	 * before using them.
	 */
	private String UserID, UserName, img, cityname, company_level, CompanyName, Add, Mobile, Email, depart,
			truename, weixin, weibo, auth_status, position_name, position_id, sign, sign_time, auth_files;

	/**
	 * Primitive counts default to 0, so an unset count cannot be told apart from a real zero.
	 */
	private long plum, fans, follow, score, Message;
	/**
	 * Boxed Long, unlike the long counts above, so these default to null; assigning the getter's
	 * result to a plain long while it is unset throws NullPointerException.
	 */
	private Long browsedata, digdata;
	/**
	 * Lists stay null until set; the getters hand back the very list held here, so a caller who
	 * adds to or clears it changes this bean's contents too.
	 */
	private ArrayList<String> yanjiu, boqian, rzImg;

	public String getAdd() {
		return Add;
	}

	public String getAuth_files() {
		return auth_files;
	}

	public String getAuth_status() {
		return auth_status;
	}

	public ArrayList<String> getBoqian() {
		return boqian;
	}

	public Long getBrowsedata() {
		return browsedata;
	}

	public String getCityname() {
		return cityname;
	}

	public String getCompanyName() {
		return CompanyName;
	}

	public String getCompany_level() {
		return company_level;
	}

	public String getDepart() {
		return depart;
	}

	public Long getDigdata() {
		return digdata;
	}

	public String getEmail() {
		return Email;
	}

	public long getFans() {
		return fans;
	}

	public long getFollow() {
		return follow;
	}

	public String getImg() {
		return img;
	}

	public long getMessage() {
		return Message;
	}

	public String getMobile() {
		return Mobile;
	}

	public long getPlum() {
		return plum;
	}

	public String getPosition_id() {
		return position_id;
	}

	public String getPosition_name() {
		return position_name;
	}

	public ArrayList<String> getRzImg() {
		return rzImg;
	}

	public long getScore() {
		return score;
	}

	public String getSign() {
		return sign;
	}

	public String getSign_time() {
		return sign_time;
	}

	public String getTruename() {
		return truename;
	}

	public String getUserID() {
		return UserID;
	}

	public String getUserName() {
		return UserName;
	}

	public String getWeibo() {
		return weibo;
	}

	public String getWeixin() {
		return weixin;
	}

	public ArrayList<String> getYanjiu() {
		return yanjiu;
	}

	public boolean isChange() {
		return change;
	}

	public void setAdd(String add) {
		// The field Add differs from the parameter add only in letter case, so this plain
		// assignment targets the field without needing this.
		Add = add;
	}

	public void setAuth_files(String auth_files) {
		this.auth_files = auth_files;
	}

	public void setAuth_status(String auth_status) {
		this.auth_status = auth_status;
	}

	public void setBoqian(ArrayList<String> boqian) {
		// Keeps the caller's list reference as is, with no copy, so later changes the caller makes
		// to that list show through getBoqian.
		this.boqian = boqian;
	}

	public void setBrowsedata(Long browsedata) {
		this.browsedata = browsedata;
	}

	public void setChange(boolean change) {
		this.change = change;
	}

	public void setCityname(String cityname) {
		this.cityname = cityname;
	}

	public void setCompanyName(String companyName) {
		CompanyName = companyName;
	}

	public void setCompany_level(String company_level) {
		this.company_level = company_level;
	}

	public void setDepart(String depart) {
		this.depart = depart;
	}

	public void setDigdata(Long digdata) {
		this.digdata = digdata;
	}

	public void setEmail(String email) {
		Email = email;
	}

	public void setFans(long fans) {
		this.fans = fans;
	}

	public void setFollow(long follow) {
		this.follow = follow;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public void setMessage(long message) {
		// Field and parameter differ only in case (Message and message), so the assignment writes
		// the field.
		Message = message;
	}

	public void setMobile(String mobile) {
		Mobile = mobile;
	}

	public void setPlum(long plum) {
		this.plum = plum;
	}

	public void setPosition_id(String position_id) {
		this.position_id = position_id;
	}

	public void setPosition_name(String position_name) {
		this.position_name = position_name;
	}

	public void setRzImg(ArrayList<String> rzImg) {
		// Stores the given reference directly; passing null makes getRzImg return null again.
		this.rzImg = rzImg;
	}

	public void setScore(long score) {
		this.score = score;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public void setSign_time(String sign_time) {
		this.sign_time = sign_time;
	}

	public void setTruename(String truename) {
		this.truename = truename;
	}

	public void setUserID(String userID) {
		UserID = userID;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}

	public void setWeibo(String weibo) {
		this.weibo = weibo;
	}

	public void setWeixin(String weixin) {
		this.weixin = weixin;
	}

	public void setYanjiu(ArrayList<String> yanjiu) {
		// Same rule as the other list setters: no copy is made, so the bean and the caller share
		// the list.
		this.yanjiu = yanjiu;
	}

}
