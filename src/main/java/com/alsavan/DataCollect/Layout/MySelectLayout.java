package com.alsavan.DataCollect.Layout;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import cn.alsavan.activity.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: MySelectLayout
 * @Description: TODO(下拉选择框)
 * 
 */
public class MySelectLayout extends BaseLayout {

	/** 选项标签 */
	private TextView mLable;

	/** 下拉框 */
	private Spinner mSelect;

	/**
	 * Passed to the adapter itself, so later changes to this list show up in the spinner once the
	 * adapter is notified.
	 */
	private List<String> mDataSource = new ArrayList<String>();

	private ArrayAdapter<String> adapter;

	private Context mContext;

	/**
	 * <p>
	 * Title: MySelectLayout
	 * </p>
	 * <p>
	 * Description: 构造方法
	 * </p>
	 * 
	 * @param context
	 */
	public MySelectLayout(Context context, List<String> datasource) {
		super(context);
		// With a null datasource the spinner starts with an empty list.
		if (datasource != null)
			mDataSource = datasource;
		this.mContext = context;
		((Activity) this.getContext())
				.getLayoutInflater()
				.inflate(R.layout.myselectlayout, this);
		this.InitViewControl();

	}

	public MySelectLayout(Context context, List<String> datasource,
			final AdapterView.OnItemSelectedListener listener) {
		super(context);
		if (datasource != null)
			mDataSource = datasource;
		this.mContext = context;
		((Activity) this.getContext())
				.getLayoutInflater()
				.inflate(R.layout.myselectlayout, this);

		this.InitViewControl();
		this.setItemSelectedListener(listener);

	}

	/**
	 * @Title: InitViewControl
	 * @Description: TODO(初始化组件) 返回类型 void
	 * @throws
	 */
	public void InitViewControl() {
		this.mLable = (TextView) findViewById(R.id.lableText);
		this.mSelect = (Spinner) findViewById(R.id.selectText);

		// Ids are replaced after lookup and drawn from the shared VIEW_ID counter.
		mLable.setId(VIEW_ID++);
		mSelect.setId(VIEW_ID++);

		adapter = new ArrayAdapter<String>(this.mContext,
				R.layout.myspinnertext, mDataSource);
		// setDropDownViewResource
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		this.mSelect.setAdapter(adapter);
	}

	/**
	 * @Title: setItemSelectedListener
	 * @Description: TODO(设置下拉框选择事件) 返回类型 void
	 * @throws
	 */
	public void setItemSelectedListener(
			final AdapterView.OnItemSelectedListener listener) {

		mSelect.setOnItemSelectedListener(listener);

	}

	public void setClickListener(View.OnClickListener listener) {
		mSelect.setOnClickListener(listener);
	}

	/**
	 * @Title: setDataSource
	 * @Description: TODO(填充选项) 返回类型 void
	 * @throws
	 */
	public void setDataSource(List<String> source) {
		// A null source is not replaced here. Both the adapter and setSelectText then use it as
		// given.
		this.mDataSource = source;
		adapter = new ArrayAdapter<String>(this.mContext,
				R.layout.myspinnertext, mDataSource);
		// setDropDownViewResource
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		this.mSelect.setAdapter(adapter);
	}

	/**
	 * @Title: setLableText
	 * @Description: TODO(设置标签名称 如果是必填选填，加*表示必填) 返回类型 void
	 * @throws
	 */
	public void setLableText(String text) {

		if (getMustItem()) {
			mLable.setText(text);
			ItemMusted(mLable);
		} else {
			mLable.setText(text);
		}

	}

	/**
	 *
	 * @Title: getSpinnerView
	 * @Description: TODO(获取下拉框) 返回类型 Spinner
	 * @return
	 * @throws
	 */
	public Spinner getSpinnerView() {
		return this.mSelect;
	}

	/**
	 * @Title: getLableTextView
	 * @Description: TODO(获取标签) 返回类型 TextView
	 * @return
	 * @throws
	 */
	public TextView getLableTextView() {
		return this.mLable;
	}

	/**
	 * @Title: getLableText
	 * @Description: TODO(获取标签名称) 返回类型 String
	 * @return
	 * @throws
	 */
	public String getLableText() {
		String text = "";
		// For required items the last character is dropped, so this assumes the label is not
		// empty. An empty label makes substring throw.
		if (getMustItem()) {
			text = mLable.getText().toString();
			text = text.substring(0, text.length() - 1);
		} else {
			text = mLable.getText().toString();
		}
		return text;
	}

	/**
	 *
	 * @Title: getSelectText
	 * @Description: TODO(获取选中项文本) 返回类型 String
	 * @return
	 * @throws
	 */
	public String getSelectText() {
		Object item = this.getSpinnerView().getSelectedItem();
		String myItem = "";
		if (item != null) {
			myItem = this.getSpinnerView().getSelectedItem().toString();
		}
		return myItem;
	}

	/**
	 *
	 * @Title: setSelectText
	 * @Description: TODO(根据选项文本选中选项, 非选择索引) 返回类型 void
	 * @throws
	 */
	public void setSelectText(String text) {

		// Matches by exact text, with null treated as "". Text that is not in the list leaves the
		// current selection unchanged.
		text = (text == null ? "" : text);
			int i = mDataSource.indexOf(text);
			if (i != -1)
				mSelect.setSelection(i);
	}

	@Override
	public void setEnabledEx(boolean enabled) {
		mSelect.setEnabled(enabled);

	}

}
