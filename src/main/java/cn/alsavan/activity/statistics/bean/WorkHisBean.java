package cn.alsavan.activity.statistics.bean;

/**
 * Work record; start and end dates stay strings and are shown unparsed.
 */
public class WorkHisBean {
	public String id;// 工作经历主键,
	public String company;// 工作单位,
	public String signDateStr;// 工作开始日期,
	public String resignDateStr; // 工作结束日期,
	public String memo;// 工作简介

}
