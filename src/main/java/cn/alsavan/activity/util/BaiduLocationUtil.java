/*
 * Runs Baidu location once per start: startBaiduLocation builds the client and its options, then
 * MyBDLocationListener receives fixes every 1000 ms. Good fixes are kept in the private position
 * fields; when an address is present the client is stopped and the OnSuccessListenner passed to
 * the constructor receives the BDLocation. Toasts tell the user when locating starts, fails or
 * succeeds.
 */
package cn.alsavan.activity.util;

import android.content.Context;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class BaiduLocationUtil {

	private Context mContext;

	public LocationClient mLocationClient;
	public MyBDLocationListener myListener;
	private String currentAddr = "";
	private double currentLag;
	private double currentLong;
	private float radius;
	private OnSuccessListenner listenner = null;
    private static BaiduLocationUtil singleton= null;

	public BaiduLocationUtil(Context context, OnSuccessListenner listenner) {
		this.mContext = context;
		this.listenner = listenner;

	}

	/**
	 * 开启百度地图定位
	 */
	public void startBaiduLocation() {
		// Listener and client are created lazily and reused, so a later call restarts the same
		// client instead of building a new one.
		if (myListener == null) {
			myListener = new MyBDLocationListener();

		}
		if (mLocationClient == null) {
			mLocationClient = new LocationClient(mContext);
		}
		mLocationClient.registerLocationListener(myListener); // 注册监听函数
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true); // 打开gps
		option.setAddrType("all");// 返回的定位结果包含地址信息
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); // 设置定位模式
		option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度,默认值gcj02
		option.setScanSpan(1000);// 设置发起定位请求的间隔时间为1000ms
		option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
		option.setNeedDeviceDirect(true);// 返回的定位结果包含手机机头的方向
		mLocationClient.setLocOption(option);
		mLocationClient.start();
		ToastUtil.showToast(mContext, "发起定位中...");
		mLocationClient.requestLocation();// 不调用此方法，无法定位
	}

	/**
	 * 实现实位回调监听
	 */
	public class MyBDLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				// 处理定位结果，62、63、67及162~167为定位失败
				if (62 != location.getLocType()
						&& 62 != location.getLocType()
						&& 63 != location.getLocType()
						&& 67 != location.getLocType()
						&& (161 >= location.getLocType()
						|| location.getLocType() >= 168)) {
					// Example: type 161 reaches here because 161 >= 161, while 165 fails both
					// range tests and takes the failure branch.
					currentLag = location.getLatitude();
					currentLong = location.getLongitude();
					currentAddr = location.getAddrStr();
					radius = location.getRadius();
					Log.e("经纬度=", currentLag + "***" + currentLong + "***" + radius+"***"+currentAddr);
				} else {
					ToastUtil.showToast(mContext, "定位失败，请检查是否打开定位权限");
				}
				// Keeps polling while no address has been recorded; the first callback with an
				// address stops the client, then hands the raw location to listenner.
				if (!StringUtil.isNull(currentAddr)) {
					ToastUtil.showToast(mContext, "定位成功");
					stopLocation();
					if (listenner != null) {
						listenner.locationResult(location);
					}

				}
			}
		}
	}

	/**
	 * 关闭定位
	 */

	public void stopLocation() {
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
	}

	public interface OnSuccessListenner {
		public void locationResult(BDLocation bdl);
	}

}
