/*
 * Builds a map fragment whose arguments carry a latitude and a longitude; once the host activity
 * is created it places a single marker there and moves the camera to it at zoom level 15.
 */
package com.welmerel.project.directory;

import android.os.Bundle;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * A map with a marker at the given position, the camera centred on it.
 */
public class CustomMapFragment extends SupportMapFragment {

	private static final String LATITUDE = "latitude";
	private static final String LONGITUDE = "longitude";
	private static final float ZOOM = 15;

	/**
	 * The position travels as two doubles in the arguments Bundle, so it survives the framework
	 * recreating the fragment through its no-argument constructor.
	 */
	public static CustomMapFragment newInstance(LatLng position) {
		CustomMapFragment fragment = new CustomMapFragment();
		Bundle args = new Bundle();
		args.putDouble(LATITUDE, position.latitude);
		args.putDouble(LONGITUDE, position.longitude);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		GoogleMap map = getMap();
		// getMap gives null when the map can't be made, for example without Google Play services;
		// then no marker is placed and the camera is left where it was.
		if (map != null) {
			LatLng position = new LatLng(getArguments().getDouble(LATITUDE), getArguments().getDouble(LONGITUDE));
			map.addMarker(new MarkerOptions().position(position));
			map.moveCamera(CameraUpdateFactory.newLatLngZoom(position, ZOOM));
		}
	}
}
