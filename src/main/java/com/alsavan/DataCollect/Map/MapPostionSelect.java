/*
 * Lets the user choose a point on a Baidu map and returns it to the calling activity. The location
 * client centres the map on the device. The pick button enables map taps that place or move a
 * single marker. Both paths set currentPt and start a reverse geocode, whose listener prints the
 * result in the status bar and keeps the address. The confirm button returns the point and address
 * with RESULT_OK, but only once a point exists. onPause, onResume and onDestroy forward to the map
 * view, and onDestroy also releases the geocoder and location client.
 */
package com.alsavan.DataCollect.Map;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.alsavan.activity.R;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;

public class MapPostionSelect extends Activity {
	private MapView mMapView;// 地图
	private BaiduMap mBaiduMap;// 地图工具类
	private Button pickbutton, locationbutton, confirmbutton;
    /**
     * The single marker reused across taps; null means none is on the map.
     */
    private Marker mMarker;
	private TextView mStateBar;
    private String address;
	// 坐标点
	private LatLng currentPt;

	// 百度地图逆地址编码
	GeoCoder mSearch = null;
	/**
	 * Kept as a field so the confirm button can read the last geocoded address.
	 */
	MyGetGeoCoderResultListener listener = null;

	// 百度地图定位服务
	LocationClient mLocClient;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mapcontrol);

		// 获取地图控件引用
		mMapView = (MapView) findViewById(R.id.bmapView);
		// 获取地图工具类
		mBaiduMap = mMapView.getMap();
		// 获取statebar
		mStateBar = (TextView) findViewById(R.id.state);
		// 初始化地址搜索地址
		mSearch = GeoCoder.newInstance();
		// The listener gets the status bar before it is registered, because a result writes to
		// that TextView.
		listener = new MyGetGeoCoderResultListener();
		listener.setTextView(mStateBar);
		mSearch.setOnGetGeoCodeResultListener(listener);

		// 设置监听
		initListener();

		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);
		// 定位初始化
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(new MyLocationListenner());
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true); // 打开gps
		// bd09ll asks for latitude and longitude in Baidu's own coordinate system, which the map
		// also uses.
		option.setCoorType("bd09ll"); // 设置坐标类型
		mLocClient.setLocOption(option);
		mLocClient.start();
		// Asks for a fix right after starting; the result arrives in
		// MyLocationListenner.onReceiveLocation.
		mLocClient.requestLocation();
	}

	private void initListener() {
		// 获取按钮引用
		pickbutton = (Button) findViewById(R.id.pickbutton);
		locationbutton = (Button) findViewById(R.id.locationbutton);
		confirmbutton = (Button) findViewById(R.id.confirmbutton);
		// 创建监听器
		View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// One listener serves all three buttons and tells them apart by the view clicked.
				if (view.equals(pickbutton)) {
					Toast.makeText(MapPostionSelect.this, "请在地图上选择位置...",
							Toast.LENGTH_SHORT).show();
					// Map taps count only after pick is pressed; pressing pick again replaces this
					// listener with a new one.
					mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
						/**
						 * 地图单击事件回调函数
						 * 
						 * @param point
						 *            点击的地理坐标
						 */
						public void onMapClick(LatLng point) {
							currentPt=point;
							// The first tap adds the marker overlay; later taps move the same
							// marker.
							if (mMarker == null) {				
								// add marker overlay
								OverlayOptions ooA = new MarkerOptions()
										.position(currentPt)
										.icon(BitmapDescriptorFactory
												.fromResource(R.drawable.icon_gcoding));
								mMarker = (Marker) (mBaiduMap
										.addOverlay(ooA));
							}else{
								mMarker.setPosition(currentPt);
							}
							// The reverse geocode answers asynchronously through
							// MyGetGeoCoderResultListener, which updates the status bar and stored
							// address.
							mSearch.reverseGeoCode(new ReverseGeoCodeOption()
							.location(currentPt));
						}

						/**
						 * 地图内 Poi 单击事件回调函数
						 * 
						 * @param poi
						 *            点击的 poi 信息
						 */
						public boolean onMapPoiClick(MapPoi poi) {
							return false;
						}
					});
				} else if (view.equals(locationbutton)) {
					// Stops tap picking and removes all overlays, including the marker.
					mBaiduMap.setOnMapClickListener(null);
					mBaiduMap.clear();
					// Reset because clear removed the marker, so the next pick tap creates a new
					// one instead of moving the removed one.
					mMarker=null;
					mLocClient.requestLocation();
				} else if (view.equals(confirmbutton)) {
					// Holds the address from the last successful reverse geocode; a failed geocode
					// leaves the earlier address in place.
					address = listener.getPositionAddress();
					if(address==null){
						address="未知地址";
					}
					// Without a point the press does nothing and the activity stays open.
					if(currentPt!=null){
						Intent it = new Intent();
						// Longitude comes first, so a point at latitude 39.9 and longitude 116.4
						// is sent as "116.4,39.9".
						it.putExtra("position",currentPt.longitude + "," + currentPt.latitude );
						it.putExtra("address", address);
						MapPostionSelect.this.setResult(RESULT_OK, it);
						MapPostionSelect.this.finish();
					}
				}
			}
		};
		pickbutton.setOnClickListener(onClickListener);
		locationbutton.setOnClickListener(onClickListener);
		confirmbutton.setOnClickListener(onClickListener);		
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
		// 退出时停止定位
		mLocClient.stop();
		super.onDestroy();
	}

	/**
	 * 继承定位监听器，实现方法
	 */
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不再处理新接收的位置
			if (location == null || mMapView == null)
				return;
			// 构造定位数据
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			// 设置个人位置数据
			mBaiduMap.setMyLocationData(locData);

			LatLng ll = new LatLng(location.getLatitude(),
					location.getLongitude());
			MapStatusUpdate u = MapStatusUpdateFactory
					.newLatLngZoom(ll, 17.0f);
			// 移动到个人位置
			mBaiduMap.animateMapStatus(u);

			// Each fix overwrites currentPt, so a later location update also replaces a point
			// picked by tapping.
			currentPt=ll;
			mSearch.reverseGeoCode(new ReverseGeoCodeOption()
					.location(currentPt));
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
}
