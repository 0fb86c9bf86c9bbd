// Stand-in for Baidu Map SDK's BaiduMap: keeps the map's overlays, status, "my location" and info window
// for its MapView to show. getOverlays() is a stand-in addition so tests can read what the app put on the map.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
	private final MapView view;
	final List<Overlay> overlays = new ArrayList<>();
	MapStatus status;
	boolean myLocationEnabled;
	MyLocationConfiguration myLocationConfiguration;
	MyLocationData myLocationData;
	InfoWindow infoWindow;
	OnMarkerClickListener markerClickListener;
	OnMapClickListener mapClickListener;
	private OnMapStatusChangeListener statusChangeListener;

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);

		boolean onMapPoiClick(MapPoi poi);
	}

	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	BaiduMap(MapView view, MapStatus status) {
		this.view = view;
		this.status = status;
	}

	public final Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.createOverlay();
		overlays.add(overlay);
		view.refresh();
		return overlay;
	}

	/** Removes every overlay and the info window. */
	public final void clear() {
		overlays.clear();
		infoWindow = null;
		view.refresh();
	}

	/** Stand-in addition for tests: the overlays on the map, in the order they were added. */
	public final List<Overlay> getOverlays() {
		return new ArrayList<>(overlays);
	}

	public final MapStatus getMapStatus() {
		return status;
	}

	public final void setMapStatus(MapStatusUpdate update) {
		status = update.apply(status, view.getWidth(), view.getHeight(), getMinZoomLevel(), getMaxZoomLevel());
		if (statusChangeListener != null) {
			statusChangeListener.onMapStatusChangeStart(status);
			statusChangeListener.onMapStatusChange(status);
			statusChangeListener.onMapStatusChangeFinish(status);
		}
		view.refresh();
	}

	/** Moves at once (the stand-in map does not animate). */
	public final void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	public final float getMaxZoomLevel() {
		return 19f;
	}

	public final float getMinZoomLevel() {
		return 3f;
	}

	public final void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
		view.refresh();
	}

	public final void setMyLocationConfigeration(MyLocationConfiguration configuration) {
		myLocationConfiguration = configuration;
		view.refresh();
	}

	public final void setMyLocationData(MyLocationData data) {
		myLocationData = data;
		view.refresh();
	}

	public final void showInfoWindow(InfoWindow window) {
		infoWindow = window;
		view.refresh();
	}

	public final void hideInfoWindow() {
		infoWindow = null;
		view.refresh();
	}

	public final void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public final void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	public final void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		statusChangeListener = listener;
	}
}
