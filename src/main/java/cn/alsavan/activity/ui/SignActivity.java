/*
 * Shows a titled attendance screen whose only behaviour is a back button that closes it; init runs
 * from onCreate and wires the header views and the loading dialog.
 */
package cn.alsavan.activity.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.alsavan.activity.R;
import cn.alsavan.activity.util.LoadDialog;

public class SignActivity extends BaseActivity implements View.OnClickListener {

	private ImageView back_img;
	private TextView top_text;
	LoadDialog ld;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sign_activity);
		init();
	}

	private void init() {
		ld=new LoadDialog(this);
		back_img=(ImageView) findViewById(R.id.back_img);
		back_img.setVisibility(View.VISIBLE);
		back_img.setOnClickListener(this);
		top_text=(TextView) findViewById(R.id.top_text);
		top_text.setText("考勤");
	}

	@Override
	public void onClick(View v) {
		// Base click handling runs first, then the back button finishes the activity; other view
		// ids are ignored.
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
