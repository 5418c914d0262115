/*
 * Shows one fixed location read from the launching Intent. A marker is added, the map animates to
 * the point at zoom 17, and a reverse geocode request is sent to a listener that holds the status
 * TextView. If the extras are missing or not numbers, only a message is shown, with no marker or
 * request. The Activity forwards pause, resume and destroy to the map view and destroys the
 * geocoder with itself.
 */
package com.alsavan.DataCollect.Map;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import cn.alsavan.activity.R;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;

/**
 * 在地图上显示一个位置（只看不选）。
 * extras: "x" 经度, "y" 纬度（bd09ll 字符串，与 MapPostionSelect 返回的 "经度,纬度" 对应）
 */
public class MapPostionView extends Activity {
	private MapView mMapView;// 地图
	private BaiduMap mBaiduMap;// 地图工具类
	private TextView mStateBar;
	// 百度地图逆地址编码
	private GeoCoder mSearch = null;
	private MyGetGeoCoderResultListener listener = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mappostionview);

		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		mStateBar = (TextView) findViewById(R.id.state);

		// The geocoder is created before the coordinate check, so onDestroy can destroy mSearch
		// even after the early return.
		mSearch = GeoCoder.newInstance();
		listener = new MyGetGeoCoderResultListener();
		listener.setTextView(mStateBar);
		mSearch.setOnGetGeoCodeResultListener(listener);

		LatLng point = readPoint();
		if (point == null) {
			mStateBar.setText("没有位置信息");
			Toast.makeText(this, "没有位置信息", Toast.LENGTH_SHORT).show();
			return;
		}
		// 标记位置并移到该点
		OverlayOptions ooA = new MarkerOptions().position(point)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding));
		mBaiduMap.addOverlay(ooA);
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(point, 17.0f);
		mBaiduMap.animateMapStatus(u);
		// 查询地址，显示在状态栏
		mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(point));
	}

	/**
	 * 读取坐标，缺少或不是数字时返回 null
	 */
	private LatLng readPoint() {
		String x = getIntent().getStringExtra("x");
		String y = getIntent().getStringExtra("y");
		if (x == null || y == null) {
			return null;
		}
		try {
			// LatLng takes latitude first, so y is passed before x. For example, x " 116.40" and y
			// "39.90" give latitude 39.90 and longitude 116.40 after trimming.
			return new LatLng(Double.parseDouble(y.trim()), Double.parseDouble(x.trim()));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		mMapView.onDestroy();
		mSearch.destroy();
		super.onDestroy();
	}
}
