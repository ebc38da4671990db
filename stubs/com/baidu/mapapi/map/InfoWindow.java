// Stand-in for the Baidu map SDK (a renderer): a view shown over the map at a point.
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {

	private final View view;

	/**
	 * Position and yOffset are ignored here, unlike the Baidu SDK, which places the view there.
	 */
	public InfoWindow(View view, LatLng position, int yOffset) {
		this.view = view;
	}

	public View getView() {
		return view;
	}
}
