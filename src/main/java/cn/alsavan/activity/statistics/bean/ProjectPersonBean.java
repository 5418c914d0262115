package cn.alsavan.activity.statistics.bean;

/**
 * One staff member; headImgPath decides whether an avatar is loaded.
 */
public class ProjectPersonBean {
	public String userId;//人员ID,
	public String userName;//人员姓名,
	public String mobile;//手机号,
	public String positionName;//岗位名称,
	public String headImgPath;//头像,

}
