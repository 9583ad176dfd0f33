/*
 * Holds one company entry with its own id, a meetid, a companyid, name, address, brief and image,
 * read and written through plain getters and setters.
 */
package com.jalratix.bioonnews.bean;

public class CompanyInfo {
	/**
	 * Every field is a String, including all three ids, so ids compare as text and not as numbers.
	 */
	private String	id;
	private String	meetid;
	private String	brief;
	private String	img;
	private String	name;
	private String	address;
	private String	companyid;
	
	public String getAddress() {
		return address;
	}
	public String getBrief() {
		return brief;
	}
	public String getCompanyid() {
		return companyid;
	}
	public String getId() {
		return id;
	}
	public String getImg() {
		return img;
	}
	public String getMeetid() {
		return meetid;
	}
	public String getName() {
		return name;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public void setBrief(String brief) {
		this.brief = brief;
	}
	public void setCompanyid(String companyid) {
		this.companyid = companyid;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setImg(String img) {
		this.img = img;
	}
	public void setMeetid(String meetid) {
		this.meetid = meetid;
	}
	public void setName(String name) {
		this.name = name;
	}
	
	
}
