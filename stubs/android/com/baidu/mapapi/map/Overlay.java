package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map's overlay base: something added to a BaiduMap.
 */
public class Overlay {
	BaiduMap map;

	void changed() {
		if (map != null) {
			map.changed();
		}
	}
}
