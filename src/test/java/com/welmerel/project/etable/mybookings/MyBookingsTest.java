/*
 * Tests the My bookings screen, whose pager holds upcoming bookings at position 0 and old bookings
 * at position 1. The tests create or read bookings through direct HTTP calls to the user API,
 * using the logged-in user's id and signature. They then drive each tab's list and the
 * booking-details dialog: moving an upcoming booking to a new date, showing an old booking's
 * review and deleting it, and an expired session leaving both tabs empty.
 */
package com.welmerel.project.etable.mybookings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.welmerel.project.AppHarness;
import com.welmerel.project.R;
import com.welmerel.project.utils.http.HttpUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MyBookingsTest extends AppHarness {

	private static final String API = "http://restaurant-guide.example/mobusers/user.php?action=";

	/**
	 * Pager fragments are found by the tag that FragmentPagerAdapter gives them:
	 * "android:switcher:" plus the pager id, a colon and the position.
	 */
	private static Fragment tabFragment(MyBookingsActivity activity, int position) {
		return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
	}

	private static View tab(MyBookingsActivity activity, int position) {
		return tabFragment(activity, position).getView();
	}

	private static ListView list(MyBookingsActivity activity, int position) {
		return (ListView) tab(activity, position).findViewById(R.id.listcategory);
	}

	/**
	 * Fetches the raw list for this user from the server; escaped "\/" sequences in the JSON
	 * become "/", so dd/MM/yyyy dates can be matched as plain text.
	 */
	private String bookings(String kind) throws Exception {
		return new HttpUtils().makeHttpRequest(API + kind + "&userid=" + app.getId() + "&signature=" + app.getSignature()).replace("\\/", "/");
	}

	private static String field(AlertDialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	@Test
	public void upcomingBookingGetsANewDate() throws Exception {
		login("maria", "secret");
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, 40);
		// The API takes an unpadded day/month/year, with the zero-based Calendar month raised by
		// one; for example, day 5 of Calendar month 2 becomes "5/3/" followed by the year.
		String date = day.get(Calendar.DAY_OF_MONTH) + "/" + (day.get(Calendar.MONTH) + 1) + "/" + day.get(Calendar.YEAR);
		new HttpUtils().makeHttpRequest(API + "etable_booking&userid=" + app.getId() + "&restid=1&date=" + date
				+ "&people=2&time=21:00&smoking=Smoking&comment=Anniversary&signature=" + app.getSignature());

		MyBookingsActivity bookings = start(MyBookingsActivity.class, new Intent());
		waitFor(() -> list(bookings, 0).getAdapter() != null);
		ListView upcoming = list(bookings, 0);
		// The booking just created is expected as the upcoming list's last row.
		int last = upcoming.getAdapter().getCount() - 1;
		upcoming.performItemClick(null, last, last);
		idle();
		AlertDialog details = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Anniversary", field(details, R.id.tvComments));
		// The dialog shows the date zero-padded as dd/MM/yyyy, unlike the request's form.
		assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(day.getTime()), field(details, R.id.tvDate));

		details.findViewById(R.id.btnChangeDate).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		DatePicker shown = picker.getDatePicker();
		// Packing year, month and day into one number compares all three at once; for example,
		// year Y, month 2 and day 5 give Y*10000 + 205.
		assertEquals(day.get(Calendar.YEAR) * 10000 + day.get(Calendar.MONTH) * 100 + day.get(Calendar.DAY_OF_MONTH),
				shown.getYear() * 10000 + shown.getMonth() * 100 + shown.getDayOfMonth());
		day.add(Calendar.DAY_OF_MONTH, 1);
		picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		String newDate = new SimpleDateFormat("dd/MM/yyyy").format(day.getTime());
		waitFor(() -> "Date successfully updated".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(newDate, field(details, R.id.tvDate));
		// The server's own list must also hold the new date, not just the dialog.
		assertTrue(bookings("upcoming_bookings").contains(newDate));
		details.dismiss();
		idle();
		// Dismissing the details dialog must also remove its fragment, which is tagged "dialog".
		assertNull(bookings.getSupportFragmentManager().findFragmentByTag("dialog"));
	}

	@Test
	public void oldBookingShowsItsReviewAndCanBeDeleted() throws Exception {
		login("maria", "secret");
		MyBookingsActivity bookings = start(MyBookingsActivity.class, new Intent());
		waitFor(() -> list(bookings, 1).getAdapter() != null);
		FragmentManager fragments = bookings.getSupportFragmentManager();
		Fragment oldTab = tabFragment(bookings, 1);
		// Detaching and reattaching the old tab rebuilds its view; afterwards no progress dialog
		// may stay open, and the list must still be usable.
		fragments.beginTransaction().detach(oldTab).commit();
		fragments.executePendingTransactions();
		fragments.beginTransaction().attach(oldTab).commit();
		fragments.executePendingTransactions();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		ListView old = list(bookings, 1);
		int count = old.getAdapter().getCount();
		assertEquals("White Tower Grill", ((Booking) old.getAdapter().getItem(count - 1)).getRestaurant()); // never reviewed
		// The first row is the reviewed booking, with a comment and a rating of 4.
		old.performItemClick(null, 0, 0);
		idle();
		AlertDialog details = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("A table by the window", field(details, R.id.tvComments));
		assertEquals(4f, ((RatingBar) details.findViewById(R.id.ratingBar1)).getRating(), 0);

		details.findViewById(R.id.btnDelete).performClick();
		waitFor(() -> !details.isShowing());
		assertEquals("Booking deleted successfully", ShadowToast.getTextOfLatestToast());
		// Deleting removes the row both from the adapter and from the server's old-bookings list.
		assertEquals(count - 1, old.getAdapter().getCount());
		assertFalse(bookings("old_bookings").contains("A table by the window"));
	}

	@Test
	public void anExpiredSessionListsNoBookings() throws Exception {
		login("maria", "secret");
		// With the stored signature replaced, both tabs must show their empty text, along with the
		// session toast.
		app.save(new JSONArray("[{\"signature\":\"expired\"}]"), false);
		MyBookingsActivity bookings = start(MyBookingsActivity.class, new Intent());
		waitFor(() -> tab(bookings, 0).findViewById(R.id.tvNoCompanies).getVisibility() == View.VISIBLE
				&& tab(bookings, 1).findViewById(R.id.tvNoCompanies).getVisibility() == View.VISIBLE);
		assertEquals("Session expired, please login again.", ShadowToast.getTextOfLatestToast());
	}
}
