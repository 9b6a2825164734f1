package com.ixririx.minidar;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CalendarContract;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the device's calendar provider (the host's part, as every phone has one): keeps
 * calendars and events in memory. Queries take no selection, "(ownerAccount LIKE ?)" with a
 * leading % (ends with) or "calendar_id = ?", as the app asks.
 */
public class DeviceCalendarProvider extends ContentProvider {

	private final List<ContentValues> calendars = new ArrayList<ContentValues>();
	private final List<ContentValues> events = new ArrayList<ContentValues>();

	@Override
	public boolean onCreate() {
		return true;
	}

	private List<ContentValues> table(Uri uri) {
		return uri.getPath().startsWith("/calendars") ? calendars : events;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		List<ContentValues> rows = table(uri);
		ContentValues row = new ContentValues(values);
		row.put(CalendarContract.Calendars._ID, (long) rows.size() + 1);
		rows.add(row);
		return Uri.withAppendedPath(uri, String.valueOf(rows.size()));
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
		MatrixCursor cursor = new MatrixCursor(projection);
		for (ContentValues row : table(uri)) {
			if (selection != null && args != null && args.length > 0) {
				String column = selection.replaceAll("[()]", "").trim().split(" ")[0];
				String value = row.getAsString(column);
				boolean like = selection.contains("LIKE");
				String want = args[0];
				if (value == null || (like ? !value.endsWith(want.substring(1)) : !value.equals(want))) {
					continue;
				}
			}
			Object[] values = new Object[projection.length];
			for (int i = 0; i < projection.length; i++) {
				values[i] = row.get(projection[i]);
			}
			cursor.addRow(values);
		}
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
