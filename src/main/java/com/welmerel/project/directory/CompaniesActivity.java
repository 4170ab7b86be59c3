/*
 * Lists the companies in one category for the city chosen in an action-bar spinner, caching each
 * city's list by spinner position so that returning to a city reuses it. onCreate reads the
 * category and starting city from extras, builds the spinner and starts AsyncLoadData. That task
 * captures the spinner position when it is created, downloads that city's JSON, parses it into
 * Company objects in al and records the list in companiesPerCity. onPostExecute binds al to a new
 * adapter, or shows the empty message over an empty list when the request failed or reported no
 * companies. Changing the spinner either starts a new load or swaps the cached list into the
 * current adapter. Pressing back returns the selected position to the caller as spinner_selection.
 */
package com.welmerel.project.directory;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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
import com.welmerel.project.utils.Utils;
import com.welmerel.project.utils.http.HttpUtils;
import com.welmerel.project.utils.http.ServerException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.http.ParseException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CompaniesActivity extends SherlockActivity implements OnQueryTextListener{
	public static final String TAG = "CompaniesActivity";
	/**
	 * The city and category are appended as encoded query values in doInBackground.
	 */
	private static final String COMPANIES_URL = "http://city-guide.example/mobusers/user.php?action=comp_city&city=";

	private JSONArray jArray;
	private String result;
	private ProgressDialog progressDialog;
	/**
	 * Replaced by a new list on each load, and the finished list is also stored in
	 * companiesPerCity. The field is volatile so that the background thread's assignment is
	 * visible to the main thread.
	 */
	private volatile List<Company> al;
	private ListView lv;
	private CompaniesListLazyAdapter adapter;
	private String category;
	private IcsSpinner citySpinner;
	private int cityIndex;
	private TextView noCompaniesText;
	/**
	 * The key is the spinner position at load time and the value is that city's parsed companies.
	 * A failed request, a "2" reply or a parse error stores no entry, so selecting that city again
	 * downloads it again.
	 */
	private Map<Integer, List<Company>> companiesPerCity = new HashMap<Integer, List<Company>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.directorycategory);
		category = getIntent().getExtras().getString("category");
		setTitle(category);
		// Must be read before setupActionBarWithSpinner, which selects this index.
		cityIndex = getIntent().getExtras().getInt("cityIndex");

		progressDialog = ProgressDialog.show(this, getString(R.string.loading), getString(R.string.please_wait_while_fetching_data_)); 
		progressDialog.setCancelable(true);
		noCompaniesText = (TextView) findViewById(R.id.tvNoCompanies);
		lv = (ListView) findViewById(R.id.listcategory);
		lv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int pos, long id) {
				// The Company object is passed whole as an extra, so the class must be
				// Serializable or Parcelable.
				Company company = adapter.getItem(pos);
				Intent myIntent = new Intent(CompaniesActivity.this, CompanyProfileActivity.class);
				myIntent.putExtra("company", company);
				startActivity(myIntent);
			}
		});
		
		// Must run before the task is created, because AsyncLoadData reads the spinner position in
		// its field initializer.
		setupActionBarWithSpinner();
		new AsyncLoadData().execute();
	}
	
	private void setupActionBarWithSpinner() {
		//populate cities spinner
		String[] cities = getResources().getStringArray(R.array.cities);
		ArrayAdapter<String> listAdapter = new ArrayAdapter<String>(getSupportActionBar().getThemedContext(), R.layout.sherlock_spinner_item, cities);
		listAdapter.setDropDownViewResource(R.layout.sherlock_spinner_dropdown_item);

		//setup spinner in the actionbar
		ActionBar bar = getSupportActionBar();
		bar.setCustomView(R.layout.custom_actionbar);
		bar.setIcon(R.drawable.ic_launcher);
		bar.setDisplayShowCustomEnabled(true);
		citySpinner = (IcsSpinner) bar.getCustomView().findViewById(R.id.city_spinner);
		citySpinner.setAdapter(listAdapter);
		citySpinner.setSelection(cityIndex);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		createSearchView(menu);
		citySpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(IcsAdapterView<?> parent, View arg1,
					int position, long id) {
				noCompaniesText.setVisibility(View.GONE);
				// A position with no cached list starts a fresh download; the new task captures
				// the position just selected.
				if (companiesPerCity.get(position) == null) {
					//the companies were not fetched yet.
					new AsyncLoadData().execute();
				} else {
					// Reuses the adapter already bound to the list and swaps its data, with no
					// network request and no progress dialog.
					CompaniesListLazyAdapter adapter = (CompaniesListLazyAdapter) lv.getAdapter();
					adapter.updateDataSet(companiesPerCity.get(position));
					adapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onNothingSelected(IcsAdapterView<?> arg0) {
				//do nothing
			}            	
		});
		return super.onCreateOptionsMenu(menu);
	}

	private void createSearchView(Menu menu) {
		// setup search view
		SearchView searchView = new SearchView(getSupportActionBar()
				.getThemedContext());
		searchView.setQueryHint(getString(R.string.search_for_company_));
		menu.add("Search")
		.setIcon(R.drawable.abs__ic_search)
		.setActionView(searchView)
		.setShowAsAction(
				MenuItem.SHOW_AS_ACTION_IF_ROOM
				| MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);

		// Looks up this activity's searchable configuration and attaches it to the search view.
		SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
		searchView.setSearchableInfo(searchManager
				.getSearchableInfo(getComponentName()));
		searchView.setOnQueryTextListener(this);
	}

	@Override
	public void onBackPressed() {
		// Reports the current city to CategoriesActivity, which applies it in onActivityResult;
		// calling finish here replaces the default back handling.
		Intent returnIntent = new Intent();
		returnIntent.putExtra("spinner_selection", citySpinner.getSelectedItemPosition());
		setResult(RESULT_OK, returnIntent);
		finish();
	}

	public class AsyncLoadData extends AsyncTask<String, Integer, String>{
		/**
		 * Captured on the main thread when the task is created, so the download and the cache key
		 * both refer to the city selected at that moment, even if the spinner changes later.
		 */
		private final int position = citySpinner.getSelectedItemPosition();

		@Override
		protected String doInBackground(String... params) {
			String city = (String)citySpinner.getItemAtPosition(position);
			// The spinner label "All cities" is sent to the server as "all"; any other label is
			// sent as it appears.
			if ("All cities".equals(city)) {
				city = "all";
			}

			// For example, city "New Town" and category "Food & Drink" become
			// city=New%20Town&category=Food%20%26%20Drink.
			String url = COMPANIES_URL + Uri.encode(city) + "&category=" + Uri.encode(category);
			try {
				result = new HttpUtils().makeHttpRequest(url);
			} catch (ServerException e1) {
				Utils.toast(getResources().getString(R.string._server_connection_error), CompaniesActivity.this);
				result = null;
			}
			// A fresh empty list is set before the checks below, so a failure or a "2" reply still
			// gives onPostExecute an empty list to bind.
			al = new ArrayList<Company>();

			// A null result means the request failed. Returning null in either case tells
			// onPostExecute to show the no-companies text.
			if (result == null || result.equals("2")) {
				return null; //"2" is for no companies found.
			}

			createListOfCompanies();
			return result;
		}

		private void createListOfCompanies() {
			try{
				jArray = new JSONArray(result);
				JSONObject json_data=null;
				// Each object must carry every key read below; a missing key throws JSONException
				// and the city is not cached.
				for(int i=0;i<jArray.length();i++){
					json_data = jArray.getJSONObject(i);
					Company newCompany = new Company();
					newCompany.setId(json_data.getString("id"));
					newCompany.setName(json_data.getString("name"));
					newCompany.setAddress(json_data.getString("adress"));
					newCompany.setCity(json_data.getString("city"));
					newCompany.setCategory(json_data.getString("category"));
					newCompany.setEmail(json_data.getString("email"));
					newCompany.setFax(json_data.getString("fax"));
					newCompany.setImage(json_data.getString("image"));
					newCompany.setPhone(json_data.getString("phone"));
					newCompany.setWebsite(json_data.getString("website"));

					/*Split the coordinates*/
					String geolocation = json_data.getString("tt");
					String splitPattern = ",";
					Pattern p = Pattern.compile(splitPattern);
					String[] tokens = p.split(geolocation);

					if (tokens.length == 2) {
						newCompany.setLatitude(Double.parseDouble(tokens[0]));
						newCompany.setLongtitude(Double.parseDouble(tokens[1]));
					}

					al.add(newCompany);		
				}
				// The list is cached only after the whole array has been parsed.
				companiesPerCity.put(position, al);
			}
			catch(JSONException e){
				Utils.toast(" No Info Found", CompaniesActivity.this);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void onPostExecute(String result) {
			// A null result covers both a failed request and the "2" reply; in either case al is
			// empty.
			if (result == null) {
				noCompaniesText.setVisibility(View.VISIBLE);
			}
			progressDialog.dismiss();
			// A new adapter is bound on every load, replacing any data the spinner listener
			// swapped in. The adapter field assigned here is also the one onQueryTextChange
			// filters.
			adapter = new CompaniesListLazyAdapter(CompaniesActivity.this, al);
			lv.setAdapter(adapter);
			super.onPostExecute(result);
		}
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		return false;
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		// set the input text for smart search
		if (adapter != null)
			adapter.getFilter().filter(newText);
		// Filtering runs on every keystroke once the first load has created the adapter; returning
		// true marks the change as handled.
		return true;
	}

}
