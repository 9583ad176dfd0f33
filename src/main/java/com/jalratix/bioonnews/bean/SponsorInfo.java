/*
 * Holds a sponsor record for a meeting: address, brief, id, image, meetid, name, sponsorsid and
 * tel, each behind a plain getter and setter. The setters store values without any checks, so a
 * value read back is exactly the one last stored.
 */
package com.jalratix.bioonnews.bean;

public class SponsorInfo {

	/**
	 * All eight fields are strings that stay null until set; ids and the phone number are kept as
	 * text, not numbers.
	 */
	private String address, brief, id, img, meetid, name, sponsorsid, tel;

	public String getAddress() {
		return address;
	}

	public String getBrief() {
		return brief;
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

	public String getSponsorsid() {
		return sponsorsid;
	}

	public String getTel() {
		return tel;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setBrief(String brief) {
		this.brief = brief;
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

	public void setSponsorsid(String sponsorsid) {
		this.sponsorsid = sponsorsid;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

}
