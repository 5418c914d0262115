/*
 * Task counts for one frequency, stored as Strings that callers must parse to do arithmetic.
 * Nothing makes the total equal the unfinished count plus the finished count, and every field
 * starts null.
 */
package com.alsavan.DataCollect.UserInfo;

public class TaskCountInfo {
	private String frequencyName;// 任务频次类别代码
	private String frequencyTotal;//项目类别中各状态任务总数
	private String frequencyUnNum;// 未完成任务总数
	private String frequencyDoneNum;// 已完成任务总数
	
	public String getFrequencyName() {
		return frequencyName;
	}
	public void setFrequencyName(String frequencyName) {
		this.frequencyName = frequencyName;
	}
	public String getFrequencyTotal() {
		return frequencyTotal;
	}
	public void setFrequencyTotal(String frequencyTotal) {
		this.frequencyTotal = frequencyTotal;
	}
	public String getFrequencyUnNum() {
		return frequencyUnNum;
	}
	public void setFrequencyUnNum(String frequencyUnNum) {
		this.frequencyUnNum = frequencyUnNum;
	}
	public String getFrequencyDoneNum() {
		return frequencyDoneNum;
	}
	public void setFrequencyDoneNum(String frequencyDoneNum) {
		this.frequencyDoneNum = frequencyDoneNum;
	}

}
