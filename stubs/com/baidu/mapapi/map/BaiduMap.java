/*
 * Stand-in for the Baidu map SDK (not served by the registry; the map is a renderer): the map's state: its overlays, centre and info window; draws nothing.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private LatLng center;
	private InfoWindow infoWindow;
	private OnMarkerClickListener markerClickListener;

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.newOverlay();
		overlays.add(overlay);
		return overlay;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public void clear() {
		overlays.clear();
		infoWindow = null;
	}

	public void setMapStatus(MapStatusUpdate update) {
		if (update.status != null) {
			center = update.status.target != null ? update.status.target : center;
		}
	}

	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	public LatLng getCenter() {
		return center;
	}

	public void setMyLocationEnabled(boolean enabled) {
	}

	public void setMyLocationData(MyLocationData data) {
	}

	public void showInfoWindow(InfoWindow window) {
		infoWindow = window;
	}

	public InfoWindow getInfoWindow() {
		return infoWindow;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	/** a tap on a marker, as the map view would report it */
	public boolean clickMarker(Marker marker) {
		return markerClickListener != null && markerClickListener.onMarkerClick(marker);
	}
}
