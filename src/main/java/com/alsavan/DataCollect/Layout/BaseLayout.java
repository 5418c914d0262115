/*
 * Base view for form fields: a LinearLayout that keeps its Context and a required-field flag, read
 * and written through the IBaseLayout methods. It defines integer codes for the field kinds, and
 * ItemMusted marks a label as required.
 */
package com.alsavan.DataCollect.Layout;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BaseLayout extends LinearLayout implements IBaseLayout
{
	// ////////////////布局名称
	public final static int DATE_TYPE			= 0;//时间
	public final static int TEXT_TYPE			= 1;//文本
	public final static int SELECT_TYPE			= 2;//选择
	public final static int TOOLBAR_TYPE		= 3;//工具栏
	public final static int PICTURE_TYPE		= 4;//图片
	public final static int RADIOS_TYPE			= 5;//单选
	public final static int LOCATION_TYPE		= 6;//定位
	public final static int TABLE_TYPE			= 7;//表格
	public final static int RECORD_TYPE			= 8;//录音
	public final static int LOCATION_ADDRESS_TYPE= 9;//地址
	
	
	/**
	 * Only stored and returned here; nothing in this class acts on it.
	 */
	private boolean mMustItem;
	public Context mContext;
	public static int VIEW_ID = -285212671;

	public BaseLayout(Context context)
	{
		super(context);
		mContext=context;
	}

	@Override
	public void setMustItem(boolean mustitem)
	{
		this.mMustItem = mustitem;
	}

	@Override
	public boolean getMustItem()
	{
		return mMustItem;
	}

	/**
	 * Has no effect at this level; a field type needs its own override to react to enabling.
	 */
	@Override
	public void setEnabledEx(boolean enabled)
	{

	}
	
	// 在标签末尾追加红色星号，标记为必填项
	public void ItemMusted(TextView item)
	{

		// The star is appended first, so the span covers only the last character: "Name" becomes
		// "Name*", length 5, and the red range runs from 4 to 5.
		item.append("*");
		String str2 = item.getText().toString();
		SpannableStringBuilder style2 = new SpannableStringBuilder(str2);
		style2.setSpan(new ForegroundColorSpan(Color.RED),str2.length()-1, str2.length(), 33);
		item.setText(style2);
	
	}

}
