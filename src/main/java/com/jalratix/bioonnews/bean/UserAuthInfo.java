/*
 * Holds identity fields plus an integer type defaulting to 0.
 */
package com.jalratix.bioonnews.bean;

public class UserAuthInfo {
	public String city, email, mobile, major, truename, doctor_number, unit, province, school, position,
			research_area, city_name;
	public int type;
}
