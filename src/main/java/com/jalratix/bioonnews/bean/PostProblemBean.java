/*
 * Holds an id with a list of option strings.
 */
package com.jalratix.bioonnews.bean;

import java.util.ArrayList;

/**
 * 咨询
 */
public class PostProblemBean {
	public String id;
	/**
	 * Begins as an empty list, not null, so callers can add to it at once.
	 */
	public ArrayList<String> option = new ArrayList<String>();
}
