/*
 * Holds one province's id and name.
 */
package com.jalratix.bioonnews.bean;

public class ProvinceInfo {

	public String id, name;

}
