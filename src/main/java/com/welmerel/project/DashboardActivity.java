/*
 * Serves as the home screen, where buttons open the deals, chat, restaurants, favourites and
 * directory screens. Restaurants and favourites open only when the login flag held by WelmeRelApp
 * is set. On creation it asks LocationService for a fix, hands any location to
 * ReverseGeocodingService, and keeps the resulting Address in mLastKnownAddress. The directory
 * button later turns that address into a city index and passes it to CategoriesActivity as an
 * extra. The address survives recreation through the saved instance state, and onStop stops the
 * location service and flushes the HTTP cache.
 */
package com.welmerel.project;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.net.http.HttpResponseCache;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockDialogFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.SearchView;
import com.welmerel.project.chat.ChatActivity;
import com.welmerel.project.deals.DealsActivity;
import com.welmerel.project.directory.CategoriesActivity;
import com.welmerel.project.etable.RestaurantsActivity;
import com.welmerel.project.favourites.FavouritesActivity;
import com.welmerel.project.login.Login;
import com.welmerel.project.login.LogoutFragmentDialog;
import com.welmerel.project.utils.location.AddressResultListener;
import com.welmerel.project.utils.location.LocationResultListener;
import com.welmerel.project.utils.location.LocationService;
import com.welmerel.project.utils.location.ReverseGeocodingService;

public class DashboardActivity extends SherlockFragmentActivity implements LocationResultListener, AddressResultListener {

	private static final String TAG = "DashboardActivity";

	/**
	 * Set only by onAddressAvailable or by restoring saved state, and null until a lookup
	 * succeeds; while null, findCityIndex falls back to the all-cities index.
	 */
	private Address mLastKnownAddress;

	private LocationService mLocationService;

	private Button loginBtn;

	private Button directoryBtn;

	/**
	 * Position in the cities string array returned whenever no city can be matched.
	 */
	private static final int ALL_CITIES_INDEX = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dashboard_layout);

		loginBtn = (Button) findViewById(R.id.btn_login);
		directoryBtn = (Button) findViewById(R.id.btn_directory);
		
		// Swaps the button's top icon on press and release; on release it also opens the category
		// directory with the city index derived from the last known address.
		directoryBtn.setOnTouchListener(new View.OnTouchListener() {

			
			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				 if (event.getAction() == MotionEvent.ACTION_DOWN) {

					 directoryBtn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_directory_pressed, 0, 0);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					
					directoryBtn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_directory_released, 0, 0);
					Intent intent = new Intent(DashboardActivity.this,CategoriesActivity.class);
		    		intent.putExtra("cityIndex", findCityIndex());
		    		DashboardActivity.this.startActivity(intent);
				}
				// Returning false leaves the event unconsumed, so the button's own press and click
				// handling still runs.
				return false;
			}
		});

		// The key must match the one written in onSaveInstanceState.
		if (savedInstanceState != null) {
			// Restore last known location from savedInstanceState
			mLastKnownAddress = savedInstanceState.getParcelable("last_known_address");
		}

		if (mLocationService == null) {
			mLocationService = new LocationService();
		}

		// Get GPS location
		mLocationService.getLocation(this, this);
	}

	/*
	 * (non-Javadoc)
	 * @see android.support.v4.app.FragmentActivity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		
		// Resets the directory icon, which was left on the released image when the directory
		// screen opened, and refreshes the login button because the user may have logged in or out
		// on another screen.
		directoryBtn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_directory, 0, 0);
		updateLoginGraphics();
	}

	private void updateLoginGraphics() {
		if (((WelmeRelApp) this.getApplication()).isLogged()) {
			loginBtn.setText("Logout");
			loginBtn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.logged_in, 0, 0);
		} else {
			loginBtn.setText("Login");
			loginBtn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.logged_out, 0, 0);
		}
	}

	public void onClickFeature(View v) {
		int id = v.getId();

		switch (id) {
		case R.id.btn_deals:
			startActivity(new Intent(DashboardActivity.this, DealsActivity.class));
			break;
		case R.id.btn_e_table:
			// Restaurants and favourites open only for a logged-in user; otherwise a toast is
			// shown and the Login screen opens instead.
			ifLoggedStartActivity(RestaurantsActivity.class);
			break;
		case R.id.btn_chat:
			startActivity(new Intent(DashboardActivity.this, ChatActivity.class));
			break;
		case R.id.btn_login:
			if ( ((WelmeRelApp) DashboardActivity.this.getApplication()).isLogged())
				showDialog();
			else
				startActivity(new Intent(DashboardActivity.this, Login.class));
			
			// Runs right after the dialog or Login screen is started, so the label shows the state
			// at tap time; onResume and performlogout refresh it again once the login state
			// changes.
			updateLoginGraphics();
			break;
		case R.id.btn_favourites:
			ifLoggedStartActivity(FavouritesActivity.class);
			break;
		default:
			break;
		}		
	}

	/**
	 * @param activityClass the activity to start if the user is logged in
	 */
	private void ifLoggedStartActivity(Class<?> activityClass) {
		if (((WelmeRelApp) DashboardActivity.this.getApplication()).isLogged()) {
			startActivity(new Intent(DashboardActivity.this, activityClass));
		} else {
			Toast.makeText(this, R.string.please_login_first, Toast.LENGTH_SHORT).show();
			startActivity(new Intent(DashboardActivity.this, Login.class));
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	protected void onStop() {
		super.onStop();

		// flush cache
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			HttpResponseCache cache = HttpResponseCache.getInstalled();
			if (cache != null) {
				cache.flush();
			}
		}

		// stop the location service
		if (mLocationService != null) {
			// Stops the location service that onCreate started.
			mLocationService.stop();
		}
	}

	private void createSearchView(Menu menu) {
		// Create the search view
		SearchView searchView = new SearchView(getSupportActionBar().getThemedContext());
		searchView.setQueryHint(getString(R.string.search_for_company_));

		menu.add("Search").setIcon(R.drawable.abs__ic_search).setActionView(searchView)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
	}

	/**
	 * Shows the logout confirmation under the tag "dialog"; the logout itself happens in
	 * performlogout.
	 */
	void showDialog() {
		// DialogFragment.show() will take care of adding the fragment
		// in a transaction.
		SherlockDialogFragment newFragment = LogoutFragmentDialog.newInstance(R.string.exit_dialog_two_buttons_title);
		newFragment.show(getSupportFragmentManager(), "dialog");
	}

	/**
	 * Through WelmeRelApp.clear, wipes the stored preferences, the in-memory user data and the
	 * login flag, then relabels the login button as Login.
	 */
	public void performlogout() {
		Log.i(TAG, "Logout");
		((WelmeRelApp) this.getApplication()).clear();
		updateLoginGraphics();
	}

	@Override
	public void onBackPressed() {
		// Asks for confirmation before closing; only Yes finishes the activity, while No, having a
		// null listener, just dismisses the dialog.
		new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setTitle(R.string.exit)
				.setMessage(R.string.are_you_sure_you_want_to_exit_)
				.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}).setNegativeButton(R.string.no, null).show();
	}

	/**
	 * Returns the index of the first city name contained in the address's second line. For
	 * example, with cities {"All", "Paris", "Lyon"} and a second line of "69002 Lyon", index 2 is
	 * returned; with no address, no second line or no match, the result stays 0.
	 */
	private int findCityIndex() {
		//all cities index
		int index = ALL_CITIES_INDEX;
		
		if (mLastKnownAddress != null) {
			Log.e(TAG, "Last Location:" + mLastKnownAddress.getAddressLine(1));
			
			String[] cities = getResources().getStringArray(R.array.cities);
			
			// the address may have no second line
			for( int i = 0; mLastKnownAddress.getAddressLine(1) != null && i < cities.length; i++ ) {
				if(mLastKnownAddress.getAddressLine(1).toString().contains(cities[i])) {
					index = i;
					break;
				}
			}
		}
		return index;
	}

	@Override
	public void onLocationResultAvailable(Location location) {
		// perform reverse lookup for the given location
		if (location != null) {
			// The result of the reverse lookup comes back through onAddressAvailable.
			new ReverseGeocodingService(this, this).execute(location);
		}
	}

	@Override
	public void onAddressAvailable(Address address) {
		// A null address leaves the previous one in place, so one failed lookup does not discard
		// an already known city.
		if (address != null) {
			mLastKnownAddress = address;
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// save last known location
		if (mLastKnownAddress != null) {
			outState.putParcelable("last_known_address", mLastKnownAddress);
		}
	}
}
