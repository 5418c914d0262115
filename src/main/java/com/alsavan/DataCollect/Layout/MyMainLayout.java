/*
 * Builds the home summary screen from a TaskAndProblemInfo. The user's name, role and project come
 * from the stored user config, and then three lists fill rows of a fixed table. Task counts take
 * rows from 1 upward, problem counts from 9, and system counts from 11. Each row is found through
 * the five find-id helpers and made visible before its four text cells are filled. The helpers map
 * any index above 11 onto row 12, so entries past that point overwrite row 12 instead of adding
 * new rows.
 */
package com.alsavan.DataCollect.Layout;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import cn.alsavan.activity.R;
import cn.alsavan.activity.util.MyApplication;

import com.alsavan.DataCollect.Common.SPUtils;
import com.alsavan.DataCollect.UserInfo.ProblemCountInfo;
import com.alsavan.DataCollect.UserInfo.SysCountInfo;
import com.alsavan.DataCollect.UserInfo.TaskAndProblemInfo;
import com.alsavan.DataCollect.UserInfo.TaskCountInfo;

import java.util.List;

public class MyMainLayout extends BaseLayout {

	public MyMainLayout(Context context, TaskAndProblemInfo tpi) {
		super(context);
		((Activity) getContext()).getLayoutInflater().inflate(
				R.layout.main_info, this);
		// 获取用户信息
		TableLayout taskInfoTable = (TableLayout) this
				.findViewById(R.id.taskInfoTable);
		TextView userName = (TextView) this.findViewById(R.id.userName);
		TextView role = (TextView) this.findViewById(R.id.role);
		TextView project = (TextView) this.findViewById(R.id.project);
		// Each line reads the user config again through SPUtils, using the same application
		// context each time.
		userName.setText(SPUtils.findUserConfig(MyApplication.getmAppContext())
				.getUserName());
		role.setText(SPUtils.findUserConfig(MyApplication.getmAppContext())
				.getRoleName());
		project.setText(SPUtils.findUserConfig(MyApplication.getmAppContext())
				.getProjectName());
		List<TaskCountInfo> taskList = tpi.getTaskCountList();
		// The counter is incremented before use, so the first task lands on row 1; more than eight
		// tasks would run into row 9, which the problem list also uses.
		int count = 0;
		// 显示核查次数的任务
		for (TaskCountInfo tci : taskList) {
			count = count + 1;
			int dtrowid = findrowid(count);
			int nameid = findNameid(count);
			int totalid = findTotalid(count);
			int unfinishedid = findUnfinishedid(count);
			int finishedid = findFinishedid(count);

			TableRow dtrow = (TableRow) this.findViewById(dtrowid);
			dtrow.setVisibility(View.VISIBLE);
			TextView name = (TextView) dtrow.findViewById(nameid);
			TextView total = (TextView) dtrow.findViewById(totalid);
			TextView unfinished = (TextView) dtrow.findViewById(unfinishedid);
			TextView finished = (TextView) dtrow.findViewById(finishedid);
			// The name cell shows the frequency name followed by a fixed suffix.
			name.setText(tci.getFrequencyName() + "核查任务");
			total.setText(tci.getFrequencyTotal());
			unfinished.setText(tci.getFrequencyUnNum());
			finished.setText(tci.getFrequencyDoneNum());
		}
		List<ProblemCountInfo> problemList = tpi.getProblemCountList();
		// 显示问题任务信息
		int problemtotal = 8;
		for (ProblemCountInfo pci : problemList) {
			problemtotal = problemtotal + 1;
			int dtrowid = findrowid(problemtotal);
			int nameid = findNameid(problemtotal);
			int totalid = findTotalid(problemtotal);
			int unfinishedid = findUnfinishedid(problemtotal);
			int finishedid = findFinishedid(problemtotal);
			TableRow dtrow = (TableRow) this.findViewById(dtrowid);
			dtrow.setVisibility(View.VISIBLE);
			TextView name = (TextView) dtrow.findViewById(nameid);
			TextView total = (TextView) dtrow.findViewById(totalid);
			TextView unfinished = (TextView) dtrow.findViewById(unfinishedid);
			TextView finished = (TextView) dtrow.findViewById(finishedid);
			name.setText(pci.getProblemType());
			total.setText(pci.getProblemTotal());
			unfinished.setText(pci.getProblemUnNum());
			finished.setText(pci.getProblemDoneNum());
		}

		List<SysCountInfo> sysCountList = tpi.getSysCountList();
		// 显示消息任务信息
		int systemtotal = 10;
		for (SysCountInfo pci : sysCountList) {
			systemtotal = systemtotal + 1;
			int dtrowid = findrowid(systemtotal);
			int nameid = findNameid(systemtotal);
			int totalid = findTotalid(systemtotal);
			int unfinishedid = findUnfinishedid(systemtotal);
			int finishedid = findFinishedid(systemtotal);
			TableRow dtrow = (TableRow) this.findViewById(dtrowid);
			dtrow.setVisibility(View.VISIBLE);
			TextView name = (TextView) dtrow.findViewById(nameid);
			TextView total = (TextView) dtrow.findViewById(totalid);
			TextView unfinished = (TextView) dtrow.findViewById(unfinishedid);
			TextView finished = (TextView) dtrow.findViewById(finishedid);
			name.setText(pci.getSysType());
			total.setText(pci.getSysTotal());
			unfinished.setText(pci.getSysUnNum());
			finished.setText(pci.getSysDoneNum());
		}
	}

	/**
	 * Ternary chain: values 1 to 11 pick the matching row id, and every other value, including 0,
	 * negatives and anything above 11, returns dtrow12. The other four helpers use the same
	 * mapping for their cells.
	 */
	private int findrowid(int i) {
		return (i == 1) ? R.id.dtrow1 : (i == 2) ? R.id.dtrow2
				: (i == 3) ? R.id.dtrow3
						: (i == 4) ? R.id.dtrow4
								: (i == 5) ? R.id.dtrow5
										: (i == 6) ? R.id.dtrow6
												: (i == 7) ? R.id.dtrow7
														: (i == 8) ? R.id.dtrow8
																: (i == 9) ? R.id.dtrow9
																		: (i == 10) ? R.id.dtrow10
																				: (i == 11) ? R.id.dtrow11
																						: R.id.dtrow12;
	}

	/**
	 * Same mapping for the name cell, falling back to name12 for any other index.
	 */
	private int findNameid(int i) {
		return (i == 1) ? R.id.name1 : (i == 2) ? R.id.name2 : (i == 3) ? R.id.name3
				: (i == 4) ? R.id.name4 : (i == 5) ? R.id.name5
						: (i == 6) ? R.id.name6
								: (i == 7) ? R.id.name7
										: (i == 8) ? R.id.name8
												: (i == 9) ? R.id.name9
														: (i == 10) ? R.id.name10
																: (i == 11) ? R.id.name11
																		: R.id.name12;
	}

	private int findTotalid(int i) {
		return (i == 1) ? R.id.total1 : (i == 2) ? R.id.total2 : (i == 3) ? R.id.total3
				: (i == 4) ? R.id.total4 : (i == 5) ? R.id.total5
						: (i == 6) ? R.id.total6
								: (i == 7) ? R.id.total7
										: (i == 8) ? R.id.total8
												: (i == 9) ? R.id.total9
														: (i == 10) ? R.id.total10
																: (i == 11) ? R.id.total11
																		: R.id.total12;
	}

	private int findUnfinishedid(int i) {
		return (i == 1) ? R.id.unfinished1 : (i == 2) ? R.id.unfinished2
				: (i == 3) ? R.id.unfinished3 : (i == 4) ? R.id.unfinished4
						: (i == 5) ? R.id.unfinished5 : (i == 6) ? R.id.unfinished6
								: (i == 7) ? R.id.unfinished7
										: (i == 8) ? R.id.unfinished8
												: (i == 9) ? R.id.unfinished9
														: (i == 10) ? R.id.unfinished10
																: (i == 11) ? R.id.unfinished11
																		: R.id.unfinished12;
	}

	/**
	 * Same mapping for the finished cell, with finished12 as the fallback.
	 */
	private int findFinishedid(int i) {
		return (i == 1) ? R.id.finished1 : (i == 2) ? R.id.finished2
				: (i == 3) ? R.id.finished3 : (i == 4) ? R.id.finished4
						: (i == 5) ? R.id.finished5 : (i == 6) ? R.id.finished6
								: (i == 7) ? R.id.finished7
										: (i == 8) ? R.id.finished8
												: (i == 9) ? R.id.finished9
														: (i == 10) ? R.id.finished10
																: (i == 11) ? R.id.finished11
																		: R.id.finished12;
	}
}
