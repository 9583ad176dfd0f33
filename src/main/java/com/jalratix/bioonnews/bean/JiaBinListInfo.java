/*
 * Pairs a result code with a list of JiaBinInfo entries, behind getters and setters.
 */
package com.jalratix.bioonnews.bean;

import java.util.List;

public class JiaBinListInfo {
	private int code;
	/**
	 * The field has the same name as its element type.
	 */
	private List<JiaBinInfo> JiaBinInfo;

	public int getCode() {
		return code;
	}

	public List<JiaBinInfo> getJiaBinInfo() {
		return JiaBinInfo;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setJiaBinInfo(List<JiaBinInfo> jiaBinInfo) {
		JiaBinInfo = jiaBinInfo;
	}

}
