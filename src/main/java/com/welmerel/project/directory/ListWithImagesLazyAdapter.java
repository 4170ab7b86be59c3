/*
 * Feeds a list of categories held as String arrays. Index 0 is the name that is shown and
 * searched, and index 1 is an image path loaded as a thumbnail through ImageLoader. Searching goes
 * through an inner Filter, which captures the list on its first pass and then keeps only the
 * entries whose name contains the search text. It swaps the adapter's list for those entries and
 * redraws.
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

public class ListWithImagesLazyAdapter extends BaseAdapter {
	 
    private Activity activity;
    /**
     * Each entry is an array whose [0] is the display name and [1] the image path relative to the
     * image host; filtering replaces this reference with the matches.
     */
    private List<String[]> data;
    private LayoutInflater inflater = null;
    private CategoryFilter filter;
    public ImageLoader imageLoader; 
 
    public ListWithImagesLazyAdapter(Activity a, List<String[]> d) {
        activity = a;
        data = d;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader=new ImageLoader(activity.getApplicationContext());
        filter = new CategoryFilter();
    }
 
    public int getCount() {
        return data.size();
    }
 
    public String[] getItem(int position) {
        return data.get(position);
    }
 
    public long getItemId(int position) {
        // The position doubles as the id, so it shifts when filtering changes the list.
        return position;
    }
    
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi=convertView;
        // Reuses a recycled row and inflates list_row only when none is supplied.
        if(convertView==null)
            vi = inflater.inflate(R.layout.list_row, null);
 
        TextView categoryName = (TextView)vi.findViewById(R.id.tvCategoryName); // category name
        ImageView thumb_image=(ImageView)vi.findViewById(R.id.ivCategoryThumbnail); // thumb image
 
        categoryName.setText(data.get(position)[0]);
        
        // Only spaces are percent-encoded, e.g. "icons/fast food.png" becomes
        // "icons/fast%20food.png".
        String imageURL = data.get(position)[1].replaceAll(" ", "%20");
        /**Calling DisplayImage method here*/
        imageLoader.DisplayImage("http://listings.example/"+imageURL, thumb_image);
 
        return vi;
    }
    
    public Filter getFilter() {
		return filter;
	}
	
	private class CategoryFilter extends Filter {

        /**
         * The full list captured on the first filter pass; this adapter never clears it, so every
         * later search runs against that first list.
         */
        private List<String[]> orig;

        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults oReturn = new FilterResults();
            final List<String[]> results = new ArrayList<String[]>();
            if (orig == null)
                orig = data;
            // A null constraint returns the full captured list.
            oReturn.values = orig;
            if (constraint != null) {
                if (orig != null && orig.size() > 0) {
                    for (final String[] elem : orig) {
                        // Only the name at index 0 is compared, lower-cased in the default locale,
                        // so "caf" matches "Cafes".
                        if (elem[0].toLowerCase(Locale.getDefault()).contains(constraint.toString().toLowerCase(Locale.getDefault())))
                            results.add(elem);
                    }
                }
                oReturn.values = results;
            }
            return oReturn;
        }

        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Replaces the shown list with the result and asks the attached list to redraw.
            data = (ArrayList<String[]>) results.values;
            notifyDataSetChanged();
        }
    }
    
    
}
