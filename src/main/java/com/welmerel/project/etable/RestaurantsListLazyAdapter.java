/*
 * Backs the restaurant list, where each row shows a restaurant's name and a thumbnail that
 * ImageLoader fetches from a server path built from the restaurant's image field. Filtering goes
 * through RestaurantFilter. On its first pass it saves the unfiltered list in orig, and
 * publishResults then replaces data with the matching subset and refreshes the view. updateDataSet
 * swaps in a new list and clears orig, so the next filter pass starts from the new data.
 */
package com.welmerel.project.etable;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welmerel.project.R;
import com.welmerel.project.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 
 * A custom adapter for the Restaurants screen
 * 
 * 
 */

public class RestaurantsListLazyAdapter extends BaseAdapter {

	private Activity activity;
	private List<Restaurant> data;
	private LayoutInflater inflater = null;
	private ImageLoader imageLoader;
	/**
	 * One filter instance for the adapter's lifetime, so the saved unfiltered list in orig
	 * survives between searches.
	 */
	private RestaurantFilter filter;

	public RestaurantsListLazyAdapter(Activity a, List<Restaurant> restaurants) {
		activity = a;
		data = restaurants;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = new ImageLoader(activity.getApplicationContext());

		filter = new RestaurantFilter();

	}

	public int getCount() {
		return data.size();
	}

	public Restaurant getItem(int position) {
		return data.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Reuses convertView when the list passes one in, and inflates list_row only for a new row.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		if (convertView == null)

			vi = inflater.inflate(R.layout.list_row, null);

		TextView text = (TextView) vi.findViewById(R.id.tvCategoryName);
		ImageView image = (ImageView) vi.findViewById(R.id.ivCategoryThumbnail);

		text.setText(data.get(position).getName());

		// Spaces in the stored image path become %20 so that the URL stays valid, for example "big
		// menu.jpg" becomes "big%20menu.jpg".
		String imageURL = data.get(position).getImage().replaceAll(" ", "%20");
		imageLoader.DisplayImage("http://restaurant-guide.example/"+imageURL, image);
		return vi;
	}

	public void updateDataSet(List<Restaurant> newData) {
		data = newData;
		// Without this reset the next filter would search the previous list instead of newData.
		filter.orig = null;
	}

	public Filter getFilter() {
		return filter;
	}

	private class RestaurantFilter extends Filter {

		private List<Restaurant> orig;

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults oReturn = new FilterResults();
			List<Restaurant> results = new ArrayList<Restaurant>();
			// orig is captured only on the first pass, so later searches run against the full list
			// rather than the already narrowed data.
			if (orig == null)
				orig = data;
			oReturn.values = orig;
			// A null constraint returns the whole of orig. An empty string matches every element,
			// because contains("") is always true.
			if (constraint != null) {
				if (orig != null && orig.size() > 0) {
					for (Restaurant listElement : orig) {
						// Matching is a case-insensitive substring test against
						// Restaurant.toString(), not against getName().
						if (listElement.toString()
								.toLowerCase(Locale.getDefault())
								.contains(
										constraint.toString().toLowerCase(
												Locale.getDefault())))
							results.add(listElement);
					}
				}
				oReturn.values = results;
			}
			return oReturn;
		}

		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {
			data = (ArrayList<Restaurant>) results.values;
			RestaurantsListLazyAdapter.this.notifyDataSetChanged();
		}
	}

}
