// Stand-in for the Baidu location SDK (a GPS device): the options of a location request.
package com.baidu.location;

public class LocationClientOption {

	public enum LocationMode {
		Hight_Accuracy
	}

	public void setLocationMode(LocationMode mode) {
	}

	public void setCoorType(String coorType) {
	}

	public void setIsNeedAddress(boolean needAddress) {
	}
}
