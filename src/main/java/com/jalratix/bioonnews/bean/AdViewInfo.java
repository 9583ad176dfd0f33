/*
 * Mutable holder for one banner ad, with every field kept as a String, so id, sort and the
 * timestamps stay text. Gson fills it by field name, and any field left unset is null.
 */
package com.jalratix.bioonnews.bean;

/**
 * 轮播广告（Gson 按接口字段名填充）；url 形如 "h5:|video:|series:|live:|dy:"+目标
 */
public class AdViewInfo {
	/**
	 * sort, status, created_at and updated_at have setters but no getters in this class.
	 */
	private String id, pic, title, url, share_url, sort, status, created_at, updated_at;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getShare_url() {
		return share_url;
	}

	public void setShare_url(String share_url) {
		this.share_url = share_url;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setCreated_at(String created_at) {
		this.created_at = created_at;
	}

	public void setUpdated_at(String updated_at) {
		this.updated_at = updated_at;
	}
}
