/*
 * Collects registration details, checks them locally and posts them to the sign-up endpoint. The
 * sign-up button reads every field and then rejects, in order: any empty field (including a date
 * of birth not yet picked), a password confirmation mismatch, an address that fails
 * EMAIL_ADDRESS_PATTERN, and unaccepted terms. Only when all checks pass does it show a progress
 * dialog and start AsyncSignUp. The date button opens a DatePickerDialog whose listener stores the
 * chosen date in dob and on the button label. AsyncSignUp MD5-hashes the password and sends the
 * form fields; its onPostExecute maps the server's reply to a message and closes the screen on
 * success.
 */
package com.welmerel.project.login;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.welmerel.project.R;
import com.welmerel.project.utils.Utils;
import com.welmerel.project.utils.http.HttpUtils;
import com.welmerel.project.utils.http.ServerException;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SignUp extends SherlockActivity{
	EditText etUname,etFirstName,etLastName,etpass,etpassconfirm,etemail,etphone ;
	Button btsignup,btDate;
	CheckBox cbReceiveOffers, cbAcceptTerms;
	/**
	 * Only dob gets the initializer; the other strings start null and are set on each sign-up
	 * click. dob stays empty until a date is picked, which blocks submission.
	 */
	String username,firstName,lastName,pass,email,phone,dob = "";
	public static final String TAG = "SignUp";
	
	public final Pattern EMAIL_ADDRESS_PATTERN = Pattern.compile( "[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}"	+ "\\@" + "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}" + "(" + "\\." + "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25}" + ")+"
	);

	/**
	 * Initial date shown by the picker. Each selection overwrites these values, so the next
	 * opening starts at the last chosen date.
	 */
	protected int mYear = 2013, mMonth = 2, mDay= 15;
	private ProgressDialog progressDialog;

	public static final int Dialog_ID =0 ;
	BigInteger hash;
    byte[] md5pass;
    
    private static final String SIGNUP_URL = "http://www.dealsportal.example/mobusers/user.php?action=signup";
	
	private DatePickerDialog.OnDateSetListener mDateSetListener =new DatePickerDialog.OnDateSetListener() {							 
		public void onDateSet(DatePicker view, int year,int monthOfYear, int dayOfMonth) {		
			mYear=year;mMonth=monthOfYear;mDay=dayOfMonth;
			// The picker's month is zero-based, so it is shifted by one: day 5 with monthOfYear 0
			// becomes "5-1-" followed by the year.
			dob = mDay + "-" + (mMonth+1) + "-" +mYear;
			btDate.setText(dob);
		}
	};
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.signup);
		setTitle("Sign Up");
		cbReceiveOffers = (CheckBox)findViewById(R.id.cbOffers);
		cbAcceptTerms = (CheckBox)findViewById(R.id.cbAcceptTerms);
		etphone=(EditText)findViewById(R.id.etPhonenumber);
        etFirstName=(EditText)findViewById(R.id.etFirstName);
        etLastName=(EditText)findViewById(R.id.etLastName);
        etUname=(EditText)findViewById(R.id.etUname);
        etpass=(EditText)findViewById(R.id.etPass);
        etpassconfirm=(EditText)findViewById(R.id.etPassConfirm);
        etemail=(EditText)findViewById(R.id.etEmail);
        btDate=(Button)findViewById(R.id.btImageDatepick);
        btsignup=(Button)findViewById(R.id.btSignupok);
        
        btsignup.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				phone = etphone.getText().toString();
				firstName = etFirstName.getText().toString();
				lastName = etLastName.getText().toString();
				username = etUname.getText().toString();
				pass = etpass.getText().toString();
				email = etemail.getText().toString();
				
			 
				// Checks run in this order and stop at the first failure, so the user sees one
				// message per click.
				if(firstName.equals("") || username.equals("") || pass.equals("") || phone.equals("") ||  email.equals("") || lastName.equals("") || dob.equals(""))
					Toast.makeText(SignUp.this, R.string.please_fill_all_the_fields, Toast.LENGTH_LONG).show();
				else if(!pass.equals(etpassconfirm.getText().toString()))
					Toast.makeText(SignUp.this, R.string.passwords_do_not_match, Toast.LENGTH_LONG).show();
				else if (!checkEmail(email))
					Toast.makeText(SignUp.this, R.string.please_enter_a_valid_email, Toast.LENGTH_LONG).show();
				else if (!cbAcceptTerms.isChecked())
					Toast.makeText(SignUp.this, R.string.please_accept_the_terms_and_conditions, Toast.LENGTH_LONG).show();
				else
				{
					progressDialog = ProgressDialog.show(SignUp.this, "Sign up", getString(R.string.please_wait_while_signing_up_));
					// Argument order fixes the params indexes used in doInBackground: 0 username,
					// 1 first name, 2 last name, 3 password, 4 email, 5 phone, 6 date of birth, 7
					// the offers flag as "1" or "0".
					new AsyncSignUp().execute(username, firstName, lastName, pass, email, phone, dob, cbReceiveOffers.isChecked()?"1":"0");
				}

			}
        }); 
        
        btDate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The dialog opens at the stored year, month and day.
				final DatePickerDialog datePickerDialog = new DatePickerDialog(SignUp.this, mDateSetListener, mYear, mMonth, mDay);
				datePickerDialog.show();
			}
		});	
	}
	
	private boolean checkEmail(String email) {
		
		return EMAIL_ADDRESS_PATTERN.matcher(email).matches();
	}
	
	public class AsyncSignUp extends AsyncTask<String, Integer, String>{
        	
    	@Override
		protected String doInBackground(String... params) {
	    	 MessageDigest md5 = null;
	 		try {
				md5 = MessageDigest.getInstance("MD5");
			} catch (NoSuchAlgorithmException e) {
				Log.e(TAG,"The specific hash algorithm does not exist");
				e.printStackTrace();
			}
	 		md5.update( params[3].getBytes() );
	    	// As in Login, the digest becomes a non-negative number and is sent as lowercase hex
	    	// without leading zeros.
	    	hash = new BigInteger(1, md5.digest());
	    	
	        ArrayList<NameValuePair> namevaluepair = new ArrayList<NameValuePair>();
	        namevaluepair.add(new BasicNameValuePair("username", params[0]));
	        namevaluepair.add(new BasicNameValuePair("firstname", params[1]));
	        namevaluepair.add(new BasicNameValuePair("lastname", params[2]));
	        namevaluepair.add(new BasicNameValuePair("password", hash.toString(16)));
	        namevaluepair.add(new BasicNameValuePair("email", params[4]));
	        namevaluepair.add(new BasicNameValuePair("phone", params[5]));
	        namevaluepair.add(new BasicNameValuePair("dob", params[6]));
	        namevaluepair.add(new BasicNameValuePair("r_offers", params[7]));
	        
	        Log.e(TAG, "Sending to server:" + params[0]);
	        
	        String result = null;
			try {
				result = new HttpUtils().makeHttpRequest( SIGNUP_URL, namevaluepair);
			} catch (ServerException e) {
				
				Utils.toast(getResources().getString(R.string._server_connection_error), SignUp.this);
				e.printStackTrace();
				// Null makes onPostExecute skip all messages after dismissing the dialog.
				return null;
			}
			return result;
		  
			
    	}
        
    	@Override
    	protected void onPostExecute(String response) {
    		progressDialog.dismiss();
    		if(response!=null)
    		{
    			Log.e(TAG, "Signup server response:" + response);
    			// Reply codes: "1" means the username or email is taken, "0" means success and
    			// closes the screen, and anything else is reported as a generic failure.
    			if("1".equals(response))
    				Toast.makeText(SignUp.this, "Username/Email Already Exists.", Toast.LENGTH_LONG).show();
    			else if("0".equals(response))
    			{
    				Toast.makeText(SignUp.this, "Signed Up Successfully", Toast.LENGTH_LONG).show();
    				finish();
    			}
    			else
    				Toast.makeText(SignUp.this, "Something went wrong. Please try again.", Toast.LENGTH_LONG).show();
    			
    			super.onPostExecute(response);
    		}
    		
    	}
    }
	
}
