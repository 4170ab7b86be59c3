package com.welmerel.project;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WelmeRelApp extends Application {
		
	private static volatile Context context;
	
	public static final String WELMEREL = "http://restaurant-guide.example/";
	public static final String ENCODING = "UTF-8";
	public static final String EMAIL = "email";
	public static final String NAME = "name";
	public static final String PHONE = "phone";
	public static final String SIGNATURE = "signature";
	private static final String ID = "id";

	static final String IS_LOGGED = "isLogged";
	private boolean isLogged;

	private static final String PREFS_NAME = "welmerel";
		
	Map<String, String> userDataMap;
	
	@Override 
	public void onCreate() { 
		super.onCreate();

		// Stored statically so getAppContext works before any activity exists; it is null until
		// this runs.
		WelmeRelApp.context = getApplicationContext();
		userDataMap = new HashMap<String, String>();

		// Set default locale
		Locale.setDefault(Locale.ENGLISH);

		// Get intial user data
		initUserData();
	}

	/**
	 * Reads the login flag first; stored user data is loaded only when it is true.
	 */
	private void initUserData() {
		isLogged = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(IS_LOGGED, false);

		if(isLogged) {
			// load the stored user data
			Map<String, ?> keys = WelmeRelApp.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getAll();

			for(Map.Entry<String, ?> entry : keys.entrySet()){
				// Every preference entry is copied as text, including the isLogged flag itself,
				// which becomes "true".
				userDataMap.put(entry.getKey(), entry.getValue().toString());
			}
		}
	}

	public void clear() {
		SharedPreferences.Editor editor = getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
		editor.clear();
		editor.commit();
		userDataMap.clear();
		isLogged = false;
	}

	/**
	 * @return the isLogged
	 */
	public boolean isLogged() {
		return isLogged;
	}

	/**
	 * @param key
	 * @return value for the corresponding key
	 */
	public String getUserElement(String key) {
		return userDataMap.get(key);
	}

	/**
	 * Stores the user's information from a json array.
	 * @param jArray a jsonArray containing the data.
	 * @param permanently whether to also store the data in the shared preferences
	 * @throws JSONException
	 */
	public void save(JSONArray jArray, boolean permanently) throws JSONException {
		// Marks the user logged in before parsing; a JSONException from getString leaves the flag
		// set and the map partly filled.
		isLogged = true;

		for(int i=0;i<jArray.length();i++){
			// optJSONObject returns null for an element that is not an object, which would fail at
			// keys().
			JSONObject jsonObject = jArray.optJSONObject(i);

			//Iterate the jsonObject and add the value to desired map
			Iterator<?> keys = jsonObject.keys();
			while( keys.hasNext() ){	
				String key = (String)keys.next();
				Log.e("WelmeRelApp", "Adding to global variables: " + key);
				userDataMap.put(key, jsonObject.getString(key));
			}
		}

		if (permanently) {
			// Saves permanently
			saveInSharedPreferences();
		}
	}

	public void saveInSharedPreferences() {
		// Store our shared preference
		SharedPreferences.Editor editor = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
		for (Map.Entry<String, String> entry : userDataMap.entrySet()) {
			editor.putString(entry.getKey(), entry.getValue());
		}
		// Without this flag initUserData would ignore the stored strings on the next start.
		editor.putBoolean(IS_LOGGED, true);
		editor.commit();
	}

	public static Context getAppContext() {
		return WelmeRelApp.context;
	}

	/**
	 * @return the user's phone
	 */
	public String getPhone() {
		return getUserElement(PHONE);
	}

	/**
	 * @return the user's name
	 */
	public String getName() {
		return getUserElement(NAME);
	}

	/**
	 * @return the email
	 */
	public String getEmail() {
		return getUserElement(EMAIL);
	}

	/**
	 * @return the id
	 */
	public String getId() {
		return getUserElement(ID);
	}

	/**
	 * @return the signature
	 */
	public String getSignature() {
		return getUserElement(SIGNATURE);
	}
	
}
