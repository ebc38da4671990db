// Stand-in for the Baidu location SDK (a GPS device): one location fix.
package com.baidu.location;

/**
 * Filled by LocationClient.currentLocation; each getter returns its field as set.
 */
public class BDLocation {

	double latitude;
	double longitude;
	float radius;
	String city;
	String district;
	String street;
	String streetNumber;
	String addrStr;

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public float getRadius() {
		return radius;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public String getStreet() {
		return street;
	}

	public String getStreetNumber() {
		return streetNumber;
	}

	public String getAddrStr() {
		return addrStr;
	}
}
