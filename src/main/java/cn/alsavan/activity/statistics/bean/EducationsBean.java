package cn.alsavan.activity.statistics.bean;

/**
 * Study record; the dates stay strings and are shown as received.
 */
public class EducationsBean {
	public String id;// 学习经历主键,
	public String graduWhere;// 毕业学校,
	public String speciality;// 专业,
	public String entryDateStr;// 入学日期,
	public String graduDateStr;// 毕业日期,
	public String eduLevel;// 最高学历,
	public String degree;// 最高学位,
	public String type;// 最高学习形式

}
