/*
 * Describes one expert: name, avatar, id, introduction, job title, section, unit, and created and
 * updated times, all strings behind getters and setters. It implements Serializable without
 * declaring a serialVersionUID. The JVM therefore computes one from the class shape, and changing
 * the fields makes earlier serialized copies unreadable.
 */
package com.jalratix.bioonnews.bean;

import java.io.Serializable;

public class Expert implements Serializable {
	/**
	 * Both timestamps stay plain strings, so no parsing or time zone handling happens in this
	 * class.
	 */
	private String	created_at;
	private String	expert_avatar;
	private String	expert_name;
	private String	expert_id;
	private String	introduction;
	private String	job_title;
	private String	section;
	private String	unit;
	private String	updated_at;
	public String getCreated_at() {
		return created_at;
	}
	public String getExpert_avatar() {
		return expert_avatar;
	}
	public String getExpert_id() {
		return expert_id;
	}
	public String getExpert_name() {
		return expert_name;
	}
	public String getIntroduction() {
		return introduction;
	}
	public String getJob_title() {
		return job_title;
	}
	public String getSection() {
		return section;
	}
	public String getUnit() {
		return unit;
	}
	public String getUpdated_at() {
		return updated_at;
	}
	public void setCreated_at(String created_at) {
		this.created_at = created_at;
	}
	public void setExpert_avatar(String expert_avatar) {
		this.expert_avatar = expert_avatar;
	}
	public void setExpert_id(String expert_id) {
		this.expert_id = expert_id;
	}
	public void setExpert_name(String expert_name) {
		this.expert_name = expert_name;
	}
	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}
	public void setJob_title(String job_title) {
		this.job_title = job_title;
	}
	public void setSection(String section) {
		this.section = section;
	}
	public void setUnit(String unit) {
		this.unit = unit;
	}
	public void setUpdated_at(String updated_at) {
		this.updated_at = updated_at;
	}


}
