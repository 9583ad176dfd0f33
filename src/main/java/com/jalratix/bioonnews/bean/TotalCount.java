/*
 * Holds four long counts, each 0 until assigned.
 */
package com.jalratix.bioonnews.bean;

public class TotalCount {
	public long counter_fans, counter_follow, counter_view, counter_dig;
}
