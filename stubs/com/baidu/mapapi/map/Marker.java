// Stand-in for the Baidu map SDK (a renderer): a marker on the map.
package com.baidu.mapapi.map;

import android.os.Bundle;

public class Marker {

	private final BitmapDescriptor icon;
	private final Bundle extraInfo;

	Marker(BitmapDescriptor icon, Bundle extraInfo) {
		this.icon = icon;
		this.extraInfo = extraInfo;
	}

	public BitmapDescriptor getIcon() {
		return icon;
	}

	public Bundle getExtraInfo() {
		return extraInfo;
	}
}
