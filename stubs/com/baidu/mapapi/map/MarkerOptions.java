// Stand-in for the Baidu map SDK (a renderer): what a marker is made from.
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public class MarkerOptions extends OverlayOptions {

	BitmapDescriptor icon;
	Bundle extraInfo;

	/**
	 * The position is ignored here, unlike the Baidu SDK, which places the marker there.
	 */
	public MarkerOptions position(LatLng position) {
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	public MarkerOptions extraInfo(Bundle extraInfo) {
		this.extraInfo = extraInfo;
		return this;
	}
}
