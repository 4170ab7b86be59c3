/*
 * Shows one company's profile from a Company parcelable that the launching Intent carries under
 * the key "company". The screen shows a logo, the name and a title made from the category and the
 * city. Two buttons swap one container between an info fragment and a map fragment centred on the
 * company's coordinates. The favourite button checks the application's login state and shows a
 * toast when the user is not logged in. The options menu sets up a share provider with the company
 * name and a profile link built from the company id. getCompany exposes the same company to
 * callers.
 */
package com.welmerel.project.directory;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.ShareActionProvider;
import com.google.android.gms.maps.model.LatLng;
import com.welmerel.project.R;
import com.welmerel.project.WelmeRelApp;
import com.welmerel.project.utils.ImageLoader;
import com.welmerel.project.utils.Utils;

public class CompanyProfileActivity extends SherlockFragmentActivity {
	/**
	 * Prefix of the shared profile link; the company id is appended to form the text.
	 */
	private static final String COMPANY_PROFILE_URL = "http://listings.example/index.php?option=com_content&view=article&id=20&Itemid=448&cmpid=";

	/**
	 * Base for the logo URL; the company's image path is appended to it as stored.
	 */
	private static final String IMAGE_URL = "http://listings.example/";
	private static final String MAP_FRAGMENT_TAG = "map";

	private Company company;
	ImageView ivLogo;
	Button info;
	Button location;
	Button favorite;
	boolean isFavourite = false;
	TextView name;
	private CompanyInfoFragment companyInfoFragment;
	private CustomMapFragment companyLocationFragment = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.company_profile);
		ivLogo = (ImageView) findViewById(R.id.ivCompanyLogo);
		name = (TextView) findViewById(R.id.tvCompanyName);
		// The extras must hold a parcelable under "company"; every later step in this method reads
		// it.
		company = getIntent().getExtras().getParcelable("company");
		String imgUrl = IMAGE_URL + company.getImage();
		ImageLoader imageLoader = new ImageLoader(getApplicationContext());
		imageLoader.DisplayImage(imgUrl, ivLogo);
		setFields();
		info = (Button) findViewById(R.id.btn_info);
		location = (Button) findViewById(R.id.btn_map);
		favorite = (Button) findViewById(R.id.btn_favorite);
		companyInfoFragment = new CompanyInfoFragment();
		companyLocationFragment = (CustomMapFragment) getSupportFragmentManager()
				.findFragmentByTag(MAP_FRAGMENT_TAG);
		// Reuses a map fragment already registered under the tag; otherwise it builds a new one at
		// the company's latitude and longitude.
		if (companyLocationFragment == null)
			companyLocationFragment = CustomMapFragment
					.newInstance(new LatLng(company.getLatitude(), company
							.getLongtitude()));

		// The info fragment is added only on a fresh start; after recreation the fragment manager
		// restores the container's earlier content.
		if (savedInstanceState == null)
			getSupportFragmentManager().beginTransaction()
					.add(R.id.fragmentcontainer, companyInfoFragment).commit();

		info.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeFragment(companyInfoFragment);
			}
		});

		location.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeFragment(companyLocationFragment);
			}
		});

		favorite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WelmeRelApp app = (WelmeRelApp) getApplication();
				// The login flag comes from the application object; when it is false the user gets
				// a "please login first" toast.
				if (!app.isLogged()) {
					Utils.toast(
							getString(R.string.please_login_first),
							CompanyProfileActivity.this);
				}
			}
		});
	}

	private void changeFragment(Fragment fragment) {
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		// The slide-in and slide-out pair is given twice, once for enter and exit and once for the
		// pop animations.
		ft.setCustomAnimations(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right, android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);
		// Replace removes whatever the container holds, so the two buttons swap the same two
		// fragment instances in and out.
		ft.replace(R.id.fragmentcontainer, fragment);
		ft.commit();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getSupportMenuInflater();
		// The share item must exist in R.menu.items, because its action provider is read directly
		// below.
		inflater.inflate(R.menu.items, menu);
		// Locate MenuItem with ShareActionProvider
		MenuItem shareItem = menu.findItem(R.id.share);
		// Fetch ShareActionProvider
		ShareActionProvider mShareActionProvider = (ShareActionProvider) shareItem
				.getActionProvider();
		Intent shareIntent = getDefaultShareIntent();
		if (shareIntent != null) {
			// Update the ShareActionProvider's Intent
			mShareActionProvider.setShareIntent(shareIntent);
		}
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Constructs an Intent set to share the company's profile link as text
	 */
	private Intent getDefaultShareIntent() {
		// Create a Share Intent
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		// Set the MIME type
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, company.getName());
		// The subject is the company name and the text is the profile link ending in the company
		// id.
		shareIntent.putExtra(Intent.EXTRA_TEXT, COMPANY_PROFILE_URL + company.getId());

		return shareIntent;
	}

	private void setFields() {
		// Builds a title such as "Restaurants - Athens" from the category and the city.
		String title = company.getCategory() + " - "
				+ company.getCity();
		setTitle(title);
		name.setText(company.getName());
	}

	public Company getCompany() {
		return company;
	}

}
