package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map view (a map renderer). It draws no tiles: a plain background, the
 * markers as red dots and the "my location" point as a blue dot, placed around the map centre.
 * A tap (touch or performClick, which taps the last touch point or the centre) reaches
 * BaiduMap's OnMapClickListener as a LatLng.
 */
public class MapView extends View {

	private final BaiduMap map;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float tapX = -1;
	private float tapY = -1;

	public MapView(Context context) {
		super(context);
		map = new BaiduMap(this);
		setClickable(true);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		map = new BaiduMap(this);
		setClickable(true);
	}

	public BaiduMap getMap() {
		return map;
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
		map.clear();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			tapX = event.getX();
			tapY = event.getY();
			performClick();
			return true;
		}
		return true;
	}

	@Override
	public boolean performClick() {
		float x = tapX >= 0 ? tapX : getWidth() / 2f;
		float y = tapY >= 0 ? tapY : getHeight() / 2f;
		tapX = -1;
		tapY = -1;
		map.tap(x - getWidth() / 2f, y - getHeight() / 2f);
		return super.performClick();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawColor(Color.rgb(0xF2, 0xEF, 0xE9));
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		MyLocationData me = map.myLocation();
		if (me != null) {
			float[] p = map.toPixel(new LatLng(me.latitude, me.longitude));
			paint.setColor(Color.rgb(0x30, 0x80, 0xE0));
			canvas.drawCircle(cx + p[0], cy + p[1], 12, paint);
		}
		paint.setColor(Color.rgb(0xE0, 0x30, 0x30));
		for (Marker m : map.markers()) {
			float[] p = map.toPixel(m.getPosition());
			canvas.drawCircle(cx + p[0], cy + p[1], 10, paint);
		}
	}
}
