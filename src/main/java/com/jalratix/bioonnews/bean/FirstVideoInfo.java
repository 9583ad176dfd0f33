/*
 * Groups one list of courses and one list of series.
 */
package com.jalratix.bioonnews.bean;

import java.util.List;

public class FirstVideoInfo {
	public List<NewVideoInfo> course;
	public List<SeriseInfo>	series;


}
