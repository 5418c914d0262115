/*
 * A counter widget: after XML inflation it inflates its own layout into itself, finds a text view
 * and plus and minus buttons, and wires the buttons to change the number shown. The text itself is
 * the only store of the value, so the click handlers and getTextNum parse it on each use.
 */
package cn.alsavan.activity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.alsavan.activity.R;

public class EditNumView extends LinearLayout
{
	private TextView textView;
	private Button plusBtn;
	private Button minusBtn;

	public EditNumView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
	}

	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
		// The inner views exist only after this runs, so the setters below would hit null fields
		// if called earlier; init_widget must come before addListener.
		LayoutInflater.from(getContext()).inflate(R.layout.eidt_num_view, this);
		init_widget();
		addListener();
		
	}

	private void init_widget()
	{
		textView=(TextView) findViewById(R.id.edit_num_text);
		plusBtn=(Button) findViewById(R.id.edit_num_plus);
		minusBtn=(Button) findViewById(R.id.edit_num_minus);
	}
	private void addListener()
	{
		plusBtn.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// Throws NumberFormatException if the text is not a plain integer.
				int num=Integer.valueOf(textView.getText().toString());
				num+=1;
				textView.setText(Integer.toString(num));
				
			}
		});
		minusBtn.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				int num=Integer.valueOf(textView.getText().toString());
				// The value never drops below 1 through this button; at 1 a tap does nothing,
				// while plus has no upper bound.
				if(num>1){
					num-=1;
					textView.setText(Integer.toString(num));
				}
				
			}
		});
		
	}
	/**
	 * 是否可用
	 */
	public void setAble(boolean flag){
		if(flag){
			plusBtn.setVisibility(View.VISIBLE);
			minusBtn.setVisibility(View.VISIBLE);
			plusBtn.setClickable(true);
			minusBtn.setClickable(true);
		}else{
			// INVISIBLE keeps the buttons' layout space, so the number does not shift when they
			// are hidden.
			plusBtn.setVisibility(View.INVISIBLE);
			minusBtn.setVisibility(View.INVISIBLE);
			plusBtn.setClickable(false);
			minusBtn.setClickable(false);
		}
	}
	/**
	 * 设置文字大小
	 * @param textSize
	 */
	public void setTextSize(float textSize){
		textView.setTextSize(textSize);
		
	}
	public void setTextNum(int num){
		textView.setText(""+num);
	}
	public int getTextNum(){
		return Integer.valueOf(textView.getText().toString());
	}
	
}
