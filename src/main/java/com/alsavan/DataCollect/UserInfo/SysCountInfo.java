/*
 * Counts for one system type, all kept as Strings. No relation among the total, unfinished and
 * finished counts is enforced, and each field is null until set.
 */
package com.alsavan.DataCollect.UserInfo;

public class SysCountInfo {
	private String sysType;// 系统类别代码
	private String sysTotal;// 系统类别中各状态总数
	private String sysUnNum;// 系统类别中未完成总数
	private String sysDoneNum;// 系统类别中已完成总数
	public String getSysType() {
		return sysType;
	}
	public void setSysType(String sysType) {
		this.sysType = sysType;
	}
	public String getSysTotal() {
		return sysTotal;
	}
	public void setSysTotal(String sysTotal) {
		this.sysTotal = sysTotal;
	}
	public String getSysUnNum() {
		return sysUnNum;
	}
	public void setSysUnNum(String sysUnNum) {
		this.sysUnNum = sysUnNum;
	}
	public String getSysDoneNum() {
		return sysDoneNum;
	}
	public void setSysDoneNum(String sysDoneNum) {
		this.sysDoneNum = sysDoneNum;
	}
	
	

}
