/*
 * Drives the attendance screen: on start it asks the server for today's punch record and the
 * configured beacons, and shows any sign-in or sign-out time already stored. The location updates
 * started in initView keep the latest fix in local, and each punch sends that fix to the server.
 * When beacons are configured and the device has BLE, a background scan fills mLeDevices, and a
 * punch tap goes through gotoIbeacon, which opens the punch dialog only if a scanned beacon
 * matches a configured one. Without beacons the tap opens the dialog directly. onDestroy stops the
 * location updates, a running scan and a pending Bluetooth receiver.
 */
package cn.alsavan.activity.attendance.activity;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.alsavan.activity.R;
import cn.alsavan.activity.bean.CardIbeaConBean;
import cn.alsavan.activity.bean.CardRecordsBean;
import cn.alsavan.activity.bean.iBeaconClass;
import cn.alsavan.activity.bean.iBeaconbean;
import cn.alsavan.activity.ui.BaseActivity;
import cn.alsavan.activity.util.BaiduLocationUtil;
import cn.alsavan.activity.util.DataParser;
import cn.alsavan.activity.util.MyApplication;
import cn.alsavan.activity.util.NoDoubleClickUtils;
import cn.alsavan.activity.util.ToastUtil;
import cn.alsavan.activity.util.UrlPath;
import cn.alsavan.activity.view.CircleImageView;

import com.baidu.location.BDLocation;
import com.base.net.util.Result;
import com.alsavan.DataCollect.Common.SPUtils;
import com.alsavan.DataCollect.LoadDialog;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;

public class WorkAttendanceActivity extends BaseActivity {
	private Context mContext;
	private TextView text_title, text_myapply, text_qiandao, text_qiantui, my_record, timeON, timeOver;
	private CircleImageView img_qiandao, img_qiantui;
	private Button btn_leaveSign, btn_applyLeave, btn_applyOut;
	private ImageView img_back;
	private AsyncHttpClient client;
	/**
	 * Latest fix from the location callback; it stays null until the first fix arrives, and
	 * subAction refuses to punch while it is null.
	 */
	private BDLocation local;
	private LoadDialog ld;
	private BaiduLocationUtil util;

	// ibeacon相关声明
	ArrayList<iBeaconClass.iBeacon> mLeDevices = new ArrayList<iBeaconClass.iBeacon>();

	private BluetoothAdapter mBluetoothAdapter;
	private Handler handler;
	/**
	 * Set while a scan started by scanLeDevice(true) is running, so that onDestroy knows to stop
	 * it.
	 */
	private boolean mScanning;
	/**
	 * Chooses the punch path in onClick: true sends taps through the beacon check, false opens the
	 * punch dialog directly. It only becomes true in doInitIbeacon, on a device with BLE.
	 */
	private Boolean isChecked = false;
	private BluetoothAdapter.LeScanCallback mLeScanCallback;
	private CardIbeaConBean resultBean = null;// 查询当日考勤打卡记录
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_workattendance);
		mContext = this;
		initView();
		String projectId = getProjectId();
		Log.e("projectId==",projectId);
		// getProjectId may give a null or the literal text "null"; in either case the day query is
		// skipped, so no beacons load and punches go the direct way.
		if(projectId!=null&&!"null".equals(projectId)){
			findUserDayAttendance(projectId);
		}
	}

	/**
	 * Loads today's attendance for the user and project into resultBean, fills in any punch times
	 * already made, and starts the beacon setup when the server lists beacons.
	 */
	private void findUserDayAttendance(String projectId) {
		ld.show();
		ld.setMessage("正在查询...");
		RequestParams params = new RequestParams();
		// 参数信息:用户id
		params.put("userId", SPUtils.findUserConfig(MyApplication.getmAppContext()).getUserId());
		// 参数信息:项目id
		params.put("projectId", projectId);
		client.post(UrlPath.FINDUSERDAYATTENDANCE1, params, new TextHttpResponseHandler() {
			public void onSuccess(int statusCode, Header[] headers, String str) {
				if (ld.isShowing())
					ld.dismiss();

				DataParser<CardIbeaConBean> pd1 = new DataParser<CardIbeaConBean>(CardIbeaConBean.class);
				// resultBean is replaced on every reply, even a failed one, and gotoIbeacon later
				// reads its beacon list.
				resultBean = (CardIbeaConBean) pd1.getDatas(str, "object");
				
				DataParser<Result.MessageInfo> pd= new DataParser<Result.MessageInfo>(Result.MessageInfo.class);
				Result.MessageInfo messageInfo=(Result.MessageInfo) pd.getDatas(str, "messageInfo");
				if (messageInfo != null && "1".equals(messageInfo.getState()) && resultBean != null) {
					// 显示当日已有的签到/签退 (时间取 "yyyy-MM-dd HH:mm:ss" 的 HH:mm)
					if (resultBean.getAttendanceList() != null) {
						for (CardRecordsBean record : resultBean.getAttendanceList()) {
							// The server times follow "yyyy-MM-dd HH:mm:ss", so characters 11 to
							// 15 are the clock time: "yyyy-MM-dd 08:30:00" gives "08:30". The
							// length check skips shorter strings that would make substring throw.
							if (record.getInTimeStr() != null && record.getInTimeStr().length() >= 16)
								reflashPage("0", record.getInTimeStr().substring(11, 16));
							if (record.getOutTimeStr() != null && record.getOutTimeStr().length() >= 16)
								reflashPage("1", record.getOutTimeStr().substring(11, 16));
						}
					}
					// Reached only when messageInfo's state is "1" and the object was sent.
					List<iBeaconbean> ibeanconList = resultBean.getIbeanconList();
					if (ibeanconList != null && ibeanconList.size() > 0) {
						doInitIbeacon();
					} else {// 设备IBEACON未配置
						// No beacons configured, so punches skip the proximity check.
						isChecked = false;
					}
					
				}
				super.onSuccess(statusCode, headers, str);
			}

			public void onFailure(int statusCode, Header[] headers, java.lang.String responseString,
					java.lang.Throwable throwable) {
				if (ld.isShowing())
					ld.dismiss();
				super.onFailure(statusCode, headers, responseString, throwable);
			};
		});
	}
	/**
	 * Binds the views and click handlers, creates the shared HTTP client and loading dialog, and
	 * starts location updates whose results land in local.
	 */
	private void initView() {
		ld = new LoadDialog(this);

		text_title = (TextView) findViewById(R.id.text_title);
		text_title.setText("考勤 (" + getUserName() + ")");

		img_back = (ImageView) findViewById(R.id.img_back);
		img_back.setOnClickListener(this);

		text_myapply = (TextView) findViewById(R.id.text_myapply);
		text_myapply.setOnClickListener(this);

		img_qiandao = (CircleImageView) findViewById(R.id.img_qiandao);
		img_qiandao.setOnClickListener(this);
		img_qiantui = (CircleImageView) findViewById(R.id.img_qiantui);
		img_qiantui.setOnClickListener(this);
		my_record = (TextView) findViewById(R.id.my_record);
		my_record.setOnClickListener(this);

		text_qiandao = (TextView) findViewById(R.id.text_qiandao);
		text_qiantui = (TextView) findViewById(R.id.text_qiantui);
		timeON = (TextView) findViewById(R.id.timeON);
		timeOver = (TextView) findViewById(R.id.timeOver);

		btn_applyLeave = (Button) findViewById(R.id.btn_applyLeave);
		btn_applyLeave.setOnClickListener(this);
		btn_leaveSign = (Button) findViewById(R.id.btn_leaveSign);
		btn_leaveSign.setOnClickListener(this);
		btn_applyOut = (Button) findViewById(R.id.btn_applyOut);
		btn_applyOut.setOnClickListener(this);

		client = new AsyncHttpClient();
		util = new BaiduLocationUtil(mContext, new BaiduLocationUtil.OnSuccessListenner() {
			@Override
			public void locationResult(BDLocation location) {
				local = location;
			}
		});
		util.startBaiduLocation();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.btn_applyLeave:
			startActivity(new Intent(WorkAttendanceActivity.this, ApplyLeave.class));
			break;
		case R.id.btn_leaveSign:
			startActivity(new Intent(WorkAttendanceActivity.this, ApplyOut.class));
			break;
		case R.id.btn_applyOut:
			startActivity(new Intent(WorkAttendanceActivity.this, ApplyOnBusiness.class));
			break;
		case R.id.text_myapply:
			startActivity(new Intent(WorkAttendanceActivity.this, MyApplyTaskActivity.class));
			break;
		case R.id.img_qiandao:
			// reflashPage writes "已签到" into this label once a sign-in is recorded, so later taps
			// do nothing; the early return also skips super.onClick.
			if ("已签到".equals(text_qiandao.getText())) {
				return;
			} else {
				if (NoDoubleClickUtils.isFastClick()) {
					return;
				}
				if (isChecked) {
					// The scan restarts here, but gotoIbeacon checks what earlier scans already
					// put in mLeDevices, so a beacon found only after this tap is not counted for
					// it.
					scanLeDevice(true);
					gotoIbeacon("0");
				} else {
					subAction("0");// 只能直接签到了
				}
			}
			break;
		case R.id.img_qiantui:
			if ("已签退".equals(text_qiantui.getText())) {
				return;
			} else {
				// Unlike sign-in, this path has no fast-click check before the beacon check or
				// dialog.
				if (isChecked) {
					scanLeDevice(true);
					gotoIbeacon("1");
				} else {
					subAction("1");// 只能直接签退了
				}
			}
			break;
		case R.id.my_record:
			startActivity(new Intent(WorkAttendanceActivity.this, MyPunchCardRecords.class));
			break;
		default:

			break;
		}
		super.onClick(v);
	}

	/**
	 * 上下班提交保存
	 * 
	 * @param str
	 */
	private void subAction(final String str) {
		// The punch sends the latest fix, so none is made before the first one arrives.
		if (local == null) {
			ToastUtil.showToast(this, "正在定位，请稍候");
			return;
		}
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		SimpleDateFormat sdfat = new SimpleDateFormat("HH:mm");
		final String time = "时间:" + sdf.format(date);
		// The time is fixed when the dialog is built, not when it is confirmed: a dialog built at
		// 08:59 and confirmed at 09:01 shows 08:59 on the page.
		final String strTime = sdfat.format(date);
		String[] list = { time };
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		if (str.equals("0")) {
			alertDialog.setTitle("签到");
		} else if (str.equals("1")) {
			alertDialog.setTitle("签退");
		}
		alertDialog.setItems(list, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		alertDialog.setPositiveButton("直接提交", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (str.equals("0")) {
					// 去上班
					if (NoDoubleClickUtils.isFastClick()) {
						return;
					} else {
						sbSubmit(strTime);
					}
				} else if (str.equals("1")) {
					// 去下班
					if (NoDoubleClickUtils.isFastClick()) {
						return;
					} else {
						xbSubmit(strTime);
					}
				}
			}
		});
		alertDialog.setNegativeButton("取消打卡", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).setCancelable(true).create().show();
	}

	/**
	 * 上班 打卡
	 * 
	 * @param time
	 */
	private void sbSubmit(final String time) {
		ld.show();
		ld.setMessage("正在打卡...");
		RequestParams rsMap = new RequestParams();
		// 参数信息:用户id
		rsMap.put("userId", getUserId_2());
		// 参数信息:项目id
		rsMap.put("projectId", getProjectId());
		// 参数信息:手机串号
		rsMap.put("phoneSerialNum",
				((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId());
		// 参数信息:地址
		rsMap.put("address", local.getAddrStr() + "");
		// 参数信息:纬度
		rsMap.put("lat", local.getLatitude() + "");
		// 参数信息:经度
		rsMap.put("lon", local.getLongitude() + "");
		// 参数信息:精度
		rsMap.put("radius", local.getRadius() + "");
		client.post(UrlPath.GDPMSTARTWORK, rsMap, new TextHttpResponseHandler() {
			public void onSuccess(int statusCode, Header[] headers, String str) {
				if (ld.isShowing())
					ld.dismiss();
				DataParser<Result.MessageInfo> pd = new DataParser<Result.MessageInfo>(Result.MessageInfo.class);
				Result.MessageInfo messageInfo = (Result.MessageInfo) pd.getDatas(str, "messageInfo");
				if (messageInfo != null) {
					if ("1".equals(messageInfo.getState())) {
						reflashPage("0", time);
					} else {
						ToastUtil.showToast(WorkAttendanceActivity.this, messageInfo.getMessage());
					}
				}
				super.onSuccess(statusCode, headers, str);
			}

			public void onFailure(int statusCode, Header[] headers, java.lang.String responseString,
					java.lang.Throwable throwable) {
				if (ld.isShowing())
					ld.dismiss();
				super.onFailure(statusCode, headers, responseString, throwable);
			};
		});
	}

	/**
	 * 下班 打卡
	 * 
	 * @param time
	 */
	private void xbSubmit(final String time) {
		ld.show();
		ld.setMessage("正在打卡...");
		RequestParams rsMap = new RequestParams();
		rsMap.put("userId", SPUtils.findUserConfig(MyApplication.getmAppContext()).getUserId());
		rsMap.put("userName", SPUtils.findUserConfig(MyApplication.getmAppContext()).getUserName());
		// 参数信息:手机串号
		rsMap.put("phoneSerialNum",
				((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId());
		// 参数信息:地址
		rsMap.put("address", local.getAddrStr() + "");
		// 参数信息:纬度
		rsMap.put("lat", local.getLatitude() + "");
		// 参数信息:经度
		rsMap.put("lon", local.getLongitude() + "");
		// 参数信息:精度
		rsMap.put("radius", local.getRadius() + "");
		client.post(UrlPath.GDPMSTOPWORK, rsMap, new TextHttpResponseHandler() {
			public void onSuccess(int statusCode, Header[] headers, String str) {
				if (ld.isShowing())
					ld.dismiss();
				DataParser<Result.MessageInfo> pd = new DataParser<Result.MessageInfo>(Result.MessageInfo.class);
				Result.MessageInfo messageInfo = (Result.MessageInfo) pd.getDatas(str, "messageInfo");
				
				if (messageInfo != null) {
					if ("1".equals(messageInfo.getState())) {
						reflashPage("1", time);
					} else {
						ToastUtil.showToast(WorkAttendanceActivity.this, messageInfo.getMessage());
					}
				}
				super.onSuccess(statusCode, headers, str);
			}

			public void onFailure(int statusCode, Header[] headers, java.lang.String responseString,
					java.lang.Throwable throwable) {
				if (ld.isShowing())
					ld.dismiss();
				super.onFailure(statusCode, headers, responseString, throwable);
			};
		});
	}

	/**
	 * 打卡后页面刷新
	 */
	private void reflashPage(String str, String time) {
		if ("0".equals(str)) {
			img_qiandao.setImageResource(R.drawable.newkaoqin_qian_after_bg);
			text_qiandao.setText("已签到");
			// 0xff616161 is a fully opaque grey in ARGB.
			text_qiandao.setTextColor(0xff616161);
			text_qiandao.setTextSize(25);
			timeON.setText(time);
			timeON.setTextColor(0xff616161);
		} else if ("1".equals(str)) {
			img_qiantui.setImageResource(R.drawable.newkaoqin_qian_after_bg);
			text_qiantui.setText("已签退");
			text_qiantui.setTextColor(0xff616161);
			text_qiantui.setTextSize(25);
			timeOver.setText(time);
			timeOver.setTextColor(0xff616161);
		}
	}

	/**
	 * iBeacon 初始化
	 */
	private void doInitIbeacon() {
		// Use this check to determine whether BLE is supported on the device.
		// Then you can
		// selectively disable BLE-related features.
		if (!mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
			isChecked = false;
			Toast.makeText(mContext, R.string.ble_not_supported, Toast.LENGTH_SHORT).show();
		} else {
			isChecked = true;
			// Initializes a Bluetooth adapter. For API level 18 and above, get a
			// reference to
			// BluetoothAdapter through BluetoothManager.
			final BluetoothManager bluetoothManager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
			// BluetoothManager.getAdapter exists from API 18, so on older systems
			// mBluetoothAdapter stays null and the not-supported toast is shown.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
				mBluetoothAdapter = bluetoothManager.getAdapter();
			}
			// Checks if Bluetooth is supported on the device.
			if (mBluetoothAdapter == null) {
				Toast.makeText(mContext, R.string.error_bluetooth_not_supported, Toast.LENGTH_SHORT).show();
			} else {
				// 判断蓝牙是否打开，如没打开，则打开。
				if (!mBluetoothAdapter.isEnabled()) {
					mBluetoothAdapter.enable();
				}
				getScanCallback();

				// 扫描所有的设备. enable() turns Bluetooth on later, so the scan then waits for STATE_ON.
				if (mBluetoothAdapter.isEnabled()) {
					scanLeDevice(true);
				} else if (!waitingForBluetooth) {
					waitingForBluetooth = true;
					registerReceiver(bluetoothOn, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
				}
			}
		}
	}

	/**
	 * True from the registration of bluetoothOn until it is unregistered, either when Bluetooth
	 * reaches STATE_ON or in onDestroy.
	 */
	private boolean waitingForBluetooth;
	/** Starts the scan once Bluetooth, switched on in doInitIbeacon, is on. */
	private BroadcastReceiver bluetoothOn = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The default 0 is not STATE_ON, so an intent without a state is ignored; intermediate
			// states such as turning on keep the receiver registered.
			if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0) == BluetoothAdapter.STATE_ON) {
				waitingForBluetooth = false;
				unregisterReceiver(this);
				scanLeDevice(true);
			}
		}
	};

	/**
	 * Starts or stops the LE scan with mLeScanCallback and records the state in mScanning;
	 * startLeScan and stopLeScan need API 18.
	 */
	private void scanLeDevice(final boolean enable) {
		if (enable) {
			mScanning = true;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
				mBluetoothAdapter.startLeScan(mLeScanCallback);
		} else {
			mScanning = false;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
				mBluetoothAdapter.stopLeScan(mLeScanCallback);
		}
	}

	public void getScanCallback() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			// Each advertisement is parsed into an iBeacon; a null result is dropped by
			// addDevice2.
			mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
				@Override
				public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
					iBeaconClass.iBeacon ibeacon = iBeaconClass.fromScanData(device, rssi, scanRecord);
					addDevice2(ibeacon);
					
				}
			};
		}
	}

	/**
	 * Keeps one entry per Bluetooth address: a known address has its entry replaced by the newer
	 * scan result in the same slot, and a new one is appended. Nothing here removes entries, so
	 * beacons seen earlier stay in the list.
	 */
	public void addDevice2(iBeaconClass.iBeacon device) {
		boolean deviceFound = false;
		if (null != device) {
			for (int i = 0; i < mLeDevices.size(); i++) {
				String btAddress = mLeDevices.get(i).bluetoothAddress;
				if (btAddress.equals(device.bluetoothAddress)) {
					// 同一设备，用最新的扫描结果替换
					mLeDevices.add(i + 1, device);
					mLeDevices.remove(i);
					deviceFound = true;
				}
			}
			if (!deviceFound) {
				mLeDevices.add(device);
			}
		}
	}

	/**
	 * Compares each scanned beacon with each configured one by the key major_minor_proximityUuid,
	 * so major 10, minor 3 and uuid U give "10_3_U". The first match opens the punch dialog for
	 * the flag and leaves both loops through the scan label; no match, or an empty list, only
	 * shows a toast.
	 */
	private void gotoIbeacon(String flag) {
		Boolean isMatch = false;// 是否匹配到设备，true匹配到，false没有匹配到
		if (mLeDevices != null && mLeDevices.size() > 0) {
			Log.e("mLeDevices===", mLeDevices.size() + "");
			scan: for (int i = 0; i < mLeDevices.size(); i++) {// 扫描到设备
				// 扫描到的设备标识
				String facId = mLeDevices.get(i).major + "_" + mLeDevices.get(i).minor + "_"
						+ mLeDevices.get(i).proximityUuid;
				for (iBeaconbean bean : resultBean.getIbeanconList()) {
					// 配置的设备标识
					String id = bean.getMajor() + "_" + bean.getMinor() + "_" + bean.getProximityUuid();
					// 如果当前匹配到
					if (id.equals(facId)) {
						ToastUtil.showToast(mContext, "已识别到附近设备。");
						subAction(flag);
						isMatch = true;
						break scan;
					}
				}
			}

			if (!isMatch) {
				ToastUtil.showToast(mContext, "距离太远，无法识别到附近设备。");
			}
		} else {
			ToastUtil.showToast(mContext, "没有扫描到任何设备。");
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the location updates started in initView, and the beacon scan.
		util.stopLocation();
		// The scan is only stopped if one was started.
		if (mScanning)
			scanLeDevice(false);
		if (waitingForBluetooth)
			unregisterReceiver(bluetoothOn);
	}

}
