/*
 * Holds one question's id, texts and multiselect flag with its options.
 */
package com.jalratix.bioonnews.bean;

import java.util.List;

/**
 * 用户提交的问题
 */
public class ProblemBean {
	public String id, liveod_id, title, is_must;
	public String multiselect; // 多选标识
	public List<String> option;
}
