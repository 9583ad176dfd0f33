/*
 * Pairs a result code with a list of MeetingInfo entries, behind getters and setters.
 */
package com.jalratix.bioonnews.bean;

import java.util.List;

public class MeetingListInfo {
	private int code;
	/**
	 * The field has the same name as its element type, MeetingInfo.
	 */
	private List<MeetingInfo> MeetingInfo;

	public int getCode() {
		return code;
	}

	public List<MeetingInfo> getMeetingInfo() {
		return MeetingInfo;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setMeetingInfo(List<MeetingInfo> meetingInfo) {
		MeetingInfo = meetingInfo;
	}

}
