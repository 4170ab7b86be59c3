/*
 * A booking form for the restaurant of the hosting RestaurantProfileActivity. Picking a date opens
 * a time picker straight away and clears the table count, so availability has to be checked again.
 * The check button runs CheckAvailTask, which asks the server how many tables are free on the
 * chosen date and stores the answer in tables. The book button runs checkfields first. That method
 * walks the form in a fixed order and stops at the first missing value with a toast. AsyncBook
 * then sends the booking as a URL query with the user's id and signature and reports the reply.
 * Both tasks share the progressDialog field: it is shown on click and dismissed in onPostExecute.
 */
package com.welmerel.project.etable;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.app.TimePickerDialog.OnTimeSetListener;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.welmerel.project.R;
import com.welmerel.project.WelmeRelApp;
import com.welmerel.project.utils.Utils;
import com.welmerel.project.utils.http.HttpUtils;
import com.welmerel.project.utils.http.ServerException;

import java.util.Calendar;
import java.util.Locale;

public class BookFragment extends SherlockFragment {
	/**
	 * Choices for the people spinner; "0" is the default, and checkfields treats it as no choice.
	 */
	private static final String[] numbers = new String[] { "0", "1", "2", "3",
			"4", "5", "6", "7", "8", "9", "10", "11", "12" };
	/**
	 * Placeholder shown on the date button; while bookdate still equals it, no date has been
	 * picked.
	 */
	private static final String DD_MM_YYYY = "dd/mm/yyyy";
	private static final String BOOK_URL = "http://listings.example/mobusers/user.php?action=etable_booking&userid=";
	private static final String CHECK_AVAILABILITY_URL = "http://www.listings.example/mobusers/user.php?action=etable_calc_tables&restid=";

	protected String bookdate = DD_MM_YYYY;
	protected String people = "0";
	/**
	 * Empty until a time is picked; checkfields rejects the empty value.
	 */
	protected String time = "";
	/**
	 * The free-table count from the last availability check, as text; empty means no check since
	 * the last date change.
	 */
	protected String tables = "";
	protected String smoking;
	private Spinner peopleSpinner;
	private Button btCheckDate;
	private Button btDate, btBook;
	private RadioGroup smokingRadioGroup;
	private TextView checkText, comment;
	private Restaurant restaurant;
	private TextView timeTextView;
	private CheckBox acceptTerms;
	protected int mYear;
	protected int mMonth;
	protected int mDay;
	protected ProgressDialog progressDialog;

	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			// The date has no zero padding, and the month is shifted up from DatePicker's
			// zero-based value: monthOfYear 2 and day 5 give "5/3/" followed by the year.
			bookdate = mDay + "/" + (mMonth + 1) + "/" + mYear;
			btDate.setText(bookdate);
			// Clearing the count forces a new availability check for the new date before booking.
			tables = "";
			checkText.setText(tables);
			TimePickerDialog mTimePicker;
			mTimePicker = new TimePickerDialog(getActivity(), timeSetListener,
					0, 0, true);
			mTimePicker.show();
		}
	};

	private OnTimeSetListener timeSetListener = new OnTimeSetListener() {
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			// Single digits are zero-padded, so hour 9 and minute 5 give "09:05".
			String hour = hourOfDay < 10 ? "0" + hourOfDay : hourOfDay + "";
			String minutes = minute < 10 ? "0" + minute : minute + "";
			time = hour + ":" + minutes;
			timeTextView.setText(time);
		}
	};

	@Override
	public View onCreateView(LayoutInflater layoutInflater,
			ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(layoutInflater, container, savedInstanceState);
		// The host must be a RestaurantProfileActivity, or this cast throws ClassCastException.
		restaurant = (((RestaurantProfileActivity) this.getActivity())
				.getRestaurant());
		ContextThemeWrapper context = new ContextThemeWrapper(getActivity(),
				R.style.Sherlock___Theme_Light);

		// Inflating through a wrapped inflater styles the form with the light theme whatever theme
		// the activity uses.
		View view = layoutInflater.cloneInContext(context).inflate(
				R.layout.restaurant_book_layout, container, false);
		setupSelectDate(view);
		setupCheckTables(view);
		setupPeopleSpinner(view);
		setupBookBtn(view);
		smokingRadioGroup = (RadioGroup) view.findViewById(R.id.smoking_group);
		comment = (TextView) view.findViewById(R.id.etComments);
		timeTextView = (TextView) view.findViewById(R.id.tvTime);
		timeTextView.setText(getString(R.string.hh_mm));
		// Restores a time picked earlier when the view is rebuilt while the fragment keeps its
		// fields.
		if (!"".equals(time))
			timeTextView.setText(time);
		acceptTerms = (CheckBox) view.findViewById(R.id.cbAcceptTerms);
		return view;
	}

	private void setupBookBtn(View view) {
		btBook = (Button) view.findViewById(R.id.btnBook);
		btBook.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (checkfields()) {
					AsyncBook booking = new AsyncBook();
					booking.execute();
					progressDialog = ProgressDialog.show(getActivity(),
							getString(R.string.loading),
							getString(R.string.booking_in_progress));
					progressDialog.setCancelable(true);
				}
			}
		});

	}

	private void setupPeopleSpinner(View view) {
		peopleSpinner = (Spinner) view.findViewById(R.id.spNoOfPeople);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_spinner_item, numbers);
		peopleSpinner.setAdapter(adapter);
	}

	private void setupCheckTables(View view) {
		checkText = (TextView) view.findViewById(R.id.tvNumberOfTables);
		btCheckDate = (Button) view.findViewById(R.id.btnCheckAvailability);
		btCheckDate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				progressDialog = ProgressDialog.show(getActivity(),
						getString(R.string.loading),
						getString(R.string.checking_availability));
				progressDialog.setCancelable(true);
				new CheckAvailTask().execute();
			}
		});
	}

	private void setupSelectDate(View view) {
		btDate = (Button) view.findViewById(R.id.btImageDatepick);
		Calendar cal = Calendar.getInstance(Locale.ENGLISH);
		// Today's date is read once here, so the picker opens on the day the view was built; the
		// month is raised by one here and lowered again when the picker is created.
		final int curYear = cal.get(Calendar.YEAR);
		final int curMonth = cal.get(Calendar.MONTH) + 1;
		final int curDay = cal.get(Calendar.DAY_OF_MONTH);
		btDate.setText(bookdate);
		btDate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				DatePickerDialog datePicker = new DatePickerDialog(
						getActivity(), mDateSetListener, curYear,
						curMonth - 1, curDay);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
					datePicker.getDatePicker().setMinDate(
							System.currentTimeMillis() - 1000);
				datePicker.show();
			}
		});
	}

	protected boolean checkfields() {
		boolean isFine = true;
		// The order of checks decides which message shows: date, then time, then availability,
		// then people, then smoking, then terms.
		if (bookdate.equals(DD_MM_YYYY)) {
			Toast.makeText(getActivity(), R.string.please_select_date, Toast.LENGTH_SHORT)
					.show();
			btDate.requestFocus();
			isFine = false;
		} else if ("".equals(time)) {
			Toast.makeText(getActivity(),
					R.string.please_select_booking_time, Toast.LENGTH_SHORT).show();
			btDate.requestFocus();
			isFine = false;
		} else if ("".equals(tables)) {
			Toast.makeText(getActivity(),
					R.string.please_check_table_availability_, Toast.LENGTH_SHORT).show();
			btCheckDate.requestFocus();
			isFine = false;
		} else if (Integer.parseInt(tables) <= 0) {
			Toast.makeText(getActivity(),
					R.string.no_tables_available_please_select_another_date_,
					Toast.LENGTH_SHORT).show();
			btCheckDate.requestFocus();
			isFine = false;
		} else if ("0".equals(people = (String) peopleSpinner.getSelectedItem())) {
			Toast.makeText(getActivity(),
					R.string.please_select_no_of_people, Toast.LENGTH_SHORT).show();
			peopleSpinner.requestFocus();
			isFine = false;
		} else if (smokingRadioGroup.getCheckedRadioButtonId() == -1) {
			Toast.makeText(getActivity(),
					R.string.please_select_smoking_non_smoking, Toast.LENGTH_SHORT).show();
			smokingRadioGroup.requestFocus();
			isFine = false;
		} else if (!acceptTerms.isChecked()) {
			Toast.makeText(getActivity(),
					R.string.please_accept_the_terms_and_conditions, Toast.LENGTH_SHORT).show();
			acceptTerms.requestFocus();
			isFine = false;
		}

		return isFine;
	}

	class AsyncBook extends AsyncTask<String, Integer, String> {
		protected String doInBackground(String... strings) {
			String url;
			String response = null;
			try {
				int selectedRadioId = smokingRadioGroup
						.getCheckedRadioButtonId();
				// The label of the checked button is what gets sent as the smoking value.
				String smoking = (String) ((RadioButton) smokingRadioGroup
						.findViewById(selectedRadioId)).getText();
				// Only the comment goes through Uri.encode; the other values are joined into the
				// query as they are.
				url = BOOK_URL
						+ ((WelmeRelApp) getActivity().getApplication())
								.getId()
						+ "&restid="
						+ restaurant.getId()
						+ "&date="
						+ bookdate
						+ "&people="
						+ people
						+ "&time="
						+ time
						+ "&smoking="
						+ smoking
						+ "&comment="
						+ Uri.encode(comment.getText().toString())
						+ "&signature="
						+ ((WelmeRelApp) getActivity().getApplication())
								.getSignature();
				// The signature is left out of the log
				Log.e(BookFragment.class.getSimpleName(), "Booking url: "
						+ url.substring(0, url.indexOf("&signature=")));
				response = new HttpUtils().makeHttpRequest(url);
			} catch (ServerException e) {
				// On a server error the response stays null, so onPostExecute only dismisses the
				// dialog.
				Utils.toast(
						getResources().getString(
								R.string._server_connection_error),
						BookFragment.this.getActivity());
				e.printStackTrace();
			}
			return response;
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			progressDialog.dismiss();
			if (result != null) {
				// The reply is tested by substring, and "0" is tested first, so a reply holding
				// both "0" and "1" counts as success.
				if (result.contains("0")) {
					Toast.makeText(getActivity(),
							R.string.booking_was_successful,
							Toast.LENGTH_LONG).show();
				} else if (result.contains("1")) {

					Toast.makeText(getActivity(),
							R.string.session_expired_please_login_again_,
							Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	class CheckAvailTask extends AsyncTask<String, Integer, String> {
		protected String doInBackground(String... strings) {
			String url;
			String response = null;
			try {
				url = CHECK_AVAILABILITY_URL + restaurant.getId() + "&book_date="
						+ bookdate;
				response = new HttpUtils().makeHttpRequest(url);
			} catch (ServerException e) {
				Utils.toast(getResources().getString(
						R.string._server_connection_error),
						getActivity());
				e.printStackTrace();
			}
			return response;
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			progressDialog.dismiss();
			// After trimming, only replies such as "[3]" or "[-1]" are accepted; any other reply
			// leaves tables as it was, which is empty after a date change.
			if (result != null && result.trim().matches("\\[-?\\d+\\]"))
				// The table count is returned between square brackets
				tables = result.substring(result.indexOf("[") + 1,
						result.indexOf("]"));
			// An empty tables value leaves the count text blank.
			checkText.setText(tables);
		}
	}

}
