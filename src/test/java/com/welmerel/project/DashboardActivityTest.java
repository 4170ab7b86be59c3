/*
 * Drives DashboardActivity under Robolectric against the server replacement: the feature labels
 * and the login button's icon, the exit question on back, the logout dialog's No and Yes paths,
 * and the city index handed to the directory screen, first with no location and then with a GPS
 * fix that a fixed Geocoder turns into an Athens address. After login or logout a fresh dashboard,
 * or the same button, is checked against the new state.
 */
package com.welmerel.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.MotionEvent;
import android.widget.Button;

import com.welmerel.project.directory.CategoriesActivity;
import com.welmerel.project.login.Login;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

public class DashboardActivityTest extends AppHarness {

	private DashboardActivity dashboard() {
		return start(DashboardActivity.class, new Intent());
	}

	@Test
	public void showsTheFeaturesAndTheLoginState() throws Exception {
		DashboardActivity dashboard = dashboard();
		assertTrue(texts(dashboard.getWindow().getDecorView()).containsAll(
				Arrays.asList("Directory", "Deals", "E-table", "Chat", "Login", "Favourites")));
		Button login = (Button) dashboard.findViewById(R.id.btn_login);
		// getCompoundDrawables is ordered left, top, right, bottom, so index 1 is the icon above
		// the text.
		assertEquals(R.drawable.logged_out, shadowOf(login.getCompoundDrawables()[1]).getCreatedFromResId());

		login("maria", "secret");
		// Login happens over HTTP outside the activity, so a fresh dashboard is started to read
		// the new state.
		dashboard = dashboard();
		login = (Button) dashboard.findViewById(R.id.btn_login);
		assertEquals("Logout", login.getText().toString());
		assertEquals(R.drawable.logged_in, shadowOf(login.getCompoundDrawables()[1]).getCreatedFromResId());
	}

	@Test
	public void backAsksBeforeExiting() {
		DashboardActivity dashboard = dashboard();
		dashboard.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Are you sure you want to exit?", shadowOf(dialog).getMessage().toString());
		// Yes must finish the activity; idle first runs the work the click posted.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(dashboard.isFinishing());
	}

	@Test
	public void logoutDialogLogsOutOnYesOnly() throws Exception {
		login("maria", "secret");
		DashboardActivity dashboard = dashboard();
		Button login = (Button) dashboard.findViewById(R.id.btn_login);
		login.performClick();
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// No must leave the session as it is.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(app.isLogged());

		login.performClick();
		idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(app.isLogged());
		// Yes clears the signature and resets the button, and E-table then refuses with a toast
		// and opens Login instead.
		assertNull(app.getSignature());
		assertEquals("Login", login.getText().toString());
		dashboard.findViewById(R.id.btn_e_table).performClick();
		assertEquals("Please login first", ShadowToast.getTextOfLatestToast());
		assertEquals(Login.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
	}

	/** Robolectric's own Geocoder shadow is set per instance; the app makes its own. */
	@Implements(Geocoder.class)
	public static class FixedGeocoder {
		/**
		 * Static so the test can set it before the app makes its own Geocoder; left null,
		 * getFromLocation returns null, which ReverseGeocodingService passes on as a null address.
		 */
		static List<Address> addresses;

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			return addresses;
		}
	}

	@Test
	@Config(shadows = FixedGeocoder.class)
	public void directoryOpensWithTheCityOfTheLocation() throws Exception {
		// With no location known, the directory opens at city index 0.
		assertEquals(0, cityIndexFromDirectory(dashboard()));

		Address address = new Address(Locale.ENGLISH);
		address.setAddressLine(0, "Adrianou 12");
		address.setAddressLine(1, "105 55 Athens");
		// The test expects this address to lead to city index 1.
		FixedGeocoder.addresses = Arrays.asList(address);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(37.97);
		fix.setLongitude(23.72);
		// The fix is recorded with the LocationManager shadow, so LocationService gets it when the
		// next dashboard asks.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		DashboardActivity dashboard = dashboard();
		// Geocoding runs in an AsyncTask, so the index is polled until it turns to 1.
		waitFor(() -> cityIndexFromDirectory(dashboard) == 1);
	}

	private static int cityIndexFromDirectory(DashboardActivity dashboard) {
		Button directory = (Button) dashboard.findViewById(R.id.btn_directory);
		// A raw DOWN then UP at 0,0 goes through the button's touch handling, which performClick
		// would skip.
		directory.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		directory.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		Intent started = shadowOf(dashboard).getNextStartedActivity();
		assertEquals(CategoriesActivity.class.getName(), started.getComponent().getClassName());
		// -1 when the started intent has no cityIndex extra.
		return started.getIntExtra("cityIndex", -1);
	}
}
