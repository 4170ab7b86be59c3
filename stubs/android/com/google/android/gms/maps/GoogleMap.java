/*
 * Stand-in for the Google Maps Android API (com.google.android.gms.maps): no registry here serves
 * a build for support-v4 fragments and its renderer cannot run here. Only what the app calls.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/** Draws nothing; keeps the markers and the camera it is given, so what was asked can be seen. */
public final class GoogleMap {

	private final List<Marker> markers = new ArrayList<Marker>();
	private CameraPosition cameraPosition;

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options);
		markers.add(marker);
		return marker;
	}

	public void moveCamera(CameraUpdate update) {
		cameraPosition = update.position;
	}

	public CameraPosition getCameraPosition() {
		return cameraPosition;
	}

	/** Not in the real API: the markers added so far. */
	public List<Marker> getMarkers() {
		return markers;
	}
}
