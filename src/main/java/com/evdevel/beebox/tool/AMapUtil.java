/*
 * Wraps the Baidu location SDK in a lazily created, process-wide instance. startLocation builds a
 * LocationClient with high-accuracy mode, a coordinate type and address lookup, registers this
 * object as its listener and starts it. Each fix that reaches onReceiveLocation overwrites the
 * cached coordinates, address strings and radius, which the getters return, and then tells the
 * stored CallBack whether data arrived. stopLocation stops and unregisters the client but leaves
 * the cached values in place.
 */
package com.evdevel.beebox.tool;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class AMapUtil implements BDLocationListener
{

	private static AMapUtil instance;


	private CallBack callback;
	private Double geoLat;
	private Double geoLng;
	private String desc;
	private String street;
	private String simple;
	private float radius;

	private LocationClient mLocationClient;
	/**
	 * Creates the instance on the first call and returns the same one afterwards, so every caller
	 * shares the cached location fields.
	 */
	public static AMapUtil getInstance()
	{
		if(instance == null)
			instance = new AMapUtil();
		return instance;
	}

	private LocationClientOption.LocationMode tempMode = LocationClientOption.LocationMode.Hight_Accuracy;
	private String tempcoor = "bd09ll";
	/**
	 * Each call replaces mLocationClient with a new client, and stopLocation acts only on the
	 * latest one.
	 */
	public void startLocation(Context context,CallBack callback)
	{
		mLocationClient = new LocationClient(context);     //声明LocationClient类
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(tempMode);//可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
		option.setCoorType(tempcoor);//可选，默认gcj02，设置返回的定位结果坐标系
		option.setIsNeedAddress(true);//可选，设置是否需要地址信息，默认不需要

		mLocationClient.setLocOption(option);

		mLocationClient.registerLocationListener(this);    //注册监听函数

		mLocationClient.start();
		// Replaces any earlier callback; onReceiveLocation reads it on each fix.
		this.callback = callback;
	}

	public void stopLocation()
	{
		if(mLocationClient != null)
		{
			mLocationClient.stop();
			mLocationClient.unRegisterLocationListener(this);
		}
		// Clearing the reference makes a second stopLocation call do nothing.
		mLocationClient = null;
	}

	public Double getGeoLat()
	{
		return geoLat;
	}

	public Double getGeoLng()
	{
		return geoLng;
	}


	public String getDesc()
	{
		return desc;
	}


	public String getSimple()
	{
		return simple;
	}


	public String getStreet()
	{
		return street;
	}


	public float getRadius()
	{
		return radius;
	}

	/**
	 * Result of the last fix as reported to the callback: false when the SDK passed null.
	 */
	private boolean state = false;

	@Override
	public void onReceiveLocation(BDLocation location)
	{
		if(location != null)
		{
			geoLat = location.getLatitude();
			geoLng = location.getLongitude();
			// The city and district are joined with one space, so "A" and "B" give "A B". The
			// street name and number are joined with no separator, and a null part becomes the
			// text "null".
			simple = location.getCity() + " "+location.getDistrict();
			street = location.getStreet() + location.getStreetNumber();
			desc = location.getAddrStr();
			radius = location.getRadius();
			state = true;
		}else{
			// The previous coordinates and address are kept; only the flag changes.
			state = false;
		}
		if(callback != null)
			callback.callBack(state);
	}

	/**
	 * Supplied to startLocation and called after every fix with that fix's success flag.
	 */
	public interface CallBack
	{
		void callBack(boolean result);
	}

}
