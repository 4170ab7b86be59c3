/*
 * Hosts the favourites screen as three swipeable tabs. onCreate inflates the tab layout and
 * attaches a FavouritesAdapter to the ViewPager. Only after that does it bind the TabPageIndicator
 * to the pager, because the indicator reads its tab titles from the pager's adapter. The adapter
 * builds a new fragment for each page position and names each tab from CONTENT.
 */
package com.welmerel.project.favourites;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.viewpagerindicator.TabPageIndicator;
import com.welmerel.project.R;

public class FavouritesActivity extends SherlockFragmentActivity {
	private static final String[] CONTENT = new String[] {"Deals", "Companies", "Restaurants"};
	@Override
    protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            setContentView(R.layout.simple_tabs);
            setTitle(R.string.favourites);
            
            FragmentPagerAdapter adapter = new FavouritesAdapter(getSupportFragmentManager());

    		ViewPager pager = (ViewPager)findViewById(R.id.pager);
    		pager.setAdapter(adapter);

    		TabPageIndicator indicator = (TabPageIndicator)findViewById(R.id.indicator);
    		indicator.setViewPager(pager);
            
    }
	/**
	 * Page count and titles both come from CONTENT, so positions run from 0 to 2 and match the
	 * cases in getItem.
	 */
	class FavouritesAdapter extends FragmentPagerAdapter {
		public FavouritesAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			switch(position){
				
				case 0: return new FavouriteDealsFragment();
				case 1: return new FavouriteCompaniesFragment();  
				case 2: return new FavouriteRestaurantsFragment(); 
				// Not reached while getCount returns the three CONTENT entries.
				default: return null;
			}
			
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Titles are upper-cased, so position 0 shows "DEALS"; the modulo keeps any index
			// inside the array.
			return CONTENT[position % CONTENT.length].toUpperCase();
		}

		@Override
		public int getCount() {
			return CONTENT.length;
		}
	}

}
