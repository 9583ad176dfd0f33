/*
 * Holds a column entry's texts; every field, times and status included, is a String.
 */
package com.jalratix.bioonnews.bean;

/**
 * 栏目列表
 */
public class SeriseInfo {

	public String cantact, coverpic, create_time, cusseries, description, id, search, status, tags, title, type,
			update_time;

}
