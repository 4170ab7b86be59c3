/*
 * Lists directory categories fetched from the server, with a city spinner and a search box in the
 * action bar, and opens the companies screen for the tapped category. The starting city comes from
 * the cityIndex extra. The spinner is built in onCreateOptionsMenu and set to that index. Tapping
 * a category passes its name and the spinner's current position to CompaniesActivity, which is
 * started for a result. The city chosen there comes back through onActivityResult and is applied
 * to the spinner. Typing in the search view filters the category adapter once it exists.
 */
package com.welmerel.project.directory;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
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
import java.util.List;

import org.apache.http.ParseException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoriesActivity extends SherlockActivity implements OnQueryTextListener{
	
	public static final String TAG = "CategoriesActivity";
	/**
	 * Endpoint returning the categories as a JSON array of objects with category and source
	 * fields.
	 */
	private static final String CATEGORIES_URL = "http://city-guide.example/mobusers/user.php?action=categories"; 
	
	/**
	 * Request code that ties onActivityResult to the companies screen started from a row tap.
	 */
	private static final int GET_SPINNER_SELECTION = 1;
	
	/**
	 * Each entry is {category, source}; row taps read element 0 as the category name.
	 */
	List<String[]> al = new ArrayList<String[]>();
	JSONArray jArray;
    String result = null;
	private ProgressDialog progressDialog;
    private IcsSpinner citySpinner;
    private int cityIndex;
    private ListView lv;
	ListWithImagesLazyAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.directorycategory);
		setTitle(R.string.categories);
		
		progressDialog = ProgressDialog.show(CategoriesActivity.this, getString(R.string.loading), getString(R.string.please_wait_while_fetching_data_));
		progressDialog.setCancelable(true);
		// The task's onPostExecute uses lv, which is assigned below in this same onCreate. That
		// step runs on the main thread, so it cannot run before onCreate returns.
		new AsyncLoadData().execute();
		
		//Obtain the selection from the previous activity.
		cityIndex = getIntent().getExtras().getInt("cityIndex");
		
		lv = (ListView) findViewById(R.id.listcategory);
		lv.setOnItemClickListener(new OnItemClickListener() {
		 
		  @Override
		  public void onItemClick(AdapterView<?> parent, View view,
		    int pos, long id) {
			  // Element 0 of the pair is the category name, which the companies screen uses as its
			  // filter and title.
			  String[] category = adapter.getItem(pos);
			  Intent intent = new Intent(CategoriesActivity.this, CompaniesActivity.class);
			  intent.putExtra("category", category[0]);
			  // Sends the spinner's current position rather than the original cityIndex, so a city
			  // changed on this screen carries over.
			  intent.putExtra("cityIndex", citySpinner.getSelectedItemPosition());
			  // The result reports the city left selected on the companies screen.
			  startActivityForResult(intent, GET_SPINNER_SELECTION);
		  }

		});
	}
	
	public class AsyncLoadData extends AsyncTask<String, Integer, String>{

		/* (non-Javadoc)
		 * @see android.os.AsyncTask#doInBackground(Params[])
		 */
		@Override
		protected String doInBackground(String... params) {
			try {
				// On ServerException the task returns early and onPostExecute binds al as it
				// stands.
				result = new HttpUtils().makeHttpRequest(CATEGORIES_URL);
			} catch (ServerException e1) {
				Utils.toast(getResources().getString(R.string._server_connection_error), CategoriesActivity.this);
				return null;
			}
			try{
		    	// A malformed body or a missing key throws JSONException, which ends the loop;
		    	// rows already added stay in al.
		    	jArray = new JSONArray(result);
		    	JSONObject json_data=null;
		    		for(int i=0;i<jArray.length();i++){
		    			json_data = jArray.getJSONObject(i);
		    			String[] categoryWithImage = {json_data.getString("category"), json_data.getString("source")};
		    			al.add(categoryWithImage);   		
		    		}
			}  catch(JSONException e){
				Utils.toast(" No Info Found", CategoriesActivity.this);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// Always null; the data reaches the UI through al.
			return null;
		}
		
		/* (non-Javadoc)
		 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
		 */
		@Override
		protected void onPostExecute(String result) {
			progressDialog.dismiss();
			// The adapter field is assigned only here, so onQueryTextChange skips filtering until
			// the first load completes.
			adapter = new ListWithImagesLazyAdapter(CategoriesActivity.this, al);
			lv.setAdapter(adapter);
			super.onPostExecute(result);
		}


	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		// citySpinner is created here, so it stays null until the options menu is built; the row
		// click and onActivityResult both read it.
		setupActionBarWithSpinner();
		setupSearchView(menu);
		return super.onCreateOptionsMenu(menu);  
	}

	private void setupActionBarWithSpinner() {
		//populate cities spinner
		String[] cities = getResources().getStringArray(R.array.cities);
		// Uses the action bar's themed context so the spinner items match the bar's style.
		ArrayAdapter<String> listAdapter = new ArrayAdapter<String>(getSupportActionBar().getThemedContext(), R.layout.sherlock_spinner_item, cities);
		listAdapter.setDropDownViewResource(R.layout.sherlock_spinner_dropdown_item);

		//setup spinner in the actionbar
		ActionBar bar = getSupportActionBar();
		bar.setCustomView(R.layout.custom_actionbar);
		bar.setIcon(R.drawable.ic_launcher);
		bar.setDisplayShowCustomEnabled(true);
		citySpinner = (IcsSpinner) bar.getCustomView().findViewById(R.id.city_spinner);
		citySpinner.setAdapter(listAdapter);
		// cityIndex must be a valid index into R.array.cities.
		citySpinner.setSelection(cityIndex);
	}

	private void setupSearchView(Menu menu) {
		//setup search view
		SearchView searchView = new SearchView(getSupportActionBar().getThemedContext());
		searchView.setQueryHint(getString(R.string.search_for_category_));
		menu.add("Search")
		.setIcon(R.drawable.abs__ic_search)
		.setActionView(searchView)
		.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM |
				MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW );
		// Text changes go to this activity's onQueryTextChange.
		searchView.setOnQueryTextListener(this);   
	}
	
	@Override  
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only results from the companies screen with RESULT_OK change the spinner; other codes
		// leave it as it is.
		if (requestCode == GET_SPINNER_SELECTION) {
			if (resultCode == RESULT_OK) {
				// Falls back to the first city when the extra is missing.
				int result = data.getIntExtra("spinner_selection", 0);
				citySpinner.setSelection(result);
			}
		}
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		// Returning false leaves submit handling to the SearchView's default behaviour.
		return false;
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		//set the input text for smart search
		if (adapter != null)
			adapter.getFilter().filter(newText);
		// Filtering runs on every keystroke; returning true marks the change as handled.
		return true;
	}

}
