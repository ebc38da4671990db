// Stand-in for the Baidu map SDK's coordinate converter: the coordinate system points come from.
package com.baidu.mapapi.utils;

public class CoordinateConverter {

	public enum CoordType {
		GPS, COMMON
	}

	private CoordType from;

	public CoordinateConverter from(CoordType from) {
		this.from = from;
		return this;
	}
}
