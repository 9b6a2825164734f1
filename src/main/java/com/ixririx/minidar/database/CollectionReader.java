/*
 * Reads collections and their events from LocalDatabase and maps each cursor row into a
 * CollectionVO or EventVO by fixed column index, so those indexes must match the column order of
 * the cursors LocalDatabase returns. Each method walks its cursor from moveToFirst until
 * isAfterLast and then closes it. The event readers look up the collection color through
 * getCollectionColor and query one calendar month at a time. Most methods print an exception and
 * return what was gathered, while getEditAbleCollections lets it propagate.
 */
package com.ixririx.minidar.database;

import android.database.Cursor;

import com.ixririx.minidar.vo.CollectionVO;
import com.ixririx.minidar.vo.EventVO;

import java.util.ArrayList;
import java.util.Calendar;

public class CollectionReader {
	LocalDatabase database;

	public CollectionReader(LocalDatabase database) {
		this.database = database;
	}

	// 전체 컬렉션 가져오는 작업
	public ArrayList<CollectionVO> getAllCollections() {
		// Column 0 is skipped, and columns 1 to 8 fill the CollectionVO. On an exception, the rows
		// read before it are returned.
		CollectionVO cVO;
		ArrayList<CollectionVO> list = null;

		try {
			list = new ArrayList<CollectionVO>();
			Cursor cursor;

			cursor = database.getCollections();

			if (cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {

					String mUid = cursor.getString(1);
					String mTitle = cursor
							.getString(2);
					String mColor = cursor
							.getString(3);
					String mIcon = cursor
							.getString(4);
					int mCalendarType = cursor
							.getInt(5);
					int mNotification = cursor
							.getInt(6);
					int mEditAccess = cursor.getInt(7);
					int mVisibility = cursor.getInt(8);

					cVO = new CollectionVO(mUid, mTitle, mColor, mIcon,
							mCalendarType, mNotification, mEditAccess,
							mVisibility);
					list.add(cVO);

					cursor.moveToNext();
				}
			}

			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return list;
	}

	// 컬렉션 칼러 가져오는 작업
	public String getCollectionColor(String mCollectionId) {
		// Only the first row's first column is read. With no row, or on an exception, the result
		// is the empty string.
		String mColor = "";
		try {
			Cursor cursor = database.getCollectionColor(mCollectionId);
			if (cursor.moveToFirst()) {
				mColor = cursor
						.getString(0);
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mColor;
	}

	// 편집 가능한 컬렉션 목록
	public ArrayList<CollectionVO> getEditAbleCollections() {
		CollectionVO cVO;
		ArrayList<CollectionVO> list = new ArrayList<CollectionVO>();

		// Unlike the other readers, this method has no try block, so a database failure reaches
		// the caller.
		Cursor cursor = database.getCollections_edit();

		if (cursor.moveToFirst()) {
			while (!cursor.isAfterLast()) {

				String mId = cursor.getString(1);
				String mTitle = cursor
						.getString(2);
				int v = cursor.getInt(8);

				cVO = new CollectionVO(mId, mTitle, v);
				list.add(cVO);

				cursor.moveToNext();
			}
		}
		cursor.close();

		return list;
	}

	// Uid와 Month로 EventList를 리턴합니다.
	public ArrayList<EventVO> getEventsFromDB(String uid, int year, int month, ArrayList<EventVO> mList) {
		// Rows are appended to the caller's mList, which is also returned. Earlier contents stay,
		// and a failure keeps whatever was already added.
		try {
			String eventTitle;
			String collectionId;
			int startYear;
			int startMonth;
			int startDay;
			int startHour;
			int startMinute;
			int endYear;
			int endMonth;
			int endDay;
			int endHour;
			int endMinute;
			int type;
			String event_id_str;
			String event_color;
			String event_wingSet;
			long DTStart;

			// The collection color is looked up once and given to every event of this call, next
			// to each row's own event_color.
			String collectionColor = getCollectionColor(uid);

			/**
			 * Make start and end milli seconds from month
			 */
			Calendar thisCalendar = Calendar.getInstance();
			// Zeroing the time first clears the milliseconds, which set() leaves untouched. Month
			// is 1-based here. Month 12 starts the window at the first of December at 00:00, and
			// adding one month rolls the end to the first of January of the following year.
			thisCalendar.setTimeInMillis(0);
			thisCalendar.set(year, month - 1, 1, 0, 0, 0);
			long startPosition = thisCalendar.getTimeInMillis();
			thisCalendar.add(Calendar.MONTH, 1);
			long endPosition = thisCalendar.getTimeInMillis();

			Cursor eventCursor = database.getEventCollection(uid, startPosition, endPosition);

			if (eventCursor.moveToFirst()) {
				while (!eventCursor.isAfterLast()) {

					// Columns 0 and 3 are not read.
					eventTitle = eventCursor.getString(1);
					collectionId = eventCursor.getString(2);
					startYear = eventCursor.getInt(4);
					startMonth = eventCursor.getInt(5);
					startDay = eventCursor.getInt(6);
					startHour = eventCursor.getInt(7);
					startMinute = eventCursor.getInt(8);
					endYear = eventCursor.getInt(9);
					endMonth = eventCursor.getInt(10);
					endDay = eventCursor.getInt(11);
					endHour = eventCursor.getInt(12);
					endMinute = eventCursor.getInt(13);
					type = eventCursor.getInt(14);
					event_color = eventCursor.getString(15);
					event_id_str = eventCursor.getString(16);
					DTStart = eventCursor.getLong(17);
					event_wingSet = eventCursor.getString(18);

					EventVO eVO = new EventVO(eventTitle, collectionId, uid,
							startYear, startMonth, startDay, startHour,
							startMinute, endYear, endMonth, endDay, endHour,
							endMinute, type, collectionColor,
							event_color, event_id_str, DTStart,
							event_wingSet);
					mList.add(eVO);

					eventCursor.moveToNext();

				} // end while
			}

			eventCursor.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return mList;
	}

	// Uid list와 Month로 EventList를 리턴합니다.
	public ArrayList<EventVO> getEventsFromDB(ArrayList<CollectionVO> cVOlist, int year, int month) {

		// Each collection gets its own try, so a failure in one is printed and the remaining
		// collections are still read. All events go into one fresh list, grouped in the order of
		// cVOlist.
		ArrayList<EventVO> mList = new ArrayList<EventVO>();
		for (int i = 0; i < cVOlist.size(); i++) {
			CollectionVO cVO = cVOlist.get(i);
			String uid = cVO.getUid();

			try {
				String eventTitle;
				String collectionId;
				int startYear;
				int startMonth;
				int startDay;
				int startHour;
				int startMinute;
				int endYear;
				int endMonth;
				int endDay;
				int endHour;
				int endMinute;
				int type;
				String event_id_str;
				String event_color;
				String event_wingSet;
				long DTStart;

				// The color is looked up per collection, so events from different collections
				// carry their own collection's color.
				String collectionColor = getCollectionColor(uid);

				/**
				 * Make start and end milli seconds from month
				 */
				Calendar thisCalendar = Calendar.getInstance();
				thisCalendar.setTimeInMillis(0);
				thisCalendar.set(year, month - 1, 1, 0, 0, 0);
				long startPosition = thisCalendar.getTimeInMillis();
				thisCalendar.add(Calendar.MONTH, 1);
				long endPosition = thisCalendar.getTimeInMillis();

				Cursor eventCursor = database.getEventCollection(uid,
						startPosition, endPosition);

				if (eventCursor.moveToFirst()) {
					while (!eventCursor.isAfterLast()) {

						eventTitle = eventCursor.getString(1);
						collectionId = eventCursor.getString(2);
						startYear = eventCursor.getInt(4);
						startMonth = eventCursor.getInt(5);
						startDay = eventCursor.getInt(6);
						startHour = eventCursor.getInt(7);
						startMinute = eventCursor.getInt(8);
						endYear = eventCursor.getInt(9);
						endMonth = eventCursor.getInt(10);
						endDay = eventCursor.getInt(11);
						endHour = eventCursor.getInt(12);
						endMinute = eventCursor.getInt(13);
						type = eventCursor.getInt(14);
						event_color = eventCursor.getString(15);
						event_id_str = eventCursor.getString(16);
						DTStart = eventCursor.getLong(17);
						event_wingSet = eventCursor.getString(18);

						EventVO eVO = new EventVO(eventTitle, collectionId,
								uid, startYear, startMonth, startDay,
								startHour, startMinute, endYear, endMonth,
								endDay, endHour, endMinute, type,
								collectionColor, event_color, event_id_str,
								DTStart, event_wingSet);
						mList.add(eVO);

						eventCursor.moveToNext();

					} // end while
				}

				eventCursor.close();

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return mList;
	}

	/**
	 * Only column 0 is read, into the single-argument CollectionVO, so these objects carry just
	 * that value.
	 */
	public ArrayList<CollectionVO> getOnCollections() {
		CollectionVO cVO;
		ArrayList<CollectionVO> colist = new ArrayList<CollectionVO>();

		try {

			Cursor cursor = database.getSelectedCollections();

			if (cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {

					String mId = cursor.getString(0);

					cVO = new CollectionVO(mId);
					colist.add(cVO);

					cursor.moveToNext();
				}
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return colist;
	}

}
