/*
 * Holds the title, URL, image and text used for sharing.
 */
package com.jalratix.bioonnews.bean;

/**
 * 分享bean
 */
public class ShareInfo {
	public String title, shareUrl, img, content;
}
