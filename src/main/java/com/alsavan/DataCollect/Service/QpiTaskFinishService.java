/*
 * Builds a cascading filter form of four select lists and two date fields, and maps status and
 * sync flag codes to images and text. Each select's options come from lists read through SPUtils,
 * whose entries are strings joined by "_" and start with a standard type id found from the project
 * name. Picking an item in one select stores the choice in select1–select3 and reloads the next
 * select with options filtered by every earlier choice. forminset and a non-null projectUserList
 * must be set before createTaskSearch is called.
 */
package com.alsavan.DataCollect.Service;

import android.view.View;
import android.widget.AdapterView;

import cn.alsavan.activity.R;
import cn.alsavan.activity.util.MyApplication;

import com.alsavan.DataCollect.Common.SPUtils;
import com.alsavan.DataCollect.Common.TimeUtils;
import com.alsavan.DataCollect.Db.Model.QpiTaskFinishInfo;
import com.alsavan.DataCollect.Layout.FormInsertLayout;
import com.alsavan.DataCollect.Layout.MyDateLayout;
import com.alsavan.DataCollect.Layout.MySelectLayout;
import com.alsavan.DataCollect.UserInfo.ProjectInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class QpiTaskFinishService {
	private FormInsertLayout<QpiTaskFinishInfo> forminset;		//页面布局
	private QpiTaskFinishInfo qtfi;		//具体的问题信息
	private List<String> projectUserList;
	/**
	 * select1 holds the project name, select2 the chosen professional category and select3 the
	 * chosen type; each listener stores its pick here so the next lookup can filter by all earlier
	 * levels.
	 */
	private String select1;
	private String select2;
	private String select3;
	
	public List<String> getProjectUserList() {
		return projectUserList;
	}
	public void setProjectUserList(List<String> projectUserList) {
		this.projectUserList = projectUserList;
	}
	public FormInsertLayout<QpiTaskFinishInfo> getForminset() {
		return forminset;
	}
	public void setForminset(FormInsertLayout<QpiTaskFinishInfo> forminset) {
		this.forminset = forminset;
	}
	public QpiTaskFinishInfo getQtfi() {
		return qtfi;
	}
	public void setQtfi(QpiTaskFinishInfo qtfi) {
		this.qtfi = qtfi;
	}
	
	/** 刷新专业大类选择器 */
	public AdapterView.OnItemSelectedListener itemProjectNameLayoutSelectedListener = new AdapterView.OnItemSelectedListener() {		
		@Override
		public void onItemSelected(AdapterView<?> adapter, View view, int position, long id) {
			// Reloads the professional select for the picked project; when a record has been
			// loaded into qtfi, its saved value is selected again after the reload.
			String sInfo = adapter.getItemAtPosition(position).toString();
			select1 = sInfo;
			MySelectLayout qpiProfessionalListLayout = (MySelectLayout)forminset.getLayoutByID("qpiProfessional");
			// Unlike the list built in createTaskSearch, this list has no leading placeholder
			// entry.
			qpiProfessionalListLayout.setDataSource(findProfessionalList(select1));
			if(qtfi != null && qtfi.getQpiProfessional() != null){
				qpiProfessionalListLayout.setSelectText(qtfi.getQpiProfessional());
			}
		}		
		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			
		}
	};
	
	/** 刷新专业分类选择器 */
	public AdapterView.OnItemSelectedListener itemQpiProfessionalListLayoutSelectedListener = new AdapterView.OnItemSelectedListener() {		
		@Override
		public void onItemSelected(AdapterView<?> adapter, View view, int position, long id) {
			String sInfo = adapter.getItemAtPosition(position).toString();
			select2 = sInfo;
			MySelectLayout typeLayout = (MySelectLayout)forminset.getLayoutByID("qpiType");
			// Filters by the project already in select1 as well as this pick; choosing the
			// placeholder matches no entry, so only the type placeholder remains.
			typeLayout.setDataSource(findTypeList(select1,select2));
			if(qtfi != null && qtfi.getQpiType() != null){
				typeLayout.setSelectText(qtfi.getQpiType());
			}
		}		
		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			
		}
	};
	/** 刷新分类描述选择器 */
	public AdapterView.OnItemSelectedListener itemQpiTypeListLayoutSelectedListener = new AdapterView.OnItemSelectedListener() {		
		@Override
		public void onItemSelected(AdapterView<?> adapter, View view, int position, long id) {
			String sInfo = adapter.getItemAtPosition(position).toString();
			select3 = sInfo;
			MySelectLayout typeRemarkLayout = (MySelectLayout)forminset.getLayoutByID("qpiTypeRemark");
			// Needs select1 and select2 to hold the earlier picks, because findTypeRemarkList
			// matches on all three levels.
			typeRemarkLayout.setDataSource(findTypeRemarkList(select1,select2,select3));
			if(qtfi != null && qtfi.getQpiTypeRemark() != null){
				typeRemarkLayout.setSelectText(qtfi.getQpiTypeRemark());
			}
		}		
		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			
		}
	};
	
	public List<String> findProfessionalList(String projectName){
		// When several projects share a name, the last match wins; with no match the id stays
		// null, no entry equals it, and the result is empty.
		String standerTypeId = null;
		for(ProjectInfo pi : SPUtils.findProblemTypeInfo(MyApplication.getmAppContext()).getProjectList()){
			if(pi.getProjectName().equals(projectName)){
				standerTypeId = pi.getQpiStanderTypeId();
			}
		}
		List<String> returnList = new ArrayList<String>();
		
		List<String> temp = SPUtils.findProblemTypeInfo(MyApplication.getmAppContext()).getQpiProfessionalList();
		if(temp != null && temp.size() > 0){
			for(String s : temp){
				// Each entry must hold at least two "_" fields; for example "S1_Civil" with
				// standard type id S1 adds "Civil".
				String[] ss = s.split("_");
				if(ss[0].equals(standerTypeId)){
					returnList.add(ss[1]);
				}
			}
		}
		return returnList;
	}
	
	public List<String> findTypeList(String projectName,String professional){
		String standerTypeId = null;
		for(ProjectInfo pi : SPUtils.findProblemTypeInfo(MyApplication.getmAppContext()).getProjectList()){
			if(pi.getProjectName().equals(projectName)){
				standerTypeId = pi.getQpiStanderTypeId();
			}
		}
		List<String> returnList = new ArrayList<String>();
		// The placeholder is always first, so a result with no matches still has one item.
		returnList.add("-请选择专业分类-");
		List<String> temp = SPUtils.findProblemTypeInfo(MyApplication.getmAppContext()).getQpiTypeList();
		if(temp != null && temp.size() > 0){
			for(String s : temp){
				// Entries hold at least three fields: "S1_Civil_Wall" with project id S1 and
				// professional "Civil" adds "Wall".
				String[] ss = s.split("_");
				if(ss[0].equals(standerTypeId) && ss[1].equals(professional)){
					returnList.add(ss[2]);
				}
			}
		}
		return returnList;
	}
	
	public List<String> findTypeRemarkList(String projectName,String professional,String type){
		String standerTypeId = null;
		for(ProjectInfo pi : SPUtils.findProblemTypeInfo(MyApplication.getmAppContext()).getProjectList()){
			if(pi.getProjectName().equals(projectName)){
				standerTypeId = pi.getQpiStanderTypeId();
			}
		}
		List<String> returnList = new ArrayList<String>();
		returnList.add("-请选择类别描述-");
		List<String> temp = SPUtils.findProblemTypeInfo(MyApplication.getmAppContext()).getQpiTypeRemarkList();
		if(temp != null && temp.size() > 0){
			for(String s : temp){
				String[] ss = s.split("_");
				// Entries hold at least four fields, and all three leading fields must match
				// before the fourth is added.
				if(ss[0].equals(standerTypeId) && ss[1].equals(professional) && ss[2].equals(type)){
					returnList.add(ss[3]);
				}
			}
		}
		return returnList;
	}
	
	/**
	 * 根据项目名称获取projectId
	 * @return
	 */
	public String getProjectIdByName(String projectName) {
		// The last project with a matching name wins; null is returned when none match.
		String projectId = null;
		List<ProjectInfo> pl = SPUtils.findProblemTypeInfo(MyApplication.getmAppContext()).getProjectList();
		for (ProjectInfo pi : pl) {
			if (pi.getProjectName().equals(projectName)) {
				projectId = pi.getProjectId();
			}
		}
		return projectId;
	}
	
	/**
	 * 任务查询页面
	 */
	public void createTaskSearch(){
		// Seeds select1 from the saved user config, so the selects filter by the user's current
		// project even though no project select is shown.
		select1 = SPUtils.findUserConfig(MyApplication.getmAppContext()).getProjectName();
		
		List<String> professionalList = new ArrayList<String>();
		professionalList.add("-请选择专业大类-");
		// The placeholder is added before the filtered categories so that no real category starts
		// out selected.
		professionalList.addAll(findProfessionalList(select1));
		forminset.InsertMySelectLayout("qpiProfessional", "专业大类", professionalList, true, true, itemQpiProfessionalListLayoutSelectedListener);
		
		
		List<String> typeList = new ArrayList<String>();
		typeList.add("-请选择专业分类-");
		forminset.InsertMySelectLayout("qpiType", "专业分类", typeList, true, true, itemQpiTypeListLayoutSelectedListener);
		
		List<String> remarkList = new ArrayList<String>();
		remarkList.add("-请选择分类描述-");
		forminset.InsertMySelectLayout("qpiTypeRemark", "分类描述", remarkList, true, true);
		
		List<String> userList = new ArrayList<String>();
		userList.add("-请选择上报人-");
		// addAll needs a non-null list, so setProjectUserList must run first.
		userList.addAll(projectUserList);
		forminset.InsertMySelectLayout("userId", "上报人", userList, true, true);
		
		Calendar cal = Calendar.getInstance();
		// Calendar.MONTH counts from 0, hence the +1; months below 10 get a leading zero, so month
		// 3 gives "03" and a start date of "YYYY-03-01", the first day of the current month.
		int month = cal.get(Calendar.MONTH)+1;
		String startMonth;
		if(month < 10){
			startMonth = "0" + month;
		}else{
			startMonth = "" + month;
		}
		String startTime = cal.get(Calendar.YEAR) + "-" + startMonth + "-" + "01";
		forminset.InsertMyDateLayout("startFinishTime", "完成时间起", MyDateLayout.DATE_ONLY, true, true, TimeUtils.string2Date(startTime));
		// The end date starts empty, leaving the range open-ended.
		forminset.InsertMyDateLayout("endFinishTime", "完成时间止", MyDateLayout.DATE_ONLY, true, true, null);
	}

	/**
	 * 根据状态获取图片
	 * @param state
	 * @return
	 */
	public int getStateImage(String state){
		// "0" gives red, "1" blue, "2" green, and any other code falls back to red; state must be
		// non-null because equals is called on it.
		int image = R.drawable.bullet_red;
		if(state.equals("0")){
			image = R.drawable.bullet_red;
		}else if(state.equals("1")){
			image = R.drawable.bullet_blue;
		}else if(state.equals("2")){
			image = R.drawable.bullet_green;
		}
		return image;
	}
	
	/**
	 * 根据状态获取文本
	 * @param state
	 * @return
	 */
	public String getStateText(String state){
		// Follows the same codes as getStateImage, and any other value reads as unprocessed.
		String text = "未处理";
		if(state.equals("0")){
			text = "未处理";
		}else if(state.equals("1")){
			text = "处理中";
		}else if(state.equals("2")){
			text = "已处理";
		}
		return text;
	}
	
	public Object getSysImage(String sysFlag){
		// The same drawable is returned whatever sysFlag holds.
		Object obj = R.drawable.btn_toolbar_90r_pressed;
		return obj;
	}
	public Object getSysText(String sysFlag){
		// Only "1" reads as synced; any other non-null flag reads as not synced.
		String text = "未同步";
		if(sysFlag.equals("0")){
			text = "未同步";
		}else if(sysFlag.equals("1")){
			text = "已同步";
		}
		return text;
	}
}
