/*
 * Holds one entry with a number, title, url, survey_dec text, points, cash and gold_m reward
 * fields, an auth flag, a status and a top flag.
 */
package com.jalratix.bioonnews.bean;

public class DiaoYanBean
{
	public String	number;
	public String	title;
	public String	url;
	public String	survey_dec;
	public int			recommend;
	public boolean		is_auth;
	public String	points;
	public String	cash;
	public String	gold_m;
	public int status;   // 0 未开始1 进行中  2已结束
	public int		is_top;   //  0 不置顶；1 置顶
}
