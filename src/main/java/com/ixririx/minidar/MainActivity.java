package com.ixririx.minidar;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ixririx.minidar.api.ItemApi;
import com.ixririx.minidar.database.LocalDatabase;
import com.ixririx.minidar.event.CalendarEvent;
import com.ixririx.minidar.event.Event;
import com.ixririx.minidar.tabs.calendar.CalendarFragment;
import com.ixririx.minidar.tabs.calendar.FriendsFragment;
import com.ixririx.minidar.tabs.calendar.MoreFragment;
import com.ixririx.minidar.tabs.calendar.RecommendFragment;
import com.ixririx.minidar.util.AppConstants;
import com.ixririx.minidar.util.Tokenizer;
import com.ixririx.minidar.vo.CollectionVO;
import com.ixririx.minidar.vo.MessageVO;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Timer;

/**
 * The main screen that login opens: four tabs (calendar, friends, recommendations, more), the
 * notification list with its unread count, and the launch targets carried in from a push or an
 * event link.
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {

	/**
	 * The database every screen reads while the main screen lives. Opened in onCreate.
	 */
	public static LocalDatabase dbAdapter;

	public Handler handler = new MainHandler(this);

	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;

	/**
	 * Back presses within two seconds; ResetTimerTask starts it over.
	 */
	int menuPressCount = 0;
	Timer menuTimer;

	/**
	 * The shared calendar that SubscriptionCreateThread subscribes to: its name, its uid and the
	 * ticket key.
	 */
	String pendingEventTitle;
	String pendingCollectionName;
	String pendingEventUid;

	// launch extras (LoadingActivity, LoginActivity, PushTempActivity)
	ArrayList<String> delSubCollections;
	boolean fromAlarmOrPush;
	String eventUid;
	int notiMove;
	String notiGubun;
	String notiKey;
	boolean eventShare;

	// tabs
	Fragment[] tabs = new Fragment[4];
	View[] tabViews = new View[4];
	int currentTab = -1;
	public CalendarFragment calendarFragment;
	ImageView moreNewIcon;

	// notifications
	ArrayList<MessageVO> notiList = new ArrayList<MessageVO>();
	ArrayList<MessageVO> loadedNotis = new ArrayList<MessageVO>();
	NotiAdapter notiAdapter;
	ListView notiListView;
	LinearLayout notiLayout;
	TextView notiCountView;
	TextView notiMoreView;
	AlertDialog shareDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The tabs are built with their store and context by selectTab, so the system's copies of
		// them, rebuilt without either, are not restored.
		super.onCreate(null);
		try {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.activity_main);

			prefs = getSharedPreferences("MinidarPref", Context.MODE_PRIVATE);
			prefsEditor = prefs.edit();
			if (AppConstants.mLogin == null || AppConstants.mLogin.equals("")) {
				AppConstants.mLogin = prefs.getString("login", "");
				AppConstants.mPassword = prefs.getString("password", "");
				AppConstants.mUid = prefs.getString("uid", "");
			}

			dbAdapter = new LocalDatabase(getApplicationContext());
			dbAdapter.open();

			Intent intent = getIntent();
			delSubCollections = intent.getStringArrayListExtra("del_sub_collections");
			fromAlarmOrPush = intent.getBooleanExtra("fromAlarmOrPush", false);
			eventUid = intent.getStringExtra("eventUid");
			notiMove = intent.getIntExtra("noti_move", -1);
			notiGubun = intent.getStringExtra("noti_gubun");
			notiKey = intent.getStringExtra("noti_key");
			eventShare = intent.getBooleanExtra("eventShare", false);

			tabViews[0] = findViewById(R.id.ll_main_tab_calendar);
			tabViews[1] = findViewById(R.id.ll_main_tab_friends);
			tabViews[2] = findViewById(R.id.ll_main_tab_recommend);
			tabViews[3] = findViewById(R.id.ll_main_tab_more);
			for (View tab : tabViews) {
				tab.setOnClickListener(this);
			}
			moreNewIcon = (ImageView) findViewById(R.id.iv_main_more_new);

			notiLayout = (LinearLayout) findViewById(R.id.ll_main_noti_layout);
			notiListView = (ListView) findViewById(R.id.lv_main_noti);
			notiCountView = (TextView) findViewById(R.id.tv_main_noti_count);
			notiMoreView = (TextView) findViewById(R.id.tv_main_noti_more);
			findViewById(R.id.ll_main_noti_button).setOnClickListener(this);
			notiMoreView.setOnClickListener(this);
			notiAdapter = new NotiAdapter(this, notiList);
			notiListView.setAdapter(notiAdapter);

			if (notiMove == 2 && notiGubun != null) {
				// friend pushes open the friends tab, which reads the kind from the preferences
				prefsEditor.putString("friends_tab_push_gubun", notiGubun);
				prefsEditor.commit();
				selectTab(1);
			} else {
				selectTab(0);
			}

			setNotiCount(prefs.getInt("noti_count", 0));
			loadNotiList(false);
			handler.sendEmptyMessage(8);
			if (delSubCollections != null && delSubCollections.size() > 0) {
				handler.sendEmptyMessage(5);
			}

			openLaunchTarget();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * An event link or an event push opens the event; a calendar push opens the calendar info.
	 */
	void openLaunchTarget() {
		if (notiMove == 0 && !TextUtils.isEmpty(eventUid)) {
			Intent eventIntent = new Intent(this, EventViewActivity.class);
			eventIntent.putExtra("eventUid", eventUid);
			eventIntent.putExtra("eventShare", eventShare);
			startActivity(eventIntent);
		} else if (notiMove == 1 && notiKey != null) {
			Intent calIntent = new Intent(this, CalendarInfoActivity.class);
			String[] tokens = splitCalendarKey(notiKey);
			calIntent.putExtra("calInfoFromNoti", true);
			calIntent.putExtra("calInfoUrl", AppConstants.SERVER_MAIN + "/atom/collection/" + tokens[0] + "/details?ticket=" + tokens[1]);
			calIntent.putExtra("calInfoUid", tokens[0]);
			calIntent.putExtra("calInfoTicket", tokens[1]);
			startActivity(calIntent);
		}
	}

	/**
	 * "uid/ticket" of a calendar notification, as GCMIntentService splits it.
	 */
	static String[] splitCalendarKey(String key) {
		Tokenizer tok = new Tokenizer(key, "/");
		String[] tokens = new String[2];
		while (tok.hasMoreTokens()) {
			tokens[0] = tok.nextToken();
			tokens[1] = tok.nextToken();
		}
		return tokens;
	}

	@Override
	protected void onResume() {
		super.onResume();
		setNotiCount(prefs.getInt("noti_count", 0));
		setAppNotiNewIcon();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (menuTimer != null) {
			menuTimer.cancel();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_main_tab_calendar:
				selectTab(0);
				break;
			case R.id.ll_main_tab_friends:
				selectTab(1);
				break;
			case R.id.ll_main_tab_recommend:
				selectTab(2);
				break;
			case R.id.ll_main_tab_more:
				selectTab(3);
				break;
			case R.id.ll_main_noti_button:
				toggleNotiList();
				break;
			case R.id.tv_main_noti_more:
				loadNotiList(true);
				break;
		}
	}

	/**
	 * Each tab is added on its first selection and shown or hidden afterwards, so it keeps its
	 * state.
	 */
	void selectTab(int index) {
		if (index == currentTab) {
			return;
		}
		FragmentTransaction t = getSupportFragmentManager().beginTransaction();
		if (currentTab >= 0 && tabs[currentTab] != null) {
			t.hide(tabs[currentTab]);
		}
		if (tabs[index] == null) {
			switch (index) {
				case 0:
					calendarFragment = new CalendarFragment(dbAdapter);
					tabs[0] = calendarFragment;
					break;
				case 1:
					tabs[1] = new FriendsFragment(this, dbAdapter);
					break;
				case 2:
					tabs[2] = new RecommendFragment();
					break;
				case 3:
					tabs[3] = new MoreFragment(this, dbAdapter, handler);
					break;
			}
			t.add(R.id.fl_main_content, tabs[index]);
		} else {
			t.show(tabs[index]);
		}
		t.commit();
		for (int i = 0; i < tabViews.length; i++) {
			tabViews[i].setSelected(i == index);
		}
		currentTab = index;
	}

	/**
	 * Tabs start screens through this activity (the event screens, Facebook's login) from the tab
	 * that is showing, and it still shows when they answer: the result goes on to that tab alone.
	 * Results of a tab's own requests reach it through super.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode >> 16 == 0 && currentTab >= 0 && tabs[currentTab] != null) {
			tabs[currentTab].onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (notiLayout.getVisibility() == View.VISIBLE) {
				notiLayout.setVisibility(View.GONE);
				return true;
			}
			if (menuPressCount == 0) {
				menuPressCount++;
				Toast.makeText(this, getString(R.string.main_back_again), Toast.LENGTH_SHORT).show();
				if (menuTimer != null) {
					menuTimer.cancel();
				}
				menuTimer = new Timer();
				menuTimer.schedule(new ResetTimerTask(this), 2000);
				return true;
			}
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**************************************************************************************************************
	 * Collections
	 ***************************************************************************************************************/
	public void getCollectionsSubsciptions() {
		new CollectionsSubscriptionsThread(this).start();
	}

	/**
	 * Lists the shared calendars that were removed since the last start.
	 */
	public void showDelSubCollections() {
		if (delSubCollections == null || delSubCollections.size() == 0) {
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.main_del_sub_title));
		builder.setMessage(TextUtils.join("\n", delSubCollections));
		builder.setPositiveButton(getString(R.string.main_ok), new DismissClickListener(this));
		builder.show();
	}

	/**************************************************************************************************************
	 * App notices (More tab)
	 ***************************************************************************************************************/
	/**
	 * The More tab shows "new" while the server's last notice id differs from the last one seen.
	 */
	public void setAppNotiNewIcon() {
		if (prefs.getInt("server_noti_last_id", 0) != prefs.getInt("app_noti_last_id", 0)) {
			moreNewIcon.setVisibility(View.VISIBLE);
		} else {
			moreNewIcon.setVisibility(View.GONE);
		}
	}

	/**
	 * The notices were opened: the server's last id is now the last one seen.
	 */
	public void viewLastAppNoti() {
		prefsEditor.putInt("app_noti_last_id", prefs.getInt("server_noti_last_id", 0));
		prefsEditor.commit();
		setAppNotiNewIcon();
	}

	/**************************************************************************************************************
	 * Notifications
	 ***************************************************************************************************************/
	void setNotiCount(int count) {
		if (count > 0) {
			notiCountView.setText(String.valueOf(count));
			notiCountView.setVisibility(View.VISIBLE);
		} else {
			notiCountView.setText("");
			notiCountView.setVisibility(View.GONE);
		}
	}

	/**
	 * Opening the list marks every notification read.
	 */
	void toggleNotiList() {
		if (notiLayout.getVisibility() == View.VISIBLE) {
			notiLayout.setVisibility(View.GONE);
		} else {
			notiLayout.setVisibility(View.VISIBLE);
			prefsEditor.putInt("noti_count", 0);
			if (notiList.size() > 0) {
				prefsEditor.putInt("noti_last_id", notiList.get(0).getId());
			}
			prefsEditor.commit();
			setNotiCount(0);
		}
	}

	/**
	 * Fetches the newest notifications (or, with more, the ones older than the last shown) and the
	 * count of those not seen yet.
	 */
	void loadNotiList(final boolean more) {
		final int lastId = more && notiList.size() > 0 ? notiList.get(notiList.size() - 1).getId() : 0;
		new Thread() {
			public void run() {
				DefaultHttpClient client = newClient();
				try {
					HttpGet get = new HttpGet(AppConstants.SERVER_MAIN + AppConstants.NOTI_ROOT
							+ (lastId > 0 ? "?lastId=" + lastId : ""));
					get.setHeader("User-Agent", AppConstants.userAgent);
					get.setHeader("Accept", "application/json");
					HttpResponse res = client.execute(get);
					if (res.getStatusLine().getStatusCode() != 200) {
						return;
					}
					JSONArray array = new JSONArray(EntityUtils.toString(res.getEntity(), "UTF-8"));
					ArrayList<MessageVO> list = new ArrayList<MessageVO>();
					for (int i = 0; i < array.length(); i++) {
						JSONObject o = array.getJSONObject(i);
						MessageVO vo = new MessageVO(o.getInt("id"), o.optString("fromUserUid"), o.optString("fromUserName"),
								o.optString("gubun"), o.optString("functionKey"), o.optString("functionKey2"),
								o.optString("modified"), o.optString("thumbUrl"), o.optInt("check"));
						dbAdapter.insert(vo);
						list.add(vo);
					}
					synchronized (loadedNotis) {
						loadedNotis.clear();
						loadedNotis.addAll(list);
					}

					if (!more) {
						HttpGet count = new HttpGet(AppConstants.SERVER_MAIN + AppConstants.NOTI_COUNT_ROOT
								+ prefs.getInt("noti_last_id", 0));
						count.setHeader("User-Agent", AppConstants.userAgent);
						HttpResponse countRes = client.execute(count);
						if (countRes.getStatusLine().getStatusCode() == 200) {
							String text = EntityUtils.toString(countRes.getEntity()).trim();
							try {
								prefsEditor.putInt("noti_count", Integer.parseInt(text));
								prefsEditor.commit();
							} catch (NumberFormatException e) {
							}
						}
					}
					handler.sendEmptyMessage(more ? 7 : 6);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					client.getConnectionManager().shutdown();
				}
			}
		}.start();
	}

	static DefaultHttpClient newClient() {
		DefaultHttpClient client = new DefaultHttpClient();
		client.getCredentialsProvider().setCredentials(
				new AuthScope(AppConstants.SERVER, AppConstants.SERVER_PORT),
				new UsernamePasswordCredentials(AppConstants.mLogin, AppConstants.mPassword));
		client.getParams().setParameter("http.connection.timeout", 5000);
		client.getParams().setParameter("http.socket.timeout", 5000);
		return client;
	}

	public void setNotiList() {
		notiList.clear();
		synchronized (loadedNotis) {
			notiList.addAll(loadedNotis);
		}
		notiAdapter.notifyDataSetChanged();
		if (notiLayout.getVisibility() != View.VISIBLE) {
			setNotiCount(prefs.getInt("noti_count", 0));
		}
	}

	public void addNotiList() {
		synchronized (loadedNotis) {
			notiList.addAll(loadedNotis);
		}
		notiAdapter.notifyDataSetChanged();
	}

	/**
	 * Puts a shared event (read by EventShareThread) into the calendar chosen in the share dialog
	 * as an event of my own.
	 */
	public void shareEvent(String uri, String title, String content, String location, String dtstart, String duration, String attach) {
		try {
			ArrayList<CollectionVO> mine = notiAdapter.myCollections();
			CollectionVO collection = mine.get(notiAdapter.lastPosition);

			Event event = new Event();
			event.setIcalUid(event.getUid());
			event.setDisplayName(title);
			event.setBody(content);
			CalendarEvent stamp = event.getStamp();
			stamp.setLocation(location);
			// ";VALUE=DATE-TIME:20241220T190000" or ";VALUE=DATE:20241220": the value follows the last ':'
			String start = dtstart.substring(dtstart.lastIndexOf(':') + 1);
			stamp.setDuration(duration);
			stamp.setDtStartText(start);
			stamp.setAllDay(start.indexOf('T') == -1);
			event.getModby().setUserid(AppConstants.mLogin);
			event.getModby().setAction(500);
			event.getModby().setTimestamp(event.getCreatedOn());
			event.setParent(collection);

			// EventShareThread calls this from a thread without a looper: the answer comes on the main one
			ItemApi.createItem(this, event, collection.getUid(), new AsyncHttpResponseHandler(getMainLooper()) {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					handler.sendEmptyMessage(0);
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					Toast.makeText(MainActivity.this, getText(R.string.create_event_fail), Toast.LENGTH_SHORT).show();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The notification rows: who did what, opening the event or the calendar it is about. A shared
	 * event can be taken into one of my calendars, a shared calendar subscribed to.
	 */
	public class NotiAdapter extends ItemListAdapter<MessageVO> {
		final MainActivity mainActivity;
		/**
		 * The calendar chosen in the share dialog's spinner.
		 */
		int lastPosition = 0;

		NotiAdapter(MainActivity mainActivity, ArrayList<MessageVO> items) {
			super(items);
			this.mainActivity = mainActivity;
		}

		@Override
		public long getItemId(int position) {
			return items.get(position).getId();
		}

		ArrayList<CollectionVO> myCollections() {
			ArrayList<CollectionVO> list = new ArrayList<CollectionVO>();
			Cursor c = dbAdapter.getMyCollections();
			while (c.moveToNext()) {
				CollectionVO vo = new CollectionVO(c.getString(1));
				vo.setTitle(c.getString(2));
				list.add(vo);
			}
			c.close();
			return list;
		}

		/**
		 * Asks which calendar a shared event goes into, then EventShareThread reads it and
		 * shareEvent stores it there.
		 */
		void showShareDialog(final MessageVO item) {
			final ArrayList<CollectionVO> mine = myCollections();
			String[] titles = new String[mine.size()];
			for (int i = 0; i < titles.length; i++) {
				titles[i] = mine.get(i).getTitle();
			}
			Spinner spinner = new Spinner(mainActivity);
			spinner.setId(R.id.sp_main_share_collection);
			spinner.setAdapter(new ArrayAdapter<String>(mainActivity, android.R.layout.simple_spinner_item, titles));
			spinner.setOnItemSelectedListener(new SpinnerSelectionListener(this));
			lastPosition = 0;

			AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
			builder.setTitle(getString(R.string.main_share_event_title));
			builder.setView(spinner);
			builder.setPositiveButton(getString(R.string.main_ok), new ShareConfirmListener(item));
			builder.setNegativeButton(getString(R.string.main_cancel), new DismissClickListener(mainActivity));
			shareDialog = builder.show();
		}

		class ShareConfirmListener implements android.content.DialogInterface.OnClickListener {
			final MessageVO item;

			ShareConfirmListener(MessageVO item) {
				this.item = item;
			}

			@Override
			public void onClick(android.content.DialogInterface dialog, int which) {
				new EventShareThread(mainActivity, item).start();
				dialog.dismiss();
			}
		}

		class SubscribeListener implements View.OnClickListener {
			final MessageVO item;

			SubscribeListener(MessageVO item) {
				this.item = item;
			}

			@Override
			public void onClick(View v) {
				String[] tokens = splitCalendarKey(item.getFunctionKey());
				pendingEventTitle = item.getFunctionKey2();
				pendingCollectionName = tokens[0];
				pendingEventUid = tokens[1];
				new SubscriptionCreateThread(mainActivity).start();
			}
		}

		class TakeEventListener implements View.OnClickListener {
			final MessageVO item;

			TakeEventListener(MessageVO item) {
				this.item = item;
			}

			@Override
			public void onClick(View v) {
				showShareDialog(item);
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if (view == null) {
				view = LayoutInflater.from(mainActivity).inflate(R.layout.item_main_noti, parent, false);
			}
			MessageVO item = items.get(position);
			TextView textView = (TextView) view.findViewById(R.id.tv_main_noti_text);
			TextView dateView = (TextView) view.findViewById(R.id.tv_main_noti_date);
			TextView actionView = (TextView) view.findViewById(R.id.tv_main_noti_action);

			String gubun = item.getGubun() == null ? "" : item.getGubun();
			int textId;
			if (gubun.equals("t")) {
				textId = R.string.noti_share_cal;
			} else if (gubun.equals("i")) {
				textId = R.string.noti_share_event;
			} else if (gubun.equals("c")) {
				textId = R.string.noti_reply;
			} else if (gubun.equals("w")) {
				textId = R.string.noti_fly;
			} else if (gubun.equals("f")) {
				textId = R.string.noti_friend;
			} else {
				textId = R.string.noti_friend_ok;
			}
			textView.setText(item.getFromUserName() + "님이 " + getString(textId));
			dateView.setText(item.getModified() == null ? "" : item.getModified());

			actionView.setVisibility(View.GONE);
			view.setOnClickListener(null);
			if (gubun.equals("t")) {
				String[] tokens = splitCalendarKey(item.getFunctionKey());
				view.setOnClickListener(new CalendarNotiClickListener(this, tokens[0], tokens[1]));
				actionView.setText(getString(R.string.main_noti_subscribe));
				actionView.setVisibility(View.VISIBLE);
				actionView.setOnClickListener(new SubscribeListener(item));
			} else if (gubun.equals("i")) {
				view.setOnClickListener(new SharedEventClickListener(this, item.getFunctionKey()));
				actionView.setText(getString(R.string.main_noti_take));
				actionView.setVisibility(View.VISIBLE);
				actionView.setOnClickListener(new TakeEventListener(item));
			} else if (gubun.equals("c")) {
				view.setOnClickListener(new EventViewClickListener(this, item.getFunctionKey()));
			} else if (gubun.equals("w")) {
				view.setOnClickListener(new EventViewNoShareClickListener(this, item.getFunctionKey()));
			}
			return view;
		}
	}
}
