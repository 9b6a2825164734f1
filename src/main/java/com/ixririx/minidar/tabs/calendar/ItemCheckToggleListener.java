/*
 * Flips the collection at position in the owner's working list between selected (1) and unselected
 * (0), updates the row's check icon at once and then notifies calendarListAdapter. Nothing is
 * saved until the list dialog is confirmed.
 */
package com.ixririx.minidar.tabs.calendar;

import android.view.View;

import com.ixririx.minidar.R;

class ItemCheckToggleListener implements View.OnClickListener {

    final CalendarFragment.CollectionListAdapter holder;
    final int position;

    ItemCheckToggleListener(CalendarFragment.CollectionListAdapter holder, int position) {
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // Any value other than 0 is treated as selected and becomes 0.
        if(holder.owner.collections.get(position).getSelect() == 0) {
            holder.owner.collections.get(position).setSelect(1);
            holder.holder.iv_cal_item_check.setImageResource(R.drawable.check_on);
        } else {
            holder.owner.collections.get(position).setSelect(0);
            holder.holder.iv_cal_item_check.setImageResource(R.drawable.check_off);
        }

        holder.owner.calendarListAdapter.notifyDataSetChanged();
    }
}
