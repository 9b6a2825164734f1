/*
 * List adapter that shows each CountryCode as one row. It reuses a recycled row view when given
 * one and inflates the layout otherwise; item ids equal positions, and getItem returns the backing
 * list entry itself.
 */
package com.ixririx.minidar.join;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixririx.minidar.R;

import java.util.ArrayList;

class CountryCodeAdapter extends BaseAdapter{
	  
    Context context;
    LayoutInflater inflater;
    int layoutResId;
    ArrayList<CountryCode> items;
  
    /**
     * The list is held by reference, so the adapter always reads the caller's current entries when
     * asked for rows.
     */
    public CountryCodeAdapter(Context ctx, int r, ArrayList<CountryCode> data) {
        context = ctx;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutResId = r;
        items = data;
    }
  
    @Override
    public int getCount() {
        return items.size();
    }
  
    @Override
    public CountryCode getItem(int position) {
        return items.get(position);
    }
  
    @Override
    public long getItemId(int position) {
        return position;
    }
  
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        try{
            // attachToRoot is false because the list view adds the returned row itself.
            if(view == null)
                view = inflater.inflate(layoutResId, parent, false);
              
            TextView tvCountryCode = (TextView) view.findViewById(R.id.country_name);
            TextView tvCountryName = (TextView) view.findViewById(R.id.country_code);
              
            tvCountryCode.setText(items.get(position).countryName);
            tvCountryName.setText(items.get(position).countryCode);
        }   
        catch(Exception e){
            // Any failure while filling the row is only logged, and the view is still returned,
            // possibly with stale text.
            e.printStackTrace();
        }
        return view;
    }
}
