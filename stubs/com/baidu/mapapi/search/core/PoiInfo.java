// Stand-in for the Baidu search SDK: one point of interest found by a search.
package com.baidu.mapapi.search.core;

public class PoiInfo {
	public String uid;
	public String address;
}
