package com.ixririx.minidar;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixririx.minidar.vo.CollectionVO;
import com.ixririx.minidar.vo.UserVO;

import java.util.ArrayList;

/**
 * Base of the list adapters over a list their screen keeps: one row an item, the row's id its
 * position unless an adapter says otherwise. Also makes the rows that the calendar and friend pickers of the event screens share.
 */
abstract class ItemListAdapter<T> extends BaseAdapter {

	final ArrayList<T> items;

	ItemListAdapter(ArrayList<T> items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/** A calendar picker row: the title, the colour and a check on the calendar selected. */
	static View calendarRow(Context context, CollectionVO vo, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.item_new_event_calendar, parent, false);
		((TextView) view.findViewById(R.id.tv_item_new_event_cal_title)).setText(vo.getTitle());
		try {
			view.findViewById(R.id.view_item_new_event_cal_color).setBackgroundColor(Color.parseColor(vo.getColor()));
		} catch (Exception e) {
			view.findViewById(R.id.view_item_new_event_cal_color).setBackgroundColor(Color.TRANSPARENT);
		}
		((ImageView) view.findViewById(R.id.iv_item_new_event_cal_check))
				.setImageResource(vo.getSelect() == 1 ? R.drawable.check_on : R.drawable.check_off);
		return view;
	}

	/** A friend picker row: the name and a check on a friend chosen. */
	static View friendRow(Context context, UserVO user, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.item_share_friend, parent, false);
		((TextView) view.findViewById(R.id.tv_share_friend_name)).setText(user.getName());
		((ImageView) view.findViewById(R.id.iv_share_friend_check))
				.setImageResource(user.isCheck() ? R.drawable.check_on : R.drawable.check_off);
		return view;
	}
}
