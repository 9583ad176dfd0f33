/*
 * Mutable string holder for one guest; name, address, position and img can be read and written,
 * while id has a setter only. All fields start null.
 */
package com.jalratix.bioonnews.bean;

/**
 * 会议嘉宾
 */
public class JiaBinInfo {
	private String id, name, address, position, img;

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}
}
