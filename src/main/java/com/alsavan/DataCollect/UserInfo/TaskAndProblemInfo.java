/*
 * Groups three lists of statistics: system counts, task counts by frequency, and problem counts by
 * type. Each list is null until set, and the setters keep the list that was passed rather than a
 * copy.
 */
package com.alsavan.DataCollect.UserInfo;

import java.util.List;

public class TaskAndProblemInfo {
	private List<SysCountInfo> sysCountList;// 系统类别中各状态总数
	private List<TaskCountInfo> taskCountList;// 任务统计信息
	private List<ProblemCountInfo> problemCountList;// 问题统计信息

	public List<SysCountInfo> getSysCountList() {
		return sysCountList;
	}

	public void setSysCountList(List<SysCountInfo> sysCountList) {
		this.sysCountList = sysCountList;
	}

	public List<TaskCountInfo> getTaskCountList() {
		return taskCountList;
	}

	public void setTaskCountList(List<TaskCountInfo> taskCountList) {
		this.taskCountList = taskCountList;
	}

	public List<ProblemCountInfo> getProblemCountList() {
		return problemCountList;
	}

	public void setProblemCountList(List<ProblemCountInfo> problemCountList) {
		this.problemCountList = problemCountList;
	}

}
