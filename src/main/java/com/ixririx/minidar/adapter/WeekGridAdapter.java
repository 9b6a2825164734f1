/*
 * Feeds a week-view GridView from a flat list of DateTimeVO slots laid out seven to a row, with
 * each cell sized from the grid's current width and height. A cell shows the hour in the first of
 * every seven positions and the titles of events that start exactly in its slot. Tapping a cell
 * opens a dialog built by EventDayClickListener, and that dialog's listeners share state through
 * the package-private fields titleInput, dialog and dayEvents. The inner EventListAdapter lists
 * dayEvents in the dialog and gives those listeners a way back to this adapter.
 */
package com.ixririx.minidar.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixririx.minidar.R;
import com.ixririx.minidar.vo.DateTimeVO;
import com.ixririx.minidar.vo.EventVO;

import java.util.ArrayList;

public class WeekGridAdapter extends BaseAdapter
{
    DayViewHolder holder;
    Context context;
    private LayoutInflater inflater;
    private GridView grid;
    private int layoutRes;
    private ArrayList<DateTimeVO> dateSlots;
    /**
     * Refilled by EventDayClickListener on each slot tap and shown by the dialog's
     * EventListAdapter.
     */
    ArrayList<EventVO> dayEvents;
    /**
     * Scanned linearly both when cells are drawn and when a slot's dialog collects covering
     * events.
     */
    ArrayList<EventVO> events;
    EditText titleInput;
    DialogInterface dialog;
    Handler handler;

    /**
     * Only dayEvents is created here; the slot list, event list and grid are held by reference, so
     * changes to them appear the next time cells are drawn.
     */
    public WeekGridAdapter(Context applicationContext, int layoutId, ArrayList<DateTimeVO> slots,
                           ArrayList<EventVO> events, GridView grid, Handler callback) {
        context = applicationContext;
        layoutRes = layoutId;
        dateSlots = slots;
        this.events = events;
        this.grid = grid;
        handler = callback;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        dayEvents = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return dateSlots.size();
    }

    @Override
    public Object getItem(int position) {
        return dateSlots.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        View rowView = view;
        try {
            DateTimeVO timeSlot = dateSlots.get(position);
            // A fresh cell is inflated on every call and the passed view is not reused, so a new
            // holder is built each time.
            rowView = inflater.inflate(layoutRes, null);
            // Sizing reads the grid's current dimensions, so the grid must already be laid out;
            // before layout both are 0 and cells get zero size.
            rowView.setLayoutParams(new AbsListView.LayoutParams(getCellWidthDP(), getCellHeightDP()));
            holder = new DayViewHolder();
            holder.tvTime_0 = (TextView) rowView.findViewById(R.id.tv_item_week_layout_time_0);
            holder.tvTime_2 = (TextView) rowView.findViewById(R.id.tv_item_week_layout_time_2);
            holder.tvTime_4 = (TextView) rowView.findViewById(R.id.tv_item_week_layout_time_4);
            holder.tvTime = (TextView) rowView.findViewById(R.id.tv_item_week_layout_time);
            holder.bg_layout = (RelativeLayout) rowView.findViewById(R.id.bg_week_layout);
            rowView.setTag(holder);

            if (timeSlot != null && holder != null) {
                if (position % 7 == 0) {
                    holder.tvTime.setVisibility(View.VISIBLE);
                    holder.tvTime.setText(String.valueOf(timeSlot.getHour()));
                }

                // Only an exact match on start year, month, day and hour shows a title, so a
                // multi-hour event appears in its first slot only; with several matches, the last
                // one's title remains.
                for (int i=0; i<events.size(); i++) {
                    if (timeSlot.getYear() == events.get(i).getS_year() && timeSlot.getMonth() == events.get(i).getS_month()
                            && timeSlot.getDay() == events.get(i).getS_day() && timeSlot.getHour() == events.get(i).getS_hour()) {
                        holder.tvTime_0.setVisibility(View.VISIBLE);
                        holder.tvTime_0.setText(events.get(i).getTitle());
                    }
                }
                int curRow = position / 7;

                // Each cell gets its own listener bound to its slot.
                holder.bg_layout.setOnClickListener(new EventDayClickListener(this, timeSlot));
            }
        } catch (Exception e) {
            // On failure the method returns whatever rowView holds so far, which is the passed
            // view if inflation itself failed.
            e.printStackTrace();
        }

        return rowView;
    }

    /**
     * Lists the events it is given as one title row each, using the enclosing adapter's inflater.
     */
    class EventListAdapter extends BaseAdapter {
        EventViewHolder holder;
        ArrayList<EventVO> events;

        public EventListAdapter(ArrayList<EventVO> events) {
            this.events = events;
        }

        // Gives top-level listeners access to the enclosing grid adapter.
        WeekGridAdapter getWeekAdapter() {
            return WeekGridAdapter.this;
        }

        @Override
        public int getCount() {
            return events.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the event; the item listener reads events directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            View rowView = view;
            try {
                // Recycled rows reuse the holder kept in their tag; new rows inflate
                // item_dialog_list and attach a new holder.
                if (rowView != null) {
                    holder = (EventViewHolder) rowView.getTag();
                } else {
                    rowView = inflater.inflate(R.layout.item_dialog_list, null);
                    holder = new EventViewHolder();
                    holder.tvTitle = (TextView) rowView.findViewById(R.id.tv_item_name);
                    rowView.setTag(holder);
                }
                holder.tvTitle.setText(events.get(position).getTitle());
                // A new listener per bind keeps the position correct when a row is recycled for
                // another item.
                holder.tvTitle.setOnClickListener(new WeekEventItemClickListener(this, position));
            } catch (Exception e) {
                return rowView;
            }
            return rowView;
        }

        class EventViewHolder {
            public TextView tvTitle;
            public LinearLayout ll_dialog_collection_layout;
        }
    }

    /**
     * Three of 24 hour rows in pixels: a 960-pixel grid gives 960 / 24 * 3 = 120. Integer division
     * comes first, so a 100-pixel grid gives 4 * 3 = 12, not 12.5.
     */
    public int getCellHeightDP() {
        return grid.getHeight() / 24 * 3;
    }

    /**
     * One of seven columns: a 720-pixel-wide grid gives 102 per cell, and the remainder is
     * dropped.
     */
    public int getCellWidthDP() {
        return grid.getWidth() / 7;
    }

    public class DayViewHolder {
        public TextView tvTime;
        public TextView tvTime_0;
        public TextView tvTime_2;
        public TextView tvTime_4;
        public RelativeLayout bg_layout;
    }
}
