/*
 * Builds the four-step quality and safety form (project, professional category, type, type remark)
 * on the given FormInsertLayout. A ProblemService is given the ProblemInfo and the form, and its
 * listeners are attached to the first three selects. The project select lists the single project
 * from the stored user config when that config has a project id. Otherwise it lists every project
 * in the stored problem type info. The other three selects start with only their placeholder
 * entry.
 */
package com.alsavan.DataCollect.qpi;

import cn.alsavan.activity.util.MyApplication;

import com.alsavan.DataCollect.Common.SPUtils;
import com.alsavan.DataCollect.Db.Model.ProblemInfo;
import com.alsavan.DataCollect.Layout.FormInsertLayout;
import com.alsavan.DataCollect.UserInfo.ProjectInfo;
import com.alsavan.DataCollect.problem.ProblemService;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Description:质安模块form安装
 * </p>
 */
public class QPIStanderService {

	public void createSearchQpiForm(FormInsertLayout<ProblemInfo> forminset,ProblemInfo pi) {
		// 质安件form提交
		ProblemService ps = new ProblemService();
		ps.setPi(pi);

		ps.setForminset(forminset);

		// 质安检查设置哪个项目
		List<String> ProjectNameList = new ArrayList<>();
		// The placeholder sits at index 0, so the first real project is at index 1.
		ProjectNameList.add("-请选择所属项目-");
		if (SPUtils.findUserConfig(MyApplication.getmAppContext())
				.getProjectId() != null) {
			ProjectNameList.add(SPUtils.findUserConfig(
					MyApplication.getmAppContext()).getProjectName());
		} else {
			List<ProjectInfo> pilist = SPUtils.findProblemTypeInfo(
					MyApplication.getmAppContext()).getProjectList();
			for (ProjectInfo yrpi : pilist) {
				ProjectNameList.add(yrpi.getProjectName());
			}
		}
		forminset.InsertMySelectLayout("projectName", "项目名称", ProjectNameList,
				true, true, ps.itemProjectNameLayoutSelectedListener);

		// 质安管理第一列:专业大类
		List<String> qpiProfessionalList = new ArrayList<>();
		qpiProfessionalList.add("-请选择专业大类-");
		forminset.InsertMySelectLayout("qpiProfessional", "专业大类",
				qpiProfessionalList, true, true,
				ps.itemQpiProfessionalListLayoutSelectedListener);

		// 质安第二列:专业分类
		List<String> qpiTypeList = new ArrayList<>();
		qpiTypeList.add("-请选择专业分类-");
		// Unlike the two selects above, this one passes false as the fifth argument.
		forminset.InsertMySelectLayout("qpiType", "专业分类", qpiTypeList, true,
				false, ps.itemQpiTypeListLayoutSelectedListener);

		// 质安第三列:分类描述
		List<String> qpiRemarkList = new ArrayList<>();
		qpiRemarkList.add("-请选择分类描述-");
		// This last select is added without a selection listener.
		forminset.InsertMySelectLayout("qpiTypeRemark", "分类描述", qpiRemarkList,
				true, false);
	}
}
