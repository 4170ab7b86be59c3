/*
 * Stand-in for Google's GCM client library (com.google.android.gcm), which no registry here
 * serves; push messaging is a Google service that can't be had. It holds only what Login calls.
 * No push server answers: register() asks nobody, so the device stays unregistered and
 * getRegistrationId() answers "", as the library does before an id arrives.
 */
package com.google.android.gcm;

import android.content.Context;
import android.util.Log;

public final class GCMRegistrar {

	private static final String TAG = "GCMRegistrar";

	private GCMRegistrar() {
	}

	public static void checkDevice(Context context) {
	}

	public static void checkManifest(Context context) {
	}

	public static boolean isRegistered(Context context) {
		return getRegistrationId(context).length() > 0;
	}

	public static String getRegistrationId(Context context) {
		return "";
	}

	public static void register(Context context, String... senderIds) {
		Log.i(TAG, "No push service here: the device stays unregistered");
	}

	public static void onDestroy(Context context) {
	}
}
