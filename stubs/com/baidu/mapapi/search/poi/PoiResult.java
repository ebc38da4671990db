// Stand-in for the Baidu POI-search SDK: the places a search found.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;

import java.util.List;

public class PoiResult {

	List<PoiInfo> pois;

	/** The places found, or null when none (as the SDK answers "not found"). */
	public List<PoiInfo> getAllPoi() {
		return pois;
	}
}
