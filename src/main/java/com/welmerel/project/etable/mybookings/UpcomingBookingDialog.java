/*
 * Shows one upcoming booking's details in an alert dialog and lets the user move the booking to
 * another date. The list fragment hands over the booking and the list adapter through newInstance,
 * which stores them in static fields. onCreateDialog fills the views and parses the stored date to
 * seed a date picker. Picking a date builds a dd/MM/yyyy string, shows a progress dialog and
 * starts a background request. On a "0" reply the label and the shared Booking object get the new
 * date, and dismissing the dialog tells the adapter to redraw its rows.
 */
package com.welmerel.project.etable.mybookings;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockDialogFragment;
import com.welmerel.project.R;
import com.welmerel.project.WelmeRelApp;
import com.welmerel.project.utils.Utils;
import com.welmerel.project.utils.http.HttpUtils;
import com.welmerel.project.utils.http.ServerException;

public class UpcomingBookingDialog extends SherlockDialogFragment {


	private static final String TAG = "UpcomingBookingDialog";

	private static final String UPDATE_BOOKING_DATE_URL = "http://bookings-host.example/mobusers/user.php?action=update_booking&userid=";
	/**
	 * Static, so all dialog instances share the booking and adapter from the latest newInstance
	 * call; booking is the very object held in the adapter's list.
	 */
	private static UpcomingBookingsListLazyAdapter adapter;
	private static volatile Booking booking;
	private TextView restName;
	private TextView bookingDate;
	private TextView bookingTime;
	private TextView comments;
	private TextView people;
	private TextView smoking;
	protected ProgressDialog progressDialog;
    private Button changeDate;
    /**
     * Day, 1-based month and year of the booking date, set by calculateCurDate to seed the picker.
     */
    private int curDay;
    private int curMonth;
    private int curYear;
    private volatile String newDate;


    /**
     * Only the title id goes into the arguments bundle.
     */
    public static UpcomingBookingDialog newInstance(int title, Booking curBooking,UpcomingBookingsListLazyAdapter curAdapter) {
		 UpcomingBookingDialog frag = new UpcomingBookingDialog();
        booking = curBooking;
        adapter = curAdapter;
        Bundle args = new Bundle();
        args.putInt("title", title);
        frag.setArguments(args);
        return frag;
    }

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// Redraws the list so the row shows any date changed here.
		adapter.notifyDataSetChanged();
	}
	
	@Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        int title = getArguments().getInt("title");

    	LayoutInflater inflater = getActivity().getLayoutInflater();
		View view = inflater.inflate(R.layout.upcoming_booking_details, null);
		// Views must be found before setFields writes to them.
		initializeFields(view);
		setFields();
		calculateCurDate();
    	changeDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),
			            mDateSetListener, curYear, curMonth-1, curDay);  
				// setMinDate exists only from Honeycomb on; a bound just before now keeps past
				// days out of reach.
				if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
					datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis()-1000);
				datePickerDialog.show();
			}
		});

        return new AlertDialog.Builder(getActivity())
                    .setIcon(R.drawable.ic_launcher)
                    .setTitle(title)
            		.setView(view)
                    .create(); 
    }
	
	private void calculateCurDate() {
		// the booking date is stored as dd/MM/yyyy
		String strippedDate = booking.getDate().replaceAll("/", "");
		// Without slashes the digits read DDMMYYYY: dividing by 1000000 leaves DD, dividing by
		// 10000 and then taking %100 leaves MM, and %10000 leaves YYYY; a leading zero in the day
		// simply drops out.
		int dateInt = Integer.parseInt(strippedDate);
		curDay = dateInt/1000000;
		curMonth = dateInt/10000 % 100;
		curYear = dateInt % 10000;
		Log.e(TAG, "Id:"+booking.getId()+" Day:"+curDay+" Month:"+curMonth+" Year:"+curYear);
		
	}

	private void setFields() {
		restName.setText(booking.getRestaurant());
		bookingDate.setText(booking.getDate());
		bookingTime.setText(booking.getTime());
		people.setText(booking.getPeople());
		smoking.setText(booking.getSmoking());
		comments.setText(booking.getComments());
	}


	private void initializeFields(View view) {
		restName = (TextView) view.findViewById(R.id.tvRestaurant);
		bookingDate = (TextView) view.findViewById(R.id.tvDate);
		bookingTime = (TextView) view.findViewById(R.id.tvTime);
		people = (TextView) view.findViewById(R.id.tvPeople);
		smoking = (TextView) view.findViewById(R.id.tvSmoking);
		comments = (TextView) view.findViewById(R.id.tvComments);

		changeDate = (Button) view.findViewById(R.id.btnChangeDate); 
	
	}

	public class AsyncUpdateBookingDate extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... arg0) {
			String url = UPDATE_BOOKING_DATE_URL+((WelmeRelApp)getActivity().getApplication()).getId()+"&bookid="+booking.getId()+"&newdate="+newDate+"&signature="+((WelmeRelApp)getActivity().getApplication()).getSignature();
			String result = null;
			// The regex cuts from signature= to the end, hiding the signature in the log.
			Log.e(TAG, "Change booking date url:"+url.replaceAll("signature=.*", "signature=***"));
			try {
				result = new HttpUtils().makeHttpRequest(url);
			} catch (ServerException e) {
				// The task then returns null, and onPostExecute only closes the progress dialog.
				Utils.toast(getActivity().getResources().getString(R.string._server_connection_error), getActivity());
			}
			return result;
		}
		@Override
		protected void onPostExecute(String result) {
			progressDialog.dismiss();
			if(result != null){
				// Reply "0" applies newDate to the label and to the shared Booking; "1" reports an
				// expired session; other replies show nothing.
				if(result.equals("0")) {
					Toast.makeText(getActivity(), R.string.date_successfully_updated,Toast.LENGTH_LONG).show();
					bookingDate.setText(newDate);
					booking.setDate(newDate);
				} else if(result.equals("1")) {
					Toast.makeText(getActivity(), R.string.session_expired_please_login_again_,Toast.LENGTH_LONG).show();
				}
				
				super.onPostExecute(result);
			}
		}
	}
	

	 private DatePickerDialog.OnDateSetListener mDateSetListener =
	        new DatePickerDialog.OnDateSetListener() {

	            @Override
				public void onDateSet(DatePicker view, int year, 
	                                  int monthOfYear, int dayOfMonth) {
	            	String day;
	            	String month;
	            	if(dayOfMonth < 10)
	        			day = "0"+dayOfMonth;
	        		else
	        			day = dayOfMonth+"";
	        		// monthOfYear is 0-based; both parts are zero-padded, so day 5 of the first
	        		// month gives 05/01/ plus the year, the stored dd/MM/yyyy form.
	        		if(monthOfYear+1 < 10)
	        			month = "0"+(monthOfYear+1);
	        		else
	        			month = (monthOfYear+1)+"";

	                	newDate = day+"/"+month+"/"+(year);
	                	// Assigned before execute because onPostExecute dismisses it.
	                	progressDialog = ProgressDialog.show(getActivity(), getActivity().getString(R.string.loading),getActivity().getString(R.string.updating_booking_date));
	        			new AsyncUpdateBookingDate().execute();
	            }
	        };
	 
}
