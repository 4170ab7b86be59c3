/*
 * Stand-in for the Google Maps Android API (com.google.android.gms.maps): no registry here serves
 * a build for support-v4 fragments and its renderer cannot run here. Only what the app calls.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/** Its view is a plain green area where the map would be; its map exists once the view does. */
public class SupportMapFragment extends Fragment {

	private GoogleMap map;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		map = new GoogleMap();
		View placeholder = new View(inflater.getContext());
		placeholder.setBackgroundColor(0xFFA5D6A7);
		return placeholder;
	}

	public GoogleMap getMap() {
		return map;
	}
}
