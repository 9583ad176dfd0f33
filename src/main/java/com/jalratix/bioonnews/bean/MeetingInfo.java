/*
 * Describes one meeting: title, start, end and creation times, images, address, group name, link,
 * map image, pass, brief and two counts, each behind a getter and setter. All times are strings
 * and the counts mix types. MeetingListInfo carries lists of these.
 */
package com.jalratix.bioonnews.bean;

public class MeetingInfo {
	private String	id;
	private String	title;
	/**
	 * Start and end times are plain strings. Nothing here parses them or checks that the start
	 * comes before the end.
	 */
	private String	starttime;
	private String	endtime;
	private String	createtime;
	private String	img;
	private String	address;
	/**
	 * ishtml is an int flag, so it reads 0 until set.
	 */
	private int		ishtml;
	/**
	 * count is an int while subcount below is a String, so comparing the two needs parsing first.
	 */
	private int		count;
	private String	groupname;
	private String	headimg;
	private String	subcount;
	private String	url;
	private String	mapimg;
	/**
	 * pass is stored and returned exactly as given.
	 */
	private String pass;
	private String	brief;

	public String getAddress() {
		return address;
	}

	public String getBrief() {
		return brief;
	}

	public int getCount() {
		return count;
	}

	public String getCreatetime() {
		return createtime;
	}

	public String getEndtime() {
		return endtime;
	}

	public String getGroupname() {
		return groupname;
	}

	public String getHeadimg() {
		return headimg;
	}

	public String getId() {
		return id;
	}

	public String getImg() {
		return img;
	}

	public int getIshtml() {
		return ishtml;
	}

	public String getMapimg() {
		return mapimg;
	}

	public String getPass() {
		return pass;
	}

	public String getStarttime() {
		return starttime;
	}

	public String getSubcount() {
		return subcount;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setBrief(String brief) {
		this.brief = brief;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public void setGroupname(String groupname) {
		this.groupname = groupname;
	}

	public void setHeadimg(String headimg) {
		this.headimg = headimg;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public void setIshtml(int ishtml) {
		this.ishtml = ishtml;
	}

	public void setMapimg(String mapimg) {
		this.mapimg = mapimg;
	}

	public void setPass(String pass) {
		this.pass = pass;
	}

	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}

	public void setSubcount(String subcount) {
		this.subcount = subcount;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
