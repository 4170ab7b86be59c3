/*
 * Stand-in for the Google Maps Android API (com.google.android.gms.maps): no registry here serves
 * a build for support-v4 fragments and its renderer cannot run here. Only what the app calls.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {

	final CameraPosition position;

	CameraUpdate(CameraPosition position) {
		this.position = position;
	}
}
