/*
 * Builds the form for creating a repair work order, or editing one passed in as the "order_info"
 * extra, and posts it to the server. onCreate calls initialize, initializeViews and
 * initializeListeners in that order, so the incoming order is read before the views are prefilled
 * from it. Choices are made through dialogs. Region and area come from lists loaded by
 * GetProjectArea, the professional category from a tree fetched over HTTP, the repair type from a
 * per-category fetch, and workers from ProjectWorkerListActivity via onActivityResult. The chosen
 * beans and worker ids are kept in fields that submitOrder reads, and createOrderCallBack closes
 * the screen when the server reports state "1".
 */
package cn.alsavan.activity.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.alsavan.activity.R;
import cn.alsavan.activity.adapter.SuitCrowdAdapter;
import cn.alsavan.activity.bean.CategoryTreeBean;
import cn.alsavan.activity.bean.ChildrenBean;
import cn.alsavan.activity.bean.OrderBean;
import cn.alsavan.activity.bean.ProjectAreaBean;
import cn.alsavan.activity.bean.ReapirTypeBean;
import cn.alsavan.activity.bean.RegionBean;
import cn.alsavan.activity.bean.WorkerBean;
import cn.alsavan.activity.util.DataParser;
import cn.alsavan.activity.util.DateTimePickDialogUtil;
import cn.alsavan.activity.util.GetProjectArea;
import cn.alsavan.activity.util.LoadDialog;
import cn.alsavan.activity.util.MyApplication;
import cn.alsavan.activity.util.SPUtils;
import cn.alsavan.activity.util.StringUtil;
import cn.alsavan.activity.util.SystemUtil;
import cn.alsavan.activity.util.ToastUtil;
import cn.alsavan.activity.util.UrlPath;
import cn.alsavan.activity.view.tree.FileBean;
import cn.alsavan.activity.view.tree.SimpleTreeAdapter;
import cn.alsavan.activity.view.tree.bean.Node;
import cn.alsavan.activity.view.tree.bean.TreeListViewAdapter;

import com.base.net.util.ActivityManager;
import com.base.net.util.Result;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;

/**
 * 创建工单
 */
public class CreateOrderAcitivity extends BaseActivity {
	private ImageView back_img;
	private TextView tv_title;
	TextView order_lxr_tv,order_region_tv, order_handle_tv, order_type_tv, order_professional_type_tv, order_repair_type_et, order_sent_tv, order_repair_person_tv, et_order_time,
			order_area_tv,  order_time_tv;
	EditText et_order_title, order_contentEt, order_need_contentEt,area_tv, order_phone_tv;
	RelativeLayout order_region_relly, order_handle_relly, order_type_relly, order_professional_type_relly, order_repair_type_layout, order_sent_layout, worker_layout,
			area_relly, order_phone_layout, order_time_layout;
	CheckBox emergency_cb, important_cb;
	Button submit_btn;
	/**
	 * Mirrors the urgent checkbox; submitOrder sends "1" when true and "0" otherwise, and
	 * initOrderData sets it for orders already marked urgent.
	 */
	Boolean emergency = false;
	Boolean important = false;
	private String list_time;
	/**
	 * One client shared by the category, repair-type and submit requests.
	 */
	private AsyncHttpClient client = new AsyncHttpClient();
	/**
	 * Set only by dialogArea; while null, submitOrder sends an empty areaCode.
	 */
	ProjectAreaBean projectAreaBean;
	List<ProjectAreaBean> listArea;
	/**
	 * Set only by dialogRegion; for a new order its id is sent as regionId.
	 */
	RegionBean regionBean;
	List<RegionBean> listRegion;
	/**
	 * Repair type picked in dialogRepairType; for a new order its id is sent as fftId.
	 */
	ReapirTypeBean repairBean;
	/**
	 * Comma-joined names of the workers returned by the picker, shown in order_repair_person_tv.
	 */
	String worker_name = "";
	/**
	 * Comma-joined user ids matching worker_name, sent as mtcWkUserId; stays empty when no worker
	 * was picked.
	 */
	String workers_id = "";
	/**
	 * Category taken from mDatas on a tree click; null until then, which blocks the repair-type
	 * lookup in onClick.
	 */
	ChildrenBean bean;
	List<WorkerBean> worker_list;
	/**
	 * Repair types from the latest fetch, kept in the same order as the names shown in
	 * dialogRepairType.
	 */
	List<ReapirTypeBean> list_repairbean;
	private ListView mTree;
	private TreeListViewAdapter mAdapter;
	private List<ChildrenBean> mDatas = new ArrayList<ChildrenBean>();//专业分类数据
	/**
	 * Both tree lists are filled by dataAjaxCallBack; a non-empty mDatas2 lets onClick reopen the
	 * tree without fetching it again.
	 */
	private List<FileBean> mDatas2 = new ArrayList<FileBean>();//专业分类树节点
	SuitCrowdAdapter suitCrowdAdapter;
	private ListView suitListView;
	/**
	 * suitListView clicks index into suitCrowdTempList; suitCrowdList holds the single current
	 * pick, and suitCrowdFinalList receives it on confirm.
	 */
	private List<String> suitCrowdList;
	private List<String> suitCrowdFinalList;
	private List<String> suitCrowdTempList;
	/**
	 * Loading dialog shown before each request and dismissed in both the success and failure
	 * callbacks.
	 */
	LoadDialog ld;
	private View sultCrowdView;
	/**
	 * Order being edited; null means a new order is being created, and submitOrder branches on
	 * this.
	 */
	OrderBean order;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The three init steps must keep this order: initialize reads the intent's order,
		// initializeViews needs it to prefill, and listeners attach to views bound only in
		// initializeViews.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.create_order);
		initialize();
		initializeViews();
		initializeListeners();
	}

	/**
	 * Allocates the lists before any view code or callback adds to them; getSerializableExtra
	 * leaves order null when the screen is opened for a new order.
	 */
	private void initialize() {
		suitCrowdTempList = new ArrayList<String>();
		suitCrowdList = new ArrayList<String>();
		suitCrowdFinalList = new ArrayList<String>();
		worker_list = new ArrayList<WorkerBean>();
		list_repairbean = new ArrayList<ReapirTypeBean>();
		listRegion = new ArrayList<RegionBean>();
		ld = new LoadDialog(this);
		SystemUtil.KeyBoardHiddent(this);
		order=(OrderBean)getIntent().getSerializableExtra("order_info");
	}

	private void initializeViews() {
		back_img = (ImageView) findViewById(R.id.back_img);
		tv_title = (TextView) findViewById(R.id.tv_title);
		order_lxr_tv = (TextView) findViewById(R.id.order_lxr_tv);
		// The contact name comes from the saved user config and is sent as lxr on submit.
		order_lxr_tv.setText(SPUtils.findUserConfig(MyApplication.getmAppContext()).getUserName());
		et_order_title = (EditText) findViewById(R.id.et_order_title);
		order_contentEt = (EditText) findViewById(R.id.order_contentEt);
		order_need_contentEt=(EditText)findViewById(R.id.order_need_contentEt);
		order_region_tv = (TextView) findViewById(R.id.order_region_tv);
		order_handle_tv = (TextView) findViewById(R.id.order_handle_tv);
		order_type_tv = (TextView) findViewById(R.id.order_type_tv);
		order_professional_type_tv = (TextView) findViewById(R.id.order_professional_type_tv);
		order_repair_type_et = (TextView) findViewById(R.id.order_repair_type_et);
		order_sent_tv = (TextView) findViewById(R.id.order_sent_tv);
		order_repair_person_tv = (TextView) findViewById(R.id.order_repair_person_tv);
		et_order_time = (TextView) findViewById(R.id.et_order_time);
		order_area_tv = (TextView) findViewById(R.id.order_area_tv);
		area_tv = (EditText) findViewById(R.id.area_tv);
		order_phone_tv = (EditText) findViewById(R.id.order_phone_tv);
		String tel=SPUtils.get(this,"mobile","").toString();
		if(tel!=null&&tel!=""){
			order_phone_tv.setText(tel);
		}

		order_time_tv = (TextView) findViewById(R.id.order_time_tv);
		emergency_cb = (CheckBox) findViewById(R.id.emergency_cb);
		important_cb=(CheckBox)findViewById(R.id.important_cb);
		order_region_relly = (RelativeLayout) findViewById(R.id.order_region_relly);
		order_handle_relly = (RelativeLayout) findViewById(R.id.order_handle_relly);
		order_type_relly = (RelativeLayout) findViewById(R.id.order_type_relly);
		order_professional_type_relly = (RelativeLayout) findViewById(R.id.order_professional_type_relly);
		order_repair_type_layout = (RelativeLayout) findViewById(R.id.order_repair_type_layout);
		order_sent_layout = (RelativeLayout) findViewById(R.id.order_sent_layout);
		worker_layout = (RelativeLayout) findViewById(R.id.worker_layout);
		area_relly = (RelativeLayout) findViewById(R.id.area_relly);
		order_phone_layout = (RelativeLayout) findViewById(R.id.order_phone_layout);
		order_time_layout = (RelativeLayout) findViewById(R.id.order_time_layout);
		submit_btn = (Button) findViewById(R.id.submit_btn);
		// The suit crowd layout is inflated once with no parent, and its list gets its item click
		// handler straight away.
		sultCrowdView = LayoutInflater.from(this).inflate(R.layout.part_suit_crowd_view, null);
		suitListView = (ListView) sultCrowdView.findViewById(R.id.suitListView);
		suitListViewClickListener();

		//编辑数据初始化
		if(order!=null){
			initOrderData();
		}
		GetProjectArea b=new GetProjectArea(this);
	    // Areas are looked up by project and regions by user; the region and area dialogs open
	    // only when their list is non-empty.
	    listArea=b.getProArea(getProjectId());
		listRegion=b.getRegionData(getUserId_2());
		Log.d("listRegion===",""+listRegion.size());
	}

	/**
	 * Every clickable row is routed to this activity's onClick, while the two checkboxes only copy
	 * their state into the flags.
	 */
	private void initializeListeners() {
		back_img.setOnClickListener(this);
		order_region_relly.setOnClickListener(this);
		order_handle_relly.setOnClickListener(this);
		order_type_relly.setOnClickListener(this);
		order_professional_type_relly.setOnClickListener(this);
		order_repair_type_layout.setOnClickListener(this);
		order_sent_layout.setOnClickListener(this);
		worker_layout.setOnClickListener(this);
		area_relly.setOnClickListener(this);
		order_phone_layout.setOnClickListener(this);
		order_time_layout.setOnClickListener(this);
		submit_btn.setOnClickListener(this);
		et_order_time.setOnClickListener(this);
		order_area_tv.setOnClickListener(this);
		emergency_cb.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				emergency = isChecked;

			}
		});
		important_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				important=isChecked;
			}
		});

	}

	/**
	 * Fills the form from the passed order and fixes the order type and dispatch mode texts.
	 * regionBean, bean and repairBean stay null here, which is why submitOrder takes those ids
	 * from the order in edit mode.
	 */
	private void initOrderData(){
		tv_title.setText("编辑工单");
		order_region_tv.setText(order.getRegionName());
		et_order_title.setText(order.getProjectName());
		order_contentEt.setText(order.getDescription());
		order_need_contentEt.setText(order.getRequire());
		order_handle_tv.setText(order.getDealTypeConver());
		order_type_tv.setText("维修工单");
		order_professional_type_tv.setText(order.getCategoryName());
		order_repair_type_et.setText(order.getFftName());
		et_order_time.setText(order.getDefWorkHours());
		order_sent_tv.setText("指定维修人员");
   		area_tv.setText(order.getAddr());
		order_phone_tv.setText(order.getTelephone());
		order_time_tv.setText(order.getPlanFinishDateStr());
		if("1".equals(order.getIsUrgent())){
			emergency_cb.setEnabled(true);
			emergency_cb.setChecked(true);
			emergency = true;
		}
		if("1".equals(order.getIsImportant())){
			important_cb.setEnabled(true);
			important_cb.setChecked(true);
			important = true;
		}
		submit_btn.setText("保存");
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.submit_btn:
			// Validation runs first; only the positive button of the confirm dialog submits, and
			// setCancelable(false) keeps back or outside taps from closing it.
			if(checkEmpty()){
				String msg=getSentPersonName();
					if(StringUtil.isNull(msg)){
						msg="你没选择派发方式，系统只保存工单(不会派发)，确定提交？";
					}
					new AlertDialog.Builder(this)
							.setTitle("提示")
							.setMessage(msg)
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									submitOrder();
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

			break;
		case R.id.back_img:
			finish();
			break;
		case R.id.et_order_time:
			SystemUtil.KeyBoardHiddent(this);
			// Whole hours 1 to 12; a pick here overwrites any hours filled in from a repair type.
			String[] listtime = { "1", "2", "3", "4", "5", "6","7", "8", "9", "10", "11", "12" };
			dialog(et_order_time, listtime);
			break;
		case R.id.order_region_relly:
			SystemUtil.KeyBoardHiddent(this);
			if(listRegion!=null&&listRegion.size()>0){
				dialogRegion(order_region_tv, listRegion);
			}
			break;
			case R.id.order_area_tv:
				SystemUtil.KeyBoardHiddent(this);
				if(listArea!=null&&listArea.size()>0){
					dialogArea(order_area_tv, listArea);
				}
				break;

		case R.id.suit_cancle://取消
			// Cancel drops both the confirmed list and the option list.
			suitCrowdFinalList.clear();
			suitCrowdTempList.clear();
			break;
		case R.id.suit_sure: //确定
			// Confirm copies the current pick into the final list and shows it in order_type_tv.
			setSuitCrowdList();
			break;
		case R.id.order_time_layout:
			//时间选择器
			SystemUtil.KeyBoardHiddent(this);
			String initEndDateTime = "";
			DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(this, initEndDateTime);
			dateTimePicKDialog.dateTimePicKDialog(order_time_tv);
			break;
		case R.id.order_handle_relly:
			SystemUtil.KeyBoardHiddent(this);
			String[] list1 = { "自主维修", "第三方维修" };
			dialog(order_handle_tv, list1);
			break;
		case R.id.order_type_relly:
			SystemUtil.KeyBoardHiddent(this);
			String[] list2 = { "维修工单" };
			dialog(order_type_tv, list2);
			break;
		case R.id.order_professional_type_relly:
			SystemUtil.KeyBoardHiddent(this);
			// The tree is fetched only once per screen; if the fetch returns nothing, mDatas2
			// stays empty and the next tap fetches again.
			if(mDatas2!=null&&mDatas2.size()>0){
				repairTypeDialog();
			}else{
				getProfessionalListData();
			}

			break;
		case R.id.order_repair_type_layout:
			SystemUtil.KeyBoardHiddent(this);
			// Repair types are looked up by the chosen category id, so a category has to be picked
			// first; in edit mode bean is null until the category is picked again.
			if(bean!=null){
				getRepairTypeListData(bean);
			}else{
				ToastUtil.showToast(getApplicationContext(),"请先选择专业");
			}

			break;
		case R.id.order_sent_layout:
			SystemUtil.KeyBoardHiddent(this);
			// Picking "--可选--" means no dispatch, and dialog() then clears the shown worker name.
			String[] list5 = { "--可选--","指定维修人员"};
			dialog(order_sent_tv, list5);
			break;
		case R.id.worker_layout:
			SystemUtil.KeyBoardHiddent(this);
			// The worker picker opens only for a dispatch mode other than blank or "--可选--". It is
			// given an order with an empty region and the current project under request code 100,
			// and onActivityResult accepts only result code 101 for it.
			if(StringUtil.isNull(order_sent_tv.getText().toString())){
				ToastUtil.showToast(this,"没有选择派单方式");
			}else if("--可选--".equals(order_sent_tv.getText().toString())){
				ToastUtil.showToast(this,"没有选择派单人员");
			}else{
				OrderBean o=new OrderBean();
				o.setRegionId("");
				o.setProjectId(getProjectId());
				Intent intent = new Intent(this, ProjectWorkerListActivity.class);
				intent.putExtra("type",1);
				intent.putExtra("order_info",o);
				ActivityManager.getManager().goFoResult(this, intent, 100);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * With dispatch mode "指定维修人员" and a worker shown, for example worker "A,B", the message names
	 * those workers; in every other case it warns that the order is saved but not dispatched.
	 */
	private String getSentPersonName(){
		String message="";
		if("指定维修人员".equals(order_sent_tv.getText().toString())&&!StringUtil.isNull(order_repair_person_tv.getText().toString())){
			message="该工单为无偿工单，将派发给已选人："+order_repair_person_tv.getText().toString()+"，确定提交？";
		}else{
			message="你没选择派发方式，系统只保存工单(不会派发)，确定提交？";
		}
		return message;
	}
	/**
	 * Joins the picks with commas and drops the last one, so ["A","B"] becomes "A,B," and then
	 * "A,B"; an empty list leaves order_type_tv unchanged.
	 */
	private void setSuitCrowdList() {
		suitCrowdFinalList.clear();
		suitCrowdTempList.clear();
		suitCrowdFinalList.addAll(suitCrowdList);
		StringBuffer suitStr = new StringBuffer("");
		for (String str : suitCrowdFinalList) {
			suitStr.append(str + ",");
		}
		if (!StringUtil.isNull(suitStr.toString())) {
			order_type_tv.setText(suitStr.substring(0, suitStr.length() - 1));
		}
	}
	private void suitListViewClickListener() {
		// Each click replaces the pick with the tapped item and rebuilds the adapter, so the list
		// redraws with only that item selected.
		suitListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (suitCrowdList.size() == 0) {
					suitCrowdList.add(suitCrowdTempList.get(position));
				} else {
					suitCrowdList.clear();
					suitCrowdList.add(suitCrowdTempList.get(position));
				}
				suitCrowdAdapter = new SuitCrowdAdapter(CreateOrderAcitivity.this, suitCrowdList, suitCrowdTempList,order_type_tv);
				suitListView.setAdapter(suitCrowdAdapter);
			}
		});
	}
	/**
	 * Generic picker that writes the tapped string into tv. Choosing "--可选--" also blanks the
	 * worker name so the confirm message falls back to the save-only text.
	 */
	private void dialog(final TextView tv, final String[] list) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("选择");
		builder.setItems(list, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (list.length > 0) {
					tv.setText(list[which]);
					if("--可选--".equals(list[which])){
						order_repair_person_tv.setText("");
					}
				}
			}
		});
		builder.show();
	}
	/**
	 * Names are copied into an array in list order, so the tapped index also selects the matching
	 * bean from listRegion, the same list onClick passes in.
	 */
	private void dialogRegion(final TextView tv, final List<RegionBean> list) {
		final String[] array = new String[list.size()];
		for (int i = 0; i < list.size(); i++) {
			array[i] = list.get(i).getName();
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("选择");
		builder.setItems(array, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (array.length > 0) {
					tv.setText(array[which]);
					regionBean=listRegion.get(which);
				}
			}
		});
		builder.show();
	}
	/**
	 * Same index mapping as dialogRegion, using area names from listArea.
	 */
	private void dialogArea(final TextView tv, final List<ProjectAreaBean> list) {
		final String[] array = new String[list.size()];
		for (int i = 0; i < list.size(); i++) {
			array[i] = list.get(i).getAreaName();
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("选择");
		builder.setItems(array, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (array.length > 0) {
					tv.setText(array[which]);
					projectAreaBean=listArea.get(which);
				}
			}
		});
		builder.show();
	}

	/**
	 * list holds the names and list1 the hours, both in the order of list_repairbean as filled by
	 * repairCallBack, so one index selects all three.
	 */
	private void dialogRepairType(final TextView tv, final String[] list, final String[] list1) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("选择");
		builder.setItems(list, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (list.length > 0) {
					tv.setText(list[which]);
					// The type's hours are shown in et_order_time, which submit sends as defWorkHours.
					list_time = list1[which];
					repairBean=list_repairbean.get(which);
					//时间
					et_order_time.setText(repairBean.getWorkHours());
				}
			}
		});
		builder.show();
	}
	//专业类型选择
	public void repairTypeDialog() {
		View view = LayoutInflater.from(this).inflate(R.layout.professional_dialog_view, null);
		mTree = (ListView) view.findViewById(R.id.id_tree);
		try
		{
			mAdapter = new SimpleTreeAdapter<FileBean>(mTree, this, mDatas2, 10);
			mAdapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener()
			{
				@Override
				public void onClick(Node node, int position)
				{
						// A new category makes the old repair type meaningless, so the type text
						// is cleared and the hours are reset to "0".
						bean=null;
						bean=mDatas.get(position);
						ToastUtil.showCenterToast(getApplicationContext(),"选择了："+bean.getText());
						order_professional_type_tv.setText(bean.getText());
						order_repair_type_et.setText("");
						et_order_time.setText("0");

				}
			});

		} catch (Exception e)
		{
			e.printStackTrace();
		}
		mTree.setAdapter(mAdapter);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("选择");
		builder.setView(view);
		builder.setPositiveButton("确定", new SubmitListener());
		builder.show();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == 101 && requestCode==100) {
			worker_list = (List<WorkerBean>)data.getSerializableExtra("worker_list");
			if (worker_list.size() > 0 && worker_list.size() > 1) {
				// 重新选择时不沿用上次的人员
				workers_id = "";
				worker_name = "";
				for (int i = 0; i < worker_list.size(); i++) {
					if (i == worker_list.size() - 1) {
						workers_id = workers_id + worker_list.get(i).getUserId();
						worker_name = worker_name + worker_list.get(i).getUserName();
					} else {
						workers_id = workers_id + worker_list.get(i).getUserId() + ",";
						worker_name = worker_name + worker_list.get(i).getUserName() + ",";
					}
				}
				order_repair_person_tv.setText(worker_name);
			} else if (worker_list.size() == 1) {
				worker_name =""+worker_list.get(0).getUserName();
				workers_id = "" + worker_list.get(0).getUserId();
				order_repair_person_tv.setText(worker_name);
			}

		}
		super.onActivityResult(requestCode, resultCode, data);
	}


	/**
	 * 专业维修
	 */
	private void getProfessionalListData() {
		ld.show();
		ld.setMessage("加载中");
		RequestParams params = new RequestParams();
		params.put("eventNameId","59a2f8ed-81f3-4e82-8836-0c8ebfedf527");
		client.post(UrlPath.GETCATEGORYTREE, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseBody) {
				if (ld.isShowing()) {
					ld.dismiss();
				}
				dataAjaxCallBack(responseBody);
				super.onSuccess(statusCode, headers, responseBody);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
				if (ld.isShowing()) {
					ld.dismiss();
				}
				super.onFailure(statusCode, headers, responseBody, error);
			}
		});
	}

	/**
	 * Flattens up to three levels of categories. mDatas2 gets FileBean nodes made from an id, a
	 * parent id and a label, and mDatas gets ChildrenBean copies. The first loop numbers the roots
	 * 1..n with parent 0, so a child of root i uses parent i+1. For example, with two roots (ids 1
	 * and 2), the two children of the first root get ids 3 and 4 with parent 1. mDatas receives
	 * each root followed by its children and grandchildren.
	 */
	private void dataAjaxCallBack(String json) {
		DataParser<CategoryTreeBean> pd = new DataParser<CategoryTreeBean>(CategoryTreeBean.class);
		List<CategoryTreeBean> lis = pd.getListDatas(json, "object");
		if (lis.size() != 0) {
			int num=0;
			HashMap<String, String> map = new HashMap<String, String>();
			for(int i=0;i<lis.size();i++){
				num=num+1;
				mDatas2.add(new FileBean(num, 0, lis.get(i).getText()));
			}
			for(int i=0;i<lis.size();i++){
				ChildrenBean bean =new ChildrenBean();
				bean.setChecked(lis.get(i).getChecked());
				bean.setChildren(lis.get(i).getChildren());
				bean.setIconCls(lis.get(i).getIconCls());
				bean.setId(lis.get(i).getId());
				bean.setState(lis.get(i).getState());
				bean.setText(lis.get(i).getText());
				mDatas.add(bean);
				if(lis.get(i).getChildren()!=null&&lis.get(i).getChildren().size()>0){
					for(int j=0;j<lis.get(i).getChildren().size();j++){
						num=num+1;
					   	mDatas2.add(new FileBean(num,
						 i+1, lis.get(i).getChildren().get(j).getText()));
						ChildrenBean bean1 =new ChildrenBean();
						bean1.setChecked(lis.get(i).getChildren().get(j).getChecked());
						bean1.setChildren(lis.get(i).getChildren().get(j).getChildren());
						bean1.setIconCls(lis.get(i).getChildren().get(j).getIconCls());
						bean1.setId(lis.get(i).getChildren().get(j).getId());
						bean1.setState(lis.get(i).getChildren().get(j).getState());
						bean1.setText(lis.get(i).getChildren().get(j).getText());
						mDatas.add(bean1);
						// The null test sits in the loop condition, so a category with no
						// grandchild list ends the loop without calling size on null.
						for(int k=0;lis.get(i).getChildren().get(j).getChildren()!=null&&k<lis.get(i).getChildren().get(j).getChildren().size();k++){
							if(lis.get(i).getChildren().get(j).getChildren()!=null&&lis.get(i).getChildren().get(j).getChildren().size()>0)
							{
								num=num+1;
								String par="--";
								// Grandchildren are attached to the root's id rather than to their
								// own parent's, and the "--" prefix sets them apart in the list.
								mDatas2.add(new FileBean(num+1, i+1, par+lis.get(i).getChildren().get(j).getChildren().get(k).getText()));
								ChildrenBean bean2 =new ChildrenBean();
								bean2.setChecked(lis.get(i).getChildren().get(j).getChildren().get(k).getChecked());
								bean2.setChildren(lis.get(i).getChildren().get(j).getChildren().get(k).getChildren());
								bean2.setIconCls(lis.get(i).getChildren().get(j).getChildren().get(k).getIconCls());
								bean2.setId(lis.get(i).getChildren().get(j).getChildren().get(k).getId());
								bean2.setState(lis.get(i).getChildren().get(j).getChildren().get(k).getState());
								bean2.setText(lis.get(i).getChildren().get(j).getChildren().get(k).getText());
								mDatas.add(bean2);
							}
						}
					}
				}

			}
			// The tree opens only when the reply had categories.
			repairTypeDialog();
		}
	}

	/**
	 * Appends to mDatas a new ChildrenBean built from item's six fields; the children list itself
	 * is passed over as the same reference.
	 */
	void datasAdd(ChildrenBean item){
		ChildrenBean bean =new ChildrenBean();
		bean.setChecked(item.getChecked());
		bean.setChildren(item.getChildren());
		bean.setIconCls(item.getIconCls());
		bean.setId(item.getId());
		bean.setState(item.getState());
		bean.setText(item.getText());
		mDatas.add(bean);
	}

	/**
	 * 维修类别
	 */
	private void getRepairTypeListData(ChildrenBean item) {
		ld.show();
		ld.setMessage("加载中");
		RequestParams params = new RequestParams();
		params.put("catId", item.getId());
		params.put("userId", getUserId_2());
		client.post(UrlPath.GETMTCFCLIFIXTYPE, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseBody) {
				if (ld.isShowing()) {
					ld.dismiss();
				}
				repairCallBack(responseBody);

				super.onSuccess(statusCode, headers, responseBody);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
				if (ld.isShowing()) {
					ld.dismiss();
				}

				super.onFailure(statusCode, headers, responseBody, error);
			}
		});
	}

	/**
	 * Builds name and hours arrays in the same order as the reply and opens the picker. An empty
	 * reply shows a toast and keeps the earlier list_repairbean.
	 */
	private void repairCallBack(String json) {
		DataParser<ReapirTypeBean> pd = new DataParser<ReapirTypeBean>(ReapirTypeBean.class);
		List<ReapirTypeBean> lis = pd.getListDatas(json, "object");
		if (lis.size() != 0) {
			// 下标需与本次弹框的选项对应
			list_repairbean.clear();
			list_repairbean.addAll(lis);
			String[] list3 = new String[lis.size()];
			String[] listTime = new String[lis.size()];
			for (int i = 0; i < lis.size(); i++) {
				list3[i] = lis.get(i).getName();
			}
			for (int i = 0; i < lis.size(); i++) {
				listTime[i]=lis.get(i).getWorkHours();
			}
			dialogRepairType(order_repair_type_et, list3,listTime);
		} else {
			ToastUtil.showToast(this, "该专业的维修类型为空");
		}
	}

	/**
	 * Closes the category dialog; the choice itself is applied by the tree node click.
	 */
	private class SubmitListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	}


	/**
	 * Checks the fields in a fixed order, shows a toast for the first one that fails, and returns
	 * true only when all pass. The trimmed title must be 2 to 30 characters: "" shakes the field
	 * and focuses it, "a" fails the length check, "ab" passes, and 31 characters fail.
	 */
	private boolean checkEmpty(){
		boolean flag=false;
		if (StringUtil.isNull(order_region_tv.getText().toString())){
			ToastUtil.showToast(this,"请选择片区");
		}else {
			String orderTtile = et_order_title.getText().toString().trim();
			Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
			if (orderTtile.length() < 1) {
				et_order_title.startAnimation(shake);
				et_order_title.requestFocus();
				ToastUtil.showToast(this, "请输入工单名称");
			} else {
				if (orderTtile.length() < 2 || orderTtile.length() > 30) {
					ToastUtil.showToast(this, "名称字数必须为2~30个字");
				} else {
					if (StringUtil.isNull(order_contentEt.getText().toString())){
						ToastUtil.showToast(this,"请输入任务内容");
					}else if (StringUtil.isNull(order_type_tv.getText().toString())){
						ToastUtil.showToast(this,"请选择工单类型");
					}else if (StringUtil.isNull(order_professional_type_tv.getText().toString())){
						ToastUtil.showToast(this,"请选择专业类型");
					}else if (StringUtil.isNull(order_repair_type_et.getText().toString())){
						ToastUtil.showToast(this,"请选择工单维修类型");
					}
					else if (StringUtil.isNull(area_tv.getText().toString())){
						ToastUtil.showToast(this,"请输入工单维修地点");
					}else if (StringUtil.isNull(order_phone_tv.getText().toString())){
						ToastUtil.showToast(this,"请输入工单维修人员的联系方式");
					}
					else{flag=true;}
				}

			}
		}
		return flag;
	}
	//提交工单
	private void submitOrder(){
		ld.show();
		ld.setMessage("加载中");
		submit_btn.setEnabled(false);
		RequestParams params = new RequestParams();
		params.put("creatorId", getUserId_2());
		if(order!=null){
			params.put("id",order.getId());
			params.put("flowId",order.getFlowId());
			params.put("regionId",order.getRegionId());
			params.put("categoryId", order.getCategoryId()); //专业类型
			params.put("fftId", order.getFftId());    //维修类型
		}else{
			// In create mode the region, category and repair type texts are set only by the
			// dialogs that also set regionBean, bean and repairBean, so passing checkEmpty means
			// these three are set.
			params.put("id","");
			params.put("flowId","");
			params.put("regionId",regionBean.getId());
			params.put("categoryId", bean.getId()); //专业类型
			params.put("fftId", repairBean.getId());    //维修类型
		}

		params.put("status", "1");
		params.put("projectId", getProjectId());
		params.put("name", et_order_title.getText().toString());
		params.put("description", order_contentEt.getText().toString()); //描述
		params.put("require", order_need_contentEt.getText().toString());
		params.put("addr", area_tv.getText().toString());
		params.put("telephone", order_phone_tv.getText().toString());
		// dealType and orderType are sent as "0" whatever order_handle_tv and order_type_tv show.
		params.put("dealType", "0");
		params.put("orderType", "0");
		params.put("defWorkHours", et_order_time.getText().toString());
		params.put("sendType", "1");
		params.put("mtcWkUserId", workers_id);
		params.put("formSourceType", "10");
		params.put("eventTypeId", "9a8d52e9-2afb-4944-b2cf-819c9ef5ffeb");  //事件类型id
		params.put("eventNameId", "59a2f8ed-81f3-4e82-8836-0c8ebfedf527");  //事件id
		if(emergency){
			params.put("isUrgent", "1");
		}else{
			params.put("isUrgent", "0");
		}
		String area=order_area_tv.getText().toString();
		// areaCode is the chosen area's id, or empty when no area was picked.
		if(projectAreaBean!=null){
		params.put("areaCode",projectAreaBean.getId());}
		else{
			params.put("areaCode","");
		}
		params.put("lxr",order_lxr_tv.getText().toString());
		if(important){
			params.put("isImportant", "1");
		}else{
			params.put("isImportant", "0");
		}

		// Create and edit both post to the same endpoint; the id sent above tells them apart.
		client.post(UrlPath.EDITORDERINFO, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseBody) {
				if (ld.isShowing()) {
					ld.dismiss();
				}
				createOrderCallBack(responseBody);
				submit_btn.setEnabled(true);
				super.onSuccess(statusCode, headers, responseBody);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
				if (ld.isShowing()) {
					ld.dismiss();
				}
				submit_btn.setEnabled(true);
				ToastUtil.showToast(CreateOrderAcitivity.this,"网络不给力,请检查您的网络设置。");
				super.onFailure(statusCode, headers, responseBody, error);
			}
		});
	}

	/**
	 * Reads the messageInfo object from the reply. State "1" shows a toast and closes the screen,
	 * and any other state shows the server's message and keeps the form so the user can resubmit.
	 */
	private void createOrderCallBack(String json){
		DataParser<Result.MessageInfo> parser=new DataParser<Result.MessageInfo>(Result.MessageInfo.class);
		Result.MessageInfo info= parser.getDatas(json,"messageInfo");
		if("1".equals(info.getState())){
			ToastUtil.showToast(this,"创建成功");
			finish();
		}else{
			ToastUtil.showToast(this,info.getMessage());
		}
	}
}
