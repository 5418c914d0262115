/*
 * Shows one scheduling notice passed in the intent under "scheduingInfo" and fills in its title,
 * sender, time, recipients and content. When the notice's read flag is "0", its id is posted to
 * UrlPath.READMESSAGE so that it is marked read. Both the home button and back close the screen.
 */
package com.alsavan.DataCollect;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.alsavan.activity.R;
import cn.alsavan.activity.util.ActivityManagerUtil;
import cn.alsavan.activity.util.UrlPath;

import com.base.net.util.ActivityManager;
import com.alsavan.DataCollect.UserInfo.ScheduingInfo;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

public class SchedulingDetailActivity extends Activity {

	private ScheduingInfo info;
	private TextView tv_detail_title;
	private TextView tv_bro_user_name;// 发布人,阅读人
	private TextView tv_bro_time;// 阅读时间/发布时间
	private TextView tv_bro_object_names;// 公告范围
	private TextView tv_bro_content;// 公告内容
	private ImageButton home;

	/**
	 * One client per screen, used only for the read report.
	 */
	private AsyncHttpClient client = new AsyncHttpClient();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.scheduling_item_detail);
		ActivityManager.getManager().addActivity(this); // 添加Activity方法
		ActivityManagerUtil.getInstance().addActivity(this); // 添加Activity方法
		initView();
	}

	void initView() {
		info = (ScheduingInfo) getIntent().getSerializableExtra("scheduingInfo");
		// Without the extra, only a toast is shown and none of the views is bound or filled.
		if (info == null) {
			Toast.makeText(this, "数据异常", 2000).show();
		} else {
			home = (ImageButton) this.findViewById(R.id.home);

			home.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					finish();
				}
			});

			tv_detail_title = (TextView) this.findViewById(R.id.tv_detail_title);
			tv_bro_user_name = (TextView) this.findViewById(R.id.tv_bro_user_name);
			tv_bro_time = (TextView) this.findViewById(R.id.tv_bro_time);
			tv_bro_object_names = (TextView) this.findViewById(R.id.tv_bro_object_names);
			tv_bro_content = (TextView) this.findViewById(R.id.tv_bro_content);

			tv_detail_title.setText(info.getBroTitle());
			tv_bro_user_name.setText(info.getFromUserName());
			tv_bro_time.setText(info.getBroTime());
			tv_bro_object_names.setText(info.getToUserName());
			tv_bro_content.setText(info.getBroContent());
			// 未读消息打开后上报为已读
			if ("0".equals(info.getHadRead())) {
				readSiteUpLoad(info.getId());
			}
		}
	}

	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}

	/**
	 * The id is sent as the "ids" parameter; the reply is not used.
	 */
	private void readSiteUpLoad(String ids) {
		RequestParams params = new RequestParams();
		params.put("ids", ids);
		client.post(UrlPath.READMESSAGE, params, new TextHttpResponseHandler() {

			// Both callbacks only call super, so the screen shows no change whether the report
			// succeeds or fails.
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				super.onSuccess(statusCode, headers, responseString);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
			}
		});
	}
}
