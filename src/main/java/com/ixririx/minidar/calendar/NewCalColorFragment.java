/*
 * Shows the calendar color palette as a grid. setColorGridView loads the cal_color string array,
 * makes its first entry the pending color in NewCalendarActivity, and binds a ColorAdapter. Each
 * cell's swatch gets a ColorClickListener that changes that static field and asks ColorGridHandler
 * to refresh. The adapter then redraws, showing the check icon on the cell that matches the
 * pending color.
 */
package com.ixririx.minidar.calendar;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.ixririx.minidar.NewCalendarActivity;
import com.ixririx.minidar.R;

public class NewCalColorFragment extends Fragment {
	
	Context context;
	
	LayoutInflater inflater;
	
	GridView colorGrid;
	
	ColorAdapter colorAdapter;
	
	Handler handler = new ColorGridHandler(this);
	
	
	public NewCalColorFragment( Context context ) {
		
		this.context = context;
	}
	
	
	/**
	 * Splits the grid's current width from getWidth into four square cells; for example, a width
	 * of 720 gives cells 180 on a side. Before layout the width is 0, which gives zero-sized
	 * cells.
	 */
	public int getCellWidthDP() {
		
		return colorGrid.getWidth() / 4;
	}
	
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {	
		
		View view = null;
		
		try {
			
			// The inflater comes from the constructor's context rather than from the parameter,
			// and the adapter's getView uses this field.
			this.inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
			
			view = inflater.inflate( R.layout.fragment_new_cal_color , null );
			
			colorGrid = (GridView) view.findViewById( R.id.gv_select_color );
			
			setColorGridView();
		}
		catch( Exception e ) {
			
			e.printStackTrace();
		}
		
		return view;
	}
	
	
	public void setColorGridView() {
		
		try {
			
			String[] colors = getResources().getStringArray( R.array.cal_color );
			
			// Each time the grid is built, the pending color is reset to the first palette entry,
			// so the first cell starts checked.
			NewCalendarActivity.newCalColor = colors[0];
			
			colorAdapter = new ColorAdapter( colors );
			
			colorGrid.setAdapter( colorAdapter );
		}
		catch( Resources.NotFoundException e ) {
			
			e.printStackTrace();
		}
	}
	
	
	class ColorAdapter extends BaseAdapter {
		
		final NewCalColorFragment fragment = NewCalColorFragment.this;
		
		String[] colors;
		
		ColorViewHolder holder;
		
		public ColorAdapter( String[] colors ) {

			this.colors = colors;
		}
		
		
		public int getCount() {
			
			return colors.length;
		}


		public Object getItem(int position) {
			
			return colors[position];
		}


		public long getItemId(int position) {
			
			return 0;
		}


		public View getView(int position, View convertView, ViewGroup parent) {

			View view = convertView;
			
			final String color = colors[position];
			
			try {
				
				// A new cell is inflated on every call instead of reusing convertView. Only the
				// cell whose color equals the pending color sets its check icon visible.
				view = inflater.inflate( R.layout.item_select_color , null );
				view.setLayoutParams( new AbsListView.LayoutParams( getCellWidthDP() , getCellWidthDP() ) );
				
				holder = new ColorViewHolder();
				
				holder.swatch = (View) view.findViewById( R.id.view_select_color );
				holder.checkIcon = (ImageView) view.findViewById( R.id.iv_select_color );
				
				view.setTag( holder );
				
				if( color != null && holder != null ) {
					
					// parseColor throws on a malformed entry. The empty catch below then returns
					// the cell with no background color and no click listener.
					holder.swatch.setBackgroundColor( Color.parseColor( color ) );
					
					if( NewCalendarActivity.newCalColor.equals( color ) ) {
						
						holder.checkIcon.setVisibility( View.VISIBLE );
					}
					
					holder.swatch.setOnClickListener( new ColorClickListener( this , color ) );
				}
				
			}
			catch( Exception e ) {
				
			}
			
			return view;
		}
		
		class ColorViewHolder {
			
			View swatch;
			ImageView checkIcon;
		}
		
	}

}
