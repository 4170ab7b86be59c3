/*
 * Signs a user in. Once both fields are filled, the login button shows a progress dialog and
 * starts AsyncLogin with the username and password. AsyncLogin hashes the password with MD5 in the
 * background and posts the username and hex digest to the login endpoint. Its onPostExecute treats
 * the reply "1" as bad credentials; otherwise it parses a JSON array, hands it with the
 * remember-me state to the application object and closes the screen. onCreate also makes sure the
 * device is registered with Google Cloud Messaging, and onDestroy releases the registrar.
 */
package com.welmerel.project.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;
import com.welmerel.project.R;
import com.welmerel.project.WelmeRelApp;
import com.welmerel.project.utils.Utils;
import com.welmerel.project.utils.http.HttpUtils;
import com.welmerel.project.utils.http.ServerException;

import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import org.apache.commons.io.input.BOMInputStream;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

public class Login extends Activity{
	EditText etuname;
	EditText etpass;
	Button btLogin;
    Button btSignupNow;
    String pass;
    BigInteger hash;
    StringBuilder sb;
    public InputStream is;
    public BOMInputStream bis;
    CheckBox rememberMe;
    private ProgressDialog progressDialog;
    
    
    private static final String LOGIN_URL = "http://www.dealsportal.example/mobusers/user.php?action=login";	
    public static final String TAG = "Login";
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		
		// checkDevice and checkManifest run before any other registrar call, verifying that the
		// device and the manifest support GCM.
		GCMRegistrar.checkDevice(this);
		GCMRegistrar.checkManifest(this);
		if(GCMRegistrar.isRegistered(this)){
			Log.d("info", GCMRegistrar.getRegistrationId(this));
		}
		
		Log.d("info", GCMRegistrar.getRegistrationId(this));
		String regId = GCMRegistrar.getRegistrationId(this);
		Log.d("info", GCMRegistrar.getRegistrationId(this));

		// An empty registration id means the device has not registered yet, so registration is
		// requested. Otherwise the existing id is only logged.
		if (regId.equals("")) 
		{
			GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
		} 
		else 
		{
			Log.d("info", "Already registered as" + regId); // Device is registered, this will print out the receive code
		}

		
       
		etuname=(EditText)findViewById(R.id.etlogid);
        etpass=(EditText)findViewById(R.id.etlogpass);
        btLogin=(Button)findViewById(R.id.btlogin);
        btSignupNow=(Button)findViewById(R.id.btsignupnow);
        rememberMe = (CheckBox)findViewById(R.id.cbrememberme);
        btLogin.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					String username = etuname.getText().toString();
					pass = etpass.getText().toString();
					// Username is checked before password, so only the first empty field gets a
					// message and the focus.
					if(username.equals("")){
						
						Toast.makeText(Login.this,"Please enter a Username", Toast.LENGTH_LONG).show();
		                etuname.requestFocus();
					}
					else if(pass.equals("")){
		
						Toast.makeText(Login.this,"Please enter password", Toast.LENGTH_LONG).show();
						etpass.requestFocus();
					}
					else
					{
				        progressDialog = ProgressDialog.show(Login.this, "Login", "Please wait while logging in...");        	
						// The execute arguments become params in doInBackground: index 0 is the
						// username, index 1 the password.
						new AsyncLogin().execute(username,pass);
					}
				}
        }); 
        
        btSignupNow.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity( new Intent(Login.this,  SignUp.class));
			}
	    }); 

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Fields are cleared and focus reset each time the screen returns to the foreground, for
		// example when coming back from SignUp.
		etuname.setText("");
		etpass.setText("");
		etuname.requestFocus();			
	}
	
    public class AsyncLogin extends AsyncTask<String, Integer, String>{
        	
        	@Override
    		protected String doInBackground(String... params) {
    	    	 MessageDigest md5 = null;
    	 		String hashAlgorithm = "MD5";
    	 		try {
    				md5 = MessageDigest.getInstance(hashAlgorithm);
    			} catch (NoSuchAlgorithmException e) {
    				Log.e(TAG,"No such algorithm:" + hashAlgorithm);
    				e.printStackTrace();
    			}
    	 		md5.update( params[1].getBytes() );
    	    	// Signum 1 makes the 16-byte digest a non-negative number. toString(16) then drops
    	    	// leading zeros, so a digest whose first byte is 0x0A gives 31 hex characters
    	    	// instead of 32.
    	    	hash = new BigInteger(1, md5.digest());
    	    	String result = null;
    	        ArrayList<NameValuePair> namevaluepair = new ArrayList<NameValuePair>();
    	        namevaluepair.add(new BasicNameValuePair("uname", params[0]));
    	        namevaluepair.add(new BasicNameValuePair("password", hash.toString(16)));  
    	        try 
    	        {	
    	        	result  = new HttpUtils().makeHttpRequest(LOGIN_URL, namevaluepair);
    	        } 
    	        catch(ServerException e) 
    	        {
    	        	// On a connection error result stays null, so onPostExecute only dismisses the
    	        	// dialog and the screen stays open.
    	        	Utils.toast(getResources().getString(R.string._server_connection_error), Login.this);
    				e.printStackTrace();
    			}
    			return result;
        	}
        
        	@Override
        	protected void onPostExecute(String result) {
        		progressDialog.dismiss();
        		if(result!=null){
        			// A reply of exactly "1" means rejected credentials; any other non-null reply
        			// is read as the user's JSON data.
        			if (result.equals("1"))
        				Toast.makeText(Login.this, "Invalid Login Username/Password", Toast.LENGTH_LONG).show();
        			else{
        				try {
        					JSONArray jArray = new JSONArray(result);
        					((WelmeRelApp)getApplication()).save(jArray, rememberMe.isChecked());

        				} catch (JSONException e) {
        					Toast.makeText(getBaseContext()," Error in server response", Toast.LENGTH_LONG).show();
        					e.printStackTrace();
        					// Returning here keeps the login screen open when the reply is not a
        					// JSON array.
        					return;
        				} catch (ParseException e) {
        					e.printStackTrace();
        				}
        			
        				// Closing the activity returns to whatever started it. This is reached
        				// after a successful save or after a ParseException.
        				Login.this.finish();
        				super.onPostExecute(result);
        			}
        		}
        		
        		
        	}
    }

    @Override
	protected void onDestroy() {
		// Releases the registrar's resources tied to this context before the activity is torn
		// down.
		GCMRegistrar.onDestroy(this);
		super.onDestroy();
	}
}
