/*
 * A two-choice field made of two RadioButtons. A listener keeps the buttons exclusive by
 * unchecking the other one, and a value array maps the checked button to a string.
 */
package com.alsavan.DataCollect.Layout;

import android.app.Activity;
import android.content.Context;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.alsavan.activity.R;

public class MyRadiosLayout extends BaseLayout 
{
	private RadioGroup radiogroup; 
	private RadioButton btn1;
	private RadioButton btn2;
	private TextView mLable;
	private String[] vs;
	public MyRadiosLayout(Context context,String title,String text1,String text2,String[] values) 
	{
		super(context);
		((Activity) getContext()).getLayoutInflater().inflate(R.layout.myradioslayout, this);
		InitViewControl();
		vs=values;
		btn1.setText(text1);
		btn2.setText(text2);
		mLable.setText(title);
		btn1.setOnCheckedChangeListener(listener);
		btn2.setOnCheckedChangeListener(listener);
	}
	
	/**
	 * Checking one button unchecks the other. Unchecking fires the listener again with isChecked
	 * false, which does nothing, so there is no loop.
	 */
	private CompoundButton.OnCheckedChangeListener listener=new CompoundButton.OnCheckedChangeListener() 
	{
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
		{
			if(btn1.equals(buttonView)&&isChecked)
			{
				btn2.setChecked(false);
			}
			else if(btn2.equals(buttonView)&&isChecked)
			{
				btn1.setChecked(false);
			}
		}
	};

	public RadioGroup getRadiogroup() 
	{
		return radiogroup;
	}

	public void setRadiogroup(RadioGroup radiogroup) 
	{
		this.radiogroup = radiogroup;
	}
	
	/**
	 * This replaces the exclusivity listener on both buttons, so the caller's listener must
	 * uncheck the other button if that is still wanted.
	 */
	public void setOncheckedChangeListener(CompoundButton.OnCheckedChangeListener listener)
	{
		btn1.setOnCheckedChangeListener(listener);
		btn2.setOnCheckedChangeListener(listener);
	}
	
	public void InitViewControl()
	{
		mLable=(TextView)findViewById(R.id.title);
		btn1=(RadioButton)findViewById(R.id.button1);
		btn2=(RadioButton)findViewById(R.id.button2);
		radiogroup=(RadioGroup)findViewById(R.id.radioGroupId);
		btn1.setId(VIEW_ID++);
		btn2.setId(VIEW_ID++);
	}
	@Override
	public void setEnabledEx(boolean enabled) 
	{
		btn1.setEnabled(enabled);
		btn2.setEnabled(enabled);
	}
	/**
	 * value needs at least two entries. {1,1} checks btn1 and then btn2, and the listener unchecks
	 * btn1, so only btn2 ends up checked.
	 */
	public void setValue(int[] value)
	{
		if(value[0]==1)
		{
			btn1.setChecked(true);
		}
		if(value[1]==1)
		{
			btn2.setChecked(true);
		}
	}
	/**
	 * Returns vs[1] whenever btn1 is unchecked, including when neither button is checked.
	 */
	public String getSlected()
	{
		return btn1.isChecked()?vs[0]:vs[1];
	}

	/**
	 * @return the btn1
	 */
	public RadioButton getBtn1() {
		return btn1;
	}

	/**
	 * @return the btn2
	 */
	public RadioButton getBtn2() {
		return btn2;
	}
}
