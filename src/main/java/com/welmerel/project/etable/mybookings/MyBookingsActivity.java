/*
 * Shows bookings in two swipeable tabs. BookingsAdapter supplies one fragment per page, and the
 * TabPageIndicator bound to the ViewPager takes its tab labels from getPageTitle. The labels come
 * from CONTENT in upper case.
 */
package com.welmerel.project.etable.mybookings;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.viewpagerindicator.TabPageIndicator;
import com.welmerel.project.R;

import java.util.Locale;

/**
 * 
 * This Activity displays a menu with tabs: Upcoming and Old tabs. Each one of them is a different fragment
 * 
 * 
 */
public class MyBookingsActivity extends SherlockFragmentActivity {

	/**
	 * Tab order and count come from this array, and its indices must match the cases in getItem: 0
	 * is upcoming, 1 is old.
	 */
	private static final String[] CONTENT = new String[] {
			"Upcoming", "Old"
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.simple_tabs);
		setTitle(R.string.my_bookings);

		FragmentPagerAdapter adapter = new BookingsAdapter(getSupportFragmentManager());
		ViewPager pager = (ViewPager)findViewById(R.id.pager);
		pager.setAdapter(adapter);
		TabPageIndicator indicator = (TabPageIndicator)findViewById(R.id.indicator);
		// The indicator must be bound after the pager has its adapter, because it reads the titles
		// and count from it.
		indicator.setViewPager(pager);
	}

	class BookingsAdapter extends FragmentPagerAdapter {
		public BookingsAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Any position other than 0 or 1 would return null, but getCount limits positions to
			// those two.
			SherlockFragment frag = null;
			switch (position) {
				case 0: {
					frag = new UpcomingBookingsFragment();
					break;
				}

				case 1: {
					frag = new OldBookingsFragment();
					break;

				}
			}
			return frag;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The modulo keeps the index inside CONTENT, so "Old" is shown as "OLD".
			return CONTENT[position % CONTENT.length].toUpperCase(Locale.getDefault());
		}

		@Override
		public int getCount() {
			return CONTENT.length;
		}
	}
}
