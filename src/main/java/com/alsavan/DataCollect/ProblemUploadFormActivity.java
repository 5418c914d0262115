package com.alsavan.DataCollect;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.alsavan.activity.R;
import cn.alsavan.activity.util.MyApplication;
import cn.alsavan.activity.util.SpeakRecognizerUtil;

import com.alsavan.DataCollect.Common.FormFile;
import com.alsavan.DataCollect.Common.NetCommon;
import com.alsavan.DataCollect.Common.SPUtils;
import com.alsavan.DataCollect.Common.Utils;
import com.alsavan.DataCollect.Db.Model.AcRoleUser;
import com.alsavan.DataCollect.Db.Model.Attachment;
import com.alsavan.DataCollect.Db.Model.GdpmProject;
import com.alsavan.DataCollect.Db.Model.GdpmQpiProject;
import com.alsavan.DataCollect.Db.Model.GdpmQpiProjectProblem;
import com.alsavan.DataCollect.Db.Model.GdpmQpiProjectRecord;
import com.alsavan.DataCollect.Db.Model.GdpmQpiRole;
import com.alsavan.DataCollect.Db.Model.GdpmQpiStander;
import com.alsavan.DataCollect.Db.Model.ProblemInfo;
import com.alsavan.DataCollect.Db.Model.QpiTaskInfo;
import com.alsavan.DataCollect.Db.Model.UserInfo;
import com.alsavan.DataCollect.Db.dao.AcRoleUserDao;
import com.alsavan.DataCollect.Db.dao.AttachmentDao;
import com.alsavan.DataCollect.Db.dao.GdpmProjectDao;
import com.alsavan.DataCollect.Db.dao.GdpmQpiProjectDao;
import com.alsavan.DataCollect.Db.dao.GdpmQpiProjectProblemDao;
import com.alsavan.DataCollect.Db.dao.GdpmQpiProjectRecordDao;
import com.alsavan.DataCollect.Db.dao.GdpmQpiRoleDao;
import com.alsavan.DataCollect.Db.dao.GdpmQpiStanderDao;
import com.alsavan.DataCollect.Db.dao.UserInfoDao;
import com.alsavan.DataCollect.Layout.FormInsertLayout;
import com.alsavan.DataCollect.Layout.MyLocationLayout;
import com.alsavan.DataCollect.Layout.MyPictureLayout;
import com.alsavan.DataCollect.Layout.MyRadiosLayout;
import com.alsavan.DataCollect.Layout.MyRecordLayout;
import com.alsavan.DataCollect.Layout.MySelectLayout;
import com.alsavan.DataCollect.Layout.MyTextLayout;
import com.alsavan.DataCollect.Map.MapPostionSelect;
import com.alsavan.DataCollect.Net.BaseHttpConnect;
import com.alsavan.DataCollect.Net.HttpTask;
import com.alsavan.DataCollect.RequestListener.DefaultRequestListener;
import com.alsavan.DataCollect.RequestListener.IRequestListener;
import com.alsavan.DataCollect.UserInfo.ContentInfo;
import com.alsavan.DataCollect.UserInfo.ProjectInfo;
import com.alsavan.DataCollect.problem.ProblemService;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * 问题上报界面
 * 
 */
@SuppressLint("ShowToast")
public class ProblemUploadFormActivity extends BaseQpiActivity{
    /**********标题********************************/
    private TextView mTitle;
    /**********问题上报界面的表单的内容********************************/
    private FormInsertLayout<ProblemInfo> forminset;
    /**********问题信息服务********************************/
    private ProblemService problemService;
    /**********问题信息实体********************************/
    private ProblemInfo pi;
    /**********任务信息********************************/
    private QpiTaskInfo pb;
    /**********任务表内容检查、保存按钮********************************/
    private TextView save;
    /**********检查哪里来的********************************/
    private int fromWhere;
    /**********质量安全问题数据库访问类********************************/
    private GdpmQpiProjectProblemDao gdpmQpiProjectProblemDao;
    /**********项目工程数据库访问类********************************/
    private GdpmProjectDao gdpmProjectDao;
    /**********质量安全项目工程与质量安全问题关系的数据库访问类********************************/
    private GdpmQpiProjectDao gdpmQpiProjectDao;
    /**********质量安全问题的附件的数据库访问类********************************/
    private AttachmentDao attachmentDao;
    /**********质量安全问题的项目工程执行情况的数据库访问类********************************/
    private GdpmQpiProjectRecordDao gdpmQpiProjectRecordDao;
    private GdpmQpiRoleDao gdpmQpiRoleDao;
    private AcRoleUserDao acRoleUserDao;
    private UserInfoDao userInfoDao;
    private GdpmQpiStanderDao gdpmQpiStanderDao;
    private SpeakRecognizerUtil util;
    
    /**
     * 初始化Dao
     */
    private void initParams(){
    	
    	gdpmQpiStanderDao = new GdpmQpiStanderDao(this,new GdpmQpiStanderDao.CallBack() {
			@Override
			public void callback(int flag) {
			}
		});
    	
    	gdpmProjectDao = new GdpmProjectDao(this,new GdpmProjectDao.CallBack() {
			@Override
			public void callback(int flag) {
			}
		});
    	
    	gdpmQpiRoleDao = new GdpmQpiRoleDao(this,new GdpmQpiRoleDao.CallBack() {
			@Override
			public void callback(int flag) {
			}
		});
    	
    	acRoleUserDao = new AcRoleUserDao(this,new AcRoleUserDao.CallBack() {
			@Override
			public void callback(int flag) {
			}
		});
    	
    	userInfoDao = new UserInfoDao(this,new UserInfoDao.CallBack() {
			@Override
			public void callback(int flag) {
			}
		});
    	
    	gdpmQpiProjectProblemDao = new GdpmQpiProjectProblemDao(this,new GdpmQpiProjectProblemDao.CallBack() {
			@Override
			public void callback(int flag) {
			}
		});
    	
    	gdpmQpiProjectDao = new GdpmQpiProjectDao(this,new GdpmQpiProjectDao.CallBack() {
			@Override
			public void callback(int flag) {
			}
		});
    	attachmentDao = new AttachmentDao(this);
    	gdpmQpiProjectRecordDao = new GdpmQpiProjectRecordDao(this,new GdpmQpiProjectRecordDao.CallBack() {
			@Override
			public void callback(int flag) {
			}
		});
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        
        // The soft keyboard stays hidden when the form first opens.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        
        //初始化Dao
        initParams();
        
        //查找标题控件
        mTitle = (TextView)findViewById(R.id.title);
        //标题
        mTitle.setText("问题上报（"+SPUtils.findUserConfig(MyApplication.getmAppContext()).getUserName()+"）");
        
        
        // A missing extra defaults to 2. 1 means the inspection-plan entry and 3 means
        // single-problem editing. Any value other than 1 takes the problem-list branch in init().
        fromWhere = getIntent().getIntExtra("fromWhere", 2);
        
        init(fromWhere);
        initView();
    }
    
    private List<UserInfo> userList = new ArrayList<UserInfo>();
    
    /**
     * 初始化方法，负责初始化服务，实体，布局
     * @param fromWhere 上个界面的信息
     */
    private void init(int fromWhere){
    	
        // Only the inspection-plan entry carries a task and the task toolbar. For 2 and 3, pb
        // stays null until initView().
        if(fromWhere==1){
        	//如果是巡检计划进入
            pb = (QpiTaskInfo)getIntent().getSerializableExtra("pblist");
            // A blank task stands in when the extra is missing, so later reads of pb do not depend
            // on the caller.
            if(pb == null){
                pb = new QpiTaskInfo();
            }
            
            //初始化标题与操作栏
            super.initToolbarLayout(pb, 3);
            
        }else{
        	//如果是通过问题列表进入的
            ImageButton ib = (ImageButton) super.findViewById(R.id.stop);
            ib.setOnClickListener(baseActivitySevice.listener_home);
        }
        
        //初始化问题服务
        problemService = new ProblemService();
        
        //问题表单提交的实体
        pi = (ProblemInfo) getIntent().getSerializableExtra("problemInfo");
        // Without a problemInfo extra, the form is backed by an empty entity.
        if(pi==null){
            pi = new ProblemInfo();
        }
        
        //初始化表单布局
        forminset = new FormInsertLayout<ProblemInfo>(pi, ProblemInfo.class, this, super.getFormLayout());
        problemService.setForminset(forminset);
        
    }

    private void initView(){
    	//将操作按钮置为可见
    	findViewById(R.id.linearLayout1).setVisibility(View.VISIBLE);
    	
        //保存
        save = super.getSave_btn();
        
        //保存按钮可见
        save.setVisibility(View.VISIBLE);
        
        save.setOnClickListener(save_ClickListener);
        
        //如果是单个问题上报
        if(fromWhere ==3){
        	//新建任务表实体
             pb = new QpiTaskInfo();
             pb.setQpiProfessional(pi.getQpiProfessional());
             pb.setQpiType(pi.getQpiType());
             pb.setQpiTypeRemark(pi.getQpiTypeRemark());
             problemService.setPi(pi);
        }
        //问题表单数据的初始化
        problemService.createUploadProbemForm(fromWhere,pb);
        
        //添加整改期限布局
        forminset.InsertMyDateLayout("limitTime", "整改期限", 0, true, true, null);
        
        //准备整改用户信息
        List<String> userNames = new ArrayList<String>();
        // Index 0 is always the placeholder. In single mode, the current assignee is added so that
        // it can be shown before the real candidate list loads.
        userNames.add("-请选择整改用户-");
        //如果是单个上报
        if(fromWhere ==3){
            userNames.add(pi.getBlUserName());
        }
        MySelectLayout layout = (MySelectLayout) forminset.InsertMySelectLayout("blUserName", "整改用户",userNames,true,true);
        
        
        forminset.InsertMyTextLayoutWithSpeed("content", "问题描述", true, true,speedListener);
        
        forminset.InsertMyLocationLayout("location", "address", listener);
        
        forminset.InsertPictureLayout("path", "图片附件", true, false);
        
        forminset.InsertRecordLayout("recordPath", "语音附件", true, false);
        // This runs after every field has been inserted. The layouts looked up by id below exist
        // only after those inserts.
        forminset.InitFormData();
        MySelectLayout qpiTypeRemarkLayout = (MySelectLayout) forminset.getLayoutByID("qpiTypeRemark");
        // Choosing a type remark reloads the assignee list from the local database.
        qpiTypeRemarkLayout.setItemSelectedListener(findUserSelectListener);
        
        
        MyTextLayout layout4 = (MyTextLayout)forminset.getLayoutByID("content");
        // The speech recognizer writes into the description field. speedListener relies on util,
        // which is set here after that field was created.
        util=new SpeakRecognizerUtil(this,layout4.getmEdite());
    }
    
    private View.OnClickListener speedListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			util.dialogShow();
		}
    	
    };
    
    /**
     * 打开地图跳转选点
     */
    private View.OnClickListener listener = new View.OnClickListener(){

        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.setClass(ProblemUploadFormActivity.this, MapPostionSelect.class);
            // Request code 5 is routed back to the location layout in onActivityResult.
            ProblemUploadFormActivity.this.startActivityForResult(intent, 5);
        }
        
    };
    
    /**
     * 问题类型的监听，选择建议项和扣分项只能选一个
     */
    private CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener(){

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            MyRadiosLayout mrl = (MyRadiosLayout)forminset.getLayoutByID("problemType");
            if(buttonView.getText().equals("建议项") && isChecked){
                mrl.getBtn2().setChecked(false);
            }else if(buttonView.getText().equals("扣分项") && isChecked){
                mrl.getBtn1().setChecked(false);
            }
        }
    };
    
    /**
     * 问题类型的监听，选择某一项的时候自动查询相关人员
     */
    private AdapterView.OnItemSelectedListener findUserSelectListener = new AdapterView.OnItemSelectedListener(){

        @Override
        public void onItemSelected(AdapterView<?> adapter, View arg1, int position, long arg3) {
            String sInfo3 = (String)adapter.getItemAtPosition(position).toString();
            
            // The placeholder entry starts with "-请选择", so choosing it does not trigger a lookup.
            if(sInfo3.indexOf("-请选择")==-1){
                MySelectLayout layout0 = (MySelectLayout)forminset.getLayoutByID("projectName");
                String sInfo0 = layout0.getSelectText();
                

                MySelectLayout layout1 = (MySelectLayout)forminset.getLayoutByID("qpiProfessional");
                String sInfo1 = layout1.getSelectText();
                
                MySelectLayout layout2 = (MySelectLayout)forminset.getLayoutByID("qpiType");
                String sInfo2 = layout2.getSelectText();
                
                Map m = new HashMap();
                
                //***********获取项目id
                String projectId = null;
                // The project name shown is mapped back to its id through the saved problem-type
                // info. With no match, projectId stays null, and qpiTypeId is then left out of the
                // search.
                List<ProjectInfo>  projectList = SPUtils.findProblemTypeInfo(MyApplication.getmAppContext()).getProjectList();
                if(projectList!=null && projectList.size()>0){
                    for(ProjectInfo pi:projectList){
                        if(pi.getProjectName().equals(sInfo0)){
                            projectId = pi.getProjectId();
                            break;
                        }
                    }
                }
                GdpmProject gp = gdpmProjectDao.findGdpmProjectById(projectId);
                if(gp!=null){
                	m.put("qpiTypeId", gp.getProjectType());
                }
                
                //*******质量安全检查类型
                m.put("professional", sInfo1);
                m.put("type", sInfo2);
                //******内容
                m.put("typeRemark", sInfo3);
                
                findUserByDb(m);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
            
        }
        
    };
    
    /**
     * 问题表单提交，保存按钮的监听。负责数据保存到本地
     */
    private View.OnClickListener save_ClickListener = new View.OnClickListener(){

        @Override
        public void onClick(View v) {
            String message = forminset.checkFormdata();
            
            /**
             * 表单必填项判断
             */
            if(message!=null && message.length()>0){
            	Toast.makeText(ProblemUploadFormActivity.this, message+"不能为空", Toast.LENGTH_LONG).show();
            }else{
            	//进行数据保存
            	saveDataLocal();
            }
        }
    };

    private void findUser(Map serarchMap){    
        IRequestListener findUserListener = new DefaultRequestListener(this, "正在获取整改用户信息，请等待...") {
            @Override
            public void onExecute(String... msg) {
                
            }
            
            public void doWhenComplete(Object result) {
                String json = (String) result;
                // A literal "false" body means the lookup failed. Any other body is parsed as the
                // user list.
                if (!json.equals("false")) {
                    Type type = new TypeToken<ContentInfo<List<UserInfo>>>() {
                    }.getType();
                    ContentInfo<List<UserInfo>> info = (ContentInfo<List<UserInfo>>) NetCommon.Json2Object(json, type);
                    
                    if (info != null) {
                        userList = info.getObject();
                        List<String> returnList = new ArrayList<String>();
                        returnList.add("-请选择整改用户-");
                        for(UserInfo s: userList){
                            returnList.add(s.getUserFullName());
                        }
                        MySelectLayout blUserIdLayout = (MySelectLayout) forminset.getLayoutByID("blUserName");
                        blUserIdLayout.setDataSource(returnList);
                    }
                }
            }

            public Object doInBackgrand() {
                return null;
            }
        };
        
        String url = NetCommon.getURL(this) + MyApplication.getmAppContext().getFindProblmeUserList();
        HttpTask.doPost(url, serarchMap, findUserListener);
    }
    
    /**
     * Builds the assignee list in this order: the standard matching the search map, its qpiTypeId,
     * the roles for that type, the users in those roles. With no matching standard, only the
     * placeholder is listed.
     */
    private void findUserByDb(Map searchMap){
    	Set<String> keyset = searchMap.keySet();
    	List<String> returnList = new ArrayList<String>();
    	returnList.add("-请选择整改用户-");
    	
    	GdpmQpiStander gqs = gdpmQpiStanderDao.findQpiStanderBySearchMap(searchMap);
    	
    	// The list is reset on each lookup so that saving only resolves names against the current
    	// candidates.
    	userList = new ArrayList<UserInfo>();
    	
    	//找到角色
    	List<GdpmQpiRole> list = gqs == null ? new ArrayList<GdpmQpiRole>() : gdpmQpiRoleDao.findByQpiTypeId(gqs.getQpiTypeId());
    	
    	//java中的一个键值对
		Map m = new HashMap();
		
    	for(GdpmQpiRole gqr:list){
    		//根据角色id 找到 所有 的ac-role   user  的关系
    		List<AcRoleUser> roleUserList = acRoleUserDao.findByRoleId(gqr.getRoleId());
    		for(AcRoleUser aru:roleUserList){
    			//根据userid
    			m.put(aru.getUserId(), aru);
    		}
    	}
    	
    	//获取 map中的所有的userid
    	Set<String> keyS =  m.keySet();
    	for(String userId:keyS){
    		UserInfo ui = userInfoDao.findUserById(userId);
    		if(ui!=null){
    			returnList.add(ui.getUserFullName());
            	userList.add(ui);
    		}
    	}
    	
    	MySelectLayout blUserIdLayout = (MySelectLayout) forminset.getLayoutByID("blUserName");
        blUserIdLayout.setDataSource(returnList);
        
        // In single-problem mode, the user already assigned is reselected. The match is made on
        // userName, but the selection is set by full name, because the list shows full names.
        if(fromWhere ==3){
        	for(UserInfo ui:userList){
        		if(ui.getUserName().equals(pi.getBlUserName())){
        			blUserIdLayout.setSelectText(ui.getUserFullName());
        		}
        	}
        }
    }
    /**
     * Returns true only when the given date lies after the current time.
     */
    public static  boolean isDateBefore(Date date) {  
    	Date date1 = new Date();
        return date1.before(date);  
    } 
    private void saveDataLocal(){
    	GdpmQpiProjectProblem problemForm = new GdpmQpiProjectProblem();
    	// This GUID is generated before anything is stored because the attachments saved
    	// afterwards use it as their pkey.
    	problemForm.setId(Utils.GenerateGUID());
    	ProblemInfo t = forminset.getFormData();
        // The rectification deadline must be strictly later than the current moment. Otherwise
        // nothing is saved and only the toast at the end is shown.
        if(isDateBefore(t.getLimitTime())){
        	Toast.makeText(this, "正在保存数据到本地", Toast.LENGTH_LONG).show();
        	
        	//问题id
        	if(pb!=null){
        		problemForm.setQpiProjectId(pb.getQpiProjectId());
        	}
        	//项目工程的id
        	problemForm.setProjectId(problemService.getProjectIdByName(t.getProjectName()));
        	problemForm.setQpiProfessional(t.getQpiProfessional());
        	problemForm.setQpiType(t.getQpiType());
        	problemForm.setQpiTypeRemark(t.getQpiTypeRemark());
        	problemForm.setUserId(SPUtils.findUserConfig(MyApplication.getmAppContext()).getUserId());
        	problemForm.setContent(t.getContent());
        	problemForm.setState("0");
        	// The stored name comes from the local user table, looked up by the logged-in user's
        	// id, so that user must exist locally.
        	problemForm.setUserName(userInfoDao.findUserById(SPUtils.findUserConfig(MyApplication.getmAppContext()).getUserId()).getUserName());
        	problemForm.setLimitTime(t.getLimitTime());
        	// The problem type follows the logged-in user's config type: "1" only when that type
        	// is "1", and "0" for anything else.
        	if(SPUtils.findUserConfig(MyApplication.getmAppContext()).getType().equals("1")){
                problemForm.setProblemType("1");
            } else{
                problemForm.setProblemType("0");
            }
        	
        	String lat ="";
            String lon ="";
            if(StringUtils.isNotBlank(t.getLocation())){
                // The location is stored as "lon,lat" and must contain a comma. For example,
                // "113.2,23.1" gives lon "113.2" and lat "23.1".
                lon = t.getLocation().split(",")[0];
                lat = t.getLocation().split(",")[1];
            }
            
            problemForm.setLat(lat);
            problemForm.setLon(lon);
            
            String blUserId = null;
            // The assignee is resolved by matching full name against the candidates last loaded by
            // findUserByDb. The first match wins, and no match leaves blUserId null.
            for(UserInfo userInfo: userList){
                if(userInfo.getUserFullName().equals(t.getBlUserName())){
                	blUserId = userInfo.getUserId();
                    break;
                }
            }
            problemForm.setBlUserId(blUserId);
            // The assignee's login name is read from the local user table using the id resolved
            // above.
            UserInfo blUser = blUserId == null ? null : userInfoDao.findUserById(blUserId);
            if(blUser == null){
            	Toast.makeText(this, "请选择整改用户", Toast.LENGTH_LONG).show();
            	return;
            }
            problemForm.setBlUserName(blUser.getUserName());
            problemForm.setAddress(t.getAddress());
            Date now = new Date();
            problemForm.setTime(now);
            problemForm.setValid("1");
            problemForm.setIsChecked("0");
            problemForm.setSysFlag("0");
            
            
            GdpmProject pgf = gdpmProjectDao.findGdpmProjectById(problemService.getProjectIdByName(t.getProjectName()));
            if(pgf == null){
            	Toast.makeText(this, "本地未找到对应的项目或检查标准", Toast.LENGTH_LONG).show();
            	return;
            }
            
            Map<String,String> searchMap = new HashMap<String,String>();
            
            // These are the same four keys that findUserSelectListener sends, so the standard
            // found here matches the one used to list the assignees.
            searchMap.put("qpiTypeId", pgf.getProjectType());
            searchMap.put("professional", t.getQpiProfessional());
            searchMap.put("type", t.getQpiType());
            searchMap.put("typeRemark", t.getQpiTypeRemark());
            
            GdpmQpiStander gqsf = gdpmQpiStanderDao.findQpiStanderBySearchMap(searchMap);
            if(gqsf == null){
            	Toast.makeText(this, "本地未找到对应的项目或检查标准", Toast.LENGTH_LONG).show();
            	return;
            }
            
            problemForm.setQpiId(gqsf.getId());
            problemForm.setQpiStanderType(pgf.getProjectType());
            problemForm.setType(SPUtils.findUserConfig(MyApplication.getmAppContext()).getType());
            
            //如果来自单个问题,删除之前对应的问题
            if(fromWhere==3 && pi!=null && pi.getId()!=null){
            	gdpmQpiProjectProblemDao.deleteRecordById(pi.getId());
            }
            gdpmQpiProjectProblemDao.createData(problemForm);
            
            // Attachments are written only after the problem row exists. Each one points back to
            // it through problemForm.getId().
            saveAttDataLocal(problemForm.getId(), t);
            
            // Receivers of this action are told that the local problem data changed after the
            // save.
            Intent intent=new Intent("cn.alsavan.activity.action.NOTICE_CHANGE");
			sendBroadcast(intent);
        }else{
        	Toast.makeText(this, "整改期限时间要大于当前时间", Toast.LENGTH_LONG).show();
        }
    }
    
    private void saveAttDataLocal(String problemId,ProblemInfo t){
    	Toast.makeText(this, "正在保存附件到本地", Toast.LENGTH_LONG).show();
    	
    	//图片附件
        if(t.getPath()!=null){
            // Attachment paths are joined with ';'. Blank pieces, such as the one after a trailing
            // ';', are skipped.
            String[] ps = t.getPath().split(";");
            for(String str: ps){
                if(StringUtils.isNotBlank(str)){
                    File f = new File(str);
                    // The file name is the last '/' segment. For example, "/sdcard/pic/a1.jpg"
                    // gives "a1.jpg".
                    String temp[] = str.split("/");
                    FormFile ff = new FormFile(temp[temp.length-1],f,"image","image/jpeg");
                    
                    Attachment entity = new Attachment();
                    
                    entity.setLayerId((long) -1);
                    entity.setPkey(problemId);
                    entity.setFileName(temp[temp.length-1]);
                    entity.setFilePath(str);
                    entity.setFileSize(String.valueOf(ff.getFile().length()));
                    // The file type is the text after the last dot of the file name, so
                    // "/sdcard/pic/a1.jpg" gives "jpg".
                    entity.setFileType(StringUtils.substringAfterLast(temp[temp.length-1], "."));
                    entity.setUploader(SPUtils.findUserConfig(MyApplication.getmAppContext()).getUserName());
                    entity.setUploadDate(new Date());
                    entity.setRemark("");
                    entity.setAttachmentType("image");
                    
                    attachmentDao.saveAttachment(entity);
                    
                }
            }
        }
        //语音附件
        if(t.getRecordPath()!=null){
            String[] ps = t.getRecordPath().split(";");
            for(String str: ps){
                if(StringUtils.isNotBlank(str)){
                    File f = new File(str);
                    String temp[] = str.split("/");
                    FormFile ff = new FormFile(temp[temp.length-1],f,"audio","audio/amr");
                    
                    Attachment entity = new Attachment();
                    
                    entity.setLayerId((long) -1);
                    entity.setPkey(problemId);
                    entity.setFileName(temp[temp.length-1]);
                    entity.setFilePath(str);
                    entity.setFileSize(String.valueOf(ff.getFile().length()));
                    entity.setFileType(StringUtils.substringAfterLast(temp[temp.length-1], "."));
                    entity.setUploader(SPUtils.findUserConfig(MyApplication.getmAppContext()).getUserName());
                    entity.setUploadDate(new Date());
                    entity.setRemark("");
                    entity.setAttachmentType("audio");
                    
                    attachmentDao.saveAttachment(entity);
                }
            }
        }
        
        
        // Coming from an inspection plan, the task is also recorded as done before leaving. Every
        // other path goes straight to the problem list with pType "2".
        if(fromWhere ==1){
        	upTaskDataLocal();
            
        }else{
        	Intent intent = new Intent();
        	intent.putExtra("pType", "2");
            intent.setClass(ProblemUploadFormActivity.this, ProblemListActivity.class);
            startActivity(intent);
            ProblemUploadFormActivity.this.finish();
        }
    }
    
    //数据提交
    private void upData(){
    	//获得表单内容
        ProblemInfo t = forminset.getFormData();
        String url = NetCommon.getURL(this) + MyApplication.getmAppContext().getProblemUploadUrl();
        
        Map<String,String> m = new HashMap<String,String>();
        
        //问题ID
        if(pb!=null){
        	m.put("qpiProjectId", pb.getQpiProjectId());
        }
        
        
        //用户名称要改成用户ID
        
        //被检查用户
        String blUserId = null;
        for(UserInfo userInfo: userList){
            if(userInfo.getUserFullName().equals(t.getBlUserName())){
                blUserId = userInfo.getUserId();
                break;
            }
        }
        
        //被检查用户Id
        m.put("blUserId", blUserId);
        //专业
        m.put("qpiProfessional", t.getQpiProfessional());
        //检查类型
        m.put("qpiType", t.getQpiType());
        //整改期限
        m.put("limitTimeStr", String.valueOf(t.getLimitTime().getTime()));
        //项目id,前台是名称，传到后台要id
        m.put("projectId", problemService.getProjectIdByName(t.getProjectName()));
        //内容
        m.put("qpiTypeRemark", t.getQpiTypeRemark());
        //问题上报ID
        m.put("userId", SPUtils.findUserConfig(MyApplication.getmAppContext()).getUserId());
        //问题上报人
        m.put("uploader", SPUtils.findUserConfig(MyApplication.getmAppContext()).getUserName());
        //问题类型
        m.put("problemType",(t.getProblemType()));
        //整改内容
        m.put("content", t.getContent());
        //整改状态
        m.put("state", "0");
        //位置
        m.put("location", t.getLocation());
        //地点
        m.put("address", t.getAddress());

        List<FormFile> ffList = new ArrayList<FormFile>();
        
        //上传图片
        if(t.getPath()!=null){
            String[] ps = t.getPath().split(";");
            for(String str: ps){
                if(StringUtils.isNotBlank(str)){
                    File f = new File(str);
                    String temp[] = str.split("/");
                    FormFile ff = new FormFile(temp[temp.length-1],f,"image","image/jpeg");
                    ffList.add(ff);
                }
            }
        }
        //语音附件
        if(t.getRecordPath()!=null){
            String[] ps = t.getRecordPath().split(";");
            for(String str: ps){
                if(StringUtils.isNotBlank(str)){
                    File f = new File(str);
                    String temp[] = str.split("/");
                    FormFile ff = new FormFile(temp[temp.length-1],f,"audio","audio/amr");
                    ffList.add(ff);
                }
            }
        }
        
        FormFile[] ff = new FormFile[ffList.size()];
        int i=0;
        int totalSize=0;
        for(FormFile f:ffList){
            ff[i] = f;
            i++;
        }
        
        //上传文件规定不能超过8M
        if(totalSize>8358600){
            Toast.makeText(this, "附件容量超过8M,请剪辑后上传!", Toast.LENGTH_LONG).show();
        }else{
            IRequestListener listener = new DefaultRequestListener(this, "正在上报信息，请等待...") {
                @Override
                public void onExecute(String... msg) {

                }

                public void doWhenComplete(Object result) {
                    // Only an exact "true" response counts as success. Anything else, including
                    // null, shows the failure toast.
                    if("true".equals(result)){
                        Toast.makeText(ProblemUploadFormActivity.this, "上报成功", Toast.LENGTH_LONG).show();
                        if(fromWhere ==1){
                        	upTaskDataLocal();
                            
                        }else{
                        	Intent intent = new Intent();
                        	intent.putExtra("pType", "2");
                            intent.setClass(ProblemUploadFormActivity.this, ProblemListActivity.class);
                            startActivity(intent);
                            ProblemUploadFormActivity.this.finish();
                        }
                    }else{
                        Toast.makeText(ProblemUploadFormActivity.this, "上报失败", Toast.LENGTH_LONG).show();
                    }
                }

                public Object doInBackgrand() {
                    return null;
                }
            };
            BaseHttpConnect.doPostMultpart(url, m, ff, listener);
        }
    }
    
    private void upTaskDataLocal(){
    	//进入任务表的搞
    	Map m = new HashMap();
    	
    	GdpmQpiProjectRecord gqpr = new GdpmQpiProjectRecord();
    	
    	String userName = SPUtils.findUserConfig(MyApplication.getmAppContext()).getUserName();
    	gqpr.setId(Utils.GenerateGUID());
    	
        // Reached only from the fromWhere == 1 path, where init() guarantees pb is non-null. If its
        // qpiProjectId matches no local GdpmQpiProject, only the record is saved.
        gqpr.setQpiProjectId(pb.getQpiProjectId());
        gqpr.setUserId(SPUtils.findUserConfig(MyApplication.getmAppContext()).getUserId());
        gqpr.setQpiId(pb.getQpiId());
        gqpr.setQpiProfessional(pb.getQpiProfessional());
        gqpr.setQpiType(pb.getQpiType());
        gqpr.setQpiTypeRemark(pb.getQpiTypeRemark());
        gqpr.setContent("本次任务发现异常，已生成对应的问题整改记录");
        gqpr.setTaskState("0");
        
        String lat ="";
        String lon ="";
        
        // The task's own location uses the same "lon,lat" layout as the problem form.
        String str = pb.getLocation();
        if(StringUtils.isNotBlank(str)){
            lon = str.split(",")[0];
            lat = str.split(",")[1];
        }
        
        gqpr.setLat(lat);
        gqpr.setLon(lon);
        
        gqpr.setAddress(pb.getAddress());
        Date now = new Date();
        gqpr.setFinishTime(now);
        gqpr.setType(SPUtils.findUserConfig(MyApplication.getmAppContext()).getType());
        gqpr.setSysFlag("0");
        
        gdpmQpiProjectRecordDao.createData(gqpr);
        
        //修改连接表，完成次数+1
        GdpmQpiProject gqpf = gdpmQpiProjectDao.findGdpmQpiProjectById(pb.getQpiProjectId());
        
        if (gqpf != null) {
        gqpf.setSysFlag("0");
        
        // A missing done count is treated as 0, so the first completion always stores 1.
        int dn = 0;
        if(gqpf.getDoneNum()!=null){
        	dn = gqpf.getDoneNum()+ 1;
        }else{
        	dn++;
        }
        gqpf.setDoneNum(new Integer(dn));
        
        // The task counts as finished (state "2") once the done count reaches the planned
        // frequency, or when no frequency is set. For example, doneNum 2 becomes 3, and a
        // frequencyNum of "3" then marks it finished.
        if(gqpf.getFrequencyNum()==null || Integer.valueOf(gqpf.getFrequencyNum())<=dn){
            gqpf.setState("2");
        }
        
        gdpmQpiProjectDao.updateData(gqpf);
        }
        
        Intent intent = new Intent();
        intent.putExtra("pType", "2");
        intent.setClass(ProblemUploadFormActivity.this, ProblemListActivity.class);
        startActivity(intent);
        ProblemUploadFormActivity.this.finish();
    }
    
    private void upTaskData(){
        Map m = new HashMap();
        
        m.put("qpiId", pb.getQpiId());
        m.put("qpiTypeId", pb.getQpiTypeId());
        m.put("qpiProfessional", pb.getQpiProfessional());
        m.put("qpiType", pb.getQpiType());
        m.put("qpiTypeRemark", pb.getQpiTypeRemark());
        m.put("qpiProjectId", pb.getQpiProjectId());
        
        m.put("userId", SPUtils.findUserConfig(MyApplication.getmAppContext()).getUserId());
        m.put("uploader", SPUtils.findUserConfig(MyApplication.getmAppContext()).getUserName());
        

        m.put("state", "0");
        m.put("content", "本次任务发现异常，已生成对应的问题整改记录");
        
        m.put("location", pb.getLocation());
        
        m.put("address", pb.getAddress());

        IRequestListener upLoadlistener = new DefaultRequestListener(this, "正在上报信息，请等待...") {
            @Override
            public void onExecute(String... msg) {

            }

            @Override
            public void doWhenComplete(Object result) {
                Intent intent = new Intent();
                intent.putExtra("pType", "2");
                intent.setClass(ProblemUploadFormActivity.this, ProblemListActivity.class);
                startActivity(intent);
                ProblemUploadFormActivity.this.finish();
            }

            public Object doInBackgrand() {
                return null;
            }
        };
        FormFile[] ff = new FormFile[]{};
        BaseHttpConnect.doPostMultpart(NetCommon.getURL(this) + MyApplication.getmAppContext().getQpiTaskUploadUrl(), m, ff, upLoadlistener);
    }


	/**
	 * 返回界面时的回调方法
	 */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        // Codes 0, 1 and 3 belong to the picture layout, 2 to the record layout and 5 to the map
        // picker. Any other code is ignored.
        if(requestCode==0 || requestCode==1 || requestCode==3){
            MyPictureLayout layout = (MyPictureLayout)forminset.getLayoutByID("path");
            layout.onActivityResult(requestCode, resultCode, data);
        }else if(requestCode == 2){
            MyRecordLayout layout = (MyRecordLayout)forminset.getLayoutByID("recordPath");
            layout.onActivityResult(requestCode, resultCode, data);
        }else if(requestCode == 5){
            MyLocationLayout layout = (MyLocationLayout)forminset.getLayoutByID("location");
            layout.onActivityResult(requestCode, resultCode, data);
        }
    }
    
    /**
	 * 拦截后退按钮的点击监听。
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean superResult = true;

		// Back closes this screen directly and reports the key as handled. Other keys go to the
		// base class.
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 监听键盘上的返回键
			Intent intent = new Intent();
			finish();
		} else {// 如果不是返回键则把事件继承下去
			superResult = super.onKeyDown(keyCode, event);
		}
		return superResult;
	}

}
