package com.ixririx.minidar.tabs.compare;

import org.apache.http.Header;
import org.joda.time.DateTime;
import org.joda.time.LocalDate;

import com.ixririx.minidar.event.Event;
import com.ixririx.minidar.feed.CollectionFeedHandler;
import com.ixririx.minidar.util.AppConstants;
import com.ixririx.minidar.vo.EventVO;
import com.loopj.android.http.SaxAsyncHttpResponseHandler;

import java.util.ArrayList;

/**
 * Takes the events of one feed (a calendar of mine or a friend's) into the compare grid: each
 * event becomes an EventVO on its start day, and the whole list goes to
 * AppConstants.recommendObserver, which CompareActivity observes.
 */
class CompareFeedCallback extends SaxAsyncHttpResponseHandler<CollectionFeedHandler> {

	final String collectionUid;

	CompareFeedCallback(String collectionUid, CollectionFeedHandler handler) {
		super(handler);
		this.collectionUid = collectionUid;
	}

	/**
	 * The feed range: a year back to a year ahead of today, so the grid can be moved between
	 * months after a choice. Offsets are +09:00 as in the other feed requests.
	 */
	static String getParamTime() {
		LocalDate today = LocalDate.now();
		return "start=" + today.minusYears(1) + "T00%3A00%3A00%2B09%3A00&end=" + today.plusYears(1) + "T23%3A59%3A59%2B09%3A00";
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, CollectionFeedHandler response) {
		ArrayList<EventVO> events = new ArrayList<EventVO>();
		for (Event event : response.getResult().values()) {
			DateTime start = event.getDtStart();
			if (start == null) {
				continue;
			}
			events.add(new EventVO(event.getUid(), event.getDisplayName(), collectionUid, start.getYear(),
					start.getMonthOfYear(), start.getDayOfMonth(), event.getStamp().isAllDay() ? 1 : 0));
		}
		AppConstants.recommendObserver.addEvents(events);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, CollectionFeedHandler response) {
	}
}
