/*
 * Starts Baidu location tracking with GPS on, high-accuracy mode, bd09ll coordinates and address
 * lookup. The first non-null fix is kept in the public fields. That fix, together with device
 * model, device id, user id, push ids and app version, is then posted as form fields to the
 * device-register URL. The flag field lets each instance upload only once, however many fixes
 * arrive later.
 */
package com.alsavan.DataCollect.gps.service;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import cn.alsavan.activity.util.MyApplication;
import cn.alsavan.activity.util.PublicMethod;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.alsavan.DataCollect.Common.NetCommon;
import com.alsavan.DataCollect.Common.SPUtils;
import com.alsavan.DataCollect.Common.SimpleSubmitUtils;

import java.util.HashMap;
import java.util.Map;

public class GpsDeviceManager {
	
	private MyBDLocationListener mBDLocationListener;
	public LocationClient mLocationClient;
	public double currentLag;
	public double currentLong;
	public String currentAddr;
	/**
	 * Starts true and is flipped on the first non-null fix, so only that fix is stored and
	 * uploaded; later callbacks leave the fields unchanged.
	 */
	private boolean flag = true;
	private Context mContext;
	
	
	public GpsDeviceManager(Context mContext){
		 this.mContext = mContext;
	}

	public void updateDeviceInfo(String currentLong,String currentLag){
		
		// Without a stored user config or user id, nothing is built, saved or sent.
		if(SPUtils.findUserConfig(MyApplication.getmAppContext()) == null ||
				SPUtils.findUserConfig(MyApplication.getmAppContext()).getUserId() ==null){
			return;
		}
		
		Build build = new Build();
		Map<String, String> m = new HashMap<String, String>();
		//设备型号与序列号
		m.put("model", Build.MODEL);
		m.put("serialNum", PublicMethod.getDeviceId(mContext));
		//用户id
		m.put("userId", SPUtils.findUserConfig(MyApplication.getmAppContext()).getUserId());
		//推送参数
		m.put("pushUserId", MyApplication.getmAppContext().getPushUserId());
		m.put("pushChannelId", MyApplication.getmAppContext().getPushChannelId());
		m.put("pushAppId", MyApplication.getmAppContext().getPushAppId());
		
		//版本号
		m.put("appVersion", PublicMethod.getNowVersion(mContext));
		//经度
		m.put("longitude", currentLong);
		//纬度
		m.put("latitude", currentLag);
		
		Log.d("params==", m.toString());
		// The device id is saved under "deviceId" before the post, so it stays stored even if the
		// submit fails.
		SPUtils.put(MyApplication.getmAppContext().getApplicationContext(), "deviceId", PublicMethod.getDeviceId(mContext));
		registerDevice(m);
	}
	
	
	private void registerDevice(Map<String, String> rsMap) {
		// The full address is the server base from NetCommon plus the register path held by the
		// application object.
		String url = NetCommon.getURL(mContext) + MyApplication.getmAppContext().getDeviceRegisterUrl();
		 //数据提交
		try {
			SimpleSubmitUtils.submitDataByDoPost(rsMap, url, mContext);
		} catch (Exception e) {
			// Submit failures are only printed; the caller gets no signal and the once-only flag
			// is not reset.
			e.printStackTrace();
		}
	}
	
	public void startBDLocation(){
		
		//百度定位
		if(mBDLocationListener == null){
			mBDLocationListener = new MyBDLocationListener();
		}
		// The listener and client are created once and reused on repeat calls, but a listener is
		// registered again on every call.
		if(mLocationClient == null){
			mLocationClient = new LocationClient(mContext);
		}
		// 注册监听函数
		mLocationClient.registerLocationListener(mBDLocationListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); // 设置定位模式
		option.setCoorType("bd09ll");
		option.setIsNeedAddress(true);
		option.setNeedDeviceDirect(true);
		mLocationClient.setLocOption(option);
		mLocationClient.start();
		// The request is made right after start so a fix is asked for at once.
		mLocationClient.requestLocation();
	}

	/**
	 * 在线实时定位
	 */
	private class MyBDLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if(location != null){
				if(flag){
					flag = !flag;
					currentLag = location.getLatitude();
					currentLong = location.getLongitude();
					currentAddr = location.getAddrStr();
					//定位成功,向后台发送信息
					updateDeviceInfo(currentLong + "",currentLag + "");
				}
			}
		}
	}
}
