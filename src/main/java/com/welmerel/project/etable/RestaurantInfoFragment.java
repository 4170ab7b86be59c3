/*
 * Shows the details of the restaurant held by the host RestaurantProfileActivity: onCreateView
 * inflates the info layout, looks up its text views and fills them from that activity's
 * Restaurant, joining the opening and closing times into one range.
 */
package com.welmerel.project.etable;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.welmerel.project.R;

public class RestaurantInfoFragment extends SherlockFragment {
	TextView address, phone, email, fax, description, workingHours;
	Restaurant restaurant;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		super.onCreateView(inflater, container, savedInstanceState);
		View rootView = inflater.inflate(R.layout.restaurant_info, container, false);
		address = (TextView) rootView.findViewById(R.id.tvCompanyAddress);
		phone = (TextView) rootView.findViewById(R.id.tvCompanyPhone);
		email = (TextView) rootView.findViewById(R.id.tvCompanyEmail);
		fax = (TextView) rootView.findViewById(R.id.tvFax);
		description = (TextView) rootView.findViewById(R.id.tvDescription);
		workingHours = (TextView) rootView.findViewById(R.id.tvWorkingHours);
		
		// The host must be a RestaurantProfileActivity or this cast fails; the restaurant is read
		// when the view is built, so the fields show whatever values it holds at that moment.
		restaurant = ((RestaurantProfileActivity) getActivity()).getRestaurant();
		address.setText(restaurant.getAddress());
		phone.setText(restaurant.getPhone());
		email.setText(restaurant.getEmail());
		fax.setText(restaurant.getFax());
		description.setText(restaurant.getDescription());
		String openingMinutes = "";
		// Single-digit minutes get a leading zero, so "5" becomes "05" while "30" is kept as it
		// is.
		if (restaurant.getOpeningMinutes().length() == 1) {
			openingMinutes = "0" + restaurant.getOpeningMinutes();
		} else {
			openingMinutes = restaurant.getOpeningMinutes();
		}
		String closingMinutes = "";
		if (restaurant.getClosingMinutes().length() == 1) {
			closingMinutes = "0" + restaurant.getClosingMinutes();
		} else {
			closingMinutes = restaurant.getClosingMinutes();
		}
		// Only a closing hour of exactly "0" is padded to "00"; the opening hour is used as given,
		// so hours 9 and 0 with minutes 0 and 30 give "9:00 - 00:30".
		String closingHour = restaurant.getClosingHour().equals("0") ? "0" + restaurant.getClosingHour() : restaurant.getClosingHour();
		workingHours.setText(""+restaurant.getOpeningHour() + ":" + openingMinutes +" - "+ closingHour
				+ ":" + closingMinutes);
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
