/*
 * Supplies the cells of a month grid of calendar days and reports taps through a Handler. getView
 * recycles cells through a DayCellHolder stored as the view tag. In-month days show their number,
 * are highlighted in selectedColor when selected, and get a DayCellClickListener that posts
 * clickMessage with the day. Out-of-month cells are blanked, grayed and made unclickable. The two
 * constructors differ in the message code they post, 20 or 8.
 */
package com.ixririx.minidar.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixririx.minidar.R;
import com.ixririx.minidar.vo.CalendarDayVO;

import java.util.ArrayList;

public class DayGridAdapter extends BaseAdapter {
    private Context context;
    /**
     * Read by DayCellClickListener to post cell taps.
     */
    Handler handler;
    GridView grid;
    private ArrayList<CalendarDayVO> days;
    private LayoutInflater inflater;
    /**
     * Reassigned on each getView call to the holder of the cell being bound.
     */
    DayCellHolder holder;

    int selectedColor;
    int clickMessage;

    private int layoutRes;

    public DayGridAdapter(Context context, int layoutRes, ArrayList<CalendarDayVO> days, GridView grid, Handler handler) {
        this.context = context;
        this.days = days;
        this.grid = grid;
        this.layoutRes = layoutRes;
        this.handler = handler;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        clickMessage = 20;
        selectedColor = Color.parseColor("#CF345C");
    }

    public DayGridAdapter(Context context, int layoutRes, int color, ArrayList<CalendarDayVO> days, GridView grid, Handler handler) {
        this.context = context;
        this.days = days;
        this.grid = grid;
        this.layoutRes = layoutRes;
        this.handler = handler;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        clickMessage = 8;
        setColor(color);
    }

    public int getCellHeightDP() {
        // Divides the grid into six week rows: a grid 600 tall gives cells 100 tall.
        return grid.getHeight() / 6;
    }

    public int getCellWidthDP() {
        // Divides the grid into seven day columns: a grid 700 wide gives cells 100 wide.
        return grid.getWidth() / 7;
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

    public class DayCellHolder {
        public RelativeLayout bg_month_layout;
        public TextView cell_month;
        public View cell_selected;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        try {
            CalendarDayVO day = days.get(position);
            // A new cell is inflated and its views are looked up once; a recycled cell gets them
            // back from its tag, which avoids repeated findViewById calls.
            if (view == null) {
                view = inflater.inflate(layoutRes, null);
                holder = new DayCellHolder();

                holder.bg_month_layout = (RelativeLayout) view.findViewById(R.id.bg_month_layout);
                holder.cell_month = (TextView) view.findViewById(R.id.cell_month);
                holder.cell_selected = view.findViewById(R.id.cell_selected);

                view.setTag(holder);
            } else {
                holder = (DayCellHolder) view.getTag();
            }

            // A null entry in the list leaves the cell as it was.
            if (day != null && holder != null) {
                if (day.isInMonth()) {
                    holder.cell_month.setText(String.valueOf(day.getDay()));

                    if (day.isSelected()) {
                        holder.cell_month.setBackgroundColor(this.selectedColor);
                        holder.cell_month.setTextColor(Color.parseColor("#FFFFFF"));
                    } else {
                        holder.cell_month.setBackgroundColor(Color.parseColor("#FFFFFF"));
                        holder.cell_month.setTextColor(Color.parseColor("#000000"));

                    }

                    final int day_int = day.getDay();
                    // A fresh listener is set on each bind because a recycled cell may now show a
                    // different day.
                    holder.bg_month_layout.setOnClickListener(new DayCellClickListener(this, day_int));

                } else {
                    holder.cell_month.setText("");
                    holder.cell_month.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    // Clearing the listener matters for a recycled cell, which may still carry one
                    // from an in-month day.
                    holder.bg_month_layout.setOnClickListener(null);
                    holder.cell_month.setTextColor(Color.GRAY);
                }
            }
        } catch (Exception e) {
            // Any failure is printed and the view is returned as far as it was built, so one bad
            // cell does not stop the grid from drawing.
            e.printStackTrace();
        }
        return view;
    }
    public void setColor(int theme) {
        selectedColor = Color.parseColor("#CF345C");
    }
}
