/*
 * Lists the user's upcoming bookings and opens a detail dialog for the one tapped. On the first
 * view creation it shows a progress dialog and fetches a JSON array in the background, parsing
 * each object into a Booking. The list field is set even when the request fails, so later view
 * creations reuse the result instead of fetching again. When bookings exist, an adapter is built
 * over them and passed to each dialog, which redraws it after a date change.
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

public class UpcomingBookingsFragment extends SherlockFragment {
	private AdapterView<ListAdapter> lv;
	private ProgressDialog progressDialog;

	public UpcomingBookingsListLazyAdapter adapter;

	List<Booking> upcomingBookings;

	public static final String UPCOMING_BOOKINGS_URL = "http://bookings-host.example/mobusers/user.php?action=upcoming_bookings&userid=";
	private TextView noEntriesText;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		super.onCreateView(inflater, container, savedInstanceState);

		View rootView = inflater.inflate(R.layout.directorycategory, container, false);

		noEntriesText = (TextView) rootView.findViewById(R.id.tvNoCompanies);

		setupListView(rootView);
		
		// Three cases: nothing loaded yet starts a fetch; a finished load that built no adapter
		// (failure or empty list) shows the empty-list text; otherwise the earlier adapter is
		// reattached to the new list view.
		if (upcomingBookings == null) {
			progressDialog = ProgressDialog.show(getActivity(), getString(R.string.loading), getString(R.string.please_wait_while_fetching_data_));
			new AsyncLoadUpcomingBookings().execute();
		} else if (adapter == null) {
			noEntriesText.setVisibility(View.VISIBLE);
		} else {
			lv.setAdapter(adapter);
		}

		return rootView;
	}
	private void setupListView(View view) {
		lv = (ListView) view.findViewById(R.id.listcategory);

		// Setup the item click on the list
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// adapter is non-null here, since items can only be tapped once it is set on the
				// list; the dialog gets the same Booking object the adapter holds.
				final Booking booking = adapter.getItem(position);
				SherlockDialogFragment newFragment = UpcomingBookingDialog.newInstance(
	                     R.string.booking, booking,adapter);
				 newFragment.show(getActivity().getSupportFragmentManager(), "dialog");
				
			}

		});
	}
	public class AsyncLoadUpcomingBookings extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... arg0) {

			String url = UPCOMING_BOOKINGS_URL+((WelmeRelApp)getActivity().getApplication()).getId()+"&signature="+((WelmeRelApp)getActivity().getApplication()).getSignature();
			String result = null;
			
			try {
				result = new HttpUtils().makeHttpRequest(url);
			} catch (ServerException e) {
				Utils.toast(getResources().getString(R.string._server_connection_error), getActivity());
			}
			// Assigned after the request even when it failed, so onCreateView will not start
			// another fetch.
			upcomingBookings = new ArrayList<Booking>();
			// Reply "1" means the session ended; returning null makes onPostExecute show the
			// empty-list text.
			if("1".equals(result)) {
				Utils.toast(getString(R.string.session_expired_please_login_again_), getActivity());
				return null;
			}else if (result != null) {
				createListOfBookings(result);
			}
			
			
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			progressDialog.dismiss();
			// An empty list leaves adapter null, which onCreateView also treats as having no
			// entries.
			if (result == null || upcomingBookings.isEmpty()) {
				
				noEntriesText.setVisibility(View.VISIBLE);
			}else {
				adapter = new UpcomingBookingsListLazyAdapter(getActivity(),upcomingBookings);
				lv.setAdapter(adapter);
				super.onPostExecute(result);
			}

		}
		private void createListOfBookings(String result) {
			try {
				JSONArray jArray = new JSONArray(result);
				for (int i = 0; i < jArray.length(); i++) {
					// getString throws JSONException when a key is missing; bookings parsed before
					// that stay in the list.
					JSONObject json_data = jArray.getJSONObject(i);
					Booking newBooking = new Booking();
					newBooking.setId(json_data.getString("id"));
					newBooking.setRestaurant(json_data.getString("restaurant_name"));
					newBooking.setDate(json_data.getString("date_of_booking"));
					newBooking.setPeople(json_data.getString("num_of_people"));
					newBooking.setSmoking(json_data.getString("smoking"));
					newBooking.setComments(json_data.getString("comment"));
					newBooking.setTime(json_data.getString("time_of_booking"));
					upcomingBookings.add(newBooking);
				}
			} catch (JSONException e) {
	           
				Utils.toast(" No Info Found", getActivity());
	        
			} catch (ParseException ex) {
				ex.printStackTrace();
			}
			
		}
	}

	


}
