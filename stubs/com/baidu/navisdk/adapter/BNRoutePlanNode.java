// Stand-in for the Baidu navigation SDK (turn-by-turn guidance, a renderer and GPS device): a point of a route.
package com.baidu.navisdk.adapter;

public class BNRoutePlanNode {

	public enum CoordinateType {
		BD09LL
	}

	private final double longitude;
	private final double latitude;
	private final String name;

	/**
	 * Description and coordinate type are not kept here, unlike the SDK's node.
	 */
	public BNRoutePlanNode(double longitude, double latitude, String name, String description, CoordinateType type) {
		this.longitude = longitude;
		this.latitude = latitude;
		this.name = name;
	}

	public double getLongitude() {
		return longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public String getName() {
		return name;
	}
}
