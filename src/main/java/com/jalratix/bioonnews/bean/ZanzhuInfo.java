/*
 * Holds four public strings, read and written directly.
 */
package com.jalratix.bioonnews.bean;

public class ZanzhuInfo {

	public String html_title, ReadMe, SpecialName, SpecialPicUrl;

}
