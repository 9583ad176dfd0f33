/*
 * Wraps an integer status with a list of ZhiboData entries.
 */
package com.jalratix.bioonnews.bean;

import java.util.List;

public class ZhiboList {
	private int status;
	/**
	 * Null until setResult runs; getResult returns the stored list itself.
	 */
	private List<ZhiboData> result;

	public List<ZhiboData> getResult() {
		return result;
	}

	public int getStatus() {
		return status;
	}

	public void setResult(List<ZhiboData> result) {
		this.result = result;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
