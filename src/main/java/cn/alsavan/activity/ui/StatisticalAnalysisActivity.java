/*
 * Shows task, problem and system counts for the current project, read from the local task database
 * and drawn by MyMainLayout into formLayout. onCreate runs initParams, initView and then
 * initTaskAndProblemFromDb in that order, because the queries need qpiTaskService and the result
 * needs formLayout.
 */
package cn.alsavan.activity.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.alsavan.activity.R;
import cn.alsavan.activity.util.ToastUtil;

import com.alsavan.DataCollect.Layout.MyMainLayout;
import com.alsavan.DataCollect.Service.QpiTaskService;
import com.alsavan.DataCollect.UserInfo.ProblemCountInfo;
import com.alsavan.DataCollect.UserInfo.SysCountInfo;
import com.alsavan.DataCollect.UserInfo.TaskAndProblemInfo;
import com.alsavan.DataCollect.UserInfo.TaskCountInfo;

import java.util.List;

public class StatisticalAnalysisActivity extends BaseActivity{
	private LinearLayout formLayout;
	private TextView tv;
	public QpiTaskService qpiTaskService;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ststistical_activity);
		initParams();
		initView();
		initTaskAndProblemFromDb();
	}
	
	private void initParams(){
		// Both callbacks are left empty; here the service is used only for its count queries.
		qpiTaskService=new QpiTaskService(this, new QpiTaskService.CallBack() {
			
			@Override
			public void uplodeTask(int num) {
				
			}
			
			@Override
			public void callback(int flag) {
				
			}
		});
	}
	
	private void initView(){
		findViewById(R.id.iv_ok).setVisibility(View.GONE);
		((TextView)findViewById(R.id.title)).setText("任务统计表");
		findViewById(R.id.iv_back).setOnClickListener(this);
		formLayout=(LinearLayout)findViewById(R.id.formLayout);
	}
	
	/**
	 * 根据当前项目id从本地库查询任务与问题统计并显示，找不到项目id时提示下载任务
	 */
	public void initTaskAndProblemFromDb(){
		String projectId=getProjectId();
		// Without a stored project id nothing is queried and only a centred toast is shown.
		if(projectId==null){
			ToastUtil.showCenterToast(this, "找不到项目id,请点击下载任务");
		}else{
			TaskAndProblemInfo tp=new TaskAndProblemInfo();
			List<TaskCountInfo> taskCountList= qpiTaskService.findUserProjectTaskCount(projectId);
			tp.setTaskCountList(taskCountList);
			List<ProblemCountInfo> problemCountList=qpiTaskService.findUserProblemCount(projectId);
			tp.setProblemCountList(problemCountList);
			List<SysCountInfo> sysCountList=qpiTaskService.findSysCount(projectId);
			tp.setSysCountList(sysCountList);
			MyMainLayout layout=new MyMainLayout(this, tp);
			// Each call adds one more layout to formLayout; onCreate calls this once.
			formLayout.addView(layout);
		}
	}

	@Override
	public void onClick(View v) {
		// The back icon finishes the activity before the base click handling runs.
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
			
		default:
			break;
		}
		super.onClick(v);
	}
}
