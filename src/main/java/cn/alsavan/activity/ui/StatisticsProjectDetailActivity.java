/*
 * Shows every field of one project, taken from the launching Intent, as pairs of label-and-value
 * texts built in code. initView reads the ProjectInfoBean extra and puts left and right strings
 * into an insertion-ordered map. It then turns each entry into a two-column row followed by a thin
 * divider inside layout_project, and finally appends a full-width remark line. Coded values for
 * project nature and state are turned into readable labels before display.
 */
package cn.alsavan.activity.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.alsavan.activity.R;
import cn.alsavan.activity.bean.ProjectInfoBean;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 项目详细信息页面
 * 
 * 
 */
public class StatisticsProjectDetailActivity extends BaseActivity {

	/**
	 * 返回
	 */
	private ImageView back_img;
	/**
	 * 标题
	 */
	private TextView top_text;
	/**
	 * 上下文
	 */
	private Context context;
	/**
	 * 填充布局
	 */
	private LinearLayout layout_project;
	/**
	 * Key is the left column text and value is the right column text of one row.
	 */
	private Map<String, String> map;
	private ProjectInfoBean bean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_project_info_detail);
		context = this;
		initView();
	}

	private void initView() {
		// Requires the caller to have put a ProjectInfoBean under "project_info". Every following
		// line dereferences bean.
		bean = (ProjectInfoBean) getIntent().getSerializableExtra("project_info");
		back_img = (ImageView) findViewById(R.id.back_img);
		back_img.setVisibility(View.VISIBLE);
		back_img.setOnClickListener(this);

		top_text = (TextView) findViewById(R.id.top_text);
		top_text.setText("项目详细信息");

		layout_project = (LinearLayout) findViewById(R.id.layout_project);

		// LinkedHashMap keeps rows in the order they are put. Each key begins with a different
		// label, so no later put replaces an earlier row.
		map = new LinkedHashMap<String, String>();
		// String concatenation turns a null field into the text "null" rather than failing.
		map.put("项目名称:" + bean.getProjectName(), "项目甲方名:" + bean.getProjectOwner());
		map.put("项目编码:" + bean.getCode(), "项目金额(万元):" + bean.getProjectAmount());
		map.put("项目负责人:"+bean.getProjectPmName(), "负责人电话:"+bean.getProjectPmPhone());
		String proNature ="";
		// Codes "1" to "5" map to nature labels. Any other value, including null, leaves the field
		// blank, and calling equals on the literal avoids a null dereference.
		if("1".equals(bean.getProjectNature())){
			proNature = "政府公共物业";
		}else if("2".equals(bean.getProjectNature())){
			proNature = "科技工业园区";
		}else if("3".equals(bean.getProjectNature())){
			proNature = "写字楼大厦";
		}else if("4".equals(bean.getProjectNature())){
			proNature = "住宅小区";
		}else if("5".equals(bean.getProjectNature())){
			proNature = "其它类型";
		}
		map.put("项目地址:"+bean.getProjectAddress(), "项目性质:"+proNature);
		String state ="";
		// Only "0" and "1" have labels; any other state shows an empty value.
		if ("0".equals(bean.getProjectState())) {
			state ="停用";
		}else if("1".equals(bean.getProjectState())){
			state ="启用";
		}
		map.put("项目状态:"+state, "所属部门:"+bean.getOrgName());
		map.put("占地面积(万平米):"+bean.getProjectCovArea(), "建筑面积(万平米):"+bean.getProjectBudArea());
		map.put("绿化面积(万平米):"+bean.getProjectGreArea(), "项目创建示范情况:"+bean.getProjectCgssy());
		map.put("项目金额/月:"+bean.getProjectAmountMonth(), "项目金额/年:"+bean.getProjectAmountYear());
		map.put("项目联系人:"+bean.getProjectOwDjrName(), "联系人电话:"+bean.getProjectOwDjrPhone());
		map.put("项目联系主管:"+bean.getProjectOwZgName(), "主管电话:"+bean.getProjectOwZgPhone());
		map.put("合同要求安保人数:"+bean.getProjectSconfigBa(), "实际安保人数:"+bean.getProjectAconfigBa());
		map.put("合同要求保洁人数:"+bean.getProjectSconfigBj(), "实际保洁人数:"+bean.getProjectAconfigBj());
		map.put("合同要求工程人数:"+bean.getProjectSconfigGc(), "实际工程人数:"+bean.getProjectAconfigGc());
		map.put("合同要求客服人数:"+bean.getProjectSconfigKf(), "实际客服人数:"+bean.getProjectAconfigKf());
		map.put("合同要求管理人数:"+bean.getProjectSconfigGl(), "实际管理人数:"+bean.getProjectAconfigGl());
		map.put("外包保洁人数:"+bean.getProjectOsBjNum(), "外包保洁金额/月:"+bean.getProjectOsBjCost());
		map.put("外包绿化人数:"+bean.getProjectOsLhNum(), "外包绿化金额/月:"+bean.getProjectOsLhCost());
		map.put("外包保安人数:"+bean.getProjectOsBaNum(), "外包保安金额/月:"+bean.getProjectOsBaCost());
		map.put("电梯维保金额/月:"+bean.getProjectSvrEle(), "消防维保金额/月:"+bean.getProjectSvrFire());
		map.put("空调维保金额/月:"+bean.getProjectSvrAir(), "供配电维保金额/月:"+bean.getProjectSvrGpd());
		map.put("弱电维保金额/月:"+bean.getProjectSvrRd(), "其他维保金额/月:"+bean.getProjectSvrOther());
		// Each map entry becomes one horizontal row, and a 1-pixel gray line is added after it.
		for(Map.Entry<String, String> entry : map.entrySet()) {
			LinearLayout lLayout = new LinearLayout(context);
			lLayout.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout.LayoutParams lLayoutlayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			lLayout.setLayoutParams(lLayoutlayoutParams);
			lLayout.setPadding(10, 10, 10, 10);
			
			TextView tv_left = new TextView(context);
			tv_left.setText(entry.getKey());
			TextView tv_right = new TextView(context);
			tv_right.setText(entry.getValue());
			// Zero width with weight 1 on both TextViews splits the row into equal halves,
			// whatever the text length. The same params object is shared by the pair.
			LinearLayout.LayoutParams layoutParams_txt = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
			layoutParams_txt.weight = 1;
			layoutParams_txt.gravity = Gravity.CENTER_VERTICAL;
			tv_left.setLayoutParams(layoutParams_txt);
			tv_right.setLayoutParams(layoutParams_txt);
			
			View view = new View(context);
			LinearLayout.LayoutParams layoutParams_line = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
			view.setLayoutParams(layoutParams_line);
			view.setBackgroundColor(Color.GRAY);
			
			lLayout.addView(tv_left);
			lLayout.addView(tv_right);
			layout_project.addView(lLayout);
			layout_project.addView(view);
		}
		/*备注*/
		TextView tv_remark = new TextView(context);
		// The remark is added after the loop, so it always sits below the last divider and spans
		// the full width.
		LinearLayout.LayoutParams layoutParams_remark = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParams_remark.gravity = Gravity.CENTER_VERTICAL;
		tv_remark.setLayoutParams(layoutParams_remark);
		tv_remark.setPadding(10,10,10,10);
		tv_remark.setText("备注:" + bean.getRemark());
		layout_project.addView(tv_remark);
	}

	@Override
	public void onClick(View v) {
		// Only the back arrow is handled here; other clicks go to BaseActivity alone.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.back_img:
			finish();
			break;
		default:
			break;
		}
	}

}
