/*
 * Checks the deals screens against the test server's data. Tapping the first deal opens a details
 * screen whose texts, served image, share intent and website button all come from that deal, and
 * whose favourite button asks a guest to log in. Other tests cover an unreachable server, a
 * logged-in user's favourites on the first of three tabs, and a saved session signature that the
 * server rejects.
 */
package com.welmerel.project.deals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.viewpagerindicator.TabPageIndicator;
import com.welmerel.project.AppHarness;
import com.welmerel.project.R;
import com.welmerel.project.favourites.FavouritesActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class DealsTest extends AppHarness {

	@Test
	public void dealsOpenTheirDetails() throws Exception {
		DealsActivity deals = start(DealsActivity.class, new Intent());
		// The list fills asynchronously, so the test waits for all three rows before tapping the
		// first one.
		waitFor(() -> rows(deals) == 3);
		DealsDetailsActivity details = start(DealsDetailsActivity.class, tap(deals, 0));
		assertEquals("Seafood dinner for two", text(details, R.id.txtdealname));
		assertEquals("30% off", text(details, R.id.txtdealoffer));
		assertEquals("Three courses of fresh fish by the harbour.", text(details, R.id.txtdealdesc));
		waitFor(() -> showsServedImage((ImageView) details.findViewById(R.id.imgdeal)));
		assertEquals("Seafood dinner for two", sharedIntent(details).getStringExtra(Intent.EXTRA_SUBJECT));
		// The share text carries the website exactly as stored, with no scheme.
		assertEquals("harbourfish.example/deals", sharedIntent(details).getStringExtra(Intent.EXTRA_TEXT));

		details.findViewById(R.id.btn_dealwebsite).performClick();
		Intent browser = shadowOf(details).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://harbourfish.example/deals", browser.getDataString());
		details.findViewById(R.id.btn_favorite).performClick();
		idle();
		assertEquals("Please login first", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anUnreachableServerShowsTheConnectionError() throws Exception {
		withoutServer(() -> {
			DealsActivity deals = start(DealsActivity.class, new Intent());
			// Zero rows is also true before any load, so the toast assertion below is what shows
			// the failure was reported.
			waitFor(() -> rows(deals) == 0);
			assertEquals("Server connection error", ShadowToast.getTextOfLatestToast());
		});
	}

	@Test
	public void favouriteDealsOfTheUser() throws Exception {
		login("maria", "secret");
		FavouritesActivity favourites = start(FavouritesActivity.class, new Intent());
		ViewGroup tabs = (ViewGroup) ((TabPageIndicator) favourites.findViewById(R.id.indicator)).getChildAt(0);
		assertEquals(3, tabs.getChildCount());
		waitFor(() -> rows(favourites) == 2);
		// Each adapter item is a string array whose first element is the deal's name.
		assertEquals("Museum pass", ((String[]) list(favourites).getAdapter().getItem(1))[0]);
		ViewPager pager = (ViewPager) favourites.findViewById(R.id.pager);
		// Moving two tabs away and back again must leave no progress dialog showing and the same
		// two rows on the first tab.
		pager.setCurrentItem(2, false);
		idle();
		pager.setCurrentItem(0, false);
		idle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(2, rows(favourites));
		Intent opened = tap(favourites, 1);
		assertEquals(DealsDetailsActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("citymuseum.example", opened.getStringExtra("website"));
	}

	@Test
	public void favouritesWithAnExpiredSessionShowAnError() throws Exception {
		login("maria", "secret");
		// Overwrites the saved user record with the signature "expired", so the favourites request
		// is refused and the error toast is expected.
		app.save(new JSONArray("[{\"signature\":\"expired\"}]"), false);
		FavouritesActivity favourites = start(FavouritesActivity.class, new Intent());
		waitFor(() -> rows(favourites) == 0);
		assertEquals("Error retrieving favourite Deals", ShadowToast.getTextOfLatestToast());
	}
}
