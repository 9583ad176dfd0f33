/*
 * Describes one goods item: title, description, list and detail images, integral value, type, and
 * exchange settings held as int flags. It is Serializable, and GoodsType holds lists of these
 * under a named category.
 */
package com.jalratix.bioonnews.bean;

import java.io.Serializable;

public class Commodity implements Serializable {
	private static final long	serialVersionUID	= 1L;
	/**
	 * A boxed Long, so it stays null until a creation time is set. Its name starts with a capital
	 * letter, unlike the other fields.
	 */
	private Long				Created_time;
	private String				description;
	private int					exchange_type;
	private String				id;
	private String				img_detial;
	private String				img_list;
	private int					integral;
	/**
	 * An int flag like exchange_type and type, so it reads 0 until set.
	 */
	private int					is_allow_exchange;
	private String				title;
	private int					type;
	public Long getCreated_time() {
		return Created_time;
	}

	public String getDescription() {
		return description;
	}

	public int getExchange_type() {
		return exchange_type;
	}

	public String getId() {
		return id;
	}

	public String getImg_detial() {
		return img_detial;
	}

	public String getImg_list() {
		return img_list;
	}

	public int getIntegral() {
		return integral;
	}

	public int getIs_allow_exchange() {
		return is_allow_exchange;
	}

	public String getTitle() {
		return title;
	}

	public int getType() {
		return type;
	}

	public void setCreated_time(Long created_time) {
		Created_time = created_time;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setExchange_type(int exchange_type) {
		this.exchange_type = exchange_type;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setImg_detial(String img_detial) {
		this.img_detial = img_detial;
	}

	public void setImg_list(String img_list) {
		this.img_list = img_list;
	}

	public void setIntegral(int integral) {
		this.integral = integral;
	}

	public void setIs_allow_exchange(int is_allow_exchange) {
		this.is_allow_exchange = is_allow_exchange;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Exposes the fixed serialVersionUID of 1L. If that constant changes, previously serialized
	 * instances can no longer be read back.
	 */
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}
}
