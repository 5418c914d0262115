/*
 * Builds a problem search form on a FormInsertLayout and keeps its three chained selects in step
 * with problem-type data read through SPUtils. createProblemSearch fills the professional select
 * from the user's configured project; choosing a professional refills the type select, and
 * choosing a type refills the remark select, with select1 to select3 holding the current choices.
 * forminset and projectUserList have to be set before createProblemSearch, and pi, when set,
 * reselects its stored values after each refill. Other helpers map state and sync codes to icons
 * and labels.
 */
package com.alsavan.DataCollect.Service;

import android.view.View;
import android.widget.AdapterView;

import cn.alsavan.activity.R;
import cn.alsavan.activity.util.MyApplication;

import com.alsavan.DataCollect.Common.SPUtils;
import com.alsavan.DataCollect.Common.TimeUtils;
import com.alsavan.DataCollect.Db.Model.ProblemInfo;
import com.alsavan.DataCollect.Layout.FormInsertLayout;
import com.alsavan.DataCollect.Layout.MyDateLayout;
import com.alsavan.DataCollect.Layout.MySelectLayout;
import com.alsavan.DataCollect.UserInfo.ProjectInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ProblemFinishService {
	
	/**
	 * Names for the handler select; addAll in createProblemSearch throws on a null list.
	 */
	private List<String> projectUserList;
	
	public List<String> getProjectUserList() {
		return projectUserList;
	}

	public void setProjectUserList(List<String> projectUserList) {
		this.projectUserList = projectUserList;
	}

	private FormInsertLayout<ProblemInfo>forminset;
	
	public FormInsertLayout<ProblemInfo> getForminset() {
		return forminset;
	}

	public void setForminset(FormInsertLayout<ProblemInfo> forminset) {
		this.forminset = forminset;
	}

	/**
	 * Optional existing problem; when non-null, its professional, type and remark are reselected
	 * after each list refresh.
	 */
	private ProblemInfo pi;
	
	public ProblemInfo getPi() {
		return pi;
	}

	public void setPi(ProblemInfo pi) {
		this.pi = pi;
	}

	/**
	 * Current project name, professional and type; each listener reads the earlier ones to filter
	 * the next list.
	 */
	private String select1;
	private String select2;
	private String select3;
	
	/**
	 * Finds the project's stander type id, then keeps the second field of each underscore-split
	 * entry whose first field matches, e.g. "7_A" with id "7" yields "A". If several projects
	 * share the name the last one wins; if none matches, the id stays null, equals never matches,
	 * and the list is empty.
	 */
	public List<String> findProfessionalList(String projectName){
		String standerTypeId = null;
		for (ProjectInfo pi: SPUtils.findProblemTypeInfo(MyApplication.getmAppContext()).getProjectList()) {
			if(pi.getProjectName().equals(projectName)){
				standerTypeId = pi.getQpiStanderTypeId();
			}
		}
		List<String> returnList = new ArrayList<String>();
		List<String> temp = SPUtils.findProblemTypeInfo(MyApplication.getmAppContext()).getQpiProfessionalList();
		if(temp != null && temp.size() > 0) {
			for(String s : temp) {
				String[] ss = s.split("_");
				if(ss[0].equals(standerTypeId)) {
					returnList.add(ss[1]);
				}
			}
		}
		return returnList;
	}
	
	/**
	 * Same lookup, but on three-field entries id_professional_type filtered on the first two; a
	 * placeholder always comes first, so the list is never empty.
	 */
	public List<String> findTypeList(String projectName, String professional){
		String standerTypeId = null;
		for (ProjectInfo pi: SPUtils.findProblemTypeInfo(MyApplication.getmAppContext()).getProjectList()) {
			if(pi.getProjectName().equals(projectName)){
				standerTypeId = pi.getQpiStanderTypeId();
			}
		}
		List<String> returnList = new ArrayList<String>();
		returnList.add("-请选择专业分类-");
		List<String> temp = SPUtils.findProblemTypeInfo(MyApplication.getmAppContext()).getQpiTypeList();
		if(temp != null && temp.size() > 0) {
			for(String s : temp) {
				String[] ss = s.split("_");
				if(ss[0].equals(standerTypeId) && ss[1].equals(professional)) {
					returnList.add(ss[2]);
				}
			}
		}
		return returnList;
	}
	
	/**
	 * Four-field entries id_professional_type_remark, filtered on the first three, with a
	 * placeholder first.
	 */
	public List<String> findTypeRemarkList(String projectName, String professional, String type){
		String standerTypeId = null;
		for (ProjectInfo pi: SPUtils.findProblemTypeInfo(MyApplication.getmAppContext()).getProjectList()) {
			if(pi.getProjectName().equals(projectName)){
				standerTypeId = pi.getQpiStanderTypeId();
			}
		}
		List<String> returnList = new ArrayList<String>();
		returnList.add("-请选择类别描述-");
		List<String> temp = SPUtils.findProblemTypeInfo(MyApplication.getmAppContext()).getQpiTypeRemarkList();
		if(temp != null && temp.size() > 0) {
			for(String s : temp) {
				String[] ss = s.split("_");
				if(ss[0].equals(standerTypeId) && ss[1].equals(professional) &&  ss[2].equals(type)) {
					returnList.add(ss[3]);
				}
			}
		}
		return returnList;
	}
	
	/**
	 * Returns the id of the last project with this name, or null when none matches.
	 */
	public String getProjectIdByName(String projectName){
		String projectId = null;
		for (ProjectInfo pi: SPUtils.findProblemTypeInfo(MyApplication.getmAppContext()).getProjectList()) {
			if(pi.getProjectName().equals(projectName)){
				projectId = pi.getProjectId();
			}
		}
		return projectId;
	}
	
	public void createProblemSearch(){
		
		// No project select is inserted, so select1 is taken from the user config and every later
		// lookup filters by that project.
		this.select1 = SPUtils.findUserConfig(MyApplication.getmAppContext()).getProjectName();
		List<String> z1 = new ArrayList<String>();
		z1.add("-请选择专业大类-");
		z1.addAll(findProfessionalList(select1));
		// findProfessionalList adds no placeholder, so one is put first here; this select's
		// listener refills qpiType.
		forminset.InsertMySelectLayout("qpiProfessional","专业大类",z1,true,true,itemQpiProfessionalListLayoutSelectedListener);
		
		List<String> z2 = new ArrayList<String>();
		z2.add("-请选择专业分类-");
		// Holds only a placeholder until a professional is chosen.
		forminset.InsertMySelectLayout("qpiType","专业分类",z2,true,true,itemQpiTypeListLayoutSelectedListener);
		
		List<String> z3 = new ArrayList<String>();
		z3.add("-请选择分类描述-");
		// Gets no listener because the remark is the last level of the chain.
		forminset.InsertMySelectLayout("qpiTypeRemark","分类描述",z3,true,true);
		
		forminset.InsertMyTextLayout("userName","上报人",true,true);
		
		List<String> z6 = new ArrayList<String>();
		z6.add("-请选择处理人-");
		z6.addAll(projectUserList);
		forminset.InsertMySelectLayout("blUserId","处理人",z6,true,true);
		
		List<String> z5 = new ArrayList<String>();
		z5.add("-请选择问题状态-");
		// Same order as the labels getStateText gives for codes 0, 1 and 2.
		z5.add("未处理");
		z5.add("处理中");
		z5.add("已处理");
		forminset.InsertMySelectLayout("state","问题状态",z5,true,true);
		
		
		Calendar cal = Calendar.getInstance(); 
		// Calendar.MONTH counts from zero, hence +1; month 3 is padded to "03", so the start is
		// the first day of the current month in year-month-day form.
		int month = cal.get(Calendar.MONTH)+1;
		String startMonth = "";
		if(month<10){
			startMonth = ("0"+month);
		}
		else{
			startMonth = ""+month;
		}
		String startTime = cal.get(Calendar.YEAR) + "-" + startMonth +"-"+"01";
		forminset.InsertMyDateLayout("startFinishTime", "完成时间起", MyDateLayout.DATE_ONLY, true,true,TimeUtils.string2Date(startTime));
		
		// The end date starts empty, while the start date defaults to the first of the month.
		forminset.InsertMyDateLayout("endFinishTime", "完成时间止", MyDateLayout.DATE_ONLY, true,true,null);			
		
	}
	
	/**
	 * Stores the chosen project name and refills the professional select; unlike
	 * createProblemSearch, it puts no placeholder first.
	 */
	public AdapterView.OnItemSelectedListener itemProjectNameLayoutSelectedListener=new AdapterView.OnItemSelectedListener(){
		@Override
		public void onItemSelected(AdapterView<?> adapter, View arg1,
				int index, long arg3) {
			String sInfo = adapter.getItemAtPosition(index).toString();
			select1 = sInfo;
			MySelectLayout qpiProfessionalListLayout=(MySelectLayout)forminset.getLayoutByID("qpiProfessional");
			qpiProfessionalListLayout.setDataSource(findProfessionalList(select1));
			if(pi!=null&&pi.getQpiProfessional()!=null){
				qpiProfessionalListLayout.setSelectText(pi.getQpiProfessional());
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
			
		}
	};
	
	public AdapterView.OnItemSelectedListener itemQpiProfessionalListLayoutSelectedListener=new AdapterView.OnItemSelectedListener(){
		@Override
		public void onItemSelected(AdapterView<?> adapter, View arg1,
				int index, long arg3) {
			String sInfo = adapter.getItemAtPosition(index).toString();
			// Choosing the placeholder matches no entry, so the type select is left with only its
			// own placeholder.
			select2 = sInfo;
			MySelectLayout t=(MySelectLayout)forminset.getLayoutByID("qpiType");
			t.setDataSource(findTypeList(select1,select2));
			if(pi!=null&&pi.getQpiType()!=null){
				t.setSelectText(pi.getQpiType());
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
			
		}
	};
	
	public AdapterView.OnItemSelectedListener itemQpiTypeListLayoutSelectedListener=new AdapterView.OnItemSelectedListener(){
		@Override
		public void onItemSelected(AdapterView<?> adapter, View arg1,
				int index, long arg3) {
			String sInfo = adapter.getItemAtPosition(index).toString();
			// Filters remarks by all three current choices, so a stale select2 gives a stale list.
			select3 = sInfo;
			MySelectLayout t=(MySelectLayout)forminset.getLayoutByID("qpiTypeRemark");
			t.setDataSource(findTypeRemarkList(select1,select2,select3));
			if(pi!=null&&pi.getQpiTypeRemark()!=null){
				t.setSelectText(pi.getQpiTypeRemark());
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
			
		}
	};
	
	
	
	/**
	 * Any code other than 1 or 2 falls back to red, like "0"; a null state throws because equals
	 * is called on it.
	 */
	public int getStateImage(String state) {
		int image = R.drawable.bullet_red;
		if(state.equals("0")) {
			image = R.drawable.bullet_red;
		} else if(state.equals("1")) {
			image = R.drawable.bullet_blue;
		} else if(state.equals("2")) {
			image = R.drawable.bullet_green;
		}
		return image;
	}
	
	/**
	 * Codes 0, 1 and 2 map to unprocessed, in progress and processed; any other code reads as
	 * unprocessed.
	 */
	public String getStateText(String state) {
		String text = "未处理";
		if(state.equals("0")) {
			text = "未处理";
		} else if(state.equals("1")) {
			text = "处理中";
		} else if(state.equals("2")) {
			text = "已处理";
		}
		return text;
	}
	
	/**
	 * Returns one drawable whatever sysFlag is.
	 */
	public Object getSysImage(String sysFlag) {
		return R.drawable.btn_toolbar_90r_pressed;
	}
	
	/**
	 * Code 1 reads as synced; 0 and any other code read as not synced.
	 */
	public Object getSysText(String sysFlag) {
		String text = "未同步";
		if (sysFlag.equals("0")){
			text = "未同步";
		} else if(sysFlag.equals("1")) {
			text = "已同步";
		}
		return text;
	}

}
