/*
 * Holds a video channel's id and name, settable by constructor.
 */
package com.jalratix.bioonnews.bean;

public class VideoChannelBean {
	public String name, id;

	/**
	 * The argument order is id first, then name, which is the reverse of the field order.
	 */
	public VideoChannelBean(String id, String name) {
		this.name = name;
		this.id = id;
	}

	public VideoChannelBean() {
	}

}
