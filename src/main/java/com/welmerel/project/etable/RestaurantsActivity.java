/*
 * Lists the e-table restaurants and lets the user narrow them by city from an action bar spinner
 * or by typing in a search view. AsyncLoadData downloads every restaurant, groups them into
 * restaurantsPerCity keyed by spinner position, and shows the list for the selected position in a
 * RestaurantsListLazyAdapter. Later spinner changes swap the adapter's data from that map without
 * another request, and tapping a row opens RestaurantProfileActivity with the chosen Restaurant.
 */
package com.welmerel.project.etable;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.internal.widget.IcsAdapterView;
import com.actionbarsherlock.internal.widget.IcsAdapterView.OnItemSelectedListener;
import com.actionbarsherlock.internal.widget.IcsSpinner;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.SearchView;
import com.actionbarsherlock.widget.SearchView.OnQueryTextListener;
import com.welmerel.project.R;
import com.welmerel.project.etable.mybookings.MyBookingsActivity;
import com.welmerel.project.utils.Utils;
import com.welmerel.project.utils.http.HttpUtils;
import com.welmerel.project.utils.http.ServerException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.ParseException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RestaurantsActivity extends SherlockActivity implements OnQueryTextListener {

 private static final String RESTAURANTS_URL = "http://www.restaurants.example/mobusers/user.php?action=etable_search";
 /**
  * Spinner position 0 holds every restaurant, and it is also where restaurants from a city not in
  * the cities array end up.
  */
 private static final int ALL_CITIES = 0; 
 public static final String TAG = "RestaurantsActivity";
 

 private ProgressDialog progressDialog;
 /**
  * Written and then parsed by the background task; a value of "2" marks an empty reply.
  */
 private String result;
 private JSONArray jArray;
 private IcsSpinner citySpinner;
 private String[] cities;
 /**
  * Set on the background thread and read by onPostExecute on the main thread to build the adapter.
  */
 private volatile List<Restaurant> al;
 private ListView lv;
 private TextView noCompaniesText;
 private RestaurantsListLazyAdapter adapter;
 private MenuItem mybookingsItem;
 @SuppressLint("UseSparseArrays")
 private Map<Integer,List<Restaurant>> restaurantsPerCity = new HashMap<Integer, List<Restaurant>>();
 
 @Override
 protected void onCreate(Bundle savedInstanceState) {
  super.onCreate(savedInstanceState);

  setContentView(R.layout.directorycategory);
  setTitle(R.string.e_table);
  progressDialog = ProgressDialog.show(RestaurantsActivity.this, getString(R.string.loading), getString(R.string.please_wait_while_fetching_data_));
  progressDialog.setCancelable(true);
  noCompaniesText = (TextView) findViewById(R.id.tvNoCompanies);
  lv = (ListView) findViewById(R.id.listcategory);

  lv.setOnItemClickListener(new OnItemClickListener() {
   @Override
   public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
	// Sent as a parcelable extra under "restaurant", the key RestaurantProfileActivity reads.
	Restaurant restaurant = adapter.getItem(pos);
	Intent intent = new Intent(RestaurantsActivity.this,RestaurantProfileActivity.class);
	intent.putExtra("restaurant", restaurant);
	startActivity(intent);
   }
  });
  setupActionBarWithSpinner();
  // Starts the full download; the spinner listener is not attached until the options menu is
  // built.
  new AsyncLoadData().execute();
 }
 private void setupActionBarWithSpinner(){
	 
	 cities = getResources().getStringArray(R.array.cities);
	 	ArrayAdapter<String> listAdapter = new ArrayAdapter<String>(getSupportActionBar().getThemedContext(),
		 R.layout.sherlock_spinner_item, cities);
	 listAdapter.setDropDownViewResource(R.layout.sherlock_spinner_dropdown_item);
	 ActionBar bar = getSupportActionBar();
	 bar.setCustomView(R.layout.custom_actionbar);
	 bar.setIcon(R.drawable.ic_launcher);
	 bar.setDisplayShowCustomEnabled(true);
	 citySpinner = (IcsSpinner) bar.getCustomView().findViewById(R.id.city_spinner);
	 citySpinner.setAdapter(listAdapter);
	 // Position ALL_CITIES is selected up front, so the first load shows every restaurant.
	 citySpinner.setSelection(ALL_CITIES);
 }
 
 @Override
 public boolean onCreateOptionsMenu(Menu menu) {
	 // A position with no list yet starts a new download; after a load that found restaurants,
	 // initializeLists has given every position a list, possibly empty, so switching only swaps
	 // the adapter's data.
	 citySpinner.setOnItemSelectedListener(new OnItemSelectedListener(){

		@Override
		public void onItemSelected(IcsAdapterView<?> parent, View view, int position,
				long id) {
			noCompaniesText.setVisibility(View.GONE);
			if(restaurantsPerCity.get(position)==null){
				new AsyncLoadData().execute();
			}else{
				((RestaurantsListLazyAdapter) lv.getAdapter()).updateDataSet(restaurantsPerCity.get(position));
				((RestaurantsListLazyAdapter)lv.getAdapter()).notifyDataSetChanged();
			}
		}

		@Override
		public void onNothingSelected(IcsAdapterView<?> parent) {
		}
	 });
	 mybookingsItem = menu.add(R.string.my_bookings);
	 mybookingsItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
	 createSearchView(menu);
	 return super.onCreateOptionsMenu(menu);
 }
 
 private void createSearchView(Menu menu) {
	 	SearchView searchView = new SearchView(getSupportActionBar().getThemedContext());
  searchView.setQueryHint(getString(R.string.search_for_restaurant_));
  menu.add("Search").setIcon(R.drawable.abs__ic_search)
                    .setActionView(searchView).setShowAsAction(
                            MenuItem.SHOW_AS_ACTION_IF_ROOM
                            | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);

  // Get the SearchView and set the searchable configuration
  SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
  // Assumes current activity is the searchable activity
  searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
  // Typing is handled in onQueryTextChange; submitting a query does nothing extra.
  searchView.setOnQueryTextListener(this);
 }
 
 @Override
 public boolean onOptionsItemSelected(MenuItem item) {
  boolean handled = false;
  // Compared with the item stored when the menu was built, since that item was added without an
  // id.
  if(item.equals(mybookingsItem)){
	   Intent intent = new Intent(this,MyBookingsActivity.class);
	   startActivity(intent);
	   handled = true;
  }
  return handled;
 }

 /* (non-Javadoc)
  * @see com.actionbarsherlock.widget.SearchView.OnQueryTextListener#onQueryTextSubmit(java.lang.String)
  */
 @Override
 public boolean onQueryTextSubmit(String query) {
  return false;
 }

 /* (non-Javadoc)
  * @see com.actionbarsherlock.widget.SearchView.OnQueryTextListener#onQueryTextChange(java.lang.String)
  */
 @Override
 public boolean onQueryTextChange(String newText) {
  // Filters the current adapter on each keystroke; until a load has shown restaurants there is none.
  if (adapter != null)
   adapter.getFilter().filter(newText);
  return true;
 }
 
 public class AsyncLoadData extends AsyncTask<String, Integer, String> {
  @Override
  protected String doInBackground(String... params) {

   String output =null;
   try {
    result = new HttpUtils().makeHttpRequest(RESTAURANTS_URL);
   } catch (ServerException e) {
    Utils.toast(RestaurantsActivity.this.getResources().getString(R.string._server_connection_error), RestaurantsActivity.this);
    return output;
   }
   // A reply of exactly "2" means no restaurants: output stays null, the map is left as it was and
   // onPostExecute shows the no-companies text.
   if (!result.equals("2")) {
    // The lists are reset before parsing, so a repeated load replaces them instead of appending; a
    // ServerException returns before this and leaves the map as it was.
    initializeLists();
	 createRestaurantLists();
    output = result;
   }
   return output;
  }

  /**
   * Creates an empty restaurant list for each city.
   */
  private void initializeLists() {
	  for(int i=0;i<cities.length;i++){
		  restaurantsPerCity.put(i, new ArrayList<Restaurant>());
	  }
  }
  
  /**
   * Parses the web service data and adds each restaurant to the list of
   * its city and to the list of all cities.
   * 
   * @param result
   *            : String with data from web service.
   */
  private void createRestaurantLists() {
   try {
    jArray = new JSONArray(result);
    for (int i = 0; i < jArray.length(); i++) {
     JSONObject json_data = jArray.getJSONObject(i);
     Restaurant newRestaurant = new Restaurant();
     newRestaurant.setId(json_data.getString("id"));
     newRestaurant.setName(json_data.getString("restaurant_name"));
     newRestaurant.setImage(json_data.getString("res_img"));
     String city = json_data.getString("cont_city");
     newRestaurant.setCity(city);
     int cityIndex = findCityIndex(city);
     // Each restaurant goes into the ALL_CITIES list and, when its city is in the array, into that
     // city's list; with cities {X, Y, Z}, a restaurant in Y lands in lists 1 and 0.
     if (cityIndex != ALL_CITIES)
      restaurantsPerCity.get(cityIndex).add(newRestaurant);
     restaurantsPerCity.get(ALL_CITIES).add(newRestaurant);
    }
    // al takes the list for the spinner's current position, which is ALL_CITIES on the first load.
    al = restaurantsPerCity.get(citySpinner.getSelectedItemPosition());
   } catch (JSONException e1) {
    Utils.toast(" No Info Found", RestaurantsActivity.this);
   } catch (ParseException e1) {
    e1.printStackTrace();
   }
  }

  /**
   * Returns the index of the city in cities, or 0 if it is not found.
   */
  private int findCityIndex(String city) {
	  // Matching is exact and case-sensitive against the strings in the cities resource.
	  for(int i=0;i<cities.length;i++){
		  if(cities[i].equals(city)){
			  return i;
		  }
	  }
	// Unknown cities map to ALL_CITIES, position 0.
	return ALL_CITIES;
  }

  @Override
  protected void onPostExecute(String result) {
   // The dialog is dismissed on both outcomes; on success a new adapter over al replaces any
   // previous one.
   progressDialog.dismiss();
   if (result == null) {
    noCompaniesText.setVisibility(View.VISIBLE);
   } else {
    adapter = new RestaurantsListLazyAdapter(RestaurantsActivity.this,al);
    lv.setAdapter(adapter);
    super.onPostExecute(result);
   }
  }
 }
}
