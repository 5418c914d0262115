package cn.alsavan.activity.statistics.bean;

import java.io.Serializable;

/**
 * Project summary. Amount and dates are plain strings, and being Serializable it can travel in a
 * Bundle.
 */
public class ProjectOverviewBean implements Serializable {
	public String projectName;//项目简称
	public String projectFullName;//工程名称,
	public String projectAmount;//工程造价,
	public String projectBegin;//开工日期,
	public String projectEnd;//竣工日期,
	public String projectAconfigQb;//安全操作规程
	public String projectAddress;//项目地址,
	public String projectOwner;//项目业主,
	public String projectOwDjrName;//业主代表,
	public String projectOwDjrPhone;//业主电话,
	public String projectPmName;//项目经理名称,
	public String projectPmPhone;//项目经理电话

}
