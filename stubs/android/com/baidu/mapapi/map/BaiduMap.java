package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu map controller. Keeps the overlays, the "my location" data, the centre
 * and the zoom in memory and redraws its MapView when they change. The centre starts at the
 * configured device position (baidu.location.lat / baidu.location.lng).
 */
public class BaiduMap {

	/** Stand-in for the map's tap callback. */
	public interface OnMapClickListener {
		void onMapClick(LatLng point);

		boolean onMapPoiClick(MapPoi poi);
	}

	private final MapView view;
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private OnMapClickListener clickListener;
	private boolean myLocationEnabled;
	private MyLocationData myLocationData;
	private LatLng center = new LatLng(number("baidu.location.lat", 31.2304), number("baidu.location.lng", 121.4737));
	private float zoom = 12f;

	BaiduMap(MapView view) {
		this.view = view;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		this.clickListener = listener;
	}

	public void setMyLocationEnabled(boolean enabled) {
		this.myLocationEnabled = enabled;
		view.invalidate();
	}

	public void setMyLocationData(MyLocationData data) {
		this.myLocationData = data;
		view.invalidate();
	}

	/** Adds the overlay the options describe and returns it (a Marker for MarkerOptions). */
	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.getOverlay();
		overlay.map = this;
		overlays.add(overlay);
		view.invalidate();
		return overlay;
	}

	/** Removes every overlay. */
	public void clear() {
		for (Overlay o : overlays) {
			o.map = null;
		}
		overlays.clear();
		view.invalidate();
	}

	public void animateMapStatus(MapStatusUpdate update) {
		if (update.target != null) {
			center = update.target;
		}
		if (update.zoom > 0) {
			zoom = update.zoom;
		}
		view.invalidate();
	}

	void changed() {
		view.invalidate();
	}

	MyLocationData myLocation() {
		return myLocationEnabled ? myLocationData : null;
	}

	List<Marker> markers() {
		List<Marker> list = new ArrayList<Marker>();
		for (Overlay o : overlays) {
			if (o instanceof Marker) {
				list.add((Marker) o);
			}
		}
		return list;
	}

	/** A tap dx, dy pixels from the view centre. */
	void tap(float dx, float dy) {
		if (clickListener != null) {
			clickListener.onMapClick(toLatLng(dx, dy));
		}
	}

	// Plain Web-Mercator-like scale: 256 px show 360 degrees at zoom 0.
	private double degreesPerPixel() {
		return 360.0 / (256.0 * Math.pow(2, zoom));
	}

	LatLng toLatLng(float dx, float dy) {
		double d = degreesPerPixel();
		double cos = Math.max(0.01, Math.cos(Math.toRadians(center.latitude)));
		return new LatLng(center.latitude - dy * d * cos, center.longitude + dx * d);
	}

	float[] toPixel(LatLng p) {
		double d = degreesPerPixel();
		double cos = Math.max(0.01, Math.cos(Math.toRadians(center.latitude)));
		return new float[] { (float) ((p.longitude - center.longitude) / d),
				(float) ((center.latitude - p.latitude) / (d * cos)) };
	}

	private static double number(String key, double def) {
		try {
			return Double.parseDouble(System.getProperty(key, String.valueOf(def)).trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}
}
