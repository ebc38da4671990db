// Stand-in for the Baidu map SDK's coordinate converter: it is told the coordinate system points come from, and keeps nothing.
package com.baidu.mapapi.utils;

public class CoordinateConverter {

	public enum CoordType {
		COMMON
	}

	public CoordinateConverter from(CoordType from) {
		return this;
	}
}
