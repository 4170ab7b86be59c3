/*
 * Callback interface handed a Location through onLocationResultAvailable.
 */
package com.welmerel.project.utils.location;

import android.location.Location;

public interface LocationResultListener {
	  public void onLocationResultAvailable(Location location);
}
