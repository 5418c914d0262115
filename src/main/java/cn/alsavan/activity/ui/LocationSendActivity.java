/*
 * Settings screen for periodic location sending. A checkbox starts or stops GpsSendService and
 * saves the choice under "sendloc_on". A list dialog stores the send interval in minutes under
 * "frequency_num", and a separate row opens IbeaconListActivity. On creation, a saved "1" checks
 * the box and starts the service again.
 */
package cn.alsavan.activity.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.alsavan.activity.R;
import cn.alsavan.activity.util.SPUtils;
import cn.alsavan.activity.util.SystemUtil;

import com.base.net.util.ActivityManager;
import com.alsavan.DataCollect.gps.service.GpsSendService;

public class LocationSendActivity extends BaseActivity {
	private ImageView iv_back;
	private TextView tv_frequency;
	private CheckBox cb_location;
	private RelativeLayout layout_frequency,layout_register;
	/**
	 * The same explicit intent is used both to start and to stop the service.
	 */
	private Intent serviceIntent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_location_set);
		setView();
	}
	
	private void setView(){
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		tv_frequency = (TextView) findViewById(R.id.tv_frequency);
		// 显示已保存的发送频率（默认 1 分钟）
		tv_frequency.setText(SPUtils.get(this, "frequency_num", "1") + "分钟");
		layout_frequency = (RelativeLayout) findViewById(R.id.layout_frequency);
		layout_frequency.setOnClickListener(this);
		layout_register = (RelativeLayout) findViewById(R.id.layout_register);
		layout_register.setOnClickListener(this);
		cb_location = (CheckBox) findViewById(R.id.cb_location);
		serviceIntent = new Intent(LocationSendActivity.this,GpsSendService.class);
		//判断是否开启发送
		String flag = SPUtils.get(this, "sendloc_on", "").toString();
		// The saved state is applied before the listener is attached, so restoring it does not
		// write the preference again; the service is started here directly instead.
		if("1".equals(flag)){
			cb_location.setChecked(true);
			startService(serviceIntent);
		}else{
			cb_location.setChecked(false);
		}
		
		cb_location.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Each toggle persists "1" or "0", and setView treats only "1" as on, so a missing
				// or empty value counts as off.
				if (isChecked) {
					startService(serviceIntent);
					SPUtils.put(LocationSendActivity.this, "sendloc_on", "1");
				} else {
					stopService(serviceIntent);
					SPUtils.put(LocationSendActivity.this, "sendloc_on", "0");
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.layout_frequency:
			SystemUtil.KeyBoardHiddent(this);
			// Every option must end in the two-character unit suffix, because the dialog strips
			// exactly two characters before storing the number.
			final String[] list_type = { "1分钟", "5分钟","10分钟","30分钟" };
			dialog(tv_frequency, list_type);
			break;
		case R.id.layout_register:
			ActivityManager.getManager().goTo(this, IbeaconListActivity.class);
			break;
		}
		// super.onClick runs after this class's own handling, for every click.
		super.onClick(v);
	}
	
	/**
	 * 数组选项dialog
	 * 
	 * @param tv
	 * @param list
	 */
	private void dialog(final TextView tv, final String[] list) {

		// Shows the options as a list. Picking one sets tv to the full label and stores the label
		// minus its last two characters, so "30分钟" saves "30", which setView later displays with
		// the unit appended again.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("请选择");
		builder.setItems(list, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The guard keeps an empty options array from being indexed.
				if (list.length > 0) {
					tv.setText(list[which]);
					String num = list[which].substring(0, list[which].length()-2);
					SPUtils.put(LocationSendActivity.this, "frequency_num",num);
				}
			}
		});
		builder.show();
	}
}
