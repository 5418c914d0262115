package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map's overlay description, turned into an Overlay by addOverlay.
 */
public abstract class OverlayOptions {
	abstract Overlay getOverlay();
}
