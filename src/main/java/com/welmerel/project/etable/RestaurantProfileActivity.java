/*
 * Shows one restaurant's profile: it takes a partial Restaurant from the launching intent, shows
 * its name and logo at once, then fetches the full record in AsyncLoadData and copies it into that
 * same object. When the fetch succeeds, onPostExecute builds the map fragment from the parsed
 * coordinates, adds the info fragment and sets the rating. The info, map and book buttons swap
 * fragments in one container, and the fragments read the shared Restaurant through getRestaurant.
 * The options menu offers sharing the restaurant's website and opening the bookings screen.
 */
package com.welmerel.project.etable;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.ShareActionProvider;
import com.google.android.gms.maps.model.LatLng;
import com.welmerel.project.R;
import com.welmerel.project.WelmeRelApp;
import com.welmerel.project.directory.CustomMapFragment;
import com.welmerel.project.etable.mybookings.MyBookingsActivity;
import com.welmerel.project.utils.ImageLoader;
import com.welmerel.project.utils.Utils;
import com.welmerel.project.utils.http.HttpUtils;
import com.welmerel.project.utils.http.ServerException;

import java.util.regex.Pattern;

import org.apache.http.ParseException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RestaurantProfileActivity extends SherlockFragmentActivity {
	/**
	 * The restaurant id is appended straight onto the end of this query string in doInBackground.
	 */
	private static final String	RESTAURANT_URL		= "http://www.restaurants.example/mobusers/user.php?action=etable_restaurant&restid=";
	private static final String	IMAGE_URL			= "http://restaurants.example/";
	private static final String	MAP_FRAGMENT_TAG	= "map";

	TextView					name;
	ImageView					ivLogo;
	private Button				info;
	private Button				location;
	Button						favorite;
	private Button				book;
	private RatingBar			ratingBar;
	private RestaurantInfoFragment restInfoFragment;
	/**
	 * Stays null unless a fragment tagged MAP_FRAGMENT_TAG already exists; otherwise onPostExecute
	 * creates it once the coordinates are known.
	 */
	private CustomMapFragment	restLocationFragment	= null;
	private BookFragment		bookFragment;
	private ProgressDialog		progressDialog;
	private Restaurant			restaurant;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The caller must put a parcelable Restaurant under the key "restaurant"; this one object
		// is later filled in by the background load and shared with the fragments.
		restaurant = getIntent().getExtras().getParcelable("restaurant");
		// The task starts before the views exist, but its onPostExecute runs on the main thread
		// only after onCreate returns, so ratingBar and restInfoFragment are assigned by then.
		new AsyncLoadData().execute();
		progressDialog = ProgressDialog.show(this, getString(R.string.loading), getString(R.string.please_wait_while_fetching_data_));
		progressDialog.setCancelable(true);
		setContentView(R.layout.restaurant_profile);
		ivLogo = (ImageView) findViewById(R.id.ivCompanyLogo);
		name = (TextView) findViewById(R.id.tvCompanyName);
		// The logo uses the image name that came with the intent; the load later overwrites it
		// from res_img, but the logo is not drawn again.
		String imgUrl = IMAGE_URL + restaurant.getImage();
		new ImageLoader(getApplicationContext()).DisplayImage(imgUrl, ivLogo);
		setFields();
		info = (Button) findViewById(R.id.btn_info);
		location = (Button) findViewById(R.id.btn_map);
		favorite = (Button) findViewById(R.id.btn_favorite);
		book = (Button) findViewById(R.id.btn_book);
		ratingBar = (RatingBar) findViewById(R.id.rbRating);
		restInfoFragment = new RestaurantInfoFragment();
		bookFragment = new BookFragment();
		restLocationFragment = (CustomMapFragment) getSupportFragmentManager().findFragmentByTag(MAP_FRAGMENT_TAG);
		info.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				changeFragment(restInfoFragment);
			}
		});
		location.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (restLocationFragment != null)
					changeFragment(restLocationFragment);
			}
		});
		favorite.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only the not-logged-in case does anything here: a toast asking the user to log
				// in.
				if (!((WelmeRelApp) getApplication()).isLogged()) {
					Utils.toast(getString(R.string.please_login_first), RestaurantProfileActivity.this);
				}
			}
		});
		book.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				changeFragment(bookFragment);
			}
		});
	}

	/**
	 * Replaces whatever occupies fragmentcontainer, with slide animations; no back stack entry is
	 * added, so Back leaves the activity instead of returning to the previous fragment.
	 */
	private void changeFragment(Fragment newFragment) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right, android.R.anim.slide_in_left, android.R.anim.slide_out_right);
		transaction.replace(R.id.fragmentcontainer, newFragment);
		transaction.commit();
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.items_with_bookings, menu);

		ShareActionProvider mShareActionProvider = (ShareActionProvider) menu.findItem(R.id.share).getActionProvider();
		// The website is set only by setRestaurantFields; onPostExecute builds the menu again once
		// it is there.
		if (restaurant.getWebsite() != null) {
			Intent shareIntent = getDefaultShareIntent();
			if (shareIntent != null) {
				mShareActionProvider.setShareIntent(shareIntent);
			}
		}
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		switch (item.getItemId()) {
		case R.id.my_bookings_button:
			Intent i = new Intent(this, MyBookingsActivity.class);
			startActivity(i);
			handled = true;
			break;

		default:
			break;
		}
		return handled;
	}

	private Intent getDefaultShareIntent() {
		Intent intent = new Intent(android.content.Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(android.content.Intent.EXTRA_SUBJECT, restaurant.getName());
		intent.putExtra(android.content.Intent.EXTRA_TEXT, restaurant.getWebsite());
		return intent;
	}

	private void setFields() {
		setTitle(R.string.e_table);
		name.setText(restaurant.getName());
	}

	public Restaurant getRestaurant() {
		return restaurant;
	}
	
	public class AsyncLoadData extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {

			String output = null;
			// Runs off the main thread; a ServerException ends the task with a null result.
			String url = RESTAURANT_URL + restaurant.getId();
			String result;
			try {
				result = new HttpUtils().makeHttpRequest(url);
			} catch (ServerException e) {
				Utils.toast(getResources().getString(R.string._server_connection_error), RestaurantProfileActivity.this);
				return output;
			}
			// A reply of exactly "2" is treated as no data; like a failed request, it gives a null
			// result and the "No Info Found" toast in onPostExecute.
			if (!"2".equals(result)) {
				fillRestaurantDetails(result);
				// output is set even when parsing fails, because fillRestaurantDetails catches its
				// own JSON errors after showing a toast.
				output = result;
			}
			return output;
		}

		/**
		 * Fills the restaurant's details with the data of each entry
		 * returned by the web service.
		 * 
		 * @param result
		 *            : String with data from web service.
		 */
		private void fillRestaurantDetails(String result) {
			JSONArray jArray;
			try {
				jArray = new JSONArray(result);
				// Every entry writes into the same restaurant, so with several entries the values
				// of the last one remain.
				for (int i = 0; i < jArray.length(); i++) {
					JSONObject json_data = jArray.getJSONObject(i);
					setRestaurantFields(json_data);
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
				Utils.toast(" No Info Found", RestaurantProfileActivity.this);
			} catch (ParseException e1) {
				e1.printStackTrace();
			}

		}

		private void setRestaurantFields(JSONObject json_data) throws JSONException {
			restaurant.setAddress(json_data.getString("cont_address"));
			restaurant.setEmail(json_data.getString("cont_email"));
			restaurant.setFax(json_data.getString("cont_fax"));
			restaurant.setImage(json_data.getString("res_img"));
			restaurant.setPhone(json_data.getString("cont_phone"));
			restaurant.setDescription(json_data.getString("details_rest"));
			restaurant.setOpeningHour(json_data.getString("open_hour"));
			restaurant.setOpeningMinutes(json_data.getString("open_min"));
			restaurant.setClosingHour(json_data.getString("close_hour"));
			restaurant.setClosingMinutes(json_data.getString("close_min"));
			restaurant.setRating(Integer.parseInt(json_data.getString("rating")));
			// A missing facebook key only skips the website, since the other fields are already
			// set; its value is appended as cmpid to the fixed page address.
			try {
				String comp_id = json_data.getString("facebook");
				String welmeRelWebsite = "http://restaurants.example/index.php?option=com_content&view=article&id=20&Itemid=448&cmpid=";
				restaurant.setWebsite(welmeRelWebsite+comp_id);
			} catch (JSONException e) {
				Log.e("RestaurantProfileActivity","Company does not have url");
			}

			// Coordinates come as "lat,lng" with whitespace stripped before splitting, so " 37.98,
			// 23.72" gives 37.98 and 23.72; any other token count leaves latitude and longitude
			// unchanged.
			String geolocation = json_data.getString("coord").replaceAll("\\s", "");
			String splitPattern = ",";
			Pattern pattern = Pattern.compile(splitPattern);
			String[] tokens = pattern.split(geolocation);
			if (tokens.length == 2) {
				restaurant.setLatitude(Double.parseDouble(tokens[0]));
				restaurant.setLongtitude(Double.parseDouble(tokens[1]));
			}
		}

		@Override
		protected void onPostExecute(final String result) {
			// On null only the toast is shown.
			progressDialog.dismiss();
			if (result == null) {
				Utils.toast(" No Info Found", RestaurantProfileActivity.this);
			} else {
				// A map fragment found by tag in onCreate is reused; otherwise it is created here,
				// after the coordinates have been parsed.
				if (restLocationFragment == null) {
					restLocationFragment = CustomMapFragment.newInstance(
							new LatLng(restaurant.getLatitude(), restaurant.getLongtitude()));
				}
				// The info fragment is added, not replaced, as the first content of the container
				// once the data is ready.
				getSupportFragmentManager().beginTransaction().add(R.id.fragmentcontainer, restInfoFragment).commit();
				ratingBar.setRating(restaurant.getRating());
				supportInvalidateOptionsMenu();
				super.onPostExecute(result);
			}
		}
	}
}
