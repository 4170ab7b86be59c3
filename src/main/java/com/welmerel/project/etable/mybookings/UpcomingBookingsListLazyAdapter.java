/*
 * Adapts a list of Booking objects to list rows showing each booking's restaurant name and date.
 * Rows are inflated only when no recycled view is passed in, and item ids are simply positions.
 */
package com.welmerel.project.etable.mybookings;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welmerel.project.R;
import com.welmerel.project.utils.ImageLoader;

import java.util.List;

public class UpcomingBookingsListLazyAdapter extends BaseAdapter {


    private Activity activity;
    private List<Booking> data;
    private LayoutInflater inflater=null;
    public ImageLoader imageLoader;
	protected volatile int curDay;
	protected volatile int curMonth;
	protected volatile int curYear;
	String newDate;

    /**
     * Keeps the caller's list by reference, so bookings changed elsewhere show up on the next
     * redraw.
     */
    public UpcomingBookingsListLazyAdapter(Activity a, List<Booking> items) {
        activity = a;
        data=items;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = new ImageLoader(activity.getApplicationContext());
        
        
    }

    @Override
	public int getCount() {
        return data.size();
    }

    @Override
	public Booking getItem(int position) {
		return data.get(position);
    }

    @Override
	public long getItemId(int position) {
        return position;
    }

    @Override
	public View getView(final int position, View convertView, ViewGroup parent) {

        View vi = convertView;
        // A recycled row already has the layout, so only its two text fields are reset.
        if (convertView == null)
            vi = inflater.inflate(R.layout.upcoming_bookings_list_row, null);

        TextView bookingName = (TextView) vi.findViewById(R.id.tvBookingName);
        TextView bookingDate = (TextView) vi.findViewById(R.id.tvDate);
        
        bookingName.setText(data.get(position).getRestaurant());
        bookingDate.setText(data.get(position).getDate());
        return vi;
    }

    /**
     * Replaces the list reference only; the rows change when the list view next asks for them, for
     * instance after notifyDataSetChanged.
     */
    public void updateDataSet(List<Booking> newData){
    	data = newData;
    }


}
