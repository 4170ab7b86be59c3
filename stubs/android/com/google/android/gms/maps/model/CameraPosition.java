/*
 * Stand-in for the Google Maps Android API (com.google.android.gms.maps): no registry here serves
 * a build for support-v4 fragments and its renderer cannot run here. Only what the app calls.
 */
package com.google.android.gms.maps.model;

public final class CameraPosition {

	public final LatLng target;
	public final float zoom;

	public CameraPosition(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
