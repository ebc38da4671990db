// Stand-in for the Baidu map SDK (a renderer): a point by latitude and longitude, of which it keeps the latitude.
package com.baidu.mapapi.model;

public class LatLng {

	public final double latitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
	}
}
