/*
 * Shows one section of a person's details inside a fragment, either as key-value rows in a scroll
 * view or as a list of experience entries. setData1 builds the rows by hand from a map. setData2,
 * setData3 and setData4 hide the scroll view, show the list view and attach a PersonInfoAdapter
 * for education, work history or relatives. Every setter uses views found in onCreateView, so it
 * must be called after the view has been created.
 */
package cn.alsavan.activity.statistics.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.alsavan.activity.R;
import cn.alsavan.activity.statistics.bean.EducationsBean;
import cn.alsavan.activity.statistics.bean.RelativeBean;
import cn.alsavan.activity.statistics.bean.WorkHisBean;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * 个人详情---人员基本信息fragment
 */
public class BasicInfoFragment extends Fragment {
	private LinearLayout layout_content;
	private ListView listview;
	private ScrollView scrollview;
	private PersonInfoAdapter adapter;

	private View view;
	private String state = "";

	public BasicInfoFragment() {

	}

	/**
	 * Android recreates fragments through the no-argument constructor, so after recreation state
	 * is back to the empty string.
	 */
	@SuppressLint("ValidFragment")
	public BasicInfoFragment(String state) {
		this.state = state;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.statistics_person_detail, container, false);
		layout_content = (LinearLayout) view.findViewById(R.id.layout_content);
		listview = (ListView) view.findViewById(R.id.listview);
		scrollview = (ScrollView) view.findViewById(R.id.scrollview);

		return view;
	}

	/**
	 * Appends to layout_content without clearing it, so a second call adds a second set of rows;
	 * row order follows the iteration order of the given map. It leaves the visibility of the
	 * scroll view and list view as they are.
	 */
	public void setData1(Map<String, String> map) {
		Set<Entry<String, String>> set = map.entrySet();
		Iterator<Entry<String, String>> it = set.iterator();
		while (it.hasNext()) {
			Entry<String, String> entry = it.next();
			// 创建线性布局
			LinearLayout.LayoutParams lLayoutlayoutParams;
			LinearLayout lLayout = new LinearLayout(getActivity());
			lLayout.setOrientation(LinearLayout.HORIZONTAL);
			lLayoutlayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lLayout.setLayoutParams(lLayoutlayoutParams);
			lLayout.setBackgroundColor(Color.WHITE);
			lLayout.setPadding(10, 10, 10, 10);

			TextView tv_left = new TextView(getActivity());
			tv_left.setText(entry.getKey());
			TextView tv_right = new TextView(getActivity());
			tv_right.setText(entry.getValue());
			// The value text sits 10 pixels right of the key, and both are centred vertically in
			// the row.
			LinearLayout.LayoutParams layoutParams_txt1 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams_txt1.gravity = Gravity.CENTER_VERTICAL;
			LinearLayout.LayoutParams layoutParams_txt2 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams_txt2.gravity = Gravity.CENTER_VERTICAL;
			layoutParams_txt2.setMargins(10, 0, 0, 0);
			tv_left.setLayoutParams(layoutParams_txt1);
			tv_right.setLayoutParams(layoutParams_txt2);
			// This local view shadows the fragment's view field; it is a one-pixel grey divider
			// added after each row.
			View view = new View(getActivity());
			LinearLayout.LayoutParams layoutParams_line = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 1);
			view.setLayoutParams(layoutParams_line);
			view.setBackgroundColor(Color.GRAY);
			lLayout.addView(tv_left);
			lLayout.addView(tv_right);
			layout_content.addView(lLayout);
			layout_content.addView(view);
		}
	}

	/**
	 * Each of these setters replaces the adapter, so only the latest section shows in the list.
	 */
	public void setData2(List<EducationsBean> list) {// 学习经历
		scrollview.setVisibility(View.GONE);
		listview.setVisibility(View.VISIBLE);
		adapter = new PersonInfoAdapter(getActivity(), list);
		listview.setAdapter(adapter);
	}

	public void setData3(List<WorkHisBean> list) {// 工作经历
		scrollview.setVisibility(View.GONE);
		listview.setVisibility(View.VISIBLE);
		adapter = new PersonInfoAdapter(getActivity(), "WorkHis", list);
		listview.setAdapter(adapter);
	}

	public void setData4(List<RelativeBean> list) {// 亲属关系
		scrollview.setVisibility(View.GONE);
		listview.setVisibility(View.VISIBLE);
		adapter = new PersonInfoAdapter(getActivity(), "Relative", "", list);
		listview.setAdapter(adapter);
	}

	/**
	 * 获取人员详情信息的适配器
	 * 
	 */
	public class PersonInfoAdapter extends BaseAdapter {
		private Context ctx;
		private int len = 0;
		private List<RelativeBean> list_relative;
		private List<WorkHisBean> list_workHis;
		private List<EducationsBean> list_education;
		/**
		 * Selects which of the three lists the adapter reads. The constructor taking only a list
		 * keeps the Educations default; the others take the flag from organize_flag.
		 */
		private String flag = "Educations";

		public PersonInfoAdapter(Context activity_organnize,
				List<EducationsBean> list) {
			this.ctx = activity_organnize;
			this.list_education = list;

		}

		/**
		 * setData4 passes Relative as the flag, which picks this list in getCount and getView.
		 */
		public PersonInfoAdapter(Context activity_organnize, String organize_flag,
				String sign_humen, List<RelativeBean> list) {
			this.ctx = activity_organnize;
			this.flag = organize_flag;
			this.list_relative = list;
		}

		public PersonInfoAdapter(Context activity_organnize, String organize_flag,
				List<WorkHisBean> list) {
			this.ctx = activity_organnize;
			this.flag = organize_flag;
			this.list_workHis = list;
		}

		/**
		 * Reads the size of the list that flag selects. A null list, or a flag matching none of
		 * the three names, returns 0, since len starts at 0 and the lists are fixed after
		 * construction.
		 */
		@Override
		public int getCount() {
			if ("Educations".equals(flag)) {
				if (list_education != null) {
					len = list_education.size();
				}
			} else if ("WorkHis".equals(flag)) {
				if (list_workHis != null) {
					len = list_workHis.size();
				}
			} else if ("Relative".equals(flag)) {
				if (list_relative != null) {
					len = list_relative.size();
				}
			}
			return len;
		}

		/**
		 * Rows are bound in getView straight from the lists, not through getItem.
		 */
		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Binds up to six labelled lines from the bean chosen by flag, reusing convertView through
		 * the HolderView kept in its tag.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HolderView holderView;
			if (convertView == null) {
				convertView = LayoutInflater.from(ctx).inflate(
						R.layout.statistics_person_experience, null);
				holderView = new HolderView();
				holderView.tv_01 = (TextView) convertView.findViewById(R.id.tv_01);
				holderView.tv_02 = (TextView) convertView.findViewById(R.id.tv_02);
				holderView.tv_03 = (TextView) convertView.findViewById(R.id.tv_03);
				holderView.tv_04 = (TextView) convertView.findViewById(R.id.tv_04);
				holderView.tv_05 = (TextView) convertView.findViewById(R.id.tv_05);
				holderView.tv_06 = (TextView) convertView.findViewById(R.id.tv_06);
				convertView.setTag(holderView);
			} else {
				holderView = (HolderView) convertView.getTag();
			}
			// Educations and Relative rows set text on all six lines and leave visibility as the
			// layout defines it.
			if ("Educations".equals(flag)) {
				EducationsBean bean = list_education.get(position);
				holderView.tv_01.setText("毕业院校：" + bean.graduWhere);
				holderView.tv_02.setText("专　　业：" + bean.speciality);
				holderView.tv_03.setText("入学日期：" + bean.entryDateStr);
				holderView.tv_04.setText("毕业日期：" + bean.graduDateStr);
				holderView.tv_05.setText("学　　历：" + bean.eduLevel);
				holderView.tv_06.setText("学习形式：" + bean.type);
			} else if ("WorkHis".equals(flag)) {
				WorkHisBean bean = list_workHis.get(position);
				holderView.tv_01.setText("工作单位：" + bean.company);
				holderView.tv_02.setText("开始时间：" + bean.signDateStr);
				holderView.tv_03.setText("结束时间：" + bean.resignDateStr);
				holderView.tv_04.setText("工作简介：" + bean.memo);
				// Work history fills only four lines. Since one adapter holds one flag, recycled
				// rows here never need the two hidden lines back.
				holderView.tv_05.setVisibility(View.GONE);
				holderView.tv_06.setVisibility(View.GONE);

			} else if ("Relative".equals(flag)) {
				RelativeBean bean = list_relative.get(position);
				holderView.tv_01.setText("姓　　名：" + bean.name);
				holderView.tv_02.setText("出生日期：" + bean.birthStr);
				holderView.tv_03.setText("国　　籍：" + bean.nationality);
				holderView.tv_04.setText("政治面貌：" + bean.politics);
				holderView.tv_05.setText("与本人关系：" + bean.relation);
				holderView.tv_06.setText("工作单位及职务：" + bean.companyOccup);
			}
			return convertView;
		}

		class HolderView {
			TextView tv_01, tv_02, tv_03, tv_04, tv_05, tv_06;
		}
	}
}
