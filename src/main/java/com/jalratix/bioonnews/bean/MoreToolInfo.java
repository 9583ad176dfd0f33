/*
 * Names a tool group and lists its FunctionInfo children.
 */
package com.jalratix.bioonnews.bean;

import java.util.ArrayList;

public class MoreToolInfo {
	public String id;
	public String name;
	public ArrayList<FunctionInfo> childers;


}
