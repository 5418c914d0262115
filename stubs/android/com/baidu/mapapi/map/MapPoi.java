package com.baidu.mapapi.map;

/**
 * Stand-in for a tapped point of interest on the Baidu map. The stand-in map has no POIs, so
 * onMapPoiClick is never called; the type is only named by the listener.
 */
public class MapPoi {
}
