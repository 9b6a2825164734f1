/*
 * Draws each day of a month grid as a cell, deciding for each day whether it is today, the
 * selected day, or a day that one or more events overlap. getView recycles cells through
 * CellViewHolder and resets them to the defaults captured at inflation. It then tests each event's
 * start and end instants, built by the millisecond helpers, against that day's bounds. The
 * selected day, read from AppConstants, shows a count of overlapping events. Other in-month days
 * show a colour marker and, when thumbnails are on, a random event photo. Nested adapters build
 * rows for a collection spinner and an event dialog, using the same theme colours and the getTime
 * formatter.
 */
package com.ixririx.minidar.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixririx.minidar.MainActivity;
import com.ixririx.minidar.R;
import com.ixririx.minidar.database.LocalDatabase;
import com.ixririx.minidar.image.ImageLoader;
import com.ixririx.minidar.util.AppConstants;
import com.ixririx.minidar.util.FlipAnimation;
import com.ixririx.minidar.vo.CalendarDayVO;
import com.ixririx.minidar.vo.CollectionVO;
import com.ixririx.minidar.vo.EventVO;
import com.ixririx.minidar.vo.EventVOComparator;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

/**
 * 월 달력 그리드의 날짜 셀을 그리는 어댑터
 */
public class MonthAdapter extends BaseAdapter {
	EventVOComparator eventComparator;
	ArrayList<EventVO> events;
	ArrayList<EventVO> tempEvents;
	private ArrayList<CalendarDayVO> days;
	ImageLoader imageLoader;
	Context context;
	private LayoutInflater inflater;
	private int cellLayoutId;
	/**
	 * Holder of the cell being bound. It is reassigned on every getView call, so it is meaningful
	 * only within one call.
	 */
	CellViewHolder cellHolder;
	int columnCount;
	GridView gridView;
	int selectedIndex = 0;
	int pendingIndex = -1;
	/**
	 * 0 colours markers with each event's own colour, 2 uses purple drawables and colours, and
	 * other values use red.
	 */
	int theme;
	/**
	 * Only the value 1 turns on event photos in cells.
	 */
	int showThumbnails;
	/**
	 * Captured once at construction, so the highlighted day does not move at midnight while this
	 * adapter lives.
	 */
	Calendar today;
	EditText editText;
	AlertDialog dialog;
	/**
	 * One flag per grid cell, sized to the day list at construction.
	 */
	boolean[] checked;
	Handler handler;

	public MonthAdapter(Context context, int layoutId, ArrayList<CalendarDayVO> days,
			ArrayList<EventVO> vos, int columnCount, GridView gview, int x, int y, int theme, Handler mHandler) {

		this.eventComparator = new EventVOComparator();
		imageLoader = new ImageLoader(context);
		this.context = context;
		this.days = days;
		this.events = vos;
		this.cellLayoutId = layoutId;
		this.columnCount = columnCount;
		this.gridView = gview;
		this.theme = theme;
		this.handler = mHandler;
		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// This constructor always disables cell photos.
		showThumbnails = 0;
        tempEvents = new ArrayList<EventVO>();

		today = Calendar.getInstance();

		checked = new boolean[days.size()];
	}

	public MonthAdapter(Context context, int layoutId, ArrayList<CalendarDayVO> days, ArrayList<EventVO> vos,
                            int columnCount, GridView gview, int x, int y, int theme, Handler mHandler, int options) {
		this.eventComparator = new EventVOComparator();
		imageLoader = new ImageLoader(context);
		this.context = context;
		this.days = days;
		this.events = vos;
		this.cellLayoutId = layoutId;
		this.columnCount = columnCount;
		this.gridView = gview;
		this.theme = theme;
		this.handler = mHandler;
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// options becomes the thumbnail switch; only 1 enables photos.
		this.showThumbnails = options;
        tempEvents = new ArrayList<EventVO>();

		today = Calendar.getInstance();
		checked = new boolean[days.size()];
	}

	public int getCellHeightDP() {
		// Six grid rows, in pixels as reported by getHeight. A 600 px grid gives 100; before
		// layout the height is 0, giving zero-height cells.
		return gridView.getHeight() / 6;
	}

	public int getCellWidthDP() {
		// Seven columns, so a 700 px wide grid gives 100 px cells.
		return gridView.getWidth() / 7;
	}

    // 컬렉션을 가져와서 리스트에 담는다.
	public ArrayList<CollectionVO> getCollections() {
		ArrayList<CollectionVO> list = new ArrayList<CollectionVO>();
		// Columns are read by position: 1 as uid, 2 as title and 8 as the show flag. The cursor is
		// closed even when it has no rows.
		Cursor c = MainActivity.dbAdapter.getCollections_edit();
		if (c.moveToFirst()) {
			while (!c.isAfterLast()) {
				String collection_uid = c.getString(1);
				String collection_title = c.getString(2);
	            int show = c.getInt(8);

	          list.add(new CollectionVO(collection_uid, collection_title, show));
	          c.moveToNext();
			}
		}
		c.close();
		return list;
	}

	@Override
	public int getCount() {
		return days.size();
	}

	public long getDateE_millis(int y, int m, int d) {
		Calendar cal = Calendar.getInstance();
		// m is 1-based and Calendar months are 0-based, hence m - 1.
		cal.set(y, m - 1, d, 0, 0, 0);
		// Adding a day then removing a second gives 23:59:59 of day d. add rolls over month and
		// year ends, so the last day of a month works too.
		cal.add(Calendar.DAY_OF_MONTH, 1);
		cal.add(Calendar.SECOND, -1);
		return cal.getTimeInMillis();
	}

	public long getDateS_millis(int y, int m, int d) {
		Calendar cal = Calendar.getInstance();
		cal.set(y, m - 1, d, 0, 0, 0);
		// Start of day d at 00:00:00, the lower bound for the overlap tests.
		return cal.getTimeInMillis();
	}

	public long getDate_millis(int y, int m, int d, int ah, int mi) {
		Calendar cal = Calendar.getInstance();
		// ah is an hour from 0 to 23; the month is 1-based as in the other helpers.
		cal.set(y, m - 1, d, ah, mi, 0);
		return cal.getTimeInMillis();
	}

	@Override
	public Object getItem(int position) {
		return days.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public ArrayList<EventVO> getSortTempList(ArrayList<EventVO> list) {
		ArrayList<EventVO> listTemp = null;
		try {
			listTemp = new ArrayList<EventVO>();
			for (int i = 0; i < list.size(); i++) {
				// All-day events (allday == 1) are inserted at index 0, so they come out in the
				// reverse of their input order.
				if (list.get(i).getAllday() == 1) {
					listTemp.add(0, list.get(i));
				} else {
					for (int p = 0; p < listTemp.size(); p++) {
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return listTemp;
	}

	// 시간을 가져온다
	public String getTime(int s_year, int s_month, int s_day, int s_hour,
			int s_minute, int e_year, int e_month, int e_day, int e_hour,
			int e_minute) {
		String time = "";
		try {
			boolean isSTPM = false;
			boolean isETPM = false;
			String s_time = "";
			String e_time = "";
			// Converts the start hour to a zero-padded 12-hour value: 0 becomes 12 am, 1–11 stay
			// am, 12 stays 12 pm, and 13–23 lose 12 and become pm, so 14 becomes "02".
			if (s_hour == 0) {
				s_time = "12";
				isSTPM = false;
			} else if (s_hour < 12) {
				s_time = "";
				isSTPM = false;
				if (String.valueOf(s_hour).length() == 1) {
					s_time = "0" + s_hour;
				} else {
					s_time = String.valueOf(s_hour);
				}
			} else {
				if (s_hour == 12) {
					s_time = "12";
					isSTPM = true;
				} else {
					s_time = "";
					isSTPM = true;
					int calt = s_hour - 12;
					if (String.valueOf(calt).length() == 1) {
						s_time = "0" + calt;
					} else {
						s_time = String.valueOf(calt);
					}
				}
			}
			// Only the start hour and minute are read. For example, 14:05 gives the pm label + "
			// 02:05", and 0:07 gives the am label + " 12:07".
			time = ""
					+ (isSTPM ? context.getString(R.string.pm)
							: context.getString(R.string.am)) + " "
					+ s_time + ":";
			if (String.valueOf(s_minute).length() == 1) {
				time = time + "0" + s_minute;
			} else {
				time = time + s_minute;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return time;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		try {
			final CalendarDayVO day = days.get(position);
			// A recycled cell reuses the holder stored in its tag.
			if (view != null) {
				cellHolder = (CellViewHolder) view.getTag();
			} else {
				view = inflater.inflate(cellLayoutId, null);
				// Cell size comes from the grid's current size when the cell is inflated.
				view.setLayoutParams(new AbsListView.LayoutParams(getCellWidthDP(),
						getCellHeightDP()));
				cellHolder = new CellViewHolder();
				cellHolder.bg_layout = (RelativeLayout) view
						.findViewById(R.id.bg_month_layout);
				cellHolder.cell_month = (TextView) view
						.findViewById(R.id.cell_month);
				cellHolder.tv_title = (TextView) view
						.findViewById(R.id.tv_item_month_title);
				cellHolder.tv_event_count = (TextView) view
						.findViewById(R.id.tv_event_count);
				cellHolder.event_color = (View) view
						.findViewById(R.id.view_event_month);
				cellHolder.iv_event = (ImageView) view
						.findViewById(R.id.iv_event_month);
				cellHolder.iv_cell_photo = (ImageView) view
						.findViewById(R.id.iv_cell_photo);
				// Captures the inflated cell's background and visibilities so each later bind can
				// restore them.
				cellHolder.bg_default = cellHolder.bg_layout.getBackground();
				cellHolder.count_visibility = cellHolder.tv_event_count.getVisibility();
				cellHolder.color_visibility = cellHolder.event_color.getVisibility();
				cellHolder.event_visibility = cellHolder.iv_event.getVisibility();
				cellHolder.photo_visibility = cellHolder.iv_cell_photo.getVisibility();
				view.setTag(cellHolder);
			}

			if (day != null && cellHolder != null) {
				// A recycled view may still show the previous day's highlight, count, marker or
				// photo, so everything is reset before this day's state is applied.
				cellHolder.bg_layout.setBackgroundDrawable(cellHolder.bg_default);
				cellHolder.tv_event_count.setVisibility(cellHolder.count_visibility);
				cellHolder.event_color.setVisibility(cellHolder.color_visibility);
				cellHolder.iv_event.setVisibility(cellHolder.event_visibility);
				cellHolder.iv_cell_photo.setVisibility(cellHolder.photo_visibility);
				cellHolder.cell_month.setText(String.valueOf(day.getDay()));
				// Days outside the month get only grey text, with no event markers and no today
				// highlight.
				if (day.isInMonth()) {
					cellHolder.cell_month.setTextColor(Color.BLACK);
					// Day months are 1-based, so Calendar's 0-based month is shifted by one before
					// comparing.
					if (day.getYear() == today.get(Calendar.YEAR)
							&& (day.getMonth() == (today.get(Calendar.MONTH) + 1))
							&& day.getDay() == (today
									.get(Calendar.DAY_OF_MONTH))) {
						if (theme == 2) {
							cellHolder.bg_layout
									.setBackgroundResource(R.drawable.fr_cal_center_bg);
						} else {
							cellHolder.bg_layout
									.setBackgroundResource(R.drawable.cal_center_bg);
						}
					}

					// With no events, in-month cells show only the date and the today background.
					if (events != null) {
						// The selected day's styling is applied after the today background, so it
						// overrides it on that cell.
						if (day.getYear() == AppConstants.selected_year
								&& day.getMonth() == AppConstants.selected_month
								&& day.getDay() == AppConstants.selected_day) {
							if (theme == 2) {
								cellHolder.cell_month.setTextColor(Color
										.parseColor("#FFFFFF"));
								cellHolder.bg_layout
										.setBackgroundResource(R.drawable.pst_purple_bg);
								cellHolder.tv_event_count.setTextColor(Color
										.parseColor("#7F2064"));
								cellHolder.tv_event_count
										.setBackgroundResource(R.drawable.fr_bg_day_count);
								cellHolder.event_color.setBackgroundColor(Color
										.parseColor("#7F2064"));
							} else {
								cellHolder.cell_month.setTextColor(Color
										.parseColor("#FFFFFF"));
								cellHolder.bg_layout
										.setBackgroundResource(R.drawable.pst_pink_bg);
								cellHolder.tv_event_count.setTextColor(Color
										.parseColor("#E12128"));
								cellHolder.tv_event_count
										.setBackgroundResource(R.drawable.bg_day_count);
								cellHolder.tv_event_count.setTextColor(Color
										.parseColor("#E12128"));
							}

							// Counts events overlapping the selected day; the marker and photo
							// logic below is not used for this day.
							int cnt = 0;
							for (int i = 0; i < events.size(); i++) {
								long day_s = getDateS_millis(day.getYear(),
										day.getMonth(), day.getDay());
								long day_e = getDateE_millis(day.getYear(),
										day.getMonth(), day.getDay());
								long start = getDate_millis(events.get(i)
										.getS_year(), events.get(i)
										.getS_month(), events.get(i).getS_day(),
										events.get(i).getS_hour(), events.get(i)
												.getS_minute());
								long end = getDate_millis(events.get(i)
										.getE_year(), events.get(i)
										.getE_month(), events.get(i).getE_day(),
										events.get(i).getE_hour(), events.get(i)
												.getE_minute());
								// An event that ends later than it starts has its end pulled back
								// one second. An event ending exactly at midnight then counts only
								// for the day before. A zero-length event keeps both instants
								// equal.
								if (start != end) {
									end = end - 1000;
								}
								// Three overlap cases: the event starts within the day, ends
								// within it, or spans it entirely. An event from day d-1 to day
								// d+1 matches day d only by the third case.
								if ((day_s <= start && start <= day_e)
										|| (day_s <= end && end <= day_e)
										|| (start <= day_s && day_e <= end)) {
									cnt++;
								}
							}
							// With no overlapping events, the count keeps the visibility restored
							// from the cell defaults.
							if (cnt > 0) {
								cellHolder.tv_event_count
										.setVisibility(View.VISIBLE);
								cellHolder.tv_event_count.setText(String
										.valueOf(cnt));
							}

						} else {
							List<String> photoUrls = new ArrayList<String>();
							// The day's bounds are computed once, outside the event loop.
							long day_s = getDateS_millis(day.getYear(),
									day.getMonth(), day.getDay());
							long day_e = getDateE_millis(day.getYear(),
									day.getMonth(), day.getDay());
							for (int i = 0; i < events.size(); i++) {
								long start = getDate_millis(events.get(i)
										.getS_year(), events.get(i)
										.getS_month(), events.get(i).getS_day(),
										events.get(i).getS_hour(), events.get(i)
												.getS_minute());
								long end = getDate_millis(events.get(i)
										.getE_year(), events.get(i)
										.getE_month(), events.get(i).getE_day(),
										events.get(i).getE_hour(), events.get(i)
												.getE_minute());

								if (start != end) {
									end = end - 1000;
								}

								if ((day_s <= start && start <= day_e)
										|| (day_s <= end && end <= day_e)
										|| (start <= day_s && day_e <= end)) {
									// Marks the shared CalendarDayVO itself, so the flag persists
									// after this bind.
									day.setInEvent(true);
									Calendar cal = Calendar.getInstance();
									cal.setTimeInMillis(day_s);

									cellHolder.event_color
											.setVisibility(View.VISIBLE);

									// Theme 0 uses the event's colour string and falls back to red
									// if it cannot be parsed. Theme 2 uses purple; other themes
									// use red.
									if (theme == 0) {
										try {
											cellHolder.event_color
													.setBackgroundColor(Color
															.parseColor(events.get(
																	i).getColor()));
										} catch (Exception e) {
											cellHolder.event_color
													.setBackgroundColor(Color
															.parseColor("#E12128"));
										}
									} else {
										if (theme == 2) {
											cellHolder.event_color
													.setBackgroundColor(Color
															.parseColor("#7F2064"));
										} else {
											cellHolder.event_color
													.setBackgroundColor(Color
															.parseColor("#E12128"));
										}
									}

									cellHolder.iv_event
											.setVisibility(View.VISIBLE);
									// Null and empty thumbnail URLs are skipped.
									if (showThumbnails == 1) {
										if (events.get(i).getThumbUrl() != null
												&& !events.get(i)
														.getThumbUrl()
														.equals("")) {
											photoUrls.add(events.get(i)
													.getThumbUrl());
										}
									}
								}

								// A URL is picked at random on every bind, so a cell may show a
								// different photo each time it is redrawn. The photo hides the
								// colour marker and icon; if loading throws, the icon comes back.
								if (photoUrls.size() > 0) {
									try {
										Random rand = new Random();
										imageLoader.DisplayImage(photoUrls
												.get(Math.abs(rand
														.nextInt(photoUrls
																.size()))),
												cellHolder.iv_cell_photo,
												R.drawable.img_null);
										cellHolder.iv_cell_photo
												.setVisibility(View.VISIBLE);
										cellHolder.event_color
												.setVisibility(View.GONE);
										cellHolder.iv_event
												.setVisibility(View.GONE);
										// The same image view serves as both faces of the flip.
										FlipAnimation flipAnimation = new FlipAnimation(
												cellHolder.iv_cell_photo,
												cellHolder.iv_cell_photo);
										cellHolder.iv_cell_photo
												.startAnimation(flipAnimation);
									} catch (Exception e) {
										cellHolder.iv_cell_photo
												.setVisibility(View.GONE);
										cellHolder.iv_event
												.setVisibility(View.VISIBLE);
									}
								}
							}

						}
					}

				} else {
					cellHolder.cell_month.setTextColor(Color.GRAY);
				}

				// 날짜 셀에 클릭 리스너를 달아준다.
				cellHolder.bg_layout.setOnClickListener(new DayClickListener(
						this, day));
			}
		} catch (Exception e) {
			// Any exception during binding is logged, and the view is returned in whatever state
			// it reached.
			e.printStackTrace();
		}
		return view;
	}

	/**
	 * Returns the first column of the first row, "" when no row matches, or "error" if any step
	 * throws.
	 */
	public String selectedCollectionUid(String uid) {
		String collection_uid = "";
		try {
			LocalDatabase dba = new LocalDatabase(context);
			dba.open();
			Cursor c = dba.getCollectionUid(uid);
			if (c.moveToFirst()) {
				collection_uid = c.getString(0);
			}
			c.close();
			dba.close();
		} catch (Exception e) {
			return "error";
		}
		return collection_uid;
	}

	/**
	 * Labels passed to super and entries in collections are paired by position, so both must have
	 * the same order and length.
	 */
	public class CollectionSpinnerAdapter extends ArrayAdapter<String> {
		ArrayList<CollectionVO> collections;
		public CollectionSpinnerAdapter(Context context, int textViewResourceId, String[] objects, ArrayList<CollectionVO> collections) {
			super(context, textViewResourceId, objects);
			this.collections = collections;
		}

		/**
		 * convertView is ignored and a new row is inflated on every call. The context must be an
		 * Activity for the cast. If anything throws, the result is null or a partly filled row.
		 */
		public View getCustomView(int position, View convertView, ViewGroup parent) {
			View row = null;
			try {
        row = ((Activity) MonthAdapter.this.context).getLayoutInflater().inflate(R.layout.spinner_collection, parent, false);
				TextView label = (TextView) row.findViewById(R.id.tv_sp_collection_title);
				label.setText(collections.get(position).getTitle());
        ImageView iv_show = (ImageView) row.findViewById(R.id.iv_sp_collection_visible);
        // The icon is shown when the collection's visible value is 0 and hidden otherwise.
        if(collections.get(position).getVisible() == 0) {
            iv_show.setVisibility(View.VISIBLE);
        } else {
            iv_show.setVisibility(View.GONE);
        }
			} catch (Exception e) {
				e.printStackTrace();
			}

			return row;
		}

		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent) {
			return getCustomView(position, convertView, parent);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return getCustomView(position, convertView, parent);
		}
	}

	/**
	 * Rows for a dialog listing the given events. Its events field hides the outer adapter's
	 * events list.
	 */
	class EventDialogAdapter extends BaseAdapter {
		final MonthAdapter calendar = MonthAdapter.this;
		ArrayList<EventVO> events;
		DialogViewHolder holder;

		public EventDialogAdapter(ArrayList<EventVO> list) {
			this.events = list;

		}

		@Override
		public int getCount() {
			return events.size();
		}

		@Override
		public Object getItem(int position) {
			return events.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			try {
				if (view != null) {
					holder = (DialogViewHolder) view.getTag();
				} else {
					view = inflater.inflate(R.layout.item_dialog_list, null);
					holder = new DialogViewHolder();
					holder.viewCalBg = (View) view.findViewById(R.id.view_item_cal_bg);
					holder.tvTitle = (TextView) view.findViewById(R.id.tv_item_name);
					holder.tvTime = (TextView) view.findViewById(R.id.tv_item_time);
					view.setTag(holder);
				}

				// Theme 0 uses the event's colour, with red as the fallback. Theme 1 uses red, and
				// any other theme uses purple.
				if (theme == 0) {
					try {
						holder.viewCalBg.setBackgroundColor(Color.parseColor(events.get(position).getColor()));
					} catch (Exception e) {
						holder.viewCalBg.setBackgroundColor(Color.parseColor("#E12128"));
					}
				} else {
					if (theme == 1) {
						holder.viewCalBg.setBackgroundColor(Color.parseColor("#E12128"));
					} else {
						holder.viewCalBg.setBackgroundColor(Color.parseColor("#7F2064"));
					}
				}

				// All-day events show a fixed label; others show the start time formatted by
				// getTime.
				if (events.get(position).getAllday() == 1) {
					holder.tvTime.setText("하루종일");
				} else {
					holder.tvTime.setText(getTime(events.get(position).getS_year(),
							events.get(position).getS_month(),
							events.get(position).getS_day(),
							events.get(position).getS_hour(),
							events.get(position).getS_minute(),
							events.get(position).getE_year(),
							events.get(position).getE_month(),
							events.get(position).getE_day(),
							events.get(position).getE_hour(),
							events.get(position).getE_minute()));
				}

				holder.tvTitle.setText(events.get(position).getTitle());
				// A new listener is attached on each bind, carrying this row's position.
				holder.tvTitle
						.setOnClickListener(new EventItemClickListener(this, position));
			} catch (Exception e) {
			}
			return view;
		}

		class DialogViewHolder {
			public TextView tvTitle;
			public TextView tvTime;
			public View viewCalBg;
            public LinearLayout ll_dialog_collection_layout;
		}
	}

	/**
	 * Besides the cell's views, holds the defaults captured at inflation that getView restores
	 * before every bind.
	 */
	public class CellViewHolder {
		public RelativeLayout bg_layout;
		public TextView cell_month;
		public TextView tv_title;
		public TextView tv_event_count;
		public View event_color;
		public ImageView iv_event;
		public ImageView iv_cell_photo;
		/**
		 * The background the cell had when inflated, restored before each bind.
		 */
		public Drawable bg_default;
		public int count_visibility;
		public int color_visibility;
		public int event_visibility;
		public int photo_visibility;
	}
}
