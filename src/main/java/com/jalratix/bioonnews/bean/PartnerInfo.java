/*
 * Pairs a result code with sponsor and company lists of strings and a technology list of string
 * maps, each behind a getter and setter.
 */
package com.jalratix.bioonnews.bean;

import java.util.List;
import java.util.Map;

public class PartnerInfo {
	private int code;
	private List<String> sponsorInfo;
	/**
	 * Each technology entry is a map of string keys to string values, unlike the plain string
	 * lists used for sponsors and companies.
	 */
	private List<Map<String, String>> technologyInfo;
	private List<String> companyInfo;


	public int getCode() {
		return code;
	}

	public List<String> getCompanyInfo() {
		return companyInfo;
	}


	public List<String> getSponsorInfo() {
		return sponsorInfo;
	}

	public List<Map<String, String>> getTechnologyInfo() {
		return technologyInfo;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setCompanyInfo(List<String> companyInfo) {
		this.companyInfo = companyInfo;
	}


	public void setSponsorInfo(List<String> sponsorInfo) {
		this.sponsorInfo = sponsorInfo;
	}

	public void setTechnologyInfo(List<Map<String, String>> technologyInfo) {
		this.technologyInfo = technologyInfo;
	}

}
