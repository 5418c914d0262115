/*
 * Shows the about screen: the title, a version label built as "V" plus the current version from
 * PublicMethod, and a release-notes list from an HTML string. The back arrow closes the screen.
 */
package cn.alsavan.activity.ui;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import cn.alsavan.activity.R;
import cn.alsavan.activity.util.PublicMethod;

public class About extends BaseActivity {
	private TextView tv, tip;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);

		// The confirm icon in the shared title bar is hidden because this screen only displays
		// information.
		findViewById(R.id.iv_ok).setVisibility(View.GONE);
		((TextView) findViewById(R.id.title)).setText("关于");
		tv = (TextView) findViewById(R.id.version);
		tv.setText("V" + PublicMethod.getNowVersion(this));

		findViewById(R.id.iv_back).setOnClickListener(this);
		tip = (TextView) findViewById(R.id.tip);
		String str = "<p>1、集成了OA系统到物业管理App中。</p><p>2、开发了访客登记功能模块、以及个人通行证。</p><p>3、开发了位置上报、设置上报频次功能。</p><p>4、开发了App考勤管理。</p>";
		// Html.fromHtml turns each <p> block of the notes into its own paragraph in the TextView.
		tip.setText(Html.fromHtml(str));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		}
		super.onClick(v);
	}
}
