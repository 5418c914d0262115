/*
 * Read-only detail screen for a work order's application. It shows the requested materials, the
 * review results for materials, work hours and co-workers, the adjusted hours, the number of
 * assistants and the invited workers. The application bean and the worker list arrive in the
 * "apply" and "userList" intent extras. init must run before initView, because initView builds
 * both adapters from the lists init prepares. Nothing is edited or sent, and back only closes the
 * screen.
 */
package cn.alsavan.activity.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.alsavan.activity.R;
import cn.alsavan.activity.adapter.OrderMaterialAdapter;
import cn.alsavan.activity.bean.ApplyWorkerBean;
import cn.alsavan.activity.bean.MaterialItem;
import cn.alsavan.activity.bean.OrderApplyMaterislBean;
import cn.alsavan.activity.util.LoadDialog;
import cn.alsavan.activity.util.StringUtil;
import cn.alsavan.activity.util.ToastUtil;
import cn.alsavan.activity.view.ListViewForScrollView;

import java.util.ArrayList;
import java.util.List;

public class MaterialDetailActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView back_img; // 返回
	/**
	 * Must be present, because init reads its item list immediately.
	 */
	private OrderApplyMaterislBean applyBean; // 物料申请列表item
	private LoadDialog ld;
	List<MaterialItem> list; // 物料列表
	List<ApplyWorkerBean> userList; // 邀请人员列表
	private ListViewForScrollView lv_person_list_view;// 人员列表
	private ApplyWorkerAdapter applyWorkerAdapter; // 人邀请人员列表adapter
	private ListViewForScrollView listView;
	private OrderMaterialAdapter adapter; // 物料adapter
	private TextView tv_material_pass, tv_time_pass, tv_person_pass, tv_hour,
			tv_person;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_apply_material_list);
		init();
		initView();
	}

	/**
	 * [描述]:init
	 */
	private void init() {
		ld = new LoadDialog(this);
		applyBean = (OrderApplyMaterislBean) getIntent().getSerializableExtra(
				"apply");
		// A missing "userList" extra becomes an empty list, so the worker adapter counts zero
		// rows.
		userList = (List<ApplyWorkerBean>) getIntent().getSerializableExtra(
				"userList");
		if (userList == null) {
			userList = new ArrayList<ApplyWorkerBean>();
		}
		// The material list can be null or empty; initView only warns about that case.
		list = applyBean.getApplyItemList();
	}

	/**
	 * [描述]:initView
	 */
	private void initView() {
		back_img = (ImageView) findViewById(R.id.back_img);
		back_img.setVisibility(View.VISIBLE);
		back_img.setOnClickListener(this);
		tv_material_pass = (TextView) findViewById(R.id.tv_material_pass);
		tv_time_pass = (TextView) findViewById(R.id.tv_time_pass);
		tv_person_pass = (TextView) findViewById(R.id.tv_person_pass);
		tv_hour = (TextView) findViewById(R.id.tv_hour);
		tv_person = (TextView) findViewById(R.id.tv_person);

		// A toast reports that the order has no material request, but the material list is still
		// built with that same list.
		if (!StringUtil.isListNoNull(list)) {
			ToastUtil.showToast(this, "工单没有申请物料");
		}
		listView = (ListViewForScrollView) findViewById(R.id.listView);
		adapter = new OrderMaterialAdapter(this, list);
		listView.setAdapter(adapter);

		lv_person_list_view = (ListViewForScrollView) findViewById(R.id.lv_person_list_view);
		applyWorkerAdapter = new ApplyWorkerAdapter(this, userList);
		lv_person_list_view.setAdapter(applyWorkerAdapter);

		initData();
	}

	private void initData() {
		// Each review result uses "1" for approved, "0" for rejected and "-1" for not reviewed,
		// and any other value leaves the label unchanged. The same mapping repeats for work hours
		// and for co-workers.
		if ("1".equals(applyBean.getReturnCheckResultOfMaterial())) {
			tv_material_pass.setText("(审核通过)");
		} else if ("0".equals(applyBean.getReturnCheckResultOfMaterial())) {
			tv_material_pass.setText("(审核不通过)");
		} else if ("-1".equals(applyBean.getReturnCheckResultOfMaterial())) {
			tv_material_pass.setText("(未审核)");
		}

		if ("1".equals(applyBean.getReturnCheckResultOfWorkHour())) {
			tv_time_pass.setText("(审核通过)");
		} else if ("0".equals(applyBean.getReturnCheckResultOfWorkHour())) {
			tv_time_pass.setText("(审核不通过)");
		} else if ("-1".equals(applyBean.getReturnCheckResultOfWorkHour())) {
			tv_time_pass.setText("(未审核)");
		}

		if ("1".equals(applyBean.getReturnCheckResultOfCooUser())) {
			tv_person_pass.setText("(审核通过)");
		} else if ("0".equals(applyBean.getReturnCheckResultOfCooUser())) {
			tv_person_pass.setText("(审核不通过)");
		} else if ("-1".equals(applyBean.getReturnCheckResultOfCooUser())) {
			tv_person_pass.setText("(未审核)");
		}

		// The hours text falls back to zero when the adjusted hours are empty per
		// StringUtil.isNull; for example, "3.5" shows as "3.5 工时".
		if (!StringUtil.isNull(applyBean.getAjtWorkHours())) {
			tv_hour.setText(applyBean.getAjtWorkHours() + " 工时");
		} else {
			tv_hour.setText("0 工时");
		}

		// The assistant count likewise falls back to "0 人" when empty.
		if (!StringUtil.isNull(applyBean.getAssistWkNum())) {
			tv_person.setText(applyBean.getAssistWkNum() + " 人");
		} else {
			tv_person.setText("0 人");
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.back_img:
			finish();
			break;
		}
	}

	/**
	 * 人员列表适配器
	 */
	class ApplyWorkerAdapter extends BaseAdapter {
		/**
		 * Rows show each invited worker's name, invitation status and whether that worker hosts or
		 * assists.
		 */
		Context ctx;
		List<ApplyWorkerBean> list;

		/**
		 * Swaps in a new list before refreshing; the no-argument form refreshes with the list
		 * already held.
		 */
		public void notifyDataSetChanged(List<ApplyWorkerBean> list) {
			this.list = list;
			super.notifyDataSetChanged();
		}

		public ApplyWorkerAdapter(Context ctx, List<ApplyWorkerBean> list) {
			this.ctx = ctx;
			this.list = list;
		}

		public int getCount() {
			return list.size();
		}

		/**
		 * Items and ids are not exposed: getItem gives null and getItemId gives 0 for every
		 * position.
		 */
		public Object getItem(int arg0) {
			return null;
		}

		public long getItemId(int arg0) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			HolderView holderView = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(ctx).inflate(
						R.layout.apply_worker_item, null);
				holderView = new HolderView();
				holderView.tv_profresson = (TextView) convertView
						.findViewById(R.id.tv_profresson);
				holderView.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				holderView.tv_type = (TextView) convertView
						.findViewById(R.id.tv_type);
				convertView.setTag(holderView);
			} else {
				holderView = (HolderView) convertView.getTag();
			}
			ApplyWorkerBean bean = list.get(position);
			holderView.tv_name.setText(bean.getMtcWkUserName());
			// Status codes "0" to "3" map to pending, inviting, accepted and refused. With any
			// other code, the row keeps whatever status text the reused view last held.
			if ("0".equals(bean.getStatus()) ) {
				holderView.tv_profresson.setText("待邀请");
			} else if ("1".equals(bean.getStatus())) {
				holderView.tv_profresson.setText("邀请中");
			} else if ("2".equals(bean.getStatus()) ) {
				holderView.tv_profresson.setText("已接受");
			} else if ("3".equals(bean.getStatus())) {
				holderView.tv_profresson.setText("已拒绝");
			}
			
			// Only "1" marks an assistant; every other value, including null, is treated as the
			// host. A host's status is then forced to accepted, whatever the code above set.
			if ("1".equals(bean.getIsAssist())) {
				holderView.tv_type.setText("协助");
			} else {
				holderView.tv_type.setText("主办");
				//主办固定显示已接受
				holderView.tv_profresson.setText("已接受");
			}
			return convertView;
		}

		class HolderView {
			TextView tv_name;// 人员名字
			TextView tv_profresson;// 邀请状态
			TextView tv_type;// 类型：主办还是协助
		}
	}

}
