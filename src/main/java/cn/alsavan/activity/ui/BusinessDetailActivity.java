/*
 * Shows one work order's approval details and lets the current user adjust work hours, assist
 * workers and materials before submitting the approval to the server. It reads the order from the
 * launching intent, then posts the order id and fills the labels from the parsed OrderBean. Two
 * adapters render the shared lists: worker_list for assist workers and materialData for materials.
 * Those lists grow through picker results in onActivityResult and shrink through delete dialogs.
 * The submit button rebuilds the material quantities from the rows, then calls applyResourceLast
 * or applyResource, and both post to the same check endpoint.
 */
package cn.alsavan.activity.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.alsavan.activity.R;
import cn.alsavan.activity.adapter.BusinessMaterialListAdapter;
import cn.alsavan.activity.bean.ApplyOrderBean;
import cn.alsavan.activity.bean.ApplyWorkerBean;
import cn.alsavan.activity.bean.ApprovalUserBean;
import cn.alsavan.activity.bean.MaterialItem;
import cn.alsavan.activity.bean.OrderApplyMaterislBean;
import cn.alsavan.activity.bean.OrderBean;
import cn.alsavan.activity.bean.WorkerBean;
import cn.alsavan.activity.util.DataParser;
import cn.alsavan.activity.util.LoadDialog;
import cn.alsavan.activity.util.SystemUtil;
import cn.alsavan.activity.util.ToastUtil;
import cn.alsavan.activity.util.UrlPath;
import cn.alsavan.activity.view.EditNumView;
import cn.alsavan.activity.view.ListViewForScrollView;

import com.base.net.util.ActivityManager;
import com.base.net.util.Result;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen state lives in fields written by init, the detail callback, picker results and the
 * toggles, and read when the submission parameters are built.
 */
public class BusinessDetailActivity extends BaseActivity implements View.OnClickListener {

	private TextView top_text;
	TextView text_region, text_project, text_flowId, text_addr, text_fcltName, text_name, text_description
	, text_require, text_sendType, text_mtcWkUserName, text_dealType, text_fftName, text_cfmWorkHours, text_creator, text_telephone
	, text_sendTime, text_planTime, text_receiveTime, text_startTime, text_finishTime, text_status;
	private ImageView back_img;
	LinearLayout layout_fcltName, layout_finishTime, layout_reveiveTime, layout_planTime, layout_startTime, layout_workUser;
	private LinearLayout ll_approval_person;
	private TextView tv_approval_person;
	TextView tv_text_material;
	private ToggleButton hourToggleBtn,personToggleBtn,materialToggleBtn;
	private EditNumView hourNumView,personNumView;
	private Button add_next_confirm;
	Button confirm_material_add,confirm_person_add;
	/**
	 * Taken from the order_state extra; "0", "1" and "2" each pick a different layout and button
	 * label, and any other value only shows the material section.
	 */
	private String orderState;

	private BusinessMaterialListAdapter adapter;
	private BusinessWorkerListAdapter businessAdapter;
	ListViewForScrollView lv_material_list_view,lv_person_list_view;
	ApprovalUserBean approvalBean;
	/**
	 * Full order details; stays null until getOrderDetail's response parses, so the picker buttons
	 * and submissions depend on that request having returned.
	 */
	OrderBean o;
	List<ApprovalUserBean> list_bean;
	TextView tv_text_hour,tv_text_person;
	LinearLayout ll_workpeople,ll_material_apply,ll_submit_btn;
	TextView received_item_btn,tv_btn_apply_material;
	OrderApplyMaterislBean applyBean;
	LoadDialog ld;
	
	/**
	 * Material rows shown by the material adapter; dataCallBack can replace this reference with
	 * the apply record's item list, after which picker results are appended to that list.
	 */
	List<MaterialItem> materialData;
	/**
	 * Assist workers sent as assistUserIds; filled from the order's user list and from the worker
	 * picker, trimmed by the row delete dialog.
	 */
	List<WorkerBean> worker_list;
	/**
	 * Raw user list from the order, converted into worker_list entries in dataCallBack.
	 */
	List<ApplyWorkerBean> applywork_list;
	String isDoneBus="false";//是否已办单子
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.business_detail_activity);
		init();
		initView();
	}
	
	/**
	 * Must run before initView, which reads order, orderState and isDoneBus and passes the lists
	 * to the adapters.
	 */
	private void init(){
		ld = new LoadDialog(this);
		materialData = new ArrayList<MaterialItem>();
		worker_list = new ArrayList<WorkerBean>();
		applywork_list = new ArrayList<ApplyWorkerBean>();
		// order is required: initView and the submissions dereference it without a null check.
		order = (ApplyOrderBean) getIntent().getSerializableExtra("order_info");
		orderState = getIntent().getStringExtra("order_state");
		isDoneBus = getIntent().getStringExtra("isDoneBus");
		// userId is inherited from BaseActivity and is later sent as approverId.
		userId = getUserId_2();
		list_bean = new ArrayList<ApprovalUserBean>();
	}
	
	/**
	 * Binds both list views to their adapters; it runs before getOrderDetail so the adapters exist
	 * when the detail callback refreshes them.
	 */
	@SuppressWarnings("serial")
	private void initViewConfirm(){
		lv_material_list_view = (ListViewForScrollView)findViewById(R.id.lv_material_list_view);
		// The delete callback gives the row position; the item is removed from materialData only
		// after the user confirms.
		adapter = new BusinessMaterialListAdapter(this, this, materialData, new BusinessMaterialListAdapter.CallBackLister() {
			
			@Override
			public void deleteMaterialLister(final int position) {
				new AlertDialog.Builder(BusinessDetailActivity.this)
		    	.setTitle("提示")
		    	.setMessage("确定删除吗?")
		    	.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						materialData.remove(position);
						adapter.notifyDataSetChanged(materialData);
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).setCancelable(false)
		    	.create().show();
			}
		});
		lv_material_list_view.setAdapter(adapter);
		//人員
		lv_person_list_view = (ListViewForScrollView)findViewById(R.id.lv_person_list_view);
		// The worker adapter keeps the same worker_list reference, so additions and removals on
		// the field show after a notify.
		businessAdapter = new BusinessWorkerListAdapter(this, this, worker_list);
		lv_person_list_view.setAdapter(businessAdapter);
	}
	
	/**
	 * Looks up the labels, applies the order state and role tag, wires the toggles, then starts
	 * the detail request.
	 */
	private void initView(){
		back_img = (ImageView)findViewById(R.id.back_img);
		back_img.setVisibility(View.VISIBLE);
		back_img.setOnClickListener(this);
		top_text = (TextView)findViewById(R.id.top_text);
		top_text.setText("审批详情");
		text_region = (TextView)findViewById(R.id.received_detail_region);
		text_project = (TextView)findViewById(R.id.received_detail_project);
		text_flowId = (TextView)findViewById(R.id.received_detail_flow_id);
		text_addr = (TextView)findViewById(R.id.received_detail_addr);
		text_fcltName = (TextView)findViewById(R.id.received_detail_fclt_name);
		text_name = (TextView)findViewById(R.id.received_detail_name);
		text_description = (TextView)findViewById(R.id.received_detail_description);
		text_require = (TextView)findViewById(R.id.received_detail_require);
		text_sendType = (TextView)findViewById(R.id.received_detail_send_type);
		text_mtcWkUserName = (TextView)findViewById(R.id.received_detail_work_user);
		text_dealType = (TextView)findViewById(R.id.received_detail_deal_type);
		text_fftName = (TextView)findViewById(R.id.received_detail_fft_name);
		text_cfmWorkHours = (TextView)findViewById(R.id.received_detail_work_hours);
		text_creator = (TextView)findViewById(R.id.received_detail_creator);
		text_telephone = (TextView)findViewById(R.id.received_detail_telephone);
		text_sendTime = (TextView)findViewById(R.id.received_detail_send_time);
		text_planTime = (TextView)findViewById(R.id.received_detail_plan_time);
		text_receiveTime = (TextView)findViewById(R.id.received_detail_receive_time);
		text_startTime = (TextView)findViewById(R.id.received_detail_start_time);
		text_finishTime = (TextView)findViewById(R.id.received_detail_finish_time);
		text_status = (TextView)findViewById(R.id.received_detail_status);
		layout_fcltName = (LinearLayout)findViewById(R.id.detail_fclt_name_layout);
		layout_planTime = (LinearLayout)findViewById(R.id.detail_plan_time_layout);
		layout_reveiveTime = (LinearLayout)findViewById(R.id.detail_reveive_time_layout);
		layout_startTime = (LinearLayout)findViewById(R.id.detail_start_time_layout);
		layout_finishTime = (LinearLayout)findViewById(R.id.detail_finish_time_layout);
		layout_workUser = (LinearLayout)findViewById(R.id.detail_work_user_layout);
		ll_workpeople = (LinearLayout)findViewById(R.id.ll_workpeople);
		ll_submit_btn = (LinearLayout)findViewById(R.id.ll_submit_btn);
		received_item_btn = (TextView)findViewById(R.id.received_item_btn);
		tv_btn_apply_material = (TextView)findViewById(R.id.tv_btn_apply_material);
		tv_btn_apply_material.setOnClickListener(this);
		ll_material_apply = (LinearLayout)findViewById(R.id.ll_material_apply);
		received_item_btn.setOnClickListener(this);
		ll_approval_person = (LinearLayout)findViewById(R.id.ll_approval_person);
		add_next_confirm = (Button)findViewById(R.id.add_next_confirm);
		add_next_confirm.setOnClickListener(this);
		tv_approval_person = (TextView)findViewById(R.id.tv_approval_person);
		tv_text_hour = (TextView)findViewById(R.id.tv_text_hour);
		tv_text_person = (TextView)findViewById(R.id.tv_text_person);
		tv_text_material = (TextView)findViewById(R.id.tv_text_material);
		// For the mcnm and mcnd role tags the submissions send an empty nextUserId, so the
		// next-approver picker is hidden.
		if("mcnm".equals(order.getCheckRoleTag())||"mcnd".equals(order.getCheckRoleTag())){
			ll_approval_person.setVisibility(View.GONE);
		}
		
		// First pass on visibility from orderState alone; dataCallBack repeats it once the order
		// status is known.
		if("0".equals(orderState)){
			ll_workpeople.setVisibility(View.VISIBLE);
			ll_submit_btn.setVisibility(View.GONE);
			ll_material_apply.setVisibility(View.VISIBLE);
		}else if("1".equals(orderState)){
			ll_workpeople.setVisibility(View.GONE);
			ll_submit_btn.setVisibility(View.VISIBLE);
			ll_material_apply.setVisibility(View.GONE);
			received_item_btn.setText("接单");
		}else if("2".equals(orderState)){
			ll_workpeople.setVisibility(View.GONE);
			ll_submit_btn.setVisibility(View.VISIBLE);
			ll_material_apply.setVisibility(View.GONE);
			received_item_btn.setText("抢单");
		}else {
			ll_material_apply.setVisibility(View.VISIBLE);
		}
		
		// The hour count starts at zero and read-only; only the hour toggle makes it editable.
		hourNumView = (EditNumView)findViewById(R.id.confirm_hour_edit);
		hourNumView.setTextNum(0);
		hourNumView.setTextSize(30);
		hourNumView.setAble(false);
		hourToggleBtn = (ToggleButton)findViewById(R.id.confirm_hour_toggle);
		hourToggleBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				hourNumView.setAble(isChecked);
			}
		});
		personToggleBtn = (ToggleButton)findViewById(R.id.confirm_person_toggle);
		confirm_person_add = (Button)findViewById(R.id.confirm_person_add);
		confirm_person_add.setOnClickListener(this);
		confirm_person_add.setVisibility(View.GONE);
		personNumView = (EditNumView)findViewById(R.id.confirm_person_edit);
		personNumView.setTextSize(30);
		personNumView.setAble(false);
		// The person count view is kept read-only in both states; checking only reveals the
		// add-worker button, and unchecking hides it and refreshes the list without clearing it.
		personToggleBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				personNumView.setAble(false);
				if(!isChecked){
					confirm_person_add.setVisibility(View.GONE);
					personDataChange(isChecked);
				}else{
					confirm_person_add.setVisibility(View.VISIBLE);
				}
			}
		});
		confirm_material_add = (Button)findViewById(R.id.confirm_material_add);
		confirm_material_add.setOnClickListener(this);
		confirm_material_add.setVisibility(View.GONE);
		materialToggleBtn = (ToggleButton)findViewById(R.id.confirm_material_toggle);
		// Checking or unchecking sets every material item's select flag to the toggle state, shows
		// or hides the add-material button, and pushes the list to the adapter.
		materialToggleBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				for(int i=0;i<materialData.size();i++){
					materialData.get(i).setSelect(isChecked);
				};
				if(isChecked){
					confirm_material_add.setVisibility(View.VISIBLE);
				}else{
					confirm_material_add.setVisibility(View.GONE);
				}
				
				adapter.notifyDataSetChanged(materialData);
			
			}
		});
		// Adapters are created before the request so the detail callback can notify them.
		initViewConfirm();
		getOrderDetail(order);
		// Already-handled orders get the read-only layout now; dataCallBack applies it again
		// because isLastStep re-shows the toggles.
		if("true".equals(isDoneBus)){
			doneBusinessInit();
		}
	}
	//已办事项初始化
	void doneBusinessInit(){
		ll_approval_person.setVisibility(View.GONE);
		hourToggleBtn.setVisibility(View.GONE);
		personToggleBtn.setVisibility(View.GONE);
		materialToggleBtn.setVisibility(View.GONE);
		tv_btn_apply_material.setVisibility(View.GONE);
		tv_text_hour.setVisibility(View.GONE);
		tv_text_person.setVisibility(View.GONE);
		tv_text_material.setVisibility(View.GONE);
	}
	
	/**
	 * The flag is not read; the call only redraws the worker list from worker_list.
	 */
	void personDataChange(boolean isDel){
		businessAdapter.notifyDataSetChanged(worker_list);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		Intent it;
		// Dispatch on the clicked view id; the submit, add-worker, add-material and next-approver
		// buttons drive the flow.
		switch (v.getId()) {
		case R.id.back_img://返回按钮
			finish();
			break;
		case R.id.tv_btn_apply_material:
			new AlertDialog.Builder(BusinessDetailActivity.this)
		    .setTitle("提示")
		    .setMessage("确定提交审核？")
		    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {						
					// Reads the edited per-row quantities into materialData first, so both
					// submissions send what the rows show.
					updateMaterialCount();
					// mcnm goes to applyResourceLast and mcnd goes to applyResource without a next
					// approver. Other tags need an approver only when a toggle is on; with every
					// toggle off applyResource is still called and makes the same approver check
					// there.
					if("mcnm".equals(order.getCheckRoleTag())){
						applyResourceLast();
					}else if("mcnd".equals(order.getCheckRoleTag())){
						applyResource();
					}else if(hourToggleBtn.isChecked()||personToggleBtn.isChecked()||materialToggleBtn.isChecked()){
						if (approvalBean==null) {
							ToastUtil.showToast(BusinessDetailActivity.this, "下一步审核人不能为空");
						}else{
							applyResource();
						}
					}else{
						applyResource();
					}	
				}
			})
			.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).setCancelable(false)
		    .create().show();
			break;
		// Opens the worker picker with request code 100; the picked workers come back in
		// onActivityResult under result code 101.
		case R.id.confirm_person_add://添加人员
			it = new Intent(this, ProjectWorkerListActivity.class);
			it.putExtra("order_info", o);
			// assistWkNum is parsed only when o has been loaded with an apply record that carries
			// a count.
			if(o!=null&&o.getApply()!=null&&o.getApply().getAssistWkNum()!=null){
				Integer.parseInt(o.getApply().getAssistWkNum());
			}
			ActivityManager.getManager().goFoResult(this, it, 100);
			break;
		// Needs the loaded order for its project id; the picked materials return with RESULT_OK.
		case R.id.confirm_material_add:
			it = new Intent();
			it.setClass(this, MaterialSelectActivity.class);
			it.putExtra("projectId", o.getProjectId());
			ActivityManager.getManager().goFoResult(this, it);
			break;
		case R.id.add_next_confirm:
			// Hides the keyboard, then loads the approver list from the server, which opens the
			// chooser dialog.
			SystemUtil.KeyBoardHiddent(this);
			String[] list = null;
			if (list!=null&&list.length>0) {
				dialogRepairType(tv_approval_person, list);
			}else{
				getConfirmPersonListData();
			}
			break;
		default:
			break;
		}
	}
	
	

	/**
	 * One shared async client serves the detail, approver and submission requests.
	 */
	private AsyncHttpClient client = new AsyncHttpClient();
	/**
	 * 获取审批 人  列表
	 */
	private void getConfirmPersonListData() {
		// The loading dialog is closed in both the success and failure handlers.
		ld.show();
		ld.setMessage("加载中");
		RequestParams params = new RequestParams();
		// Sends the project id from the base activity together with the order's apply id.
		params.put("projectId", getProjectId());
		params.put("applyId", order.getApplyId());
		client.post(UrlPath.GETAPPROVALUSER, params, new TextHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseBody) {
				if(ld.isShowing()){
					ld.dismiss();
				}
				// Parsing and the chooser run on the success path; a failure only closes the
				// dialog.
				callBack(responseBody);
				super.onSuccess(statusCode, headers, responseBody);
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
				if(ld.isShowing()){
					ld.dismiss();
				}
				super.onFailure(statusCode, headers, responseBody, error);
			}
			
		});
	}

	/**
	 * Parses the approver list under the object key, keeps it in list_bean and shows the names in
	 * a chooser.
	 */
	private void callBack(String res) {
		List<ApprovalUserBean> lis = new DataParser<ApprovalUserBean>(ApprovalUserBean.class).getListDatas(res, "object");
		if (lis.size()!=0) {
			// list_bean is refilled in the same order as the names array, so a chooser index
			// selects the matching bean.
			list_bean.clear();
			list_bean.addAll(lis);
			String[] list = new String[lis.size()];
			for (int i = 0; i < lis.size(); i++) {
				list[i] = lis.get(i).getUserName();
			}
			dialogRepairType(tv_approval_person, list);
		}else{
			// An empty result shows a toast and leaves approvalBean unchanged.
			ToastUtil.showToast(this, "下一步审核人为空");
		}
	}
	
	/**
	 * 下一步审核人 选择列表
	 * @param v
	 * @param list
	 */
	private void dialogRepairType(final TextView v, final String[] list) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("选择");
		// On a pick the name goes into the label and approvalBean takes the bean at the same
		// index; for example, picking index 1 of three names stores list_bean.get(1).
		builder.setItems(list, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				if (list.length > 0) {
					v.setText(list[which]);
					approvalBean = list_bean.get(which);
				}
			}
		});
		builder.show();
	}

	/**
	 * 工单详情
	 */
	private void getOrderDetail(ApplyOrderBean bean) {
		ld.show();
		ld.setMessage("请求中...");
		RequestParams params = new RequestParams();
		// Only the order id is sent; the response body goes to dataCallBack.
		params.put("orderId", bean.getOrderId());
		client.post(UrlPath.GETORDERINFOURL, params, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseBody) {
				Log.e("responseBody===", responseBody);
				if(ld.isShowing()){
					ld.dismiss();
				}
				dataCallBack(responseBody);
				super.onSuccess(statusCode, headers, responseBody);
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
				if(ld.isShowing()){
					ld.dismiss();
				}
				super.onFailure(statusCode, headers, responseBody, error);
			}
		});
	}
	
	/**
	 * Fills the screen from the detail response and seeds the worker, material and count state
	 * that the submissions later send.
	 */
	public void dataCallBack(String res){
		// A response without a parsable object leaves o null, shows a toast, and leaves all labels
		// and lists untouched.
		o = new DataParser<OrderBean>(OrderBean.class).getDatas(res, "object");

		if (o==null) {
			ToastUtil.showToast(this, "获取不到数据");
		}else{
			// The order matters: isLastStep makes the toggles visible for non-mcnm tags, and
			// doneBusinessInit then hides them again for handled orders.
			isLastStep();
			if("true".equals(isDoneBus)){
				doneBusinessInit();
			}
			if("0".equals(orderState)){
				ll_workpeople.setVisibility(View.VISIBLE);
				ll_submit_btn.setVisibility(View.GONE);
			}else if("1".equals(orderState)){
				ll_workpeople.setVisibility(View.GONE);
				ll_submit_btn.setVisibility(View.VISIBLE);
				received_item_btn.setText("接单");
				// Status "2" from the server turns the accept or grab button into a disabled done
				// label.
				if("2".equals(o.getStatus())){
					received_item_btn.setText("已接单");
					received_item_btn.setEnabled(false);
				}
			}else if("2".equals(orderState)){
				ll_workpeople.setVisibility(View.GONE);
				ll_submit_btn.setVisibility(View.VISIBLE);
				received_item_btn.setText("抢单");
				if("2".equals(o.getStatus())){
					received_item_btn.setText("已抢单");
					received_item_btn.setEnabled(false);
				}
			}
			text_region.setText(o.getRegionName());
			text_project.setText(o.getProjectName());
			text_flowId.setText(o.getFlowId());
			text_addr.setText(o.getAddr());
			// Optional rows such as facility name, work user, receive time and start time are
			// shown only when their text is non-empty.
			if(o.getFcltName()!=null&&o.getFcltName().length()>0) {
				layout_fcltName.setVisibility(View.VISIBLE);
				text_fcltName.setText(o.getFcltName());
			}
			text_name.setText(o.getName());
			text_description.setText(o.getDescription());
			text_require.setText(o.getRequire());
			text_sendType.setText(o.getSendTypeConver());
			if(o.getMtcWkUserName()!=null&&o.getMtcWkUserName().length()>0) {
				layout_workUser.setVisibility(View.VISIBLE);
				text_mtcWkUserName.setText(o.getMtcWkUserName());
			}
			text_dealType.setText(o.getDealTypeConver());
			text_fftName.setText(o.getFftName());

			// Example: category "Repair" with 4 confirmed hours gives the label "Repair  4工时",
			// with two spaces between the parts.
			String cfmWorkHoursStr = o.getCfmWorkHours()+"工时";
			if(o.getApply()!=null){
				if(o.getApply().getIsApplyWorkHour()!=null){
					if(o.getApply().getAjtWorkHours()!=null){
					}
				}
			}
			String categoryText = o.getCategoryName()+"  "+cfmWorkHoursStr;
			text_cfmWorkHours.setText(categoryText);
			text_creator.setText(o.getCreatorName());
			text_telephone.setText(o.getTelephone());
			text_sendTime.setText(o.getSendTimeStr());
			text_planTime.setText(o.getPlanFinishDateStr());
			
			if(o.getReceiveTimeStr()!=null&&o.getReceiveTimeStr().length()>0) {
				layout_reveiveTime.setVisibility(View.VISIBLE);
				text_receiveTime.setText(o.getReceiveTimeStr());
			}
			if(o.getStartWorkTimeStr()!=null&&o.getStartWorkTimeStr().length()>0) {
				layout_startTime.setVisibility(View.VISIBLE);
				text_startTime.setText(o.getStartWorkTimeStr());
			}
			
			text_status.setText(o.getStatusConver());
			
			// Shows the assist worker count only when the apply record exists and both its
			// cooperating-user flag and count are set.
			if(o.getApply()!=null){
				if(o.getApply().getIsApplyCooUser()!=null){
					if(o.getApply().getAssistWkNum()!=null){
						((TextView)findViewById(R.id.ll_workpeople_text)).setText(o.getApply().getAssistWkNum());
					}
				}
			}
			//获取人员列表
			applywork_list = o.getUserList();

			
			
			if(applywork_list.size()>0){
				for(int i=0;i<applywork_list.size();i++){
					// Copies every user except the order's main worker; for users A and B with A
					// as main worker, only B is added to worker_list.
					if(this.o.getMtcWkUserName()==null||!this.o.getMtcWkUserName().equals(applywork_list.get(i).getMtcWkUserName())){
						WorkerBean bean = new WorkerBean();
						bean.setUserId(applywork_list.get(i).getMtcWkUserId());
						bean.setUserName(applywork_list.get(i).getMtcWkUserName());
						bean.setOrgName(applywork_list.get(i).getMainMajorName());
						worker_list.add(bean);
					}
				}
				lv_person_list_view.setVisibility(View.VISIBLE);
				businessAdapter.notifyDataSetChanged(worker_list);
			}

			
			//物料列表	
			applyBean = o.getApply();
			if(applyBean!=null){
				// Replaces the materialData reference with the apply record's items and hands that
				// list to the adapter, so later edits and picker results act on it.
				materialData = applyBean.getApplyItemList();
				adapter.notifyDataSetChanged(materialData);
			}
			
			// assistWkNum and ajtWorkHours must be decimal integer strings; Integer.valueOf throws
			// NumberFormatException otherwise. Missing values reset the counts to zero.
			if(applyBean!=null&&applyBean.getAssistWkNum()!=null){
				personNumView.setTextNum(Integer.valueOf(applyBean.getAssistWkNum()));
			}else{
				personNumView.setTextNum(0);
			}
			
			if(applyBean!=null&&applyBean.getAjtWorkHours()!=null){
				hourNumView.setTextNum(Integer.valueOf(applyBean.getAjtWorkHours()));
			}else{
				hourNumView.setTextNum(0);;
			}	
			
		}
	}
		 
	/**
	 * 是否为流程最后一步，据此切换按钮显示
	 */
	private void isLastStep(){
		// The mcnm tag hides all three toggles and relabels the submit button; every other tag
		// shows them with the normal submit label.
		if("mcnm".equals(this.order.getCheckRoleTag())){
			hourToggleBtn.setVisibility(View.GONE);
			personToggleBtn.setVisibility(View.GONE);
			materialToggleBtn.setVisibility(View.GONE);
			tv_btn_apply_material.setText("已阅");
		}else{
			hourToggleBtn.setVisibility(View.VISIBLE);
			personToggleBtn.setVisibility(View.VISIBLE);
			materialToggleBtn.setVisibility(View.VISIBLE);
			tv_btn_apply_material.setText("提交");
		}
	}
	
	/**
	 * The order summary from the launching intent; it supplies the order id, apply id and role tag
	 * that every request uses.
	 */
	private ApplyOrderBean order;
	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Worker picks arrive with result code 101 and request code 100 and are appended, so
		// workers already in the list stay.
		if(resultCode == 101){
			if(requestCode==100){//people
				List<WorkerBean> lis =(List<WorkerBean>) data.getSerializableExtra("worker_list");
				worker_list.addAll(lis);
				lv_person_list_view.setVisibility(View.VISIBLE);
				businessAdapter.notifyDataSetChanged(worker_list);
			}
		}
		// Material picks come back through this branch, independent of requestCode; each map
		// supplies count, id, name, qtyUnit and qtyUnitName.
		if (resultCode == RESULT_OK) {
			// Each picked map is copied field by field as strings; a missing key becomes the text
			// "null" through string concatenation.
			List<Map<String, String>> material = (List<Map<String, String>>) data.getSerializableExtra("materialList");
			if(material.size()>0){
				for(Map<String, String> m:material){
					MaterialItem bean = new MaterialItem();
					// New items have an empty apply id and start selected.
					bean.setApplyId("");
					bean.setApplyQty(""+m.get("count"));
					bean.setItemskuId(""+m.get("id"));
					bean.setItemskuName(""+m.get("name"));
					bean.setQtyUnit(""+m.get("qtyUnit"));
					bean.setQtyUnitName(""+m.get("qtyUnitName"));
					bean.setSelect(true);
					materialData.add(bean);
				}
				adapter.notifyDataSetChanged(materialData);
			}	

		}
		super.onActivityResult(requestCode, resultCode, data);
	}
 
	/**
	 * 提交资源审核
	 */
	private void applyResource() {
		// Builds the request from the three toggles, the worker list and the chosen approver; it
		// posts only when the apply record is loaded.
		ld.show();
		ld.setMessage("请求中...");
		RequestParams params = new RequestParams();
		params.put("woId", this.order.getOrderId());
		params.put("id", this.order.getApplyId());
		// With the hour toggle off, the hours are sent as "0" together with both hour flags as
		// "0".
		if(hourToggleBtn.isChecked()){//工时
			params.put("isApplyWorkHour", "1");
			params.put("ajtWorkHours", ""+hourNumView.getTextNum());
			params.put("returnCheckResultOfWorkHour", "1");
		}else{
			params.put("ajtWorkHours", "0");
			params.put("isApplyWorkHour", "0");
			params.put("returnCheckResultOfWorkHour", "0");
		}
		//加人员
		if(personToggleBtn.isChecked()){
			params.put("isApplyCooUser", "1");
			params.put("returnCheckResultOfCooUser", "1");
		}else{
			params.put("isApplyCooUser", "0");
			params.put("returnCheckResultOfCooUser", "0");
		}
		
		
		//加物料
		if(materialToggleBtn.isChecked()){
			// With the material toggle on but no items, only isApplyMaterial "0" is sent, and
			// neither the item JSON nor the material check flag is added.
			if(materialData.size()>0){
				params.put("isApplyMaterial", "1");
				params.put("returnCheckResultOfMaterial", "1");
				JSONArray json = new JSONArray();
				try {
					for(int i=0;i<materialData.size();i++){
						JSONObject jo = new JSONObject();
						jo.put("itemskuId", materialData.get(i).getItemskuId());
						jo.put("itemskuName", materialData.get(i).getItemskuName());
						jo.put("applyQty", materialData.get(i).getApplyQty());
						jo.put("qtyUnit", materialData.get(i).getQtyUnit());
						jo.put("qtyUnitName", materialData.get(i).getQtyUnitName());
						json.put(jo);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			
				// Items are sent as a JSON array string of objects holding itemskuId, itemskuName,
				// applyQty, qtyUnit and qtyUnitName.
				params.put("applyItemJson", json.toString());
			}else{
				params.put("isApplyMaterial", "0");
			}	
		}else{
			params.put("applyItemJson", "");
			params.put("returnCheckResultOfMaterial", "0");
			params.put("isApplyMaterial", "0");
		}
		
		
		
		// The worker count and id list are sent whatever the person toggle says; an empty list
		// sends "0" and an empty id string.
		params.put("assistWkNum", ""+worker_list.size());
		String assistUserIds_str = "";
		// Joins ids with commas and no trailing comma; ids 7, 8, 9 give "7,8,9".
		for(int i=0;i<worker_list.size();i++){
			if(i==worker_list.size()-1){
				assistUserIds_str += worker_list.get(i).getUserId();
			}else{
				assistUserIds_str += (worker_list.get(i).getUserId()+",");
			}
		}
		
		params.put("assistUserIds", assistUserIds_str);
		
		params.put("approverId", userId);
		
		// mcnm and mcnd send an empty next approver; any other tag stops here, closing the dialog,
		// unless an approver was chosen.
		if("mcnm".equals(this.order.getCheckRoleTag())||"mcnd".equals(this.order.getCheckRoleTag())){
			params.put("nextUserId", "");
		}else{
			if(approvalBean==null){
				ld.dismiss();
				ToastUtil.showToast(this, "下一步审核人不能为空");
				return;
			}else{
				params.put("nextUserId", approvalBean.getUserId());
			}
		}
		
		params.put("remark", "");
		// The request is posted only when the order has an apply record, since creatorId is taken
		// from it; otherwise the loading dialog is closed and a toast is shown.
		if(o==null||o.getApply()==null){
			ld.dismiss();
		}
		if(o!=null&&o.getApply()!=null){
			params.put("creatorId", o.getApply().getCreatorId());
			client.post(UrlPath.CHECKRESOURCE, params, new TextHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseBody) {
					Log.e("responseBody===", responseBody);
					if(ld.isShowing()){
						ld.dismiss();
					}
					applyResourceAjaxCallBack(responseBody);
					super.onSuccess(statusCode, headers, responseBody);
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
					if(ld.isShowing()){
						ld.dismiss();
					}
					super.onFailure(statusCode, headers, responseBody, error);
				}
			});
		}else{
			ToastUtil.showToast(this, "物料申请人id不能为空");
		}	
		
	}
	
	/**
	 * Parses messageInfo; only state "1" gets a feedback dialog, and any other response ends with
	 * no message.
	 */
	private void applyResourceAjaxCallBack(String responseBody) {
		Result.MessageInfo info = new DataParser<Result.MessageInfo>(Result.MessageInfo.class).getDatas(responseBody, "messageInfo");
		if (info!=null&&"1".equals(info.getState())) {
			 new AlertDialog.Builder(this)
		    	.setTitle("提示")
		    	.setMessage(info.getMessage())
		    	.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Returns result code 100 to the caller before finishing, so the caller
						// can tell that the submission went through.
						Intent it = new Intent();
						setResult(100, it);
						finish();
						dialog.dismiss();
					}
				}).setCancelable(false)
		    	.create().show();
		}
	}
	
	/**
	 * Variant used for the mcnm role tag: the hour and cooperating-user flags are always "1", and
	 * material flags are added only when items exist.
	 */
	private void applyResourceLast(){
		ld.show();
		ld.setMessage("请求中...");
		RequestParams params = new RequestParams();
		params.put("woId", this.order.getOrderId());
		params.put("id", this.order.getApplyId());
		
		//加工时
		params.put("isApplyWorkHour", "1");
		// The hour count is sent as it stands, even though the hour toggle is hidden for this
		// role.
		params.put("ajtWorkHours", ""+hourNumView.getTextNum());
		params.put("returnCheckResultOfWorkHour", "1");
		
		//加人员
		params.put("isApplyCooUser", "1");

		params.put("returnCheckResultOfCooUser", "1");
		//加物料
		if(materialData.size()>0){
			params.put("isApplyMaterial", "1");
			params.put("returnCheckResultOfMaterial", "1");
			JSONArray json = new JSONArray();
			try {
				for(int i=0;i<materialData.size();i++){
					JSONObject jo = new JSONObject();
					jo.put("itemskuId", materialData.get(i).getItemskuId());
					jo.put("itemskuName", materialData.get(i).getItemskuName());
					jo.put("applyQty", materialData.get(i).getApplyQty());
					jo.put("qtyUnit", materialData.get(i).getQtyUnit());
					jo.put("qtyUnitName", materialData.get(i).getQtyUnitName());
					json.put(jo);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		
			params.put("applyItemJson", json.toString());
		}
		
		params.put("assistWkNum", ""+worker_list.size());
		String assistUserIds_str = "";
		for(int i=0;i<worker_list.size();i++){
			if(i==worker_list.size()-1){
				assistUserIds_str += worker_list.get(i).getUserId();
			}else{
				assistUserIds_str += (worker_list.get(i).getUserId()+",");
			}
		}
		
		params.put("assistUserIds", assistUserIds_str);
		
		params.put("approverId", userId);
		
		// Reached only for mcnm, so the empty next approver branch is the one taken.
		if("mcnm".equals(this.order.getCheckRoleTag())){
			params.put("nextUserId", "");
		}else{
			if (approvalBean==null) {
				ToastUtil.showToast(this, "下一步审核人不能为空");
				return;
			}else{
				params.put("nextUserId", approvalBean.getUserId());
			}
		}
		
		params.put("remark", "");
		
		// Unlike applyResource, this dereferences o without a null check, so the detail request
		// must have succeeded.
		if(o.getApply()!=null){
			params.put("creatorId", o.getApply().getCreatorId());
			client.post(UrlPath.CHECKRESOURCE, params, new TextHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseBody) {
					Log.e("responseBody===", responseBody);
					if(ld.isShowing()){
						ld.dismiss();
					}
					applyResourceAjaxCallBack(responseBody);
					super.onSuccess(statusCode, headers, responseBody);
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
					if(ld.isShowing()){
						ld.dismiss();
					}
					super.onFailure(statusCode, headers, responseBody, error);
				}
			});
		}else{
			ToastUtil.showToast(this, "物料申请人id不能为空");
		}	
	}
	

	
	/**
	 * Inner adapter for assist worker rows; it deletes straight from the activity's worker_list
	 * and redraws through businessAdapter.
	 */
	class BusinessWorkerListAdapter extends BaseAdapter{

		private Activity ac;
		Context ctx;
		List<WorkerBean> list;
		
		/**
		 * Swaps in the given list before notifying, so the rows follow whatever list was passed
		 * last.
		 */
		public void notifyDataSetChanged(List<WorkerBean> list){
			this.list = list;
			super.notifyDataSetChanged();
		}
		
		/**
		 * The Activity argument is stored; rows are inflated from ctx.
		 */
		public BusinessWorkerListAdapter(Context ctx,final Activity ac,List<WorkerBean> list){
			this.ctx = ctx;
			this.list = list;
			this.ac = ac;
		}
		
		@Override
		public int getCount() {
			// The count comes straight from the held list, so it must not be null.
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Rows are reused through the holder tag, so every bound field is reset on each call.
			HolderView holderView = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(ctx).inflate(R.layout.business_worker_item, null);
				holderView = new HolderView();
				holderView.deleteBtn = (ImageView) convertView.findViewById(R.id.deleteBtn);
				holderView.tv_name = (TextView)convertView.findViewById(R.id.tv_name);
				holderView.tv_orgName = (TextView)convertView.findViewById(R.id.tv_orgName);
				
				convertView.setTag(holderView);
			} else {
				holderView = (HolderView) convertView.getTag();
			}
			// Name and organisation come from the WorkerBean at this position; the delete icon is
			// visible only for selected beans and otherwise keeps its space as INVISIBLE.
			final WorkerBean bean = list.get(position);
			holderView.tv_name.setText(bean.getUserName());
			holderView.tv_orgName.setText(bean.getOrgName());
			
			//是否显示删除按钮
			if(bean.isSelect()){
				holderView.deleteBtn.setVisibility(View.VISIBLE);
			}else{
				holderView.deleteBtn.setVisibility(View.INVISIBLE);	
			}
			//点击删除按钮
			holderView.deleteBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					new AlertDialog.Builder(BusinessDetailActivity.this)
				    .setTitle("提示")
				    .setMessage("确定删除吗?")
				    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {										
							// The position is captured when the row is bound; the listener is set
							// again on every bind, so reused rows act on their current position.
							worker_list.remove(position);
							businessAdapter.notifyDataSetChanged(worker_list);
						}
					})
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).setCancelable(false)
				    .create().show();
				}
			});
			return convertView;
		}

		
		/**
		 * Caches the row's views so findViewById runs only when a row is first inflated.
		 */
		class HolderView{
			ImageView deleteBtn;
			TextView tv_name,tv_orgName;
		}

	}
	
	/**
	 * 更新物料数量
	 */
	public void updateMaterialCount(){
		// Walks the list view's rows and copies each row's count into the item at the same index;
		// this relies on child i being the row for item i.
		for(int i=0;i<lv_material_list_view.getCount();i++){
			// The count is stored back as a string, for example 3 becomes "3", which is the form
			// both submissions send as applyQty.
			int cnt = ((EditNumView)lv_material_list_view.getChildAt(i).findViewById(R.id.confirm_material_item_num)).getTextNum();
			materialData.get(i).setApplyQty(""+cnt);
		}
	}
}
