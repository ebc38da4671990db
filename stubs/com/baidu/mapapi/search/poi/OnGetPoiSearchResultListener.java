// Stand-in for the Baidu POI-search SDK: hears the places a search found.
package com.baidu.mapapi.search.poi;

public interface OnGetPoiSearchResultListener {
	void onGetPoiResult(PoiResult result);
}
