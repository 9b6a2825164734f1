/*
 * Grid adapter for a month view. Each cell shows a day number, colored by weekday and by whether
 * the day is in the month, plus one marker image per event whose start date equals the cell's
 * date. Cell size comes from the dimens array. A CellHolder stored in each view's tag spares
 * repeated view lookups when a cell is recycled. The holder field is shared across getView calls
 * and holds the holder of the cell last bound.
 */
package com.ixririx.minidar.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixririx.minidar.R;
import com.ixririx.minidar.vo.CalendarDayVO;
import com.ixririx.minidar.vo.EventVO;

import java.util.ArrayList;

public class CalendarAdapter extends BaseAdapter {

	private Context				context;
	private ArrayList<CalendarDayVO>	days;
	private ArrayList<EventVO> events;
	private LayoutInflater		inflater;
	private int					layoutId;

	int columns;
	GridView gridView;
	int offset = 0;
	/**
	 * Index 0 is used as the total width and index 1 as the total height.
	 */
	int[] dimens;
	CellHolder holder;

	public CalendarAdapter(Context c, int l, ArrayList<CalendarDayVO> ds, ArrayList<EventVO> events, int cls, GridView g, int[] _dimens){
		context = c;
		days = ds;
		this.events = events;
		layoutId = l;
		columns = cls;
		gridView = g;
		dimens = _dimens;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public int getCellHeightDP(){
		// Integer division over 6 rows and then by 3; e.g. 1800 gives 100.
		return dimens[1]/6/3;
	}
	
	public int getCellWidthDP(){
		// Integer division over 7 columns; e.g. 700 gives 100.
		return dimens[0]/7;
	}

	@Override
	public int getCount() {
		return days.size();
	}
	
	@Override
	public Object getItem(int position) {
		return days.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CalendarDayVO cdvo = null;
		try {
			//날짜 정보를 먼저 받아온다.
			cdvo = days.get(position);
            if (convertView != null){
                holder = (CellHolder) convertView.getTag();
            }
            else {
                convertView = inflater.inflate(layoutId, null);
                // Size is set only when a cell is inflated, so recycled cells keep the size they
                // got then.
                convertView.setLayoutParams(new AbsListView.LayoutParams(getCellWidthDP(), getCellHeightDP()));
                holder = new CellHolder();
                holder.cell_month = (TextView)convertView.findViewById(R.id.cell_month);
                holder.ll_compare = (LinearLayout) convertView.findViewById(R.id.ll_compare);
                convertView.setTag(holder);
            }

			if(cdvo!= null && holder != null) {

                holder.cell_month.setText(String.valueOf(cdvo.getDay()));
				// Only in-month days get weekday colors, chosen by column position % 7. For
				// example, position 13 gives 6 and blue, and position 14 gives 0 and red.
				if(cdvo.isInMonth()){
					//해당되는 달은 일요일은 빨간색, 토요일은 파란색 글자로 바꾼다.
					if(position % 7 == 0){
                        holder.cell_month.setTextColor(Color.RED);
					}
					else if (position % 7 == 6){
                        holder.cell_month.setTextColor(Color.BLUE);
					}
					else{
                        holder.cell_month.setTextColor(Color.BLACK);
					}
				}
				else{
                    holder.cell_month.setTextColor(Color.GRAY);
				}
			}

            // A recycled cell still holds the markers of its previous date, so they are cleared
            // first.
            holder.ll_compare.removeAllViews();
            for (int i = 0 ; i < events.size() ; i++){
                // Only the start year, month and day are compared, so a multi-day event marks only
                // its first day. Each matching event adds one marker.
                if ( (events.get(i).getS_year() == cdvo.getYear()) && (events.get(i).getS_month() == cdvo.getMonth()) && (events.get(i).getS_day() == cdvo.getDay())) {
                    try{
                        ImageView iv = (ImageView) inflater.inflate(R.layout.item_compare_marker, null);
                        holder.ll_compare.addView(iv);
                    }catch (Exception e){}
                }
            }
		}
		catch(Exception ex) {
			// Any exception is only printed, and the view is returned as far as it was bound.
			ex.printStackTrace();
		}
		return convertView;
	}

    public class CellHolder{
        public TextView cell_month;
        public RelativeLayout llBackground;
        public LinearLayout ll_compare;
    }
}
