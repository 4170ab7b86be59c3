/*
 * Shows the signed-in user's favourite deals as a list and opens a detail screen for the tapped
 * one. onCreateView inflates the list. If the deals list is still empty, it shows a cancelable
 * progress dialog and starts AsyncLoadData; otherwise it reuses the rows already held in al.
 * AsyncLoadData fetches a JSON array on a background thread, fills al with name/image pairs for
 * the adapter and fills deals with full Deal objects. Its onPostExecute dismisses the dialog and
 * binds al to the list. Both lists are fields of the fragment, so they outlive a recreated view of
 * the same instance.
 */
package com.welmerel.project.favourites;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.welmerel.project.R;
import com.welmerel.project.WelmeRelApp;
import com.welmerel.project.deals.Deal;
import com.welmerel.project.deals.DealsDetailsActivity;
import com.welmerel.project.directory.ListWithImagesLazyAdapter;
import com.welmerel.project.utils.Utils;
import com.welmerel.project.utils.http.HttpUtils;
import com.welmerel.project.utils.http.ServerException;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.ParseException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavouriteDealsFragment extends SherlockFragment{
	ListView  dealslist;
	JSONArray jArray;
	
    private ProgressDialog progressDialog;
	
	String result;
	private static final String DEALS_URL = "http://www.dealsportal.example/mobusers/user.php?action=favourites&signature=";
	private static final String TAG = "DealsActivity";
	/**
	 * Rows for ListWithImagesLazyAdapter, each a two-element array of the deal name and its image
	 * value. It is filled in the same loop as deals, so after a full parse index i in both lists
	 * refers to the same JSON entry.
	 */
	List<String[]> al = new ArrayList<String[]>();
	ArrayList<Deal> deals = new ArrayList<Deal>();	

	public View onCreateView(LayoutInflater inflater, ViewGroup container,	Bundle savedInstanceState) {
	super.onCreateView(inflater, container, savedInstanceState);
	View view = inflater.inflate(R.layout.directorycategory, container,false);	
	super.onCreate(savedInstanceState);	
	dealslist =(ListView)view.findViewById(R.id.listcategory);
	// An empty list means nothing has been loaded yet for this fragment instance, so data is
	// fetched. On a recreated view the earlier rows are rebound without a new request.
	if(deals.isEmpty()) {
		progressDialog = ProgressDialog.show(getActivity(),getString(R.string.loading), getString(R.string.please_wait_while_fetching_data_));
		progressDialog.setCancelable(true);
		new AsyncLoadData().execute();
	} else
		dealslist.setAdapter(new ListWithImagesLazyAdapter(getActivity(), al));
	dealslist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> arg0, View arg1,
				int pos, long arg3) {	
			Intent intent = new Intent(getActivity(), DealsDetailsActivity.class );	
			// pos is the tapped row index, which lines up with deals because each parsed entry is
			// appended to al and deals in the same iteration.
			Deal dd = deals.get(pos);
			intent.putExtra("name", dd.getName()); //name of the deal/offer 
			intent.putExtra("offer", dd.getOffer()); // discount on the product/offer of the day 	
			intent.putExtra("deal_img", dd.getImg()); // image of the offer
			intent.putExtra("desc", dd.getDesc());
			intent.putExtra("website", dd.getWebsite());
			startActivity(intent);			
		}
	});        	
	return view;
	
	}

	class AsyncLoadData extends AsyncTask<String, Integer, String>{
		@Override
		protected String doInBackground(String... str) {
			try{
				// The request URL is the base URL followed by the session signature and then the
				// user id, both read from the application object.
				String url = DEALS_URL + ((WelmeRelApp)getActivity().getApplicationContext()).getSignature() + "&userid=" +((WelmeRelApp) getActivity().getApplicationContext()).getId();
			result = new HttpUtils().makeHttpRequest(url);
			}
			catch(ServerException e)
			{
				
				// On a connection failure null is returned, which makes onPostExecute show the
				// retrieval error toast.
				Utils.toast(getResources().getString(R.string._server_connection_error), getActivity());
				return null;
			}
			Log.e("FavouriteDeals","Result length:" + result.length());
		// A body of exactly "1" is treated as no data; returning null leads to the same error
		// toast.
		if (result.equals("1"))
			return null;
		
		try {
			jArray = new JSONArray(result);
			for(int i=0;i<jArray.length();i++){
				JSONObject json_data = jArray.getJSONObject(i);							
					String[] s = { json_data.getString("name"),json_data.getString("deal_img")};
					al.add(s);	
					
					Deal dl = new Deal();
					dl.setName(json_data.getString("name"));
					dl.setOffer(json_data.getString("offer"));
					dl.setImg(json_data.getString("deal_img"));
					dl.setDesc(json_data.getString("description"));
					dl.setWebsite(json_data.getString("website"));
					deals.add(dl);
			}
		} catch (JSONException e1) {
			// A missing key or a malformed array stops the loop. Entries parsed before it stay in
			// the lists and result is still returned, so the error toast in onPostExecute does not
			// appear.
			Utils.toast(" No Info Found", getActivity());
			e1.printStackTrace();
		} catch (ParseException e1) {
			Log.e(TAG,"Error in parsing server response.");
			e1.printStackTrace();
		}
		return result;		
		}
		
		@Override
		protected void onPostExecute(String result) {
		
			// The dialog is dismissed first on every outcome, including the null path.
			progressDialog.dismiss();
			if(result == null)
				Toast.makeText(getActivity(), "Error retrieving favourite Deals", Toast.LENGTH_LONG).show();
			// The adapter is set even after an error, so the list shows whatever rows al holds,
			// possibly none.
			ListWithImagesLazyAdapter adpt = new ListWithImagesLazyAdapter(getActivity(), al);
			dealslist.setAdapter(adpt);			
			super.onPostExecute(result);
		}
		
		
	}
	
	
	
	
	
	
	
}
