package cn.alsavan.activity.statistics.bean;

/**
 * Relative record, shown row by row in the Relative mode of PersonInfoAdapter.
 */
public class RelativeBean {
	public String id;// 关系主键,
	public String name;// 亲属姓名,
	public String birthStr;// 出生日期,
	public String nationality;// 国籍,
	public String politics;// 政治面貌,
	public String relation;// 与本人关系,
	public String companyOccup;// 工作单位及职务

}
