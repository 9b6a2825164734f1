/*
 * Opens CalendarInfoActivity for the collection at position in the owner's list, then closes the
 * calendar-list dialog.
 */
package com.ixririx.minidar.tabs.calendar;

import android.content.Intent;
import android.view.View;

import com.ixririx.minidar.CalendarInfoActivity;

class OpenCalendarInfoListener implements View.OnClickListener {
    final CalendarFragment.CollectionListAdapter holder;
    final int position;

    OpenCalendarInfoListener(CalendarFragment.CollectionListAdapter holder, int position) {
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(this.holder.owner.getActivity(), CalendarInfoActivity.class);
        // The collection object travels as the "collectionVo" extra, so its type must be
        // Serializable or Parcelable for putExtra to accept it. calInfoFromNoti is always false on
        // this path.
        intent.putExtra("collectionVo", this.holder.owner.collections.get(this.position));
        intent.putExtra("calInfoFromNoti", false);
        this.holder.owner.startActivity(intent);
        this.holder.owner.calendarListDialog.dismiss();
    }
}
