/*
 * Shows the current user's accepted work orders in a paged, pull-to-refresh list and runs actions
 * on them through server endpoints. Each list request posts the user id, PAGE and PERPAGE, and the
 * reply fills or extends the shared list that backs the adapter. Row callbacks from the adapter
 * open choice dialogs or other screens, and most successful actions reset PAGE to 1 and reload.
 * Arrival by device runs a BLE scan in a background task for 1.5 seconds, collecting iBeacon
 * records in mLeDevices, then compares their major, minor and UUID with the order before reporting
 * arrival. Screens launched with request code 100 trigger a reload when they return.
 */
package cn.alsavan.activity.fragment;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.alsavan.activity.R;
import cn.alsavan.activity.adapter.ReceivedOredersAdapter;
import cn.alsavan.activity.bean.OrderBean;
import cn.alsavan.activity.bean.iBeaconClass;
import cn.alsavan.activity.ui.ConfirmTaskActivity;
import cn.alsavan.activity.ui.ModifyOrderAcitivity;
import cn.alsavan.activity.ui.OrderTaskListActivity;
import cn.alsavan.activity.ui.PhotoTaskActivity;
import cn.alsavan.activity.ui.TaskDetailActivity;
import cn.alsavan.activity.ui.TurnOrderActivity;
import cn.alsavan.activity.util.DataParser;
import cn.alsavan.activity.util.LoadDialog;
import cn.alsavan.activity.util.ToastUtil;
import cn.alsavan.activity.util.UrlPath;
import cn.alsavan.activity.view.RefleshListView;

import com.base.net.util.ActivityManager;
import com.base.net.util.Result.MessageInfo;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

// 已接工单
public class ReceivedOrdersFragment extends BaseFragment {
	View rootView;
	RefleshListView listView;
	/**
	 * Next page number to request. It starts at 1, is reset to 1 before every full reload, and
	 * rises by one only after a reply that carries rows.
	 */
	int PAGE = 1;
	/**
	 * Page size sent to the server; a reply shorter than this marks the last page.
	 */
	int PERPAGE = 20;

	private AsyncHttpClient client = new AsyncHttpClient();
	String userId;
	/**
	 * Backing rows shared with the adapter; every change is followed by notifyDataSetChanged so
	 * the list view stays in step.
	 */
	List<OrderBean> list;
	ReceivedOredersAdapter adapter;
	/**
	 * Decides in showErrorTip whether a network error hides the list behind the retry panel; only
	 * the false case does so.
	 */
	boolean isHaveCache = false;
	LoadDialog ld;
	LinearLayout ll_nodata;
	TextView tv_clickload;
	TextView tv_tipshow;

	private OrderTaskListActivity mActivity;

	/**
	 * Set after the first successful list reply, so becoming visible reloads only once data has
	 * been fetched at least once.
	 */
	private boolean ishasLoad = false;

	/**
	 * Row last touched through an adapter callback; the hang-up dialog reads it when building its
	 * request.
	 */
	private int currentPosition = -1;

	/**
	 * Stores the section number in the fragment arguments under the key "re".
	 */
	public static ReceivedOrdersFragment newInstance(int sectionNumber) {
		ReceivedOrdersFragment fragment = new ReceivedOrdersFragment();
		Bundle args = new Bundle();
		args.putInt("re", sectionNumber);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_list_view, container,
				false);
		// The host must be an OrderTaskListActivity; the cast fails otherwise, and toFlash is
		// later called on it.
		mActivity = (OrderTaskListActivity) getActivity();
		// init needs rootView, so it runs after inflation; the handler below is assigned before
		// any scan can post to it.
		init();
		handler = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case MESSAGE_SCAN_IBEACON:
					ld.show();
					ld.setMessage("扫描中...");
					break;
				case MESSAGE_STOP_IBEACON:
					ld.dismiss();
					break;
				case MESSAGE_IBEACON_FAIL:
					ToastUtil.showToast(getActivity(),
							R.string.ble_not_supported);
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			};
		};
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The loading dialog is built here, after onCreateView, so every request and handler
		// message that uses ld depends on this having run.
		ld = new LoadDialog(getActivity());
		getListData(true);// 获取数据。
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Skips the first visibility change before any data arrived, leaving the initial load to
		// onActivityCreated.
		if (isVisibleToUser && ishasLoad) {
			PAGE = 1;
			getListData(true);
		}
	}

	private void init() {
		userId = getUserId();
		list = new ArrayList<>();
		ll_nodata = (LinearLayout) rootView.findViewById(R.id.ll_nodata);
		ll_nodata.setVisibility(View.GONE);
		tv_clickload = (TextView) rootView.findViewById(R.id.tv_clickload);
		tv_tipshow = (TextView) rootView.findViewById(R.id.tv_tipshow);
		tv_clickload.setOnClickListener(this);
		listView = (RefleshListView) rootView.findViewById(R.id.listview);
		// Pull-to-refresh restarts from page 1; load-more keeps the current PAGE, which already
		// points past the rows shown.
		listView.setOnRefreshListener(new RefleshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				PAGE = 1;
				getListData(false);
			}
		});
		listView.setOnLoadMoreListener(new RefleshListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				getListData(false);
			}
		});
		adapter = new ReceivedOredersAdapter(getActivity(), getActivity(),
				list, new ReceivedOredersAdapter.CallBackLister() {
					@Override
					public void operateLister(int position) {
						currentPosition = position;
						// The row status is passed as the operation type, so only rows whose
						// status is "2" lead to a start-work prompt.
						operateOrder(list.get(position).getStatus(), list
								.get(position).getId(), position);
					}

					@Override
					public void gotoDetail(int position) {
						currentPosition = position;
						Intent intent = new Intent(getActivity(),
								TaskDetailActivity.class);
						intent.putExtra("order_info", list.get(position));
						intent.putExtra("order_state", "0");
						intent.putExtra("receive_in", "yes");
						ActivityManager.getManager().goFoResult(getActivity(),
								intent);
					}

					@Override
					public void gotoCall(int position) {
						currentPosition = position;
						Intent intent = new Intent(Intent.ACTION_DIAL);
						String tel = list.get(position).getTelephone();
						Uri data = Uri.parse("tel:" + tel);
						intent.setData(data);
						startActivity(intent);
					}

					@Override
					public void handOrderLister(int position) {
						currentPosition = position;
						String status = list.get(position).getIsHangup();
						// An isHangup of "0" means the order is active, so a hang-up reason is
						// chosen first; any other value sends flag "0" at once to lift the
						// hang-up.
						if ("0".equals(status)) {
							String[] list = { "材料不足", "其他" };
							dialog1(list, currentPosition);
						} else {
							requestHandOrderStatus("0", position, "");
						}
					}

					@Override
					public void gotoArrived(int position) {
						currentPosition = position;
						String[] list = { "诚信上报", "二维码上报", "设备上报" };
						dialog(list, position);
					}

					@Override
					public void applyResource(int position) {
						Intent intent = new Intent(getActivity(),
								ConfirmTaskActivity.class);
						intent.putExtra("order_info", list.get(position));
						intent.putExtra("order_state", "0");
						// Request code 100 makes onActivityResult reload the list when this screen
						// returns with result 100 or 101.
						startActivityForResult(intent, 100);
					}

					@Override
					public void gotoChagne(int position) {
						Intent intent = new Intent(getActivity(),
								ModifyOrderAcitivity.class);
						intent.putExtra("order_info", list.get(position));
						startActivityForResult(intent, 100);
					}

					@Override
					public void switchOrder(int position) {
						Intent turnIt = new Intent(getActivity(),
								TurnOrderActivity.class);
						turnIt.putExtra("order_info", list.get(position));
						startActivityForResult(turnIt, 100);
					}
				});
		listView.setAdapter(adapter);
	}

	private void dialog1(final String[] list, final int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("选择挂起方式");
		builder.setItems(list, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Sends flag "1" with the chosen text as the hang-up reason.
				requestHandOrderStatus("1", position, list[which]);
			}
		});
		builder.show();

	}

	/**
	 * 选择到场方式的dialog
	 */

	private void dialog(final String[] list, final int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("选择到场方式");
		builder.setItems(list, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Picks the branch by the chosen label, so the labels here must match those built
				// in gotoArrived. The honest report posts arrival type "3" at once.
				if ("诚信上报".equals(list[which])) {
					toArrived(position, "3");
				} else if ("设备上报".equals(list[which])) {
					// Scanning starts on a background thread, the sleep gives the scan 1500 ms to
					// collect beacons, and onPostExecute then matches on the main thread.
					new AsyncTask<Void, Void, Void>() {

						@Override
						protected Void doInBackground(Void... params) {
							doInitIbeacon();
							try {
								Thread.sleep(1500);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							return null;
						}

						@Override
						protected void onPostExecute(Void result) {
							gotoIbeacon(position);
						}

					}.execute();

				}
			}
		});
		builder.show();

	}

	/**
	 * Posts an arrival report with the given type ("3" honest report, "1" matched device); on a
	 * state of "1" it reloads from page 1, otherwise shows the server message.
	 */
	private void toArrived(final int position, String type) {// 到场
		ld.show();
		ld.setMessage("加载中");
		RequestParams params = new RequestParams();
		params.put("userId", userId);
		String orderId = list.get(position).getId();
		params.put("orderId", orderId);
		params.put("arriveType", type);
		client.post(UrlPath.ARRIVEORDER, params, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseBody) {
				if (ld.isShowing()) {
					ld.dismiss();
				}

				DataParser<MessageInfo> dp = new DataParser<MessageInfo>(
						MessageInfo.class);

				MessageInfo d = dp.getDatas(responseBody, "messageInfo");
				if ("1".equals(d.getState())) {
					ToastUtil.showToast(getActivity(), "已到场");
					PAGE = 1;
					getListData(false);// 刷新列表
				} else {
					ToastUtil.showToast(getActivity(), d.getMessage());
				}
				super.onSuccess(statusCode, headers, responseBody);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseBody, Throwable error) {
				if (ld.isShowing()) {
					ld.dismiss();
				}
				// Replaces the list with the retry panel only while isHaveCache is false.
				showErrorTip("网络不给力");
				super.onFailure(statusCode, headers, responseBody, error);
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// Restores the list hidden by showErrorTip, empties it, and reloads from page 1.
		case R.id.tv_clickload:// 点击列表从新加载。
			listView.setVisibility(View.VISIBLE);
			ll_nodata.setVisibility(View.GONE);
			list.clear();
			adapter.notifyDataSetChanged();
			PAGE = 1;
			getListData(false);
			break;
		default:
			break;
		}
	}

	/**
	 * 获取工单的请求。
	 */
	private void getListData(boolean flag) {
		// flag true shows the list and its refresh header before the request; pull, load-more and
		// action reloads pass false because their own indicator is already up.
		SetDialogVisibity(flag);
		RequestParams params = new RequestParams();
		params.put("userId", getUserId());
		params.put("pageNumber", "" + PAGE);
		params.put("pageSize", "" + PERPAGE);
		// Search type "2" selects the accepted orders this list shows.
		params.put("searchType", "2");
		client.post(UrlPath.SEARCHORDER, params,
				new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseBody) {
						// Load-more is turned back on before parsing so that dataAjaxCallBack can
						// switch it off again when the page is short.
						listView.setLoadMoreable(true);
						dataAjaxCallBack(responseBody);
						ishasLoad = true;
						super.onSuccess(statusCode, headers, responseBody);
					}

					@Override
					public void onFinish() {
						// onFinish runs after success and failure alike, so the dialog and both
						// list indicators are always cleared here.
						if (ld.isShowing()) {
							ld.dismiss();
						}
						listView.refreshCompleted();
						listView.loadMoreCompleted();
						super.onFinish();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseBody, Throwable error) {
						showErrorTip("网络不给力");
						super.onFailure(statusCode, headers, responseBody,
								error);
					}
				});
	}

	/**
	 * Only the true case does anything; false leaves the views as they are.
	 */
	private void SetDialogVisibity(boolean flag) {
		if (flag) {
			listView.setVisibility(View.VISIBLE);
			listView.setRefleshHeadVisibility();
		}
	}

	// 出错时显示
	void showErrorTip(String msg) {
		if (!isHaveCache) {
			listView.setVisibility(View.GONE);
			ll_nodata.setVisibility(View.VISIBLE);
			tv_tipshow.setText(msg + ",点击重新加载");
		}
	}

	/**
	 * 处理 获取订单的返回数据。
	 */
	private void dataAjaxCallBack(String json) {
		DataParser<OrderBean> pd = new DataParser<OrderBean>(OrderBean.class);
		List<OrderBean> lis = pd.getDatas(json);
		// An empty reply on page 1 clears the rows. On a later page the current rows stay on
		// screen, and PAGE is not advanced in either case.
		if (lis.size() == 0) {
			if (PAGE == 1) {
				list.clear();
				adapter.notifyDataSetChanged();
			}
			return;
		} else {// 有数据
			// Example: with PERPAGE 20, a reply of 7 rows on page 2 shows the "no more" toast,
			// turns load-more off, appends the rows and sets PAGE to 3. A short first page turns
			// load-more off without the toast.
			if (lis.size() < PERPAGE) {
				if (PAGE > 1) {
					ToastUtil.showToast(getActivity(), "没有更多数据啦");
				}
				listView.setLoadMoreable(false);
			}
			if (PAGE == 1) {
				// Page 1 replaces the rows so a reload does not stack duplicates on top of old
				// data.
				list.clear();
			}
			list.addAll(lis);
			adapter.notifyDataSetChanged();
			PAGE++;
		}
	}

	// 启动一个工单
	private void startOrderAjaxCallBack(String json) {
		DataParser<MessageInfo> sad = new DataParser<MessageInfo>(
				MessageInfo.class);
		MessageInfo d = sad.getDatas(json, "messageInfo");
		// A reply with no messageInfo is ignored.
		if (d != null) {
			if ("1".equals(d.getState())) {
				new AlertDialog.Builder(getActivity())
						.setTitle("提示")
						.setMessage(d.getMessage() + ",请到待办工单里刷新页面查看！")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								}).setCancelable(false).create().show();
				// After a successful start the order is reloaded out of this list and the host is
				// asked to refresh another tab through toFlash("1").
				list.clear();
				adapter.notifyDataSetChanged();
				PAGE = 1;
				getListData(false);
				mActivity.toFlash("1");
			} else {
				ToastUtil.showToast(getActivity(), d.getMessage());
			}
		}
	}

	/**
	 * 工单的操作
	 * 
	 * @param operateType
	 *            2.开工
	 * @param orderId
	 * @param position
	 *            item
	 */
	private void operateOrder(final String operateType, final String orderId,
			final int position) {
		// Any other type does nothing, so rows in other states ignore the operate button.
		if ("2".equals(operateType)) {// 开工
			new AlertDialog.Builder(getActivity())
					.setTitle("提示")
					.setMessage("确定该工单开工吗？(注意：开工前请先拍照)")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// The start request is sent only after the user confirms;
									// cancelling just closes the dialog.
									requestOpenOrder(operateType, orderId,
											position);
									dialog.dismiss();
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).setCancelable(false).create().show();
		}
	}

	private void requestOpenOrder(String operateType, String orderId,
			final int position) {// 开工请求
		ld.show();
		ld.setMessage("请求中...");
		RequestParams params = new RequestParams();
		params.put("userId", userId);
		params.put("orderId", orderId);
		client.post(UrlPath.STARTORDERURL, params,
				new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseBody) {
						// The response is handed to startOrderAjaxCallBack, which reloads the list
						// on success.
						if (ld.isShowing()) {
							ld.dismiss();
						}
						startOrderAjaxCallBack(responseBody);
						super.onSuccess(statusCode, headers, responseBody);
					}

					@Override
					public void onFinish() {
						listView.refreshCompleted();
						listView.loadMoreCompleted();
						super.onFinish();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseBody, Throwable error) {
						if (ld.isShowing()) {
							ld.dismiss();
						}
						super.onFailure(statusCode, headers, responseBody,
								error);
					}
				});
	}

	/**
	 * 请求服务器挂起工单请求
	 * 
	 * @param position
	 */
	private void requestHandOrderStatus(final String flag, final int position,
			String reason) {
		ld.show();
		ld.setMessage("请求中...");
		RequestParams params = new RequestParams();
		params.put("userId", userId);
		String orderId = list.get(position).getId();
		params.put("orderId", orderId);
		params.put("flag", flag);
		// The reason is sent only when hanging up; flag "0" lifts the hang-up and needs none.
		if ("1".equals(flag)) {
			params.put("hangupReason", reason);// 挂起原因。
		}
		client.post(UrlPath.HANGUPWORK, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseBody) {
				if (ld.isShowing()) {
					ld.dismiss();
				}
				handOrderAjaxCallBack(responseBody, flag);
				super.onSuccess(statusCode, headers, responseBody);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseBody, Throwable error) {
				if (ld.isShowing()) {
					ld.dismiss();
				}
				super.onFailure(statusCode, headers, responseBody, error);
			}
		});
	}

	private void handOrderAjaxCallBack(String json, String status) {
		DataParser<MessageInfo> sad = new DataParser<MessageInfo>(
				MessageInfo.class);
		MessageInfo d = sad.getDatas(json, "messageInfo");
		// status is the flag that was sent, so it selects the hang-up or lift message; either way
		// a success reloads from page 1.
		if ("1".equals(d.getState())) {
			if ("1".equals(status)) {
				ToastUtil.showToast(getActivity(), "挂起工单成功");
			} else {
				ToastUtil.showToast(getActivity(), "取消挂起成功");
			}
			PAGE = 1;
			getListData(false);
		} else {
			ToastUtil.showToast(getActivity(), d.getMessage());
		}
	}

	/**
	 * 更多操作
	 */
	public void moreOperationDialog(final int position) {
		final String[] operationArray = { "施工前照片", "施工后照片" };
		DialogInterface.OnClickListener lsn = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// "1" opens the before-work photo screen and "2" the after-work one, both carrying
				// the order.
				if ("施工前照片".equalsIgnoreCase(operationArray[which])) {
					Intent intent = new Intent(getActivity(),
							PhotoTaskActivity.class);
					intent.putExtra("photo_type", "1");
					intent.putExtra("order_info", list.get(position));
					ActivityManager.getManager().goTo(getActivity(), intent);
				} else if ("施工后照片".equalsIgnoreCase(operationArray[which])) {
					Intent intent = new Intent(getActivity(),
							PhotoTaskActivity.class);
					intent.putExtra("photo_type", "2");
					intent.putExtra("order_info", list.get(position));
					ActivityManager.getManager().goTo(getActivity(), intent);
				}
			}
		};
		new AlertDialog.Builder(getActivity()).setTitle("更多操作")
				.setItems(operationArray, lsn).show();
	}

	// ****************************************************ibeacon***********************************************************

	private Handler handler;
	/**
	 * Set only on API 18 and later, where the LE scan calls used below exist.
	 */
	private BluetoothAdapter mBluetoothAdapter;
	/**
	 * True while a scan runs, so gotoIbeacon stops only a scan that was started.
	 */
	private boolean mScanning;
	private static final int MESSAGE_SCAN_IBEACON = 100;
	private static final int MESSAGE_IBEACON_FAIL = 104;
	private static final int MESSAGE_STOP_IBEACON = 101;
	private BluetoothAdapter.LeScanCallback mLeScanCallback;
	/**
	 * Beacons seen in the current scan, one per Bluetooth address. Scan callbacks add to it on
	 * another thread, so each read and write holds the fragment's lock.
	 */
	ArrayList<iBeaconClass.iBeacon> mLeDevices = new ArrayList<iBeaconClass.iBeacon>();

	private void doInitIbeacon() { // 判断手机系统的蓝牙功能是否拥有
		// Posted first so the "scanning" dialog appears before the support checks run.
		Message msg = new Message();
		msg.what = MESSAGE_SCAN_IBEACON;
		handler.sendMessage(msg);
		// 此设备不支持 BLE 时提示
		if (!getActivity().getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_BLUETOOTH_LE)) {
			Message msg1 = new Message();
			msg1.what = MESSAGE_IBEACON_FAIL;
			handler.sendMessage(msg1);
		} else {
			// 初始化一个适用于整个系统的蓝牙适配器
			final BluetoothManager bluetoothManager = (BluetoothManager) getActivity()
					.getSystemService(Context.BLUETOOTH_SERVICE);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
				mBluetoothAdapter = bluetoothManager.getAdapter();

			// 检查设备上是否支持蓝牙
			if (mBluetoothAdapter == null) {
				Toast.makeText(getActivity(),
						R.string.error_bluetooth_not_supported,
						Toast.LENGTH_SHORT).show();
			} else {
				// 没开启蓝牙就开启
				if (!mBluetoothAdapter.isEnabled()) {
					// Bluetooth is switched on when it is off, and the scan is started right
					// after.
					mBluetoothAdapter.enable();
				}
				getScanCallback();
				// Old results are cleared under the same lock as addDevice2 so a late callback
				// from an earlier scan cannot interleave.
				synchronized (this) {
					mLeDevices.clear();
				}
				scanLeDevice(true);
			}
		}
	}

	/**
	 * 开始和停止蓝牙扫描 .
	 */
	private void scanLeDevice(final boolean enable) {
		// Both start and stop pass the same callback object, so getScanCallback must have built it
		// before a scan starts.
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
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
			mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
				@Override
				public void onLeScan(BluetoothDevice device, int rssi,
						byte[] scanRecord) {
					// Each advertisement is parsed into a beacon record; null results are dropped
					// in addDevice2.
					iBeaconClass.iBeacon ibeacon = iBeaconClass.fromScanData(device, rssi,
							scanRecord);
					addDevice2(ibeacon);
				}
			};
	}

	public synchronized void addDevice2(iBeaconClass.iBeacon device) {
		boolean deviceFound = false;

		if (device != null) {
			for (int i = 0; i < mLeDevices.size(); i++) {
				String btAddress = mLeDevices.get(i).bluetoothAddress;
				// A record with a known address is inserted after the old one and the old one
				// removed, which replaces it in place. Example: [A, B] with a new A' gives [A, A',
				// B], then [A', B].
				if (btAddress.equals(device.bluetoothAddress)) {
					// 用新的扫描结果替换同一地址的旧记录

					mLeDevices.add(i + 1, device);
					mLeDevices.remove(i);
					deviceFound = true;

				}
			}
			// A new address is appended, so the list holds one record per address.
			if (!deviceFound) {
				mLeDevices.add(device);
			}
		}
	}

	private synchronized void gotoIbeacon(int position) {
		// Stops the scan before matching so mLeDevices no longer changes during the loop.
		if (mScanning) {
			scanLeDevice(false);
		}
		Message msg = new Message();
		msg.what = MESSAGE_STOP_IBEACON;
		handler.sendMessage(msg);
		if (mLeDevices != null && mLeDevices.size() > 0) {
			for (int i = 0; i < mLeDevices.size(); i++) {
				// Builds the key as major_minor_uuid, for example major 10 and minor 3 give
				// "10_3_" followed by the UUID, in the same form as the order's key below.
				String facId = mLeDevices.get(i).major + "_"
						+ mLeDevices.get(i).minor + "_"
						+ mLeDevices.get(i).proximityUuid;
				Log.e("major_minor_uuid==", facId);// 扫描获取的对应的信息
				OrderBean bean = list.get(position);
				// An order with no major, minor or UUID cannot be matched, so arrival fails on the
				// first scanned beacon.
				if ((null == bean.getMajor()) || (null == bean.getMinor())
						|| (null == bean.getProximityUuid())) {
					ToastUtil.showToast(getActivity(), "到场失败，无法识别对应设备。");
					return;
				} else {
					String id = bean.getMajor() + "_" + bean.getMinor() + "_"
							+ bean.getProximityUuid();// 工单上的信息
					if (id.equals(facId)) {
						ToastUtil.showToast(getActivity(), "已识别到对应设备。");
						// A matching beacon reports arrival with type "1".
						toArrived(position, "1");
					}
				}
			}
		} else {
			ToastUtil.showToast(getActivity(), "没有扫描到任何设备。");
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 操作页面返回后刷新列表。
		if (requestCode == 100) {
			// Result 100 reloads from page 1; result 101 also asks the host to refresh another tab
			// through toFlash("1").
			if (resultCode == 100) {
				list.clear();
				adapter.notifyDataSetChanged();
				PAGE = 1;
				getListData(false);
			} else if (resultCode == 101) {
				list.clear();
				adapter.notifyDataSetChanged();
				PAGE = 1;
				getListData(false);
				mActivity.toFlash("1");
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
