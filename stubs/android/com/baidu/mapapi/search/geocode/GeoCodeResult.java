package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * Stand-in for the Baidu forward geocode result. The stand-in GeoCoder does only reverse
 * geocoding, so none is ever made; the type is only named by the listener.
 */
public class GeoCodeResult extends SearchResult {
}
