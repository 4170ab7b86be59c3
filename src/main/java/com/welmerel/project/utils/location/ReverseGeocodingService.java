/*
 * doInBackground asks a Geocoder for the address of the first Location given to execute, and
 * onPostExecute hands the first address found, or null when there is none or the lookup fails, to
 * the AddressResultListener from the constructor.
 */
package com.welmerel.project.utils.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.util.List;

/**
 * Looks up the address of a location in the background and hands it, or null, to the listener
 * on the UI thread.
 */
public class ReverseGeocodingService extends AsyncTask<Location, Void, Address> {

	private static final String TAG = "ReverseGeocodingService";

	private final Context context;
	private final AddressResultListener listener;

	public ReverseGeocodingService(Context context, AddressResultListener listener) {
		this.context = context;
		this.listener = listener;
	}

	@Override
	protected Address doInBackground(Location... locations) {
		try {
			// Only locations[0] is looked up, for at most one address; extra locations are
			// ignored, and calling execute with none throws ArrayIndexOutOfBoundsException.
			List<Address> addresses = new Geocoder(context).getFromLocation(locations[0].getLatitude(),
					locations[0].getLongitude(), 1);
			// A null or empty list, like an IOException, ends in a null result.
			if (addresses != null && !addresses.isEmpty()) {
				return addresses.get(0);
			}
		} catch (IOException e) {
			Log.e(TAG, "Geocoder failed: " + e);
		}
		return null;
	}

	@Override
	protected void onPostExecute(Address address) {
		// Called with null as well, so the listener must handle a missing address; a cancelled
		// task gets onCancelled instead and the listener is not called.
		listener.onAddressAvailable(address);
	}
}
