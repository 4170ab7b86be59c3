/*
 * Loads the user's past bookings from the server and shows them in a list. onCreateView starts
 * AsyncLoadOldBookings only while oldBookings is null, and otherwise shows either the empty
 * message or the adapter from earlier. The task builds the request from the app's id and signature
 * and parses the JSON reply into Booking objects. onPostExecute then creates the adapter. Tapping
 * a row opens OldBookingDialog with that booking, the adapter and the same list, so a deletion
 * there is reflected here.
 */
package com.welmerel.project.etable.mybookings;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockDialogFragment;
import com.actionbarsherlock.app.SherlockFragment;
import com.welmerel.project.R;
import com.welmerel.project.WelmeRelApp;
import com.welmerel.project.utils.Utils;
import com.welmerel.project.utils.http.HttpUtils;
import com.welmerel.project.utils.http.ServerException;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.ParseException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * Displays a list of all Old Bookings
 * 
 * 
 */
public class OldBookingsFragment extends SherlockFragment {
	public static final String OLD_BOOKINGS_URL = "http://restaurant-guide.example/mobusers/user.php?action=old_bookings&userid=";

	private AdapterView<ListAdapter> lv;
	public OldBookingsListLazyAdapter adapter; // Custom Adapter
	private ProgressDialog progressDialog;

	public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(layoutInflater, container, savedInstanceState);
		View view = layoutInflater.inflate(R.layout.directorycategory, container, false);

		noEntriesText = (TextView) view.findViewById(R.id.tvNoCompanies);

		setupListView(view);

		// A null list means no load has happened yet. A list with no adapter means the earlier
		// load failed or came back empty. Otherwise the existing adapter is reattached to the new
		// view.
		if (oldBookings == null) {
			progressDialog = ProgressDialog.show(getActivity(), getString(R.string.loading),
					getString(R.string.please_wait_while_fetching_data_));
			new AsyncLoadOldBookings().execute();
		} else if (adapter == null) {
			noEntriesText.setVisibility(View.VISIBLE);
		} else {
			lv.setAdapter(adapter);
		}

		return view;
	}

	private TextView noEntriesText;

	List<Booking> oldBookings;

	private void setupListView(View view) {

		lv = (ListView) view.findViewById(R.id.listcategory);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
				// Rows exist only after an adapter has been set, so adapter is non-null when a row
				// is tapped.
				Booking booking = adapter.getItem(pos);
				SherlockDialogFragment newFragment = OldBookingDialog.newInstance(R.string.booking, booking, adapter,
						oldBookings);
				newFragment.show(getActivity().getSupportFragmentManager(), "dialog");
			}
		});

	}

	public class AsyncLoadOldBookings extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {

			String url = OLD_BOOKINGS_URL + ((WelmeRelApp) getActivity().getApplication()).getId() + "&signature="
					+ ((WelmeRelApp) getActivity().getApplication()).getSignature();
			String result = null;
			try {
				result = new HttpUtils().makeHttpRequest(url);

			} catch (ServerException e) {
				Utils.toast(getResources().getString(R.string._server_connection_error), getActivity());

			}

			// A fresh list is created even when the request failed, so the isEmpty check in
			// onPostExecute never sees null.
			oldBookings = new ArrayList<Booking>();

			// "1" signals an expired session, and setting result to null makes onPostExecute show
			// the empty message.
			if ("1".equals(result)) {
				Utils.toast(getString(R.string.session_expired_please_login_again_), getActivity());
				result = null;
			} else if (result != null) {
				createListOfBookings(result);
			}

			return result;
		}

		@Override
		protected void onPostExecute(String result) {

			progressDialog.dismiss();

			// A failed request and an empty reply both show the no-entries text, and the adapter
			// is created only when there is at least one booking.
			if (result == null || oldBookings.isEmpty()) {
				noEntriesText.setVisibility(View.VISIBLE);
			} else {
				adapter = new OldBookingsListLazyAdapter(getActivity(), oldBookings);
				lv.setAdapter(adapter);

				super.onPostExecute(result);
			}
		}

		private void createListOfBookings(String result) {
			JSONArray jArray;
			try {

				// Expects a JSON array of objects. If element 2 lacks "comment", elements 0 and 1
				// are already added and stay in the list.
				jArray = new JSONArray(result);

				// loop through each booking
				for (int i = 0; i < jArray.length(); i++) {
					JSONObject json_data = jArray.getJSONObject(i);

					Booking newBooking = new Booking();
					newBooking.setId(json_data.getString("id"));
					newBooking.setRestaurant(json_data.getString("restaurant_name"));
					newBooking.setDate(json_data.getString("date_of_booking"));
					newBooking.setPeople(json_data.getString("num_of_people"));
					newBooking.setSmoking(json_data.getString("smoking"));
					// optInt gives 0 when review_rating is missing, whereas every getString field
					// is required and throws JSONException when absent.
					newBooking.setRating(json_data.optInt("review_rating"));
					newBooking.setComments(json_data.getString("comment"));
					newBooking.setTime(json_data.getString("time_of_booking"));
					
					oldBookings.add(newBooking);
				}
			} catch (JSONException e) {
				Utils.toast(" No Info Found", getActivity());
			} catch (ParseException e1) {
				e1.printStackTrace();
			}
		}

	}


}
