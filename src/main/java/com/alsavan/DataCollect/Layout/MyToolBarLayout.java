/*
 * Builds a row of identically styled buttons inside the inflated toolbar container, one button per
 * key of the map passed to the constructor. Buttons are kept in mButtons in the map's iteration
 * order. The position-based methods index into that list, so callers address a button by the place
 * its key had in the map.
 */
package com.alsavan.DataCollect.Layout;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.alsavan.activity.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MyToolBarLayout extends BaseLayout {
	
	private Context mContext;
	private LinearLayout mLayoutView;
	private TextView mButton;
	private List<Button> mButtons;
	
	public MyToolBarLayout(Context context,Map m) {
		super(context);
		mContext=  context;
		mLayoutView= (LinearLayout) ((Activity)this.getContext())
						.getLayoutInflater().inflate(R.layout.mytoolbarlayout, this).findViewById(R.id.toolbar);
	
		mButtons= new ArrayList<Button>();
		this.InitViewControl(m);
	}
	/**
	 * Each button gets its own LayoutParams with 5-pixel margins, so neighbouring buttons sit 10
	 * pixels apart in the row.
	 */
	private Button getButton()
	{
		
		Button bnt= new Button(mContext);
		bnt.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.blue_button_selector));
		bnt.setGravity(Gravity.CENTER);
		bnt.setTextSize(14);
		bnt.setTextColor(0xFFFFFFFF);
		
		bnt.setMinWidth(80);
		bnt.setMinHeight(50);
		
		bnt.setPadding(5, 5, 5, 5);
		bnt.setClickable(true);
		LinearLayout.LayoutParams  params =new LinearLayout.LayoutParams (
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(5, 5, 5, 5);
		
		bnt.setLayoutParams(params);
		
		return bnt;
	}
	
	/**
	 * Each key becomes a button's text, and buttons are added to the layout and to mButtons in the
	 * same order.
	 */
	public void InitViewControl(Map m)
	{
		Set<String> name=m.keySet();
		for(String title:name)
		{
			Button bnt = getButton();
			String s=(String) m.get(title);
			bnt.setText(title);
			mLayoutView.addView(bnt);
			mButtons.add(bnt);
		}

	}
	public void setOnClickListener(View.OnClickListener listener,int position)
	{
		mButtons.get(position).setOnClickListener(listener);
	}
	/**
	 * Hides the button with GONE. It stays in mButtons, so the positions of later buttons do not
	 * shift.
	 */
	public void setButtonVisiable(int position)
	{
		mButtons.get(position).setVisibility(View.GONE);
	}
	
	
	//不可用
	public void setButtonDisable(int position)
	{
		mButtons.get(position).setEnabled(false);
	}
	
	@Override
	public void setEnabledEx(boolean enabled) {
		

	}

}
