/*
 * Shows a list of deals fetched from the server and opens a detail screen for the tapped deal.
 * onCreate shows a progress dialog and starts AsyncLoadData. That task downloads the JSON array in
 * the background and fills two lists in the same loop: al, with name and image pairs for the list
 * adapter, and deals, with full Deal records for the click handler. onPostExecute then dismisses
 * the dialog and binds al to the list. A tapped row's position is used as the index into deals.
 */
package com.welmerel.project.deals;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockActivity;
import com.welmerel.project.R;
import com.welmerel.project.directory.ListWithImagesLazyAdapter;
import com.welmerel.project.utils.Utils;
import com.welmerel.project.utils.http.HttpUtils;
import com.welmerel.project.utils.http.ServerException;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.ParseException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DealsActivity extends SherlockActivity{
	/**
	 * Each entry is {name, deal_img}, the pair shape handed to the list adapter.
	 */
	List<String[]> al = new ArrayList<String[]>();
	
	/**
	 * Full deal records, appended in the same loop iteration as the matching al entry so that row
	 * positions line up with this list.
	 */
	ArrayList<Deal> deals = new ArrayList<Deal>();
	
	JSONArray jArray;
    String result = null;
    InputStream is = null;
    StringBuilder sb=null; 
    ListView dealslist;
    private ProgressDialog progressDialog;
    /**
     * Endpoint that returns the deals as a JSON array.
     */
    private static final String DEALS_URL = "http://city-guide.example/mobusers/user.php?action=deals";
   	private static final String TAG = "DealsActivity";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.directorycategory);
		dealslist = (ListView)findViewById(R.id.listcategory);
		setTitle(R.string.deals);
		// The dialog stays up until onPostExecute dismisses it; setCancelable lets the user
		// dismiss it early without stopping the task.
		progressDialog = ProgressDialog.show(this, getString(R.string.loading), getString(R.string.please_wait_while_fetching_data_));
		progressDialog.setCancelable(true);
		// The list has no adapter until the task finishes, so taps cannot arrive before deals is
		// filled.
		new AsyncLoadData().execute();
		dealslist.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				Intent myIntent = new Intent(DealsActivity.this, DealsDetailsActivity.class);
				// pos is the row index in the adapter built from al, reused here to pick the Deal
				// filled in the same order.
				Deal dl = deals.get(pos);
		        // These extra keys must match the ones DealsDetailsActivity reads: name, offer,
		        // deal_img, desc and website.
		        myIntent.putExtra("name", dl.name);
		        myIntent.putExtra("offer", dl.offer);
		        myIntent.putExtra("deal_img", dl.img);
		        myIntent.putExtra("desc", dl.desc);
		        myIntent.putExtra("website", dl.website);
		        startActivity(myIntent);
			}
		});
		}
	
		class AsyncLoadData extends AsyncTask<String, Integer, String>{

			/* (non-Javadoc)
			 * @see android.os.AsyncTask#doInBackground(Params[])
			 */
			@Override
			protected String doInBackground(String... arg0) {
				try {
					// On ServerException the task returns early, so onPostExecute binds whatever
					// al already holds, which is empty on the first load.
					result = new HttpUtils().makeHttpRequest(DEALS_URL);
				} catch (ServerException e1) {
					Utils.toast(getResources().getString(R.string._server_connection_error), DealsActivity.this);
					return null;
				}
				try{
		    			// Each element must carry name, offer, deal_img, description and website;
		    			// a missing key throws JSONException, which ends the loop and keeps the
		    			// entries already added.
		    			jArray = new JSONArray(result);
		    			JSONObject json_data=null;
		    			for(int i=0;i<jArray.length();i++){
		    				json_data = jArray.getJSONObject(i);
		    				String[] dealWithImage = {json_data.getString("name"), json_data.getString("deal_img")};
		    				al.add(dealWithImage);
		    				Deal dl = new Deal();
							dl.name = json_data.getString("name");
							dl.offer = json_data.getString("offer");
							dl.img = json_data.getString("deal_img");
							dl.desc = json_data.getString("description");
							dl.website = json_data.getString("website");
							deals.add(dl);

		    			}
			    	}
					catch(JSONException e){
					
				    	Utils.toast(" No Info Found", DealsActivity.this);
				    	e.printStackTrace();
				}  catch (ParseException e) {
					Log.e(TAG, "Error in parsing server response.");
					e.printStackTrace();
				}
				// The return value is always null; the results reach the UI through the al and
				// deals fields.
				return null;
			}
			
			/* (non-Javadoc)
			 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
			 */
			@Override
			protected void onPostExecute(String result) {
				progressDialog.dismiss();
				// Built from al only, so each row shows just the name and image of one deal.
				ListWithImagesLazyAdapter adapter=new ListWithImagesLazyAdapter(DealsActivity.this, al);
				dealslist.setAdapter(adapter);
				super.onPostExecute(result);
			}
			
		}
}
