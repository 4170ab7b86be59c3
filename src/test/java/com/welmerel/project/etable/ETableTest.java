/*
 * Tests restaurant table booking. It covers the restaurant list per city with search and a My
 * bookings link, and the restaurant profile with hours, rating, share text, map and menu item. It
 * also covers the booking fragment, which checks its fields in a fixed order before it sends a
 * booking. The helpers build on one another: profile() opens a restaurant whose data arrives late,
 * bookFragment() opens the booking form and picks a date, and free() asks the server for that
 * day's free tables. Several tests write BookFragment's tables and time fields directly so that
 * each check can be reached on its own.
 */
package com.welmerel.project.etable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.view.View;
import android.widget.RatingBar;
import android.widget.RadioButton;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import com.welmerel.project.AppHarness;
import com.welmerel.project.R;
import com.welmerel.project.directory.CustomMapFragment;
import com.welmerel.project.etable.mybookings.MyBookingsActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ETableTest extends AppHarness {

	/**
	 * Opens the restaurant at this list row, with its data held back until after the map click and
	 * the menu setup, and returns once the working-hours view exists.
	 */
	private static RestaurantProfileActivity profile(int row) throws Exception {
		RestaurantsActivity restaurants = start(RestaurantsActivity.class, new Intent());
		waitFor(() -> rows(restaurants) == 4);
		List<Runnable> held = new ArrayList<Runnable>();
		RestaurantProfileActivity profile = startHolding(held, RestaurantProfileActivity.class, tap(restaurants, row));
		profile.findViewById(R.id.btn_map).performClick(); // no map before the data has arrived
		idle();
		held.forEach(Runnable::run); // the restaurant's data arrives after the menu is built
		waitFor(() -> profile.findViewById(R.id.tvWorkingHours) != null);
		return profile;
	}

	/**
	 * Resets the toast record first, so a toast left over from an earlier step cannot pass for
	 * this click's message.
	 */
	private static String clickForToast(BookFragment book, int button) {
		ShadowToast.reset();
		book.getView().findViewById(button).performClick();
		idle();
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * Blanking tables makes the wait end only when the availability answer has been written back;
	 * the count is then read as the form displays it.
	 */
	private static String free(BookFragment book) throws Exception {
		book.tables = "";
		book.getView().findViewById(R.id.btnCheckAvailability).performClick();
		waitFor(() -> !"".equals(book.tables));
		return tablesShown(book);
	}

	private static String tablesShown(BookFragment book) {
		return ((TextView) book.getView().findViewById(R.id.tvNumberOfTables)).getText().toString();
	}

	/**
	 * Opens the booking form and first confirms that booking with no date is refused with the date
	 * prompt, then picks the given day.
	 */
	private static BookFragment bookFragment(RestaurantProfileActivity profile, Calendar day) {
		profile.findViewById(R.id.btn_book).performClick();
		idle();
		BookFragment book = (BookFragment) profile.getSupportFragmentManager().findFragmentById(R.id.fragmentcontainer);
		assertEquals("Please select a date", clickForToast(book, R.id.btnBook));
		pickDate(book, day);
		return book;
	}

	private static void pickDate(BookFragment book, Calendar day) {
		book.getView().findViewById(R.id.btImageDatepick).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePickerDialog months are zero-based like Calendar.MONTH, so the calendar fields pass
		// through unchanged.
		date.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		date.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	/**
	 * Counts from the current day, so booking dates stay the same distance into the future on
	 * every run.
	 */
	static Calendar inDays(int days) {
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, days);
		return day;
	}

	@Test
	public void restaurantsPerCityWithSearchAndMyBookings() throws Exception {
		RestaurantsActivity restaurants = start(RestaurantsActivity.class, new Intent());
		waitFor(() -> rows(restaurants) == 4);
		// City 3 has a single restaurant.
		spinner(restaurants).setSelection(3);
		idle();
		assertEquals("Harbour Fish House", list(restaurants).getAdapter().getItem(0).toString());
		assertEquals(1, rows(restaurants));
		spinner(restaurants).setSelection(0);
		idle();
		restaurants.onQueryTextChange("tower");
		waitFor(() -> rows(restaurants) == 1);
		assertEquals("White Tower Grill", list(restaurants).getAdapter().getItem(0).toString());
		// The "tower" match belongs to city 0; in city 1 "grill" then finds nothing, while "olive"
		// finds that city's one match.
		spinner(restaurants).setSelection(1);
		idle();
		restaurants.onQueryTextChange("grill");
		waitFor(() -> rows(restaurants) == 0);
		restaurants.onQueryTextChange("olive");
		waitFor(() -> rows(restaurants) == 1);
		assertEquals("Olive Garden Taverna", list(restaurants).getAdapter().getItem(0).toString());

		clickText(restaurants, "My bookings");
		assertEquals(MyBookingsActivity.class.getName(), shadowOf(restaurants).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void withNoRestaurantsSearchAndACitySwitchShowTheText() throws Exception {
		// With every request answered by "2", the screen is expected to end up showing its
		// no-restaurants text.
		withServerAnswering("2", () -> {
			RestaurantsActivity restaurants = start(RestaurantsActivity.class, new Intent());
			View none = restaurants.findViewById(R.id.tvNoCompanies);
			waitFor(() -> none.getVisibility() == View.VISIBLE);
			restaurants.onQueryTextChange("tower");
			// A city switch hides the text at once, as the GONE check shows, and the text comes
			// back when that city's load also yields nothing.
			spinner(restaurants).setSelection(2);
			idle();
			assertEquals(View.GONE, none.getVisibility());
			waitFor(() -> none.getVisibility() == View.VISIBLE);
		});
	}

	@Test
	public void restaurantProfileShowsInfoRatingMapShareAndBookings() throws Exception {
		RestaurantProfileActivity profile = profile(0);
		assertEquals("Olive Garden Taverna", text(profile, R.id.tvCompanyName));
		assertEquals("Adrianou 12", text(profile, R.id.tvCompanyAddress));
		assertEquals("9:00 - 00:30", text(profile, R.id.tvWorkingHours));
		// A rating of exactly 4 is expected, with no tolerance.
		assertEquals(4f, ((RatingBar) profile.findViewById(R.id.rbRating)).getRating(), 0);
		assertTrue(sharedIntent(profile).getStringExtra(Intent.EXTRA_TEXT).endsWith("cmpid=101"));

		profile.findViewById(R.id.btn_map).performClick();
		idle();
		CustomMapFragment map = (CustomMapFragment) profile.getSupportFragmentManager().findFragmentById(R.id.fragmentcontainer);
		assertEquals(37.9755, map.getMap().getMarkers().get(0).getPosition().latitude, 1e-9);
		assertEquals(23.7257, map.getMap().getCameraPosition().target.longitude, 1e-9);

		// The menu's bookings item opens MyBookingsActivity too.
		shadowOf(profile).clickMenuItem(R.id.my_bookings_button);
		assertEquals(MyBookingsActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void bookingATableTakesOneOfTheDaysTables() throws Exception {
		login("maria", "secret");
		BookFragment book = bookFragment(profile(2), inDays(20));
		// After a date is picked, the form opens a time picker by itself, so that picker is the
		// latest dialog here.
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(20, 5);
		time.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("20:05", ((TextView) book.getView().findViewById(R.id.tvTime)).getText().toString());
		// The restaurant at row 2 reports four free tables on that day; after a successful booking
		// the same check reports three, so a booking takes exactly one table.
		assertEquals("4", free(book));
		((Spinner) book.getView().findViewById(R.id.spNoOfPeople)).setSelection(2);
		((RadioButton) book.getView().findViewById(R.id.rbNonSmoking)).setChecked(true);
		((CheckBox) book.getView().findViewById(R.id.cbAcceptTerms)).setChecked(true);
		book.getView().findViewById(R.id.btnBook).performClick();
		waitFor(() -> "Booking was successful".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("3", free(book));
	}

	@Test
	public void bookingChecksEachFieldInTurnAndTheSession() throws Exception {
		login("maria", "secret");
		BookFragment book = bookFragment(profile(1), inDays(3));
		// Dismissing the time picker leaves the time unset, so the next click fails on time first.
		ShadowDialog.getLatestDialog().dismiss();
		assertEquals("Please select the booking time", clickForToast(book, R.id.btnBook));
		// Setting the time field directly skips the picker; tables is still unchecked, so the next
		// check asks for availability.
		book.time = "19:00";
		assertEquals("Please check table availability.", clickForToast(book, R.id.btnBook));
		// A server answer that is not a table count leaves availability unknown, so booking still
		// asks for a check.
		withServerAnswering("<html>Service unavailable</html>", () -> {
			book.getView().findViewById(R.id.btnCheckAvailability).performClick();
			waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		});
		assertEquals("Please check table availability.", clickForToast(book, R.id.btnBook));
		// A count of "0" refuses the date even though every later field is still blank.
		book.tables = "0";
		assertEquals("No tables available, please select another date.", clickForToast(book, R.id.btnBook));
		// A real check against the server fills tables with "3", and the remaining checks then
		// come in turn: people, smoking, terms.
		book.getView().findViewById(R.id.btnCheckAvailability).performClick();
		waitFor(() -> "3".equals(book.tables));
		assertEquals("Please select the number of people", clickForToast(book, R.id.btnBook));
		((Spinner) book.getView().findViewById(R.id.spNoOfPeople)).setSelection(4);
		assertEquals("Please select smoking or non smoking", clickForToast(book, R.id.btnBook));
		((RadioButton) book.getView().findViewById(R.id.rbSmoking)).setChecked(true);
		assertEquals("Please accept the terms and conditions", clickForToast(book, R.id.btnBook));
		((CheckBox) book.getView().findViewById(R.id.cbAcceptTerms)).setChecked(true);

		// With the signature replaced by "expired", the booking is refused as an expired session,
		// and the free-table count stays at 3.
		app.save(new JSONArray("[{\"signature\":\"expired\"}]"), false);
		book.getView().findViewById(R.id.btnBook).performClick();
		waitFor(() -> "Session expired, please login again.".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("3", free(book));
		// Picking another date clears the shown table count, so availability must be checked again
		// before booking.
		pickDate(book, inDays(4));
		assertEquals("", tablesShown(book));
		assertEquals("Please check table availability.", clickForToast(book, R.id.btnBook));
	}
}
