// Stand-in for the Baidu location SDK (a GPS device). start() delivers, on the main thread, the
// fix that the system properties baidu.location.latitude / longitude (and .city, .district,
// .street, .streetNumber, .address) give, or null (no fix) when no latitude is set.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean started;

	public LocationClient(Context context) {
	}

	/**
	 * The options are ignored here, unlike the Baidu SDK, which locates by their mode, coordinate
	 * type and address need.
	 */
	public void setLocOption(LocationClientOption option) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void start() {
		started = true;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!started) {
					return;
				}
				BDLocation location = currentLocation();
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}

	public void stop() {
		started = false;
	}

	static BDLocation currentLocation() {
		String latitude = System.getProperty("baidu.location.latitude");
		if (latitude == null) {
			return null;
		}
		BDLocation location = new BDLocation();
		location.latitude = Double.parseDouble(latitude);
		location.longitude = Double.parseDouble(System.getProperty("baidu.location.longitude", "0"));
		location.radius = 30f;
		location.city = System.getProperty("baidu.location.city", "");
		location.district = System.getProperty("baidu.location.district", "");
		location.street = System.getProperty("baidu.location.street", "");
		location.streetNumber = System.getProperty("baidu.location.streetNumber", "");
		location.addrStr = System.getProperty("baidu.location.address", "");
		return location;
	}
}
