/*
 * Scans for Bluetooth LE advertisements for ten seconds, keeps one entry per Bluetooth address for
 * each advertisement iBeaconClass.fromScanData decodes, and lists them; tapping an entry opens
 * IbeaconRegisterAcitivity with that beacon. doInitIbeacon checks BLE support, switches Bluetooth
 * on when needed, builds the scan callback and either scans at once or registers bluetoothOn to
 * scan once the adapter reports STATE_ON. Each newly seen address rebuilds list and sends message
 * 1000 to handler, which installs a new adapter. Pull-to-refresh runs doInitIbeacon again.
 */
package cn.alsavan.activity.ui;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import cn.alsavan.activity.R;
import cn.alsavan.activity.adapter.IbeaconListAdapter;
import cn.alsavan.activity.bean.iBeaconClass;
import cn.alsavan.activity.bean.iBeaconbean;
import cn.alsavan.activity.view.RefleshListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class IbeaconListActivity extends BaseActivity {
	private RefleshListView listView;
	private ImageView back_img;
	private List<iBeaconbean> list;
	private IbeaconListAdapter adapter;

	private Handler mHandler;
	/**
	 * In milliseconds: each scan is stopped 10 seconds after it starts.
	 */
	private static final long SCAN_PERIOD = 10000;// 扫描的长度
	private boolean mScanning;

	private BluetoothAdapter mBluetoothAdapter;
	private BluetoothAdapter.LeScanCallback mLeScanCallback;

	/**
	 * One entry per Bluetooth address, holding that beacon's latest reading; list is rebuilt from
	 * it.
	 */
	ArrayList<iBeaconClass.iBeacon> mLeDevices = new ArrayList<iBeaconClass.iBeacon>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ibeacon_register);
		doInitIbeacon();
		initView();
		// Message 1000, sent by addDevice2, runs setListView on the thread that created this
		// Handler, the one onCreate runs on.
		handler = new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 1000:
				setListView();
				break;
			}
		    super.handleMessage(msg);
		  }
		};
	}
	
	void doInitIbeacon() {
		mHandler = new Handler();
		// Without BLE support, or without an adapter, no scan starts and the list stays empty.
		if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
			Toast.makeText(this, R.string.ble_not_supported, Toast.LENGTH_SHORT).show();
		} else {
			final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
			mBluetoothAdapter = bluetoothManager.getAdapter();
			if (mBluetoothAdapter == null) {
				Toast.makeText(this, R.string.error_bluetooth_not_supported, Toast.LENGTH_SHORT).show();
			} else {
				// 启动蓝牙
				if (!mBluetoothAdapter.isEnabled()) {
					mBluetoothAdapter.enable();
				}
				getScanCallback();
				// enable() turns Bluetooth on later, so the scan then waits for STATE_ON.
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
	 * True exactly while bluetoothOn is registered; onDestroy reads it to unregister.
	 */
	private boolean waitingForBluetooth;
	/** Starts the scan once Bluetooth, switched on in doInitIbeacon, is on. */
	private BroadcastReceiver bluetoothOn = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Other states, such as turning on, are ignored and the receiver stays registered
			// until STATE_ON arrives.
			if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0) == BluetoothAdapter.STATE_ON) {
				waitingForBluetooth = false;
				unregisterReceiver(this);
				scanLeDevice(true);
			}
		}
	};

	/**
	 * 蓝牙设备搜索
	 * 
	 * @param enable
	 */
	private void scanLeDevice(final boolean enable) {
		if (enable) {
			// The stop is posted before the scan starts; each call with true posts its own stop
			// SCAN_PERIOD later.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					mScanning = false;
					mBluetoothAdapter.stopLeScan(mLeScanCallback);
				}
			}, SCAN_PERIOD);
			mScanning = true;
			mBluetoothAdapter.startLeScan(mLeScanCallback);// 开启蓝牙设备搜索
		} else {
			mScanning = false;
			mBluetoothAdapter.stopLeScan(mLeScanCallback);
		}
	}

	public void getScanCallback() {
		mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
			@Override
			public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
				// addDevice2 ignores a null result.
				final iBeaconClass.iBeacon ibeacon = iBeaconClass.fromScanData(device, rssi, scanRecord);
				addDevice2(ibeacon);
			}
		};
	}

	public void addDevice2(iBeaconClass.iBeacon device) {
		if (device != null) {
			boolean deviceFound = false;
			int i = 0;
			// A matching address is replaced in place: for [A,B,C] and a new B at i=1, adding at 2
			// gives [A,B,B',C] and removing index 1 gives [A,B',C].
			for (i = 0; i < mLeDevices.size(); i++) {
				String btAddress = ((iBeaconClass.iBeacon) mLeDevices.get(i)).bluetoothAddress;
				if (btAddress.equals(device.bluetoothAddress)) {
					mLeDevices.add(i + 1, device);
					mLeDevices.remove(i);
					deviceFound = true;
				}
			}
			// list is rebuilt and the screen refreshed only when a new address appears; newer
			// readings of a known beacon update mLeDevices alone.
			if (!deviceFound) {
				mLeDevices.add(device);
				
				if(mLeDevices!=null&&mLeDevices.size()>0){
					// A new list object is built each time; the adapter's click callback reads the
					// field, so it sees whichever list is current at click time.
					list = new ArrayList<iBeaconbean>();
					for(i = 0; i < mLeDevices.size(); i++){
						iBeaconbean bean = new iBeaconbean();
						bean.setName(mLeDevices.get(i).name);
						bean.setMajor(String.valueOf((mLeDevices.get(i).major)));
						bean.setMinor(String.valueOf((mLeDevices.get(i).minor)));
						bean.setTxPower(String.valueOf((mLeDevices.get(i).txPower)));
						bean.setRssi(String.valueOf((mLeDevices.get(i).rssi)));
						bean.setProximityUuid(mLeDevices.get(i).proximityUuid);
						list.add(bean);
						Log.e("name", mLeDevices.get(i).name);
						Log.e("major", String.valueOf((mLeDevices.get(i).major)));
						Log.e("minor", String.valueOf((mLeDevices.get(i).minor)));
						Log.e("proximityUuid", mLeDevices.get(i).proximityUuid);
					}
					Message msg = new Message();
					msg.what =1000;
					handler.sendMessage(msg);
				}
			}
		}
	}
	private Handler handler;
	private void setListView() {
		if(list!=null&&list.size()>0){
			// A new adapter replaces the previous one on each message.
			adapter = new IbeaconListAdapter(this,list,new IbeaconListAdapter.CallBackLister() {
				@Override
				public void gotoDetail(int position) {
					Intent intent = new Intent(IbeaconListActivity.this, IbeaconRegisterAcitivity.class);
					// The bean goes out as the "ibeacon_info" extra that IbeaconRegisterAcitivity
					// reads.
					intent.putExtra("ibeacon_info",  (Serializable)list.get(position));
					startActivity(intent);
				}
			});
			listView.setAdapter(adapter);
		}
	}

	private void initView() {
		listView = (RefleshListView) findViewById(R.id.ibeacon_list);
		back_img = (ImageView) findViewById(R.id.back_img);
		// Clicks reach the onClick override below, which finishes on back_img.
		back_img.setOnClickListener(this);
		listView.setOnRefreshListener(new RefleshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				doInitIbeacon();
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.back_img:
			finish();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only unregistered here while still waiting, because the receiver unregisters itself on
		// STATE_ON.
		if (waitingForBluetooth)
			unregisterReceiver(bluetoothOn);
	}

}
