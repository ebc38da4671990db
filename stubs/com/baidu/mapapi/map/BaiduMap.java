// Stand-in for the Baidu map SDK (a renderer): the map of a MapView. It keeps the markers, the info
// window, the map status and the marker listener it is given; a tap on a marker (what the renderer
// reports) goes to the marker listener through tap(Marker).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BaiduMap {

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);

		boolean onMapPoiClick(MapPoi poi);
	}

	private final List<Marker> markers = new ArrayList<Marker>();
	private InfoWindow infoWindow;
	private MapStatus mapStatus;
	private OnMarkerClickListener markerClickListener;

	BaiduMap() {
	}

	/** Adds a marker (the only overlay kind the stand-in draws) and returns it. */
	public Marker addOverlay(OverlayOptions options) {
		MarkerOptions o = (MarkerOptions) options;
		Marker marker = new Marker(o.icon, o.extraInfo);
		markers.add(marker);
		return marker;
	}

	/** Removes every marker and the info window. */
	public void clear() {
		markers.clear();
		infoWindow = null;
	}

	public List<Marker> getMarkers() {
		return Collections.unmodifiableList(markers);
	}

	public void showInfoWindow(InfoWindow window) {
		infoWindow = window;
	}

	public void hideInfoWindow() {
		infoWindow = null;
	}

	/** The info window shown, or null. */
	public InfoWindow getInfoWindow() {
		return infoWindow;
	}

	public void setMapStatus(MapStatusUpdate update) {
		mapStatus = update.status;
	}

	public MapStatus getMapStatus() {
		return mapStatus;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	/**
	 * The listener is dropped here, so map taps reach nothing, unlike the Baidu SDK, which calls
	 * it.
	 */
	public void setOnMapClickListener(OnMapClickListener listener) {
	}

	/** A tap on one of the map's markers. */
	public void tap(Marker marker) {
		if (markers.contains(marker) && markerClickListener != null) {
			markerClickListener.onMarkerClick(marker);
		}
	}
}
