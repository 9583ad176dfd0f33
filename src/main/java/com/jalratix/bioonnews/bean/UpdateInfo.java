/*
 * Holds a download URL, content text and integer version number.
 */
package com.jalratix.bioonnews.bean;

public class UpdateInfo {

	public String download_url, content;
	public int version;

}
