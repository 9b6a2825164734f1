package com.ixririx.minidar.util;

import com.ixririx.minidar.adapter.CalendarPagerAdapter;
import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidGridAdapter;

/**
 * The month pager of the calendar tab: a CaldroidFragment whose pages are CalendarPagerAdapters,
 * which draw the event segments over the grid.
 */
public class DatePagerFragment extends CaldroidFragment {

	@Override
	public CaldroidGridAdapter getNewDatesGridAdapter(int month, int year) {
		return new CalendarPagerAdapter(getActivity(), month, year, getCaldroidData(), extraData);
	}
}
