/*
 * Stand-in for the Google Maps Android API (com.google.android.gms.maps): no registry here serves
 * a build for support-v4 fragments and its renderer cannot run here. Only what the app calls.
 */
package com.google.android.gms.maps.model;

public final class LatLng {

	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
