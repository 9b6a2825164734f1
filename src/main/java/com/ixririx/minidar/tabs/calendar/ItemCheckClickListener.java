/*
 * Toggles the selection of the collection at position in the owner's working list between 1 and 0,
 * swaps the check icon to match and asks calendarListAdapter to rebind. The change stays in memory
 * until the dialog's confirm handler saves and sends it.
 */
package com.ixririx.minidar.tabs.calendar;

import android.view.View;

import com.ixririx.minidar.R;

class ItemCheckClickListener implements View.OnClickListener {
    final CalendarFragment.CollectionListAdapter holder;
    final int position;

    ItemCheckClickListener(CalendarFragment.CollectionListAdapter holder, int position) {
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // Only 0 counts as unselected; any other value is switched to 0.
        if (holder.owner.collections.get(position).getSelect() == 0) {
            holder.owner.collections.get(position).setSelect(1);
            holder.holder.iv_cal_item_check.setImageResource(R.drawable.check_on);
        } else {
            holder.owner.collections.get(position).setSelect(0);
            holder.holder.iv_cal_item_check.setImageResource(R.drawable.check_off);
        }

        holder.owner.calendarListAdapter.notifyDataSetChanged();
    }
}
