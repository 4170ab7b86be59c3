/*
 * Shows the details of one past booking and lets the user delete it. newInstance stores the
 * booking, adapter and list in static fields, which onCreateDialog and AsyncDeleteOldBooking then
 * read, so it must be called before the dialog is shown. Delete starts a server request. A "0"
 * reply removes the booking from the shared list and dismisses the dialog, and onDismiss then
 * makes the adapter redraw the list.
 */
package com.welmerel.project.etable.mybookings;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockDialogFragment;
import com.welmerel.project.R;
import com.welmerel.project.WelmeRelApp;
import com.welmerel.project.utils.Utils;
import com.welmerel.project.utils.http.HttpUtils;
import com.welmerel.project.utils.http.ServerException;

import java.util.List;

/**
 * This Dialog class displays the details of the selected old booking. The user can delete the old booking or rate the
 * restaurant
 * 
 * 
 */
public class OldBookingDialog extends SherlockDialogFragment {

	public static final String TAG = "OldBookingDialog";

	/**
	 * These are static, so they are shared by every instance, and each call to newInstance
	 * overwrites the previous booking, adapter and list.
	 */
	private static Booking booking;
	private static OldBookingsListLazyAdapter adapter;
	private static List<Booking> bookingList;

	public static final String DELETE_BOOKING_URL = "http://restaurant-guide.example/mobusers/user.php?action=delete_booking&userid=";

	TextView restName, bookingTime, bookingDate, people, smoking, comments;
	RatingBar ratingBar;
	Button rate, delete;
	protected ProgressDialog progressDialog;
	/**
	 * Holds the most recently created dialog, which onPostExecute dismisses after a successful
	 * delete.
	 */
	private static OldBookingDialog frag;

 

	/**
	 * title is a string resource id kept in the arguments bundle, unlike the booking data, which
	 * lives only in the static fields.
	 */
	public static OldBookingDialog newInstance(int title, Booking curBooking, OldBookingsListLazyAdapter curAdapter,
			List<Booking> oldBookings) {
		frag = new OldBookingDialog();
		OldBookingDialog.booking = curBooking;
		OldBookingDialog.adapter = curAdapter;
		OldBookingDialog.bookingList = oldBookings;
		Bundle args = new Bundle();
		args.putInt("title", title);
		frag.setArguments(args);
		return frag;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		int title = getArguments().getInt("title");

		View view = getActivity().getLayoutInflater().inflate(R.layout.old_booking_details, null);

		AlertDialog dialog = new AlertDialog.Builder(getActivity()).setIcon(R.drawable.ic_launcher).setTitle(title)
				.setView(view).create();

		// The view lookups must come before setFields, which writes into those views.
		initializeFields(view);
		setFields();

		rate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});

		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The progress dialog stays up until onPostExecute dismisses it, whatever the
				// outcome.
				progressDialog = ProgressDialog.show(getActivity(), getActivity().getString(R.string.loading),
						getActivity().getString(R.string.deleting_booking));
				new AsyncDeleteOldBooking().execute();
			}
		});

		return dialog;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// Runs on every dismissal, so a booking removed by the delete task disappears from the
		// list behind the dialog.
		adapter.notifyDataSetChanged();
	}

	private void setFields() {
		restName.setText(booking.getRestaurant());
		bookingDate.setText(booking.getDate());
		bookingTime.setText(booking.getTime());
		people.setText(booking.getPeople());
		smoking.setText(booking.getSmoking());
		comments.setText(booking.getComments());
		ratingBar.setRating(booking.getRating());
	}

	private void initializeFields(View view) {
		restName = (TextView) view.findViewById(R.id.tvRestaurant);
		bookingDate = (TextView) view.findViewById(R.id.tvDate);
		bookingTime = (TextView) view.findViewById(R.id.tvTime);
		people = (TextView) view.findViewById(R.id.tvPeople);
		smoking = (TextView) view.findViewById(R.id.tvSmoking);
		comments = (TextView) view.findViewById(R.id.tvComments);
		ratingBar = (RatingBar) view.findViewById(R.id.ratingBar1);
		rate = (Button) view.findViewById(R.id.btnRate);
		delete = (Button) view.findViewById(R.id.btnDelete);

	}
	
	public class AsyncDeleteOldBooking extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {

			// The request URL is the delete endpoint plus user id, booking id and signature taken
			// from the application object.
			String url = DELETE_BOOKING_URL
					+ ((WelmeRelApp) getActivity().getApplication()).getId()
					+ "&bookid="
					+ booking.getId()
					+ "&signature="
					+ ((WelmeRelApp) getActivity().getApplication()).getSignature();

			String result = null;
			// the signature is left out of the log
			Log.e(TAG, "Delete booking id:" + booking.getId());
			try {
				// On ServerException result stays null, and onPostExecute then only closes the
				// progress dialog.
				result = new HttpUtils().makeHttpRequest(url);
			} catch (ServerException e1) {
				Utils.toast(getActivity().getResources().getString(R.string._server_connection_error),
						getActivity());
			}	
 

			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			progressDialog.dismiss();

			if (result != null) {

				// "0" means the delete succeeded and "1" means the session expired; any other
				// reply leaves the dialog open with no message.
				if (result.equals("0")) {
					Toast.makeText(
							getActivity(),
							R.string.booking_deleted_successfully, Toast.LENGTH_LONG).show();
					// This is the same list object the fragment passed to its adapter, so removing
					// the booking here drops its row once onDismiss notifies the adapter.
					bookingList.remove(booking);
					frag.dismiss();

				} else if (result.equals("1")) {
					Toast.makeText(getActivity(), R.string.session_expired_please_login_again_, Toast.LENGTH_LONG)
							.show();
				}
				super.onPostExecute(result);
			}
		}

	}

}
