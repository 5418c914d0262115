/*
 * Lets the user edit and resubmit feedback on an existing work order: area, professional category,
 * paid or unpaid service, repair type, feedback text and a discard flag. The order passed in the
 * intent fills the labels first. Tapping a row opens a pick dialog, and some dialogs load their
 * options from the server through the shared AsyncHttpClient while a LoadDialog is shown. Each
 * pick is kept in a field (projectAreaBean, bean, repairBean, emergency), and submitOrder reads
 * these fields, falling back to the order's own ids when no category was picked on this screen. A
 * category must be chosen before a repair type, and changing the service type clears the chosen
 * category and its cached tree.
 */
package cn.alsavan.activity.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.alsavan.activity.R;
import cn.alsavan.activity.bean.CategoryTreeBean;
import cn.alsavan.activity.bean.ChildrenBean;
import cn.alsavan.activity.bean.OrderBean;
import cn.alsavan.activity.bean.ProjectAreaBean;
import cn.alsavan.activity.bean.ReapirTypeBean;
import cn.alsavan.activity.bean.RegionBean;
import cn.alsavan.activity.util.DataParser;
import cn.alsavan.activity.util.GetProjectArea;
import cn.alsavan.activity.util.LoadDialog;
import cn.alsavan.activity.util.StringUtil;
import cn.alsavan.activity.util.SystemUtil;
import cn.alsavan.activity.util.ToastUtil;
import cn.alsavan.activity.util.UrlPath;
import cn.alsavan.activity.view.tree.FileBean;
import cn.alsavan.activity.view.tree.SimpleTreeAdapter;
import cn.alsavan.activity.view.tree.bean.Node;
import cn.alsavan.activity.view.tree.bean.TreeListViewAdapter;

import com.base.net.util.Result;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class ModifyOrderAcitivity extends BaseActivity{

	/**
	 * View references are bound in initializeViews and used by the click handlers and by
	 * submitOrder.
	 */
	private ImageView back_img;
	private TextView order_area_tv;
	private TextView order_professional_type_tv;
	private TextView order_repair_type_et;//维修类型
	private EditText et_content;//反馈内容
	private TextView order_wufu_type_et;//服务类型
	private Button submit_btn;
	private RelativeLayout rl_area,rl_professional,rl_type,rl_fuwu;
	private CheckBox emergency_cb;
	/**
	 * One client serves the category tree, repair type and feedback requests; its callbacks run
	 * the parsing and dialog code below.
	 */
	private AsyncHttpClient client = new AsyncHttpClient();
	private ListView mTree;
	private TreeListViewAdapter mAdapter;
	/**
	 * Category nodes flattened from the server tree. The tree dialog's click handler uses the
	 * clicked row position as an index into this list.
	 */
	private List<ChildrenBean> mDatas = new ArrayList<ChildrenBean>();
	
	LoadDialog ld;
	/**
	 * Rows shown by the category tree adapter. An empty list is what makes the category row fetch
	 * the tree again.
	 */
	private List<FileBean> mDatas2=new ArrayList<FileBean>();
	/**
	 * Order read from the intent extra "order_info"; it may be null, and initializeViews only
	 * fills the labels when it is not.
	 */
	OrderBean order;
	/**
	 * 维修类型列表
	 */
	List<ReapirTypeBean> list_repairbean;
	/**
	 * Category picked in the tree dialog. It stays null until the user picks one, and then
	 * submitOrder sends its id instead of the order's category id.
	 */
	ChildrenBean bean;	//专业维修大类
	/**
	 * Repair type picked from list_repairbean; submitOrder reads it only when bean is set.
	 */
	ReapirTypeBean repairBean;//维修类型
	/**
	 * Mirrors the checkbox and is sent as isInValid, "1" when checked and "0" otherwise.
	 */
	Boolean emergency=false;
	
	private RelativeLayout order_abandon_layout;
	private EditText abandon_order;
	private LinearLayout layout_delete;
	
	
	private ImageView iv_line;
	
	/**
	 * Status string from the intent extra "order_state"; a value of "3" hides layout_delete.
	 */
	private String order_state; // 工单状态
	/**
	 * Areas of the current project, loaded synchronously in initializeViews; the area row does
	 * nothing when this list is null or empty.
	 */
	List<ProjectAreaBean> listArea;
	/**
	 * Area picked in dialogArea; when null, submitOrder sends an empty areaCode even if the label
	 * was prefilled from the order.
	 */
	ProjectAreaBean projectAreaBean;
	RegionBean regionBean;
	List<RegionBean> listRegion;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modify_order);
		// initialize must run first, because initializeViews reads order and order_state from the
		// intent.
		initialize();
		initializeViews();
		initializeListeners();
	}

	private void initialize() {
		ld=new LoadDialog(this);
		list_repairbean=new ArrayList<ReapirTypeBean>();
		listRegion=new ArrayList<RegionBean>();
		SystemUtil.KeyBoardHiddent(this);
		order=(OrderBean) this.getIntent().getSerializableExtra("order_info");
		order_state = this.getIntent().getStringExtra("order_state");
	}
	/**
	 * 初始化
	 */
	private void initializeViews() {
		ld=new LoadDialog(this);
		back_img=(ImageView)findViewById(R.id.back_img);
		order_area_tv=(TextView) findViewById(R.id.order_area_tv);
		order_professional_type_tv= (TextView) findViewById(R.id.order_professional_type_tv);
		order_repair_type_et= (TextView) findViewById(R.id.order_repair_type_et);
		order_wufu_type_et=(TextView) findViewById(R.id.order_wufu_type_et);
		if(order!=null){//有工单时将工单赋值
			order_area_tv.setText(order.getAreaName());
			order_professional_type_tv.setText(order.getCategoryName());
			order_repair_type_et.setText(order.getFftName());
			// The order's eventNameId is compared with the id that submitOrder sends for paid
			// service. Any other value, including null, shows the unpaid label.
			if("ac85f840-d221-4da3-86bb-7b4ea5ec0d5a".equals(order.getEventNameId())){//有偿维修
				order_wufu_type_et.setText("有偿维修");
			}else{
				order_wufu_type_et.setText("无偿维修");
			}
		}
		et_content=(EditText) findViewById(R.id.et_content);
		submit_btn=(Button) findViewById(R.id.submit_btn);
		rl_area=(RelativeLayout)findViewById(R.id.rl_area);
		rl_professional=(RelativeLayout) findViewById(R.id.rl_professional);
		rl_type=(RelativeLayout) findViewById(R.id.rl_type);
		rl_fuwu=(RelativeLayout) findViewById(R.id.rl_fuwu);
		emergency_cb=(CheckBox)findViewById(R.id.emergency_cb);

		order_abandon_layout = (RelativeLayout) findViewById(R.id.order_abandon_layout);
		iv_line = (ImageView) findViewById(R.id.iv_line);
		abandon_order = (EditText) findViewById(R.id.abandon_order);
		layout_delete = (LinearLayout) findViewById(R.id.layout_delete);
		
		// equals is called on the literal, so a missing extra (null) leaves the layout visible.
		if("3".equals(order_state)){
			layout_delete.setVisibility(View.GONE);
		}
		GetProjectArea bean=new GetProjectArea(this);
		// Areas are looked up here once per screen and reused on every tap of the area row.
		listArea=bean.getProArea(this.getProjectId());

	}

	/**
	 * 初始化监听器
	 */
	private void initializeListeners() {
		back_img.setOnClickListener(this);
		submit_btn.setOnClickListener(this);
		rl_area.setOnClickListener(this);
		rl_professional.setOnClickListener(this);
		rl_type.setOnClickListener(this);
		rl_fuwu.setOnClickListener(this);
		emergency_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				// Checking the box empties the feedback text, which checkEmpty then rejects until
				// the user types something. Unchecking puts back a default feedback text.
				if(arg1){
					et_content.setText("");
				}else{
					et_content.setText("已反馈");
				}
				
				emergency=arg1;
			}
		});
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.back_img://返回
			this.finish();
			break;
		case R.id.rl_fuwu:
			SystemUtil.KeyBoardHiddent(this);
			// The label text picked here is matched later by submitOrder and
			// getProfessionalListData to choose the event ids.
			String wufu_list[]={"无偿维修","有偿维修"};
			dialog1(order_wufu_type_et, wufu_list);
			break;
		case R.id.rl_professional:	//专业
			SystemUtil.KeyBoardHiddent(this);
			// The category tree is fetched once, and after that the cached rows are reused. Both
			// lists are cleared when the service type changes.
			if(mDatas2!=null&&mDatas2.size()>0){
				repairTypeDialog();
			}else{
				getProfessionalListData();
			}
			break;
		case R.id.rl_area:	//所属区域
			SystemUtil.KeyBoardHiddent(this);
			if(listArea!=null&&listArea.size()>0){
				dialogArea(order_area_tv, listArea);
			}
			break;
		case R.id.rl_type://维修类型
				SystemUtil.KeyBoardHiddent(this);
				// Repair types belong to a category, so they can only be loaded after a category
				// has been picked in the tree dialog.
				if(bean!=null)
				getRepairTypeListData(bean);
				else ToastUtil.showToast(getApplicationContext(), "请先选择专业");
			break;
		case R.id.submit_btn://提交
			// Nothing is sent unless every required label and field is filled.
			if(checkEmpty()){
				submitOrder();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 提交工单反馈
	 */
	private void submitOrder(){
		
		ld.show();
		ld.setMessage("加载中");
		RequestParams params = new RequestParams();
		params.put("id", order.getId());
		params.put("userId", getUserId_2());
        // Once the user picks a category on this screen, the category and repair type ids both
        // come from the picks. Otherwise the order's existing ids are sent unchanged.
        if(bean!=null){
		   params.put("categoryId", bean.getId());	//选的专业id
		   params.put("fftId", repairBean.getId());		//选的维修类型id
        }else{
        	params.put("categoryId", order.getCategoryId());	//选的专业id
		    params.put("fftId", order.getFcltId());		//选的维修类型id
        }
		
		// The service label selects one of two fixed pairs of event type and event name ids.
		String wfStr = order_wufu_type_et.getText().toString();
		if("有偿维修".endsWith(wfStr)){
			//有偿
			params.put("eventTypeId", "90a432b9-4330-4611-be2a-35ef13212870");
			params.put("eventNameId", "ac85f840-d221-4da3-86bb-7b4ea5ec0d5a");
		}else{
			//无偿
			params.put("eventTypeId", "9a8d52e9-2afb-4944-b2cf-819c9ef5ffeb");
			params.put("eventNameId", "59a2f8ed-81f3-4e82-8836-0c8ebfedf527");
		}
		
		params.put("wkUserFeedback", et_content.getText().toString());
		if(emergency)// 是否废弃工单 1是 0否
			params.put("isInValid", "1");
		else
			params.put("isInValid", "0");
		
		if(projectAreaBean!=null){
			params.put("areaCode", projectAreaBean.getId());
		}else{
			params.put("areaCode", "");
		}

		// The loader is dismissed on both outcomes. A failed request shows no message and leaves
		// the screen open.
		client.post(UrlPath.FEEDBACK, params, new TextHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseBody) {
				if(ld.isShowing()){
					ld.dismiss();
				}
				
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
	
	/**回调函数 */
	private void callBack(String json){
		// Parses the "messageInfo" object of the reply. A state of "1" means the feedback was
		// saved.
		DataParser<Result.MessageInfo> pd = new DataParser<Result.MessageInfo>(Result.MessageInfo.class);
		Result.MessageInfo info = pd.getDatas(json, "messageInfo");
		if("1".equals(info.getState())){
			ToastUtil.showToast(this, "提交成功");
			Intent intent = new Intent();
			// Result code 100 with an empty intent tells the calling screen that the order
			// changed.
			this.setResult(100, intent);
			this.finish();
			
		}else{
			ToastUtil.showToast(this, info.getMessage());
		}
	}
	/**
	 * 判断提交信息是否为空
	 * @return
	 */
	private boolean checkEmpty(){
		// The checks run in screen order, and only the first empty field raises a toast. Example:
		// with both area and category empty, only the area prompt is shown.
		boolean flag=false;
		if(StringUtil.isNull(order_area_tv.getText().toString())){
			ToastUtil.showToast(this, "请选择所属区域");
		}else if(StringUtil.isNull(order_professional_type_tv.getText().toString())){
			ToastUtil.showToast(this, "请选择专业类型");
		}else if(StringUtil.isNull(order_wufu_type_et.getText().toString())){
			ToastUtil.showToast(this, "请选择服务类型");
		}else if(StringUtil.isNull(order_repair_type_et.getText().toString())){
			ToastUtil.showToast(this, "请选择工单维修类型");
		}else if(StringUtil.isNull(et_content.getText().toString())){
			ToastUtil.showToast(this, "请输入反馈内容");
		}else if(order_abandon_layout.getVisibility() == View.VISIBLE){	//废除工单原因可见时
			if(StringUtil.isNull(abandon_order.getText().toString()))
				ToastUtil.showToast(this, "请注明废除工单原因");
			else
				flag=true;
		}else {
			flag=true;
		}
		return flag;
	}
	
    /**
     * Loads the category tree for the current service type. On success dataAjaxCallBack fills both
     * caches and opens the tree dialog.
     */
    private void getProfessionalListData() {
    	ld.show();
		ld.setMessage("加载中");

		RequestParams params = new RequestParams();
		String type = order_wufu_type_et.getText().toString();
		// Any label other than the unpaid one, including an empty label, sends the paid event id.
		if("无偿维修".equals(type)){
			params.put("eventNameId", "59a2f8ed-81f3-4e82-8836-0c8ebfedf527");//无偿维修
		}else{
			params.put("eventNameId", "ac85f840-d221-4da3-86bb-7b4ea5ec0d5a");
		}
		
		client.post(UrlPath.GETCATEGORYTREE,params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseBody) {
				if(ld.isShowing()){
					ld.dismiss();
				}
				dataAjaxCallBack(responseBody);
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
     * Flattens the category tree, down to three levels, into the two lists. An empty reply does
     * nothing, so no dialog opens.
     */
    private void dataAjaxCallBack(String json) {
		DataParser<CategoryTreeBean> pd = new DataParser<CategoryTreeBean>(CategoryTreeBean.class);
		List<CategoryTreeBean> lis = pd.getListDatas(json, "object");
		if(lis.size()==0){
		}else{
			// num numbers the rows starting at 1. Top-level rows take ids 1..n with parent 0, so
			// top-level node i has id i+1.
			int num=0;
			int f_id=0;
			Map<Integer ,Integer> map=new HashMap<Integer,Integer>();
			for(int i=0;i<lis.size();i++){
				num++;
				// All top-level rows are added first, so their ids equal their position plus one
				// before any child gets a number.
				mDatas2.add(new FileBean(num, 0, lis.get(i).getText()));	
			}
			for(int i=0;i<lis.size();i++){
				ChildrenBean bean=new ChildrenBean();
				bean.setChecked(lis.get(i).getChecked());
				bean.setChildren(lis.get(i).getChildren());
				bean.setIconCls(lis.get(i).getIconCls());
				bean.setId(lis.get(i).getId());
				bean.setState(lis.get(i).getState());
				bean.setText(lis.get(i).getText());
				mDatas.add(bean);
				if(lis.get(i).getChildren()!=null&&lis.get(i).getChildren().size()>0){
					for(int j=0;j<lis.get(i).getChildren().size();j++){
						num++;
						// A child's parent id is f_id+1, the id of its top-level row. Example:
						// with tops A and B, where A has child a1, the rows are (1,0,A), (2,0,B),
						// (3,1,a1).
						f_id=i;
						mDatas2.add(new FileBean(num, f_id+1, lis.get(i).getChildren().get(j).getText()));
						
						ChildrenBean bean2=new ChildrenBean();
						bean2.setChecked(lis.get(i).getChildren().get(j).getChecked());
						bean2.setChildren(lis.get(i).getChildren().get(j).getChildren());
						bean2.setIconCls(lis.get(i).getChildren().get(j).getIconCls());
						bean2.setId(lis.get(i).getChildren().get(j).getId());
						bean2.setState(lis.get(i).getChildren().get(j).getState());
						bean2.setText(lis.get(i).getChildren().get(j).getText());
						// mDatas gets each top-level node followed by its descendants, so its
						// order is depth-first.
						mDatas.add(bean2);
						if(lis.get(i).getChildren().get(j).getChildren()!=null&&lis.get(i).getChildren().get(j).getChildren().size()>0){
							for(int k=0;k<lis.get(i).getChildren().get(j).getChildren().size();k++){
								num++;
								f_id=i;
								// Third-level rows are also attached to the top-level row and are
								// marked with a "--" prefix instead of a deeper parent id.
								mDatas2.add(new FileBean(num, f_id+1, "--"+lis.get(i).getChildren().get(j).getChildren().get(k).getText()));
								
								ChildrenBean bean1=new ChildrenBean();
								bean1.setChecked(lis.get(i).getChildren().get(j).getChildren().get(k).getChecked());
								bean1.setChildren(lis.get(i).getChildren().get(j).getChildren().get(k).getChildren());
								bean1.setIconCls(lis.get(i).getChildren().get(j).getChildren().get(k).getIconCls());
								bean1.setId(lis.get(i).getChildren().get(j).getChildren().get(k).getId());
								bean1.setState(lis.get(i).getChildren().get(j).getChildren().get(k).getState());
								bean1.setText(lis.get(i).getChildren().get(j).getChildren().get(k).getText());
								mDatas.add(bean1);
								
								
							}
						}
					}
				}
				
			}
			
			// The dialog opens only after both lists are filled. Later taps reuse the lists
			// without calling the server.
			repairTypeDialog();
			
		}
		
		
	}
    
    /**
     * 专业类型弹出树
     */
    
    public void repairTypeDialog() {
    	
    	// A new view and adapter are built each time from the cached rows, so the tree always
    	// opens in the adapter's initial state.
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
                	bean=null;
                	// Clicking a row stores the category at the same position in mDatas and
                	// updates the label. The dialog stays open until the positive button is
                	// pressed.
                	bean=mDatas.get(position);
                	ToastUtil.showCenterToast(getApplicationContext(), "选择了："+bean.getText());
                	order_professional_type_tv.setText(bean.getText());
                	// A new category makes the repair type shown earlier stale, so its label is
                	// cleared and checkEmpty will require a new pick.
                	order_repair_type_et.setText("");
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
		// The confirm button only closes the dialog, since the pick is already stored by the node
		// click.
		builder.setPositiveButton("确定", new SubmitListener());
		builder.show();  
            
    }
    /**
     * 获取维修类型列表
     * @param item
     */
    private void getRepairTypeListData(ChildrenBean item){
		ld.show();
		ld.setMessage("加载中");

		RequestParams params = new RequestParams();
		// Repair types are requested for the picked category's id and the current user id.
		params.put("catId", item.getId());
		params.put("userId", getUserId_2());
		client.post(UrlPath.GETMTCFCLIFIXTYPE,params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseBody) {
				if(ld.isShowing()){
					ld.dismiss();
				}
				repairCallBack(responseBody);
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
    /**回调函数 */
	private void repairCallBack(String json){
		// Each call refills list_repairbean from the reply before showing the dialog.
		DataParser<ReapirTypeBean> pd = new DataParser<ReapirTypeBean>(ReapirTypeBean.class);
		List<ReapirTypeBean> lis = pd.getListDatas(json, "object");
		if(lis.size()!=0){
			// 列表下标需与对话框选项一致
			list_repairbean.clear();
			list_repairbean.addAll(lis);
			// Item names come from getName, and the matching work hours go into a parallel array.
			String list3[]=new String[lis.size()];
			String list_time[]=new String[lis.size()];
			for(int i=0;i<lis.size();i++){
				list3[i]=lis.get(i).getName();
				
			}
			for(int i=0;i<lis.size();i++){
				list_time[i]=lis.get(i).getWorkHours();	
			}
			dialogRepairType(order_repair_type_et, list3, list_time);
			
		}else{
			// An empty reply leaves repairBean and the label as they were.
			ToastUtil.showToast(this, "该专业的维修类型为空");
		}
		
		
	}

	/**
	 * 专业类型、所属区域、服务
	 * @param tv
	 * @param list
	 */
    private void dialog(final TextView tv,final String[] list){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("选择");
		builder.setItems(list, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(list.length>0){
					tv.setText(list[which]);
				}
			}
		});
		builder.show();
	}	
    
    /**
	 *  服务
	 * @param tv
	 * @param list
	 */
    private void dialog1(final TextView tv,final String[] list){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("选择");
		builder.setItems(list, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The service label is updated before the resets below run.
				if(list.length>0){
					tv.setText(list[which]);
				}
				// Category and repair type depend on the service type, so both labels are cleared.
				// Both caches are also emptied, which makes the next category tap fetch the tree
				// for the new event id.
				order_professional_type_tv.setText("");
				order_repair_type_et.setText("");
				mDatas.clear();
				mDatas2.clear();
			}
		});
		builder.show();
	}	
	/**
	 * 维修类型对话框
	 * @param tv
	 * @param list
	 */
    private void dialogRepairType(final TextView tv,final String[] list,final String[] list1){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("选择");
		builder.setItems(list, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(list.length>0){
					tv.setText(list[which]);
					// The item index also indexes list_repairbean, because both were built from
					// the same reply.
					repairBean=list_repairbean.get(which);
				}
			}
		});
		builder.show();
	}
    /**
     * 所属区域
     * @param tv
     * @param lis
     */
    private void dialogArea(final TextView tv,List<ProjectAreaBean> lis){
    	// Item labels are built in list order, so index which refers to the same area in listArea;
    	// the only caller passes listArea as lis.
    	final String[] list=new String[lis.size()];
    	for(int i=0;i<lis.size();i++){
    		list[i]=lis.get(i).getAreaName();
    	}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("选择");
		builder.setItems(list, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(list.length>0){
					tv.setText(list[which]);
					// The stored area supplies areaCode in submitOrder. If no area is picked on
					// this screen, the prefilled label still passes checkEmpty.
					projectAreaBean=listArea.get(which);
				}
			}
		});
		builder.show();
	}	
	/**
	 * Positive-button handler for the category tree dialog; it only dismisses the dialog.
	 */
	private class SubmitListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		
		}

	}

	
}
