/*
 * Exercises the business directory: per-city categories with thumbnail images and a text filter,
 * and companies per category and city whose lists are kept per city once loaded. It also covers an
 * empty-result message, category names containing an ampersand, filters typed before the data
 * arrives, and a company profile with details, share text, map, favourite button and recreation.
 * The companies() helper starts the companies screen for one category and city and waits on its
 * row count before returning it.
 */
package com.welmerel.project.directory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.gms.maps.GoogleMap;
import com.welmerel.project.AppHarness;
import com.welmerel.project.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class DirectoryTest extends AppHarness {

	private static CompaniesActivity companies(String category, int cityIndex) throws Exception {
		CompaniesActivity companies = start(CompaniesActivity.class,
				new Intent().putExtra("category", category).putExtra("cityIndex", cityIndex));
		waitFor(() -> rows(companies) >= 0);
		return companies;
	}

	@Test
	public void categoriesListWithImagesFilterAndOpenCompanies() throws Exception {
		CategoriesActivity categories = start(CategoriesActivity.class, new Intent().putExtra("cityIndex", 2));
		waitFor(() -> rows(categories) == 4);
		// The cityIndex extra preselects the city spinner, so position 2 is expected here.
		assertEquals(2, spinner(categories).getSelectedItemPosition());
		waitFor(() -> list(categories).getChildCount() > 0
				&& showsServedImage((ImageView) list(categories).getChildAt(0).findViewById(R.id.ivCategoryThumbnail)));

		// Calling the query listener directly stands in for typing into the search view; "hot"
		// narrows this city's four categories to one.
		categories.onQueryTextChange("hot");
		waitFor(() -> rows(categories) == 1);
		Intent opened = tap(categories, 0);
		assertEquals(CompaniesActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("Hotels", opened.getStringExtra("category"));
		// The companies screen receives both the tapped category name and the city chosen on this
		// screen.
		assertEquals(2, opened.getIntExtra("cityIndex", -1));
	}

	@Test
	public void companiesPerCityAreLoadedOnceThenReused() throws Exception {
		CompaniesActivity companies = companies("Restaurants", 0);
		assertEquals(3, rows(companies));
		spinner(companies).setSelection(1);
		waitFor(() -> rows(companies) == 1);
		assertEquals("Olive Garden Taverna", list(companies).getAdapter().getItem(0).toString());

		// With the server gone, switching back to the first city still shows its three rows, so
		// those rows must come from data already loaded and not from a new request.
		withoutServer(() -> {
			spinner(companies).setSelection(0);
			idle();
			assertEquals(3, rows(companies));
		});

		// The filter ignores case: "GRILL" matches one of the first city's three companies.
		companies.onQueryTextChange("GRILL");
		waitFor(() -> rows(companies) == 1);
		assertEquals("White Tower Grill", list(companies).getAdapter().getItem(0).toString());
		spinner(companies).setSelection(1);
		idle();
		// After the switch to city 1, the query "harbour" matches none of that city's companies.
		companies.onQueryTextChange("harbour");
		waitFor(() -> rows(companies) == 0);

		spinner(companies).setSelection(3);
		idle();
		// Pressing back returns the spinner's position in the "spinner_selection" result extra,
		// here 3.
		companies.onBackPressed();
		assertEquals(3, shadowOf(companies).getResultIntent().getIntExtra("spinner_selection", -1));
	}

	@Test
	public void noCompaniesShowTheText() throws Exception {
		CompaniesActivity companies = companies("Museums", 3);
		assertEquals(0, rows(companies));
		assertEquals(View.VISIBLE, companies.findViewById(R.id.tvNoCompanies).getVisibility());
	}

	@Test
	public void aCategoryWithAnAmpersandFindsItsCompanies() throws Exception {
		// The ampersand in the category name must not stop the one matching company from coming
		// back.
		CompaniesActivity companies = companies("Car & bike rental", 1);
		assertEquals(1, rows(companies));
		assertEquals("Drive Easy", list(companies).getAdapter().getItem(0).toString());
	}

	@Test
	public void typingBeforeTheListHasLoadedWaitsForIt() throws Exception {
		// startHolding collects the screens' pending work in this list, so both filters are typed
		// while nothing has loaded; after the held work runs, the test expects four category rows
		// and two company rows.
		List<Runnable> held = new ArrayList<Runnable>();
		CategoriesActivity categories = startHolding(held, CategoriesActivity.class, new Intent().putExtra("cityIndex", 0));
		categories.onQueryTextChange("hot");
		CompaniesActivity companies = startHolding(held, CompaniesActivity.class,
				new Intent().putExtra("category", "Hotels").putExtra("cityIndex", 0));
		companies.onQueryTextChange("bay");
		held.forEach(Runnable::run);
		waitFor(() -> rows(categories) == 4 && rows(companies) == 2);
	}

	@Test
	public void companyProfileShowsInfoMapAndShare() throws Exception {
		CompaniesActivity companies = companies("Hotels", 2);
		CompanyProfileActivity profile = start(CompanyProfileActivity.class, tap(companies, 0));
		// The profile title joins the category and the city name with " - ".
		assertEquals("Hotels - Thessaloniki", profile.getTitle().toString());
		assertEquals("Bay Hotel", text(profile, R.id.tvCompanyName));
		assertEquals("Egnatia 100", text(profile, R.id.tvCompanyAddress));
		assertEquals("bayhotel.example", text(profile, R.id.tvWebsite));
		waitFor(() -> showsServedImage((ImageView) profile.findViewById(R.id.ivCompanyLogo)));
		assertTrue(sharedIntent(profile)
				.getStringExtra(Intent.EXTRA_TEXT).endsWith("cmpid=5"));

		profile.findViewById(R.id.btn_map).performClick();
		idle();
		// The map button puts a map fragment into fragmentcontainer; its camera target and its
		// first marker both sit at the company's coordinates.
		CustomMapFragment map = (CustomMapFragment) profile.getSupportFragmentManager().findFragmentById(R.id.fragmentcontainer);
		GoogleMap googleMap = map.getMap();
		assertEquals(40.6330, googleMap.getCameraPosition().target.latitude, 1e-9);
		assertEquals(22.9440, googleMap.getMarkers().get(0).getPosition().longitude, 1e-9);

		profile.findViewById(R.id.btn_favorite).performClick();
		idle();
		assertEquals("Please login first", ShadowToast.getTextOfLatestToast());

		// Rebuilding the activity from the same intent and then recreating it mimics a
		// configuration change; afterwards the container must hold exactly one child view.
		CompanyProfileActivity turned = Robolectric.buildActivity(CompanyProfileActivity.class, profile.getIntent()).setup().recreate().get();
		assertEquals(1, ((ViewGroup) turned.findViewById(R.id.fragmentcontainer)).getChildCount());
	}
}
