/*
 * Builds the problem search and upload forms inside a FormInsertLayout as a chain of selects:
 * project, major category, category and category description. It also maps state and sync codes to
 * icons and labels. When a select changes, its listener stores the choice in select1..select3 and
 * reloads the next select through the find methods. If a record is set in pi, the listener then
 * selects that record's saved value. The find methods read cached config from SPUtils and filter
 * underscore-joined entries by the standard type id of the chosen project. setForminset must be
 * called before either create method and before any listener fires.
 */
package com.alsavan.DataCollect.problem;

import android.view.View;
import android.widget.AdapterView;

import cn.alsavan.activity.R;
import cn.alsavan.activity.util.MyApplication;
import cn.alsavan.activity.util.StringUtil;

import com.alsavan.DataCollect.Common.SPUtils;
import com.alsavan.DataCollect.Db.Model.ProblemInfo;
import com.alsavan.DataCollect.Db.Model.QpiTaskInfo;
import com.alsavan.DataCollect.Layout.FormInsertLayout;
import com.alsavan.DataCollect.Layout.MySelectLayout;
import com.alsavan.DataCollect.UserInfo.ProjectInfo;

import java.util.ArrayList;
import java.util.List;

public class ProblemService {
	
	/**
	 * select1 to select3 hold the current project name, major category and category; the listeners
	 * and createProblemSearch share them, so each lower list is filtered by every choice above it.
	 */
	private String select1;
	private String select2;
	private String select3;
	private FormInsertLayout<ProblemInfo> forminset;
	/**
	 * The record being edited, if any; each refill selects that record's saved value.
	 */
	private ProblemInfo pi;
	public AdapterView.OnItemSelectedListener itemProjectNameLayoutSelectedListener = new AdapterView.OnItemSelectedListener(){           
		  @Override
		  public void onItemSelected(AdapterView<?> adapterView, View view, int arg2, long arg3) {  
			  	//获得选中项的值
			  	String sInfo=adapterView.getItemAtPosition(arg2).toString();
			  	// An empty selection leaves select1 and the major-category list unchanged.
			  	if(!StringUtil.isNull(sInfo)){
			  		select1 = sInfo;
			  		//需要修改的列表
			  		MySelectLayout qpiProfessionalListLayout = (MySelectLayout) forminset.getLayoutByID("qpiProfessional");
			  		//传入关联的该列表的数据
			  		qpiProfessionalListLayout.setDataSource(findProfessionalList(select1));
			  		//执行修改
			  		if(pi != null && pi.getQpiProfessional() != null)
			  		qpiProfessionalListLayout.setSelectText(pi.getQpiProfessional());
			  	}
		  }
		  @Override
		  public void onNothingSelected(AdapterView<?> arg0) {                        
		  }
	};
	
	public AdapterView.OnItemSelectedListener itemQpiProfessionalListLayoutSelectedListener = new AdapterView.OnItemSelectedListener(){           
		  @Override
		  public void onItemSelected(AdapterView<?> adapterView, View view, int arg2, long arg3) {  
			  	//获得选中项的值
			  	String sInfo=adapterView.getItemAtPosition(arg2).toString();
			  	// Unlike the other two listeners this one has no empty check. Choosing the prompt
			  	// item stores it in select2, so findTypeList matches no entry and returns only its
			  	// prompt.
			  	select2 = sInfo;
		  		//需要修改的列表
		  		MySelectLayout qpiTypeListLayout = (MySelectLayout) forminset.getLayoutByID("qpiType");
		  		//传入关联的该列表的数据
		  		qpiTypeListLayout.setDataSource(findTypeList(select1,select2));
		  		//执行修改
		  		if(pi != null && pi.getQpiType() != null)
		  		qpiTypeListLayout.setSelectText(pi.getQpiType());
		  }
		  @Override
		  public void onNothingSelected(AdapterView<?> arg0) {                        
		  }
	};
	
	public AdapterView.OnItemSelectedListener itemQpiTypeListLayoutSelectedListener = new AdapterView.OnItemSelectedListener(){           
		  @Override
		  public void onItemSelected(AdapterView<?> adapterView, View view, int arg2, long arg3) {  
			  	//获得选中项的值
			  	String sInfo=adapterView.getItemAtPosition(arg2).toString();
			  	
			  	if(!StringUtil.isNull(sInfo)){
			  		select3 = sInfo;
			  		//需要修改的列表
			  		MySelectLayout qpiTypeRemarkListLayout = (MySelectLayout) forminset.getLayoutByID("qpiTypeRemark");
			  		//传入关联的该列表的数据
			  		qpiTypeRemarkListLayout.setDataSource(findTypeRemarkList(select1,select2 ,select3));
			  		// Selecting the saved value here fires the next select's listener, so an
			  		// existing record fills the whole chain down to its description.
			  		if(pi != null && pi.getQpiTypeRemark() != null)
			  		qpiTypeRemarkListLayout.setSelectText(pi.getQpiTypeRemark());
			  		}
		  }
		  @Override
		  public void onNothingSelected(AdapterView<?> arg0) {                        
		  }
	};
	
	
	/** 获得pi对象 */
	public ProblemInfo getPi() {
		return pi;
	}
	/** 设置pi对象 */
	public void setPi(ProblemInfo pi) {
		this.pi = pi;
	}
	/** 获得forminset对象 */
	public FormInsertLayout<ProblemInfo> getForminset() {
		return forminset;
	}
	/** 设置forminset对象 */
	public void setForminset(FormInsertLayout<ProblemInfo> forminset) {
		this.forminset = forminset;
	}
	/**
	 * Returns the prompt followed by the major categories for the project. The project's standard
	 * type id comes from the last project whose name matches. Entries have the form "id_name":
	 * with id "A", the entry "A_X" adds "X" and "B_Y" is skipped. If no project matches, the id
	 * stays null and only the prompt is returned.
	 */
	public List<String> findProfessionalList(String projectName){
		
		String standerTypeId = null;//标准id
		
		//根据项目名称找标准id
		List<ProjectInfo> list = SPUtils.findProblemTypeInfo(MyApplication.getmAppContext()).getProjectList();
		if(list != null){
			for(int i = 0 ;i < list.size() ;i++){
				ProjectInfo pi = list.get(i);
				if(pi != null && pi.getProjectName().equals(projectName)){
					standerTypeId = pi.getQpiStanderTypeId();
				}
			}
		}
		
		List<String> returnList = new ArrayList<String>();
		//设置第一个展示数据的提示
		returnList.add("-请选择专业大类-");
		//获取数据
		List<String> temp =SPUtils.findProblemTypeInfo(MyApplication.getmAppContext()).getQpiProfessionalList();
		// Debug print of the raw cached major-category entries.
		System.out.println("----------" + temp);
		if(temp != null){
			for(String s:temp){
				//获得数据组成后的下标，便于查询
				String[] ss = s.split("_");
				//根据下标，类型id，和对应数据,选择对应项的数据
				if(ss[0].equals(standerTypeId)){
					returnList.add(ss[1]);
				}
			}
		}
		return returnList;
	}
	
	/**
	 * Entries have the form "id_professional_type". An entry is kept only when its first two
	 * fields match the project's id and the chosen professional, and its third field is added. For
	 * example, "A_X_T" adds "T" for id "A" and professional "X".
	 */
	public List<String> findTypeList(String projectName ,String professional){
		
		String standerTypeId = null;//标准id
		
		//根据项目名称找标准id
		List<ProjectInfo> list = SPUtils.findProblemTypeInfo(MyApplication.getmAppContext()).getProjectList();
		if(list != null){
			for(int i = 0 ;i < list.size() ;i++){
				ProjectInfo pi = list.get(i);
				if(pi != null && pi.getProjectName().equals(projectName)){
					standerTypeId = pi.getQpiStanderTypeId();
				}
			}
		}
		
		List<String> returnList = new ArrayList<String>();
		//设置第一个展示数据的提示
		returnList.add("-请选择专业分类-");
		//获取数据
		List<String> temp =SPUtils.findProblemTypeInfo(MyApplication.getmAppContext()).getQpiTypeList();
		if(temp != null){
			for(String s:temp){
				//获得数据组成后的下标，便于查询
				String[] ss = s.split("_");
				//根据下标，类型id，和对应数据,选择对应项的数据
				if(ss[0].equals(standerTypeId)  && ss[1].equals(professional) ){
					returnList.add(ss[2]);
				}
			}
		}
		return returnList;
	}

	/**
	 * Entries have the form "id_professional_type_remark". The fourth field is added when the
	 * first three fields match, so "A_X_T_R" adds "R".
	 */
	public List<String> findTypeRemarkList(String projectName ,String professional ,String type){
		
		String standerTypeId = null;//标准id
		
		//根据项目名称找标准id
		List<ProjectInfo> list = SPUtils.findProblemTypeInfo(MyApplication.getmAppContext()).getProjectList();
		if(list != null){
			for(int i = 0 ;i < list.size() ;i++){
				ProjectInfo pi = list.get(i);
				if(pi != null && pi.getProjectName().equals(projectName)){
					standerTypeId = pi.getQpiStanderTypeId();
				}
			}
		}
		
		
		
		List<String> returnList = new ArrayList<String>();
		//设置第一个展示数据的提示
		returnList.add("-请选择类别描述-");
		//获取数据
		List<String> temp =SPUtils.findProblemTypeInfo(MyApplication.getmAppContext()).getQpiTypeRemarkList();
		if(temp != null){
			for(String s:temp){
				//获得数据组成后的下标，便于查询
				String[] ss = s.split("_");
				//根据下标，类型id，和对应数据,选择对应项的数据
				if(ss[0].equals(standerTypeId)  && ss[1].equals(professional) && ss[2].equals(type)){
					returnList.add(ss[3]);
				}
			}
		}
		return returnList;
	}
	
	//根据列表传进去的名称，返回其id值
	public String getProjectIdByName(String projectName){
		String projectId = null;
		List<ProjectInfo> list = SPUtils.findProblemTypeInfo(MyApplication.getmAppContext()).getProjectList();
		if(list != null){
			for(int i = 0 ;i < list.size() ;i++){
				ProjectInfo pi = list.get(i);
				if(pi != null && pi.getProjectName().equals(projectName)){
					projectId = pi.getProjectId();
				}
			}
		}
		return projectId;
	}
	
	//创建搜索的表单
	public void createProblemSearch(String pType) {
		// The search form starts from the user's configured project, so the major-category list is
		// filled at once. The lower lists show only a prompt until a selection cascades into them.
		select1 = SPUtils.findUserConfig(MyApplication.getmAppContext()).getProjectName();
		List<String> z1 = new ArrayList<String>();
		//findProfessionalList 已带提示项
		z1.addAll(findProfessionalList(select1));
		forminset.InsertMySelectLayout("qpiProfessional", "专业大类", z1, true,true, itemQpiProfessionalListLayoutSelectedListener);
		

		List<String> z2 = new ArrayList<String>();
		z2.add("-请选择专业分类-");
		forminset.InsertMySelectLayout("qpiType", "专业分类",z2,true, true,itemQpiTypeListLayoutSelectedListener);

		List<String> z3 = new ArrayList<String>();
		z3.add("-请选择分类描述-");
		 // This select has no listener because it is the last link in the chain.
		 forminset.InsertMySelectLayout("qpiTypeRemark", "分类描述",z3,true, true);

		List<String> z4 = new ArrayList<String>();
		z4.add("-请选择问题状态-");
		z4.add("未处理");
		z4.add("处理中");
		z4.add("已处理");
		 forminset.InsertMySelectLayout("state", "问题状态",z4,true, true);
		 
		 List<String> z5 = new ArrayList<String>();
		 z5.add("-请选择同步状态-");
		 z5.add("未同步");
		 z5.add("已同步");
		 forminset.InsertMySelectLayout("sysFlag", "同步状态",z5,true, true);
		 // The question-source select is added only when pType is "1".
		 if(pType != null && pType.equals("1")){
			 List<String> z6 = new ArrayList<String>();
		     z6.add("-请选择问题来源-");
		     z6.add("项目核查");
			 z6.add("公司核查");
			 forminset.InsertMySelectLayout("type", "问题来源",z6,true, true);
		 }
		 
	    
	}
	
	//创建上传表单
	public void createUploadProbemForm(int fromWhere, QpiTaskInfo pb) {
		//从检查进入的问题表单
		if(fromWhere == 2){
			List<String> z0 = new ArrayList<String>();
			z0.add("-请选择所属项目-");
			//用户配置里面有项目id，将其定死
			if(SPUtils.findUserConfig(MyApplication.getmAppContext()).getProjectId() != null){
				z0.add(SPUtils.findUserConfig(MyApplication.getmAppContext()).getProjectName());
			}else{
				//否则加载所有项目
				if(SPUtils.findProblemTypeInfo(MyApplication.getmAppContext()).getProjectList() != null){
					for(ProjectInfo pi : SPUtils.findProblemTypeInfo(MyApplication.getmAppContext()).getProjectList()){
						z0.add(pi.getProjectName());
					}
				}
			}
			 forminset.InsertMySelectLayout("projectName", "项目名称",z0,true, true, itemProjectNameLayoutSelectedListener);
			
			//后续列表的数据由选择监听填充
			List<String> z1 = new ArrayList<String>();
			z1.add("-请选择专业大类-");
			 forminset.InsertMySelectLayout("qpiProfessional", "专业大类",z1,true, true, itemQpiProfessionalListLayoutSelectedListener);
			
			List<String> z2 = new ArrayList<String>();
			z2.add("-请选择专业分类-");
			 forminset.InsertMySelectLayout("qpiType", "专业分类",z2,true, true,itemQpiTypeListLayoutSelectedListener);
			
			List<String> z3 = new ArrayList<String>();
			z3.add("-请选择分类描述-");
			 forminset.InsertMySelectLayout("qpiTypeRemark", "分类描述",z3,true, true);
		}else{//从任务进入的问题表单
			//其余三项，需要自动填充
			
			if(fromWhere == 3){
				List<String> z0 = new ArrayList<String>();
				List<ProjectInfo> proInfo = SPUtils.findProblemTypeInfo(MyApplication.getmAppContext()).getProjectList();
				if(proInfo != null){
					for(ProjectInfo pi : SPUtils.findProblemTypeInfo(MyApplication.getmAppContext()).getProjectList()){
						if(pi.getProjectId().equals(SPUtils.findUserConfig(MyApplication.getmAppContext()).getProjectId())){
						z0.add(pi.getProjectName());
						}
					}
				}
				forminset.InsertMySelectLayout("projectName", "项目名称",z0,true, true, itemProjectNameLayoutSelectedListener);
				
				List<String> z1 = new ArrayList<String>();
				z1.add(pb.getQpiProfessional());
				 forminset.InsertMySelectLayout("qpiProfessional", "专业大类",z1,true, true, itemQpiProfessionalListLayoutSelectedListener);
				
				List<String> z2 = new ArrayList<String>();
				z2.add(pb.getQpiType());
				 forminset.InsertMySelectLayout("qpiType", "专业分类",z2,true, true,itemQpiTypeListLayoutSelectedListener);
				
				List<String> z3 = new ArrayList<String>();
				z3.add(pb.getQpiTypeRemark());
				 forminset.InsertMySelectLayout("qpiTypeRemark", "分类描述",z3,true, true);
			}else{
				// Any other fromWhere shows the same task-seeded values, but passes false for both
				// flags and attaches no listeners.
				List<String> z0 = new ArrayList<String>();
				List<ProjectInfo> proInfo = SPUtils.findProblemTypeInfo(MyApplication.getmAppContext()).getProjectList();
				if(proInfo != null){
					for(ProjectInfo pi : SPUtils.findProblemTypeInfo(MyApplication.getmAppContext()).getProjectList()){
						if(pi.getProjectId().equals(SPUtils.findUserConfig(MyApplication.getmAppContext()).getProjectId())){
						z0.add(pi.getProjectName());
						}
					}
				}
				forminset.InsertMySelectLayout("projectName", "项目名称",z0,false,false);
				
				List<String> z1 = new ArrayList<String>();
				z1.add(pb.getQpiProfessional());
				forminset.InsertMySelectLayout("qpiProfessional", "专业大类",z1,false,false);
				
				List<String> z2 = new ArrayList<String>();
				z2.add(pb.getQpiType());
				forminset.InsertMySelectLayout("qpiType", "专业分类",z2,false,false);
				
				List<String> z3 = new ArrayList<String>();
				z3.add(pb.getQpiTypeRemark());
				forminset.InsertMySelectLayout("qpiTypeRemark", "分类描述",z3,false,false);
			}
		} 
	}

	//问题状态图标
	public  int  getStateImage(String  state){
		
		// Red is the default, so any code other than "1" or "2" shows as "0" does. The state must
		// not be null.
		int image = R.drawable.bullet_red;
		if(state.equals("0")){
			image = R.drawable.bullet_red; 
		}else if (state.equals("1")) {
			image = R.drawable.bullet_blue;
		} else if (state.equals("2")) {
			image = R.drawable.bullet_green;
		}
		return image;
	}
	
	//问题状态文字
	public  String getStateText(String state){
		
		// As with the icon, unknown codes read as "未处理", and a null state throws.
		String text = "未处理";
		if(state.equals("0")){
			text = "未处理"; 
		}else if (state.equals("1")) {
			text = "处理中";
		} else if (state.equals("2")) {
			text = "已处理";
		}
		return text;
	}
	
	
	//同步图标
	public  Object getSysImage(String  sysFlag){
		// The same drawable is returned whatever the sync flag is.
		return R.drawable.btn_toolbar_90r_pressed;
	}
	
	//同步状态
	public   Object getSysText(String sysFlag){
		// Any flag other than "1" reads as "未同步"; a null flag throws.
		String text = "未同步";
		if(sysFlag.equals("0")){
			text = "未同步"; 
		}else if (sysFlag.equals("1")) {
			text = "已同步";
		} 
		return text;
	}
	
}
