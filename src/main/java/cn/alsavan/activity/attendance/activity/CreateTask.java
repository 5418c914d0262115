/*
 * Shows a menu for starting a new request: tapping the leave, outing or business-trip row closes
 * this screen and opens the matching application form, and the back image just closes it.
 */
package cn.alsavan.activity.attendance.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.alsavan.activity.R;
import cn.alsavan.activity.ui.BaseActivity;

/*
 * 创建工作的Activity
 */
public class CreateTask extends BaseActivity {
	private ImageView back_img;
	private TextView top_text;
	private LinearLayout layout_qingjia,layout_waichu,layout_chuchai;
	private Context ctx;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reading_actions_sheet);
		
		initView() ;
	}

	private void initView() {
		ctx = this;
		back_img=(ImageView)findViewById(R.id.back_img);
		back_img.setVisibility(View.VISIBLE);
		// Each click is handled in the onClick override below.
		back_img.setOnClickListener(this);
		top_text=(TextView)findViewById(R.id.top_text);
		top_text.setText("新建工作");
		layout_qingjia=(LinearLayout)findViewById(R.id.layout_qingjia) ;
		layout_qingjia.setOnClickListener(this);
		layout_waichu=(LinearLayout)findViewById(R.id.layout_waichu) ;
		layout_waichu.setOnClickListener(this);
		layout_chuchai=(LinearLayout)findViewById(R.id.layout_chuchai) ;
		layout_chuchai.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_img:
			finish();
			break;
		case R.id.layout_qingjia:
			// finish() removes this menu from the back stack, so leaving the opened form returns
			// to the screen that came before the menu.
			finish();
			startActivity(new Intent(this, ApplyLeave.class));
			break;
		case R.id.layout_waichu:
			finish();
			startActivity(new Intent(this, ApplyOut.class));
			break;
		case R.id.layout_chuchai:
			finish();
			startActivity(new Intent(this, ApplyOnBusiness.class));
			break;
		}
		// super.onClick runs after the switch for every click, including the ones handled above.
		super.onClick(v);
	}
	
}
