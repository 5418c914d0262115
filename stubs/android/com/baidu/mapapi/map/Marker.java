package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map's marker overlay.
 */
public class Marker extends Overlay {

	private LatLng position;
	private final BitmapDescriptor icon;

	Marker(LatLng position, BitmapDescriptor icon) {
		this.position = position;
		this.icon = icon;
	}

	/**
	 * Null is kept here; Baidu's Marker throws on a null position.
	 */
	public void setPosition(LatLng position) {
		this.position = position;
		changed();
	}

	public LatLng getPosition() {
		return position;
	}
}
