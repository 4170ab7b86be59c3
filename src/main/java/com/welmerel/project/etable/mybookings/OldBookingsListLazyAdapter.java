/*
 * Shows past bookings as rows with the restaurant name and date of the Booking at each position.
 * It keeps the list by reference, so changes made elsewhere, such as a deletion in
 * OldBookingDialog, appear after notifyDataSetChanged.
 */
package com.welmerel.project.etable.mybookings;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welmerel.project.R;
import com.welmerel.project.utils.ImageLoader;

import java.util.List;

/** A custom adapter for the List of Bookings screen */
public class OldBookingsListLazyAdapter extends BaseAdapter {

	private Activity activity;
	private List<Booking> data;
	private LayoutInflater inflater = null;
	public ImageLoader imageLoader;

	public OldBookingsListLazyAdapter(Activity a, List<Booking> oldBookings) {
		activity = a;
		data = oldBookings;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = new ImageLoader(activity.getApplicationContext());
	}

	public int getCount() {

		return data.size();
	}

	public Booking getItem(int position) {

		return data.get(position);
	}

	/**
	 * The row position doubles as the item id.
	 */
	public long getItemId(int position) {

		return position;
	}

	/**
	 * Reuses convertView when one is passed and inflates old_bookings_list_row only for new rows.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {

		View vi = convertView;
		if (convertView == null)

			vi = inflater.inflate(R.layout.old_bookings_list_row, null);

		TextView bookingName = (TextView) vi.findViewById(R.id.tvBookingName);
		TextView bookingDate = (TextView) vi.findViewById(R.id.tvDate);

		bookingName.setText(data.get(position).getRestaurant());
		bookingDate.setText(data.get(position).getDate());

		return vi;
	}

	/**
	 * Only replaces the list, and the rows on screen change only after notifyDataSetChanged is
	 * called.
	 */
	public void updateDataSet(List<Booking> newData) {
		data = newData;
	}
}
