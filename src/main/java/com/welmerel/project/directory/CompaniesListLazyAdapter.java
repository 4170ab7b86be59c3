/*
 * Feeds a list of companies, one row each, showing the name, the phone number and a thumbnail that
 * ImageLoader fetches from a URL built on the company's image path. Searching goes through one
 * inner Filter. On its first pass the filter takes the current list as the full source. It then
 * matches each company's toString() against the search text and swaps the adapter's list for the
 * matches before redrawing. updateDataSet replaces the list and clears that source, so the next
 * search starts from the new data.
 */
package com.welmerel.project.directory;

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

public class CompaniesListLazyAdapter extends BaseAdapter {

	/**
	 * The one filter instance, kept for the adapter's lifetime so its captured full list survives
	 * between searches.
	 */
	private CompanyFilter filter;
	private Activity activity;
	/**
	 * The companies on screen now; filtering replaces this reference with a list of matches, so it
	 * can hold fewer items than were passed in.
	 */
	private List<Company> data;
	private LayoutInflater inflater = null;
	public ImageLoader imageLoader;

	public CompaniesListLazyAdapter(Activity a, List<Company> d) {
		activity = a;
		data = d;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = new ImageLoader(activity.getApplicationContext());
		filter = new CompanyFilter();
	}

	public int getCount() {
		return data.size();
	}

	public Company getItem(int position) {
		return data.get(position);
	}

	public long getItemId(int position) {
		// The position doubles as the id, so an item's id changes when filtering moves it.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		// Reuses a recycled row view and inflates companies_list_row only when the list has none
		// to offer.
		if (convertView == null)
			vi = inflater.inflate(R.layout.companies_list_row, null);

		TextView companyName = (TextView) vi.findViewById(R.id.tvCompanyName);
		TextView companyPhone = (TextView) vi.findViewById(R.id.phone);
		ImageView thumb_image = (ImageView) vi.findViewById(R.id.ivCategoryThumbnail);

		companyName.setText(data.get(position).getName());
		
		companyPhone.setText(data.get(position).getPhone());

		// Spaces in the stored path are percent-encoded before the host is prefixed, e.g.
		// "logos/my shop.png" becomes "logos/my%20shop.png"; no other character is escaped.
		String imageURL = data.get(position).getImage().replaceAll(" ", "%20");
		
		/**Calling DisplayImage method here*/
		imageLoader.DisplayImage("http://listings.example/"+imageURL, thumb_image);
		return vi;
	}
	
	public void updateDataSet(List<Company> data) {
		this.data = data;
		// Clearing the captured list makes the next performFiltering take the new list as its
		// source, instead of searching the old one.
		filter.orig = null;
	}

	public Filter getFilter() {
		return filter;
	}
	
	private class CompanyFilter extends Filter {

        /**
         * The full list, captured on the first filter pass; later passes search this rather than
         * the already narrowed data.
         */
        private List<Company> orig;

        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults oReturn = new FilterResults();
            final List<Company> results = new ArrayList<Company>();
            if (orig == null)
                orig = data;
            // With a null constraint this full list is returned, which brings every company back.
            oReturn.values = orig;
            if (constraint != null) {
                if (orig != null && orig.size() > 0) {
                    for (final Company listElement : orig) {
                        // Both sides are lower-cased in the default locale, so "CAF" matches
                        // "Cafe"; an empty constraint matches every element.
                        if (listElement.toString().toLowerCase(Locale.getDefault()).contains(constraint.toString().toLowerCase(Locale.getDefault())))
                            results.add(listElement);
                    }
                }
                oReturn.values = results;
            }
            return oReturn;
        }

        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Replaces the shown list with the filter result and asks the attached list to redraw.
            data = (ArrayList<Company>) results.values;
            notifyDataSetChanged();
        }
    }

}
