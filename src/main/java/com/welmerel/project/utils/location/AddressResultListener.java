/*
 * Callback interface handed an Address through onAddressAvailable.
 */
package com.welmerel.project.utils.location;

import android.location.Address;

public interface AddressResultListener {
	  public void onAddressAvailable(Address address);
	}
