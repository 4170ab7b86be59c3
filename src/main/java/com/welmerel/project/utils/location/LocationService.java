/*
 * getLocation stores the result listener and the system LocationManager, then asks each enabled
 * provider for a cached fix and reports the first one found. Only when none has one does it
 * register one shared LocationListener with every enabled provider; its first onLocationChanged
 * calls stop before passing that fix on. stop removes that listener from all providers and also
 * lets the owner cancel a pending request.
 */
package com.welmerel.project.utils.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import java.util.List;

/**
 * Gets one location fix from the providers that are on: a last known location if there is one,
 * else the first update, after which it stops listening.
 */
public class LocationService {

	private LocationManager locationManager;
	private LocationResultListener resultListener;

	private final LocationListener locationListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			// Unregistering first means no provider keeps delivering updates once a fix has been
			// reported.
			stop();
			resultListener.onLocationResultAvailable(location);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	public void getLocation(Context context, LocationResultListener listener) {
		resultListener = listener;
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// true keeps only enabled providers; when none is enabled neither loop runs and the
		// listener is never called.
		List<String> providers = locationManager.getProviders(true);
		for (String provider : providers) {
			Location lastKnown = locationManager.getLastKnownLocation(provider);
			if (lastKnown != null) {
				// The first provider with a cached fix wins, in the order getProviders gave, and
				// no updates are requested in that case.
				listener.onLocationResultAvailable(lastKnown);
				return;
			}
		}
		for (String provider : providers) {
			// minTime and minDistance of 0 ask for updates as soon as a provider has them;
			// whichever provider answers first gives the result.
			locationManager.requestLocationUpdates(provider, 0, 0, locationListener);
		}
	}

	public void stop() {
		// Does nothing before getLocation has set the LocationManager.
		if (locationManager != null) {
			locationManager.removeUpdates(locationListener);
		}
	}
}
