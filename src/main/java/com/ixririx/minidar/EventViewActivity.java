package com.ixririx.minidar;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Session;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ixririx.minidar.database.LocalDatabase;
import com.ixririx.minidar.eim2.EimEntryBuilder;
import com.ixririx.minidar.event.Event;
import com.ixririx.minidar.kakao.KakaoShareHelper;
import com.ixririx.minidar.image.ImageLoader;
import com.ixririx.minidar.util.AppConstants;
import com.ixririx.minidar.util.AtomFeedParser;
import com.ixririx.minidar.util.LocaleViewHelper;
import com.ixririx.minidar.vo.CollectionVO;
import com.ixririx.minidar.vo.CommentVO;
import com.ixririx.minidar.vo.EventVO;
import com.ixririx.minidar.vo.UserVO;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 일정 보기 화면. Opens from the calendar list (collectionUid, eventUid with "%3A" before the
 * recurrence id of an occurrence, eventDuration, masterDtStartMillis), from a friend's calendar
 * and the week view (eventVo), from a notice or a link (eventUid, eventShare) and from the
 * recommend tab. Loads the event and its comments, and offers to edit an own event in the form
 * (which also moves it to another calendar) or delete it, to comment, to take the event to one of
 * my calendars, to share it with friends or on Facebook, and to up it.
 */
public class EventViewActivity extends Activity implements View.OnClickListener {

	EventViewHandler uiHandler = new EventViewHandler(this);
	AlertDialog dialog;
	AlertDialog shareDialog;
	AlertDialog imageSelectDialog;
	ProgressDialog progressDialog;

	// 일정
	String eventUid = "";
	String collectionUid = "";
	String eventDuration = "";
	long masterDtStartMillis;
	boolean eventShare;
	/** The item the event is stored as: the master of an occurrence. */
	String itemId = "";
	/** The calendar of the item. */
	String itemGroup = "";
	String recurrenceId = "";
	boolean isOccurrence;
	boolean repeating;
	boolean mine;
	Event event;
	String rrule;
	String categories = "";
	String privacy = "PUBLIC";
	String attach = "";
	int recommend;
	int wings;
	int isWing;
	LocalItems eventDb = new LocalItems();

	// 화면
	TextView eventTitle, dateText, locationText, contentText, calendarText, writerText, upCountText;
	ImageView eventImage;
	View loadingView;
	Bitmap bitmap;
	int bitmapWidth, bitmapHeight;

	// 댓글
	ArrayList<CommentVO> commentList = new ArrayList<CommentVO>();
	UserListAdapter participantAdapter;
	ListView replyListView;
	View emptyReplyView;
	EditText replyInput;
	int replyCount;

	// 가져오기, 공유
	ArrayList<CollectionVO> collections = new ArrayList<CollectionVO>();
	CollectionAdapter collectionAdapter;
	CollectionVO selectedCalendar;
	String takeEntry;
	EditText messageInput;
	Spinner calendarSpinner;
	ArrayList<UserVO> userList = new ArrayList<UserVO>();
	ArrayList<UserVO> friendList = new ArrayList<UserVO>();
	ArrayList<UserVO> filteredFriends = new ArrayList<UserVO>();
	FriendListAdapter friendAdapter;
	ListView friendListView;

	// 페이스북
	String shareMessage = "";
	byte[] shareImage;
	String pendingName, pendingCaption, pendingDescription;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.activity_event_view);
			if (MainActivity.dbAdapter == null) {
				MainActivity.dbAdapter = new LocalDatabase(getApplicationContext());
			}
			MainActivity.dbAdapter.open();

			Intent intent = getIntent();
			EventVO vo = intent.getParcelableExtra("eventVo");
			if (vo != null) {
				eventUid = vo.getUid();
				collectionUid = vo.getCollectionUid();
			} else {
				eventUid = intent.getStringExtra("eventUid");
				collectionUid = intent.getStringExtra("collectionUid");
			}
			eventUid = eventUid == null ? "" : eventUid.replace(":", "%3A");
			collectionUid = collectionUid == null ? "" : collectionUid;
			eventDuration = intent.getStringExtra("eventDuration") == null ? "" : intent.getStringExtra("eventDuration");
			masterDtStartMillis = intent.getLongExtra("masterDtStartMillis", 0);
			eventShare = intent.getBooleanExtra("eventShare", false);

			eventTitle = (TextView) findViewById(R.id.tv_event_title);
			dateText = (TextView) findViewById(R.id.tv_event_date);
			locationText = (TextView) findViewById(R.id.tv_event_location);
			contentText = (TextView) findViewById(R.id.tv_event_content);
			calendarText = (TextView) findViewById(R.id.tv_event_calendar);
			writerText = (TextView) findViewById(R.id.tv_event_writer);
			upCountText = (TextView) findViewById(R.id.tv_event_up_count);
			eventImage = (ImageView) findViewById(R.id.iv_event_image);
			loadingView = findViewById(R.id.pb_event_loading);
			replyListView = (ListView) findViewById(R.id.lv_event_reply);
			emptyReplyView = findViewById(R.id.tv_event_reply_empty);
			replyInput = (EditText) findViewById(R.id.et_event_reply);

			participantAdapter = new UserListAdapter(commentList);
			replyListView.setAdapter(participantAdapter);

			ReplyClickListener replyListener = new ReplyClickListener(this);
			findViewById(R.id.tv_event_reply_insert).setOnClickListener(replyListener);
			findViewById(R.id.tv_reply_more).setOnClickListener(replyListener);
			int[] clickable = { R.id.iv_event_back, R.id.tv_event_edit, R.id.tv_event_delete,
					R.id.ll_event_take, R.id.ll_event_share, R.id.ll_event_facebook, R.id.ll_event_kakao, R.id.rl_event_up, R.id.iv_event_image };
			for (int id : clickable) {
				findViewById(id).setOnClickListener(this);
			}

			loadCollections();
			new LoadEventTask().execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	void loadCollections() {
		collections.clear();
		Cursor c = MainActivity.dbAdapter.getCollections_edit();
		while (c.moveToNext()) {
			collections.add(new CollectionVO(c.getString(c.getColumnIndex("collection_uid")), c.getString(c.getColumnIndex("collection_title")),
					c.getString(c.getColumnIndex("collection_color")), 0, c.getInt(c.getColumnIndex("collection_visible"))));
		}
		c.close();
	}

	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.iv_event_back:
				finish();
				break;
			case R.id.tv_event_edit:
				if (repeating) {
					showEditOccurrenceDialog();
				} else {
					startEdit(-1);
				}
				break;
			case R.id.tv_event_delete:
				showDeleteDialog();
				break;
			case R.id.ll_event_take:
				showCalendarDialog();
				break;
			case R.id.ll_event_share:
				showShareDialog();
				break;
			case R.id.ll_event_facebook:
				uiHandler.sendEmptyMessage(28);
				break;
			case R.id.ll_event_kakao:
				// the image goes along at its size once it is loaded; before that, the text alone
				new KakaoShareHelper(this).shareForKakao(event.getDisplayName(), attach, eventUid,
						bitmap == null ? 0 : bitmap.getWidth(), bitmap == null ? 0 : bitmap.getHeight());
				break;
			case R.id.rl_event_up:
				Message msg = uiHandler.obtainMessage(20, isWing, 0, itemId);
				uiHandler.sendMessage(msg);
				break;
			case R.id.iv_event_image:
				if (attach.length() > 0) {
					Intent intent = new Intent(this, ImageDetailActivity.class);
					intent.putExtra("imageSrc", attach);
					startActivity(intent);
				}
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/////////////////////////////////////////////////////////
	// 서버
	/////////////////////////////////////////////////////////

	static DefaultHttpClient newClient() {
		DefaultHttpClient client = new DefaultHttpClient();
		client.getCredentialsProvider().setCredentials(new AuthScope(AppConstants.SERVER, AppConstants.SERVER_PORT),
				new UsernamePasswordCredentials(AppConstants.mLogin, AppConstants.mPassword));
		client.getParams().setParameter("http.connection.timeout", 10000);
		client.getParams().setParameter("http.socket.timeout", 10000);
		return client;
	}

	/** Runs a request; returns the status and the body text, or status 0 when it could not be sent. */
	static Object[] send(HttpRequestBase request) {
		DefaultHttpClient client = newClient();
		try {
			request.setHeader("User-Agent", AppConstants.userAgent);
			HttpResponse response = client.execute(request);
			String body = response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(), "UTF-8");
			return new Object[] { response.getStatusLine().getStatusCode(), body };
		} catch (Exception e) {
			e.printStackTrace();
			return new Object[] { 0, "" };
		} finally {
			client.getConnectionManager().shutdown();
		}
	}

	static boolean ok(Object[] result) {
		int status = (Integer) result[0];
		return status >= 200 && status < 300;
	}

	String commentsUrl() {
		return AppConstants.SERVER_MAIN + AppConstants.ATOM2_ROOT + AppConstants.ITEMS_ROOT + itemId;
	}

	/** Reads a page of comments ({"count":n,"comments":[...]}, newest first) into the list. */
	int readComments(String body, ArrayList<CommentVO> into) throws Exception {
		JSONObject page = new JSONObject(body);
		JSONArray array = page.getJSONArray("comments");
		for (int i = 0; i < array.length(); i++) {
			into.add(toComment(array.getJSONObject(i)));
		}
		return page.optInt("count", into.size());
	}

	static CommentVO toComment(JSONObject o) {
		return new CommentVO(o.optInt("id"), o.optString("uid"), o.optString("name"), o.optString("username"),
				o.optString("content"), o.optString("created"), o.optString("thumbUrl"));
	}

	/**
	 * Loads the item of the event (the master of an occurrence) and the first page of its
	 * comments. An item the server no longer has, or an occurrence taken out of its series, is a
	 * deleted event (message 30).
	 */
	class LoadEventTask extends AsyncTask<Void, Void, Boolean> {
		AtomFeedParser.FeedEntry entry;
		JsonNode records;
		ArrayList<CommentVO> comments = new ArrayList<CommentVO>();
		int count;

		@Override
		protected void onPreExecute() {
			uiHandler.sendEmptyMessage(26);
			if (eventUid.contains("%3A")) {
				itemId = eventUid.substring(0, eventUid.indexOf("%3A"));
				recurrenceId = eventUid.substring(eventUid.indexOf("%3A") + 3);
				isOccurrence = true;
			} else {
				itemId = eventUid;
			}
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				// an occurrence comes with its own start; one taken out of its series is not found
				Object[] result = send(new HttpGet(AppConstants.SERVER_MAIN + "/atom/item/" + eventUid + "/full/eim-json"));
				if ((Integer) result[0] == 0) {
					return null;
				}
				if (!ok(result)) {
					return false;
				}
				entry = new AtomFeedParser().parseItem(new ByteArrayInputStream(((String) result[1]).getBytes("UTF-8")));
				records = new ObjectMapper().readTree(entry.content).path("records");
				if (isOccurrence && masterDtStartMillis == 0) {
					Object[] master = send(new HttpGet(AppConstants.SERVER_MAIN + "/atom/item/" + itemId + "/full/eim-json"));
					if (ok(master)) {
						Event series = new Event();
						series.setRecord(new ObjectMapper().readTree(new AtomFeedParser().parseItem(
								new ByteArrayInputStream(((String) master[1]).getBytes("UTF-8"))).content).path("records"));
						masterDtStartMillis = series.getDtStart().getMillis();
					}
				}
				Object[] page = send(new HttpGet(commentsUrl() + AppConstants.ADD_COMMENT_ROOT + "0"));
				if (ok(page)) {
					count = readComments((String) page[1], comments);
				}
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean loaded) {
			uiHandler.sendEmptyMessage(27);
			if (loaded == null) {
				return;
			}
			if (!loaded) {
				uiHandler.sendEmptyMessage(30);
				return;
			}
			try {
				showEvent(entry, records);
				commentList.clear();
				commentList.addAll(comments);
				replyCount = count;
				uiHandler.sendEmptyMessage(25);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	void showEvent(AtomFeedParser.FeedEntry entry, JsonNode records) {
		event = new Event();
		event.setRecord(records);
		JsonNode fields = records.path("event").path("fields");
		rrule = fields.path("rrule").path(1).isTextual() ? fields.path("rrule").path(1).asText() : null;
		repeating = rrule != null && rrule.length() > 0;
		categories = fields.path("categories").path(1).isTextual() ? fields.path("categories").path(1).asText() : "";
		privacy = fields.path("class").path(1).isTextual() ? fields.path("class").path(1).asText() : "PUBLIC";
		recommend = records.path("item").path("fields").path("recommend").path(1).asInt(0);
		attach = event.getStamp().getAttach() != null && event.getStamp().getAttach().size() > 0 ? event.getStamp().getAttach().get(0) : "";
		wings = entry.wings;
		isWing = entry.isWing;

		if (entry.link != null && entry.link.contains("collection/")) {
			itemGroup = entry.link.substring(entry.link.lastIndexOf("collection/") + 11).split("/")[0];
		} else {
			itemGroup = collectionUid;
		}
		mine = AppConstants.mLogin != null && AppConstants.mLogin.equals(event.getModby().getUserid());
		String title = null;
		for (CollectionVO vo : collections) {
			if (vo.getUid().equals(itemGroup)) {
				mine = true;
				title = vo.getTitle();
			}
		}

		Message msg = uiHandler.obtainMessage(11, event.getDisplayName());
		uiHandler.sendMessage(msg);
		dateText.setText(formatDate());
		locationText.setText(event.getStamp().getLocation() == null ? "" : event.getStamp().getLocation());
		contentText.setText(event.getBody() == null ? "" : event.getBody());
		calendarText.setText(title == null ? "" : title);
		writerText.setText(LocaleViewHelper.getName(event.getModby().getFirstname(), event.getModby().getLastname()));
		upCountText.setText(String.valueOf(wings));
		findViewById(R.id.ll_event_owner_buttons).setVisibility(mine ? View.VISIBLE : View.GONE);
		shareMessage = attach;
		if (attach.length() > 0) {
			uiHandler.sendMessage(uiHandler.obtainMessage(5, attach));
		} else {
			eventImage.setVisibility(View.GONE);
		}
	}

	String formatDate() {
		boolean allDay = event.getStamp().isAllDay() || event.getStamp().isAnyTime();
		String pattern = allDay ? "yyyy.MM.dd (E)" : "yyyy.MM.dd (E) a hh:mm";
		String start = event.getDtStart().toString(pattern, java.util.Locale.KOREA);
		String end = event.getDtEnd().toString(pattern, java.util.Locale.KOREA);
		return start.equals(end) ? start : start + " ~ " + end;
	}

	void setCountView() {
		((TextView) findViewById(R.id.tv_event_count)).setText(String.valueOf(replyCount));
	}

	/** Lets a list inside the scroll view take the height of all its rows. */
	void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int height = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			item.measure(View.MeasureSpec.makeMeasureSpec(listView.getWidth() > 0 ? listView.getWidth() : 1080, View.MeasureSpec.AT_MOST),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			height += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = height + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}

	void setImage(ImageView view, String url, int defaultRes) {
		new ImageLoader(this).DisplayImage(url, view, defaultRes);
	}

	/** Downloads the attached image, which is shown (message 10) and kept for Facebook. */
	class LoadImageTask extends AsyncTask<Void, Void, Bitmap> {
		final String url;

		LoadImageTask(String url) {
			this.url = url;
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			try {
				InputStream in = new URL(url).openStream();
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				try {
					byte[] buffer = new byte[4096];
					for (int n; (n = in.read(buffer)) > 0;) {
						out.write(buffer, 0, n);
					}
				} finally {
					in.close();
				}
				shareImage = out.toByteArray();
				return BitmapFactory.decodeByteArray(shareImage, 0, shareImage.length);
			} catch (Exception e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			if (result == null) {
				uiHandler.sendMessage(uiHandler.obtainMessage(9, url));
				return;
			}
			bitmap = result;
			uiHandler.sendEmptyMessage(10);
		}
	}

	/////////////////////////////////////////////////////////
	// 수정, 이동, 삭제
	/////////////////////////////////////////////////////////

	void showEditOccurrenceDialog() {
		View view = View.inflate(this, R.layout.dialog_edit_occurrence, null);
		EditOccurrenceClickListener listener = new EditOccurrenceClickListener(this);
		view.findViewById(R.id.dialog_edit_occurrence_cancel).setOnClickListener(listener);
		view.findViewById(R.id.tv_dialog_edit_occurrence_this).setOnClickListener(listener);
		view.findViewById(R.id.tv_dialog_edit_occurrence_future).setOnClickListener(listener);
		view.findViewById(R.id.tv_dialog_edit_occurrence_all).setOnClickListener(listener);
		dialog = new AlertDialog.Builder(this).setView(view).create();
		dialog.show();
	}

	void editThisOccurrence() {
		dialog.dismiss();
		startEdit(0);
	}

	void editFutureOccurrences() {
		dialog.dismiss();
		startEdit(1);
	}

	void editAllOccurrences() {
		dialog.dismiss();
		startEdit(2);
	}

	int editScope = -1;

	/** Opens the form on this event; scope is the part of a series to change (0 this, 1 on, 2 all). */
	void startEdit(int scope) {
		editScope = scope;
		Intent intent = new Intent(this, NewEventActivity2.class);
		intent.putExtra("editMode", true);
		intent.putExtra("eventUid", eventUid);
		intent.putExtra("collectionUid", itemGroup);
		intent.putExtra("recurrenceId", recurrenceId);
		intent.putExtra("editScope", scope);
		intent.putExtra("masterDtStartMillis", masterDtStartMillis);
		intent.putExtra("title", event.getDisplayName());
		intent.putExtra("content", event.getBody());
		intent.putExtra("location", event.getStamp().getLocation());
		intent.putExtra("allDay", event.getStamp().isAllDay() || event.getStamp().isAnyTime());
		intent.putExtra("startMillis", event.getDtStart().getMillis());
		intent.putExtra("endMillis", (event.getStamp().isAllDay() || event.getStamp().isAnyTime() ? event.getDtEnd() : event.getStamp().getRealDtEnd()).getMillis());
		intent.putExtra("rrule", rrule);
		intent.putExtra("attach", attach);
		intent.putExtra("categories", categories);
		intent.putExtra("lockType", privacy);
		intent.putExtra("recommend", recommend);
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Facebook's login screen, asked for the right to publish, answers the active session
		if (Session.getActiveSession() != null) {
			Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
		}
		if (requestCode == 1) {
			// an occurrence edited apart is no longer this event
			if (editScope == 0 || editScope == 1) {
				finish();
			} else {
				new LoadEventTask().execute();
			}
		}
	}

	void showDeleteDialog() {
		if (!repeating) {
			new AlertDialog.Builder(this).setTitle(getString(R.string.event_delete_title))
					.setMessage(getString(R.string.event_delete_dialog)).setCancelable(false)
					.setPositiveButton(getString(R.string.yes), new ConfirmTaskClickListener(this))
					.setNeutralButton(getString(R.string.no), new DismissDialogListener(this)).show();
			return;
		}
		String[] scopes = { getString(R.string.edit_occurrence_this), getString(R.string.edit_occurrence_future),
				getString(R.string.edit_occurrence_all) };
		new AlertDialog.Builder(this).setTitle(getString(R.string.event_delete_title))
				.setItems(scopes, new DeleteScopeListener()).setNegativeButton(getString(R.string.no), new DismissDialogListener(this)).show();
	}

	/** The part of a series to delete: this occurrence, it and the ones after, or the series. */
	class DeleteScopeListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface d, int which) {
			MinidarApplication app = (MinidarApplication) getApplication();
			CollectionVO collection = new CollectionVO(itemGroup);
			switch (which) {
			case 0: {
				Event occurrence = new Event();
				occurrence.setUid(eventUid);
				app.removeItem(occurrence, collection, new DeleteOccurrenceResponseHandler(EventViewActivity.this, occurrence));
				break;
			}
			case 1: {
				// the series ends the day before this occurrence
				Event master = masterEvent();
				String until = event.getDtStart().minusDays(1).toString("yyyyMMdd") + (master.getStamp().isHasTime() ? "T235959" : "");
				try {
					master.getStamp().setrRule(new com.google.ical.values.RRule("RRULE:" + rrule.replaceAll(";?(UNTIL|COUNT)=[^;]*", "") + ";UNTIL=" + until));
				} catch (java.text.ParseException e) {
					e.printStackTrace();
				}
				app.saveItem(master, collection, new DeleteOccurrenceFallbackHandler(EventViewActivity.this, master));
				break;
			}
			default:
				isOccurrence = true;
				app.deleteItem(itemId, new DeleteEventResponseHandler(EventViewActivity.this, itemId));
				break;
			}
		}
	}

	/** The series this occurrence belongs to, as loaded, with its own start. */
	Event masterEvent() {
		Event master = new Event();
		try {
			master = event.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		master.setUid(itemId);
		master.setMasterUid(null);
		if (masterDtStartMillis != 0) {
			long length = event.getStamp().getRealDtEnd().getMillis() - event.getStamp().getDtStart().getMillis();
			DateTime start = new DateTime(masterDtStartMillis);
			master.getStamp().setDtStart(start);
			master.getStamp().setDtEnd(start.plus(length));
		}
		master.getModby().setUserid(AppConstants.mLogin);
		return master;
	}

	/** Deletes a single event: its alarm and local copy go first, then the server's item. */
	class DeleteEventTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			try {
				eventDb.deleteItem(itemId, itemGroup);
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			((MinidarApplication) getApplication()).deleteItem(itemId, new DeleteEventResultHandler(EventViewActivity.this));
		}
	}

	/** The events of a calendar kept on the phone, and their alarms. */
	class LocalItems {
		void deleteItem(String uid, String group) throws IOException {
			Cursor alarms = MainActivity.dbAdapter.getAlarmId(uid);
			android.app.AlarmManager am = (android.app.AlarmManager) getSystemService(ALARM_SERVICE);
			while (alarms.moveToNext()) {
				Intent intent = new Intent(getApplicationContext(), com.ixririx.minidar.alarm.AlarmReceiver.class);
				intent.putExtra("alarmEventUid", uid);
				am.cancel(android.app.PendingIntent.getBroadcast(getApplicationContext(), alarms.getInt(0), intent,
						android.app.PendingIntent.FLAG_UPDATE_CURRENT | android.app.PendingIntent.FLAG_IMMUTABLE));
			}
			alarms.close();
			MainActivity.dbAdapter.deleteAlarm(uid);
			MainActivity.dbAdapter.deleteEvent(uid);
		}
	}

	/////////////////////////////////////////////////////////
	// 캘린더 선택: 가져오기, 이동
	/////////////////////////////////////////////////////////

	/** Lists my calendars; confirm takes the event into the chosen one. */
	void showCalendarDialog() {
		View view = View.inflate(this, R.layout.dialog_event_calendar, null);
		CalendarDialogClickListener listener = new CalendarDialogClickListener(this);
		view.findViewById(R.id.iv_new_event_dialog_cal_cancel).setOnClickListener(listener);
		view.findViewById(R.id.tv_new_event_dialog_confirm).setOnClickListener(listener);
		messageInput = (EditText) view.findViewById(R.id.et_event_take_message);
		for (CollectionVO vo : collections) {
			vo.setSelect(0);
		}
		selectedCalendar = collections.size() > 0 ? collections.get(0) : null;
		collectionAdapter = new CollectionAdapter(collections);
		((ListView) view.findViewById(R.id.lv_event_dialog_cal)).setAdapter(collectionAdapter);
		dialog = shareDialog = new AlertDialog.Builder(this).setView(view).create();
		dialog.show();
	}

	/** The calendar chosen in the dialog (else the one given) gets the event (message 22). */
	void setCalendarLayout(CollectionVO calendar) {
		for (CollectionVO vo : collections) {
			if (vo.getSelect() == 1) {
				calendar = vo;
			}
		}
		if (calendar == null) {
			return;
		}
		selectedCalendar = calendar;
		uiHandler.sendEmptyMessage(22);
	}

	/** Builds the copy of this event that goes into one of my calendars, as a new item of mine. */
	void takeToMyCalendar() {
		Event copy = new Event();
		try {
			copy = event.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		copy.setUid(UUID.randomUUID().toString());
		copy.setMasterUid(null);
		copy.setModby(new com.ixririx.minidar.event.Modifier());
		copy.getModby().setUserid(AppConstants.mLogin);
		copy.getModby().setAction(500);
		copy.getStamp().setrRule(null);
		takeEntry = EimEntryBuilder.getInstance().itemToAtomEntry(copy);
	}

	boolean postTake(String targetUid) {
		try {
			HttpPost post = new HttpPost(AppConstants.SERVER_MAIN + "/atom/collection/" + targetUid + "/full/eim-json");
			post.setHeader("Content-Type", "application/atom+xml");
			post.setEntity(new StringEntity(takeEntry, HTTP.UTF_8));
			return ok(send(post));
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	void takeDone(boolean taken) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		if (shareDialog != null && shareDialog.isShowing()) {
			shareDialog.dismiss();
		}
		Toast.makeText(this, getString(taken ? R.string.event_get_success : R.string.event_get_fail), Toast.LENGTH_SHORT).show();
	}

	/** Takes the event into the calendar chosen in the calendar dialog, with a comment when one is written. */
	class AddToCalendarTask extends AsyncTask<Void, Void, Boolean> {
		final String message;
		final String target;

		AddToCalendarTask(String message) {
			this.message = message == null ? "" : message.trim();
			this.target = selectedCalendar == null ? "" : selectedCalendar.getUid();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			boolean taken = postTake(target);
			if (taken && message.length() > 0) {
				postComment(message);
			}
			return taken;
		}

		@Override
		protected void onPostExecute(Boolean taken) {
			takeDone(taken);
			if (taken && message.length() > 0) {
				new LoadEventTask().execute();
			}
		}
	}

	/** Takes the event into my calendar with the title picked in the share dialog. */
	class ShareToCalendarTask extends AsyncTask<Void, Void, Boolean> {
		final String calendarTitle;

		ShareToCalendarTask(String calendarTitle) {
			this.calendarTitle = calendarTitle;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			String target = null;
			for (CollectionVO vo : collections) {
				if (vo.getTitle().equals(calendarTitle)) {
					target = vo.getUid();
				}
			}
			return target != null && postTake(target);
		}

		@Override
		protected void onPostExecute(Boolean taken) {
			takeDone(taken);
		}
	}

	class CollectionAdapter extends ItemListAdapter<CollectionVO> {
		final EventViewActivity activity = EventViewActivity.this;

		CollectionAdapter(ArrayList<CollectionVO> items) {
			super(items);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = calendarRow(activity, items.get(position), convertView, parent);
			view.setOnClickListener(new CollectionSelectClickListener(this, position));
			return view;
		}
	}

	/////////////////////////////////////////////////////////
	// 공유: 내 캘린더, 친구
	/////////////////////////////////////////////////////////

	void showShareDialog() {
		View view = View.inflate(this, R.layout.dialog_event_share, null);
		ShareDialogClickListener listener = new ShareDialogClickListener(this);
		view.findViewById(R.id.iv_cal_list_dialog_cancel).setOnClickListener(listener);
		view.findViewById(R.id.tv_share_to_my_cal_acc).setOnClickListener(listener);
		view.findViewById(R.id.tv_share_to_minidar_friends_acc).setOnClickListener(listener);
		calendarSpinner = (Spinner) view.findViewById(R.id.sp_event_share_cal);
		String[] titles = new String[collections.size()];
		for (int i = 0; i < titles.length; i++) {
			titles[i] = collections.get(i).getTitle();
		}
		calendarSpinner.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, titles));
		view.findViewById(R.id.ll_event_share_cal_layout).setVisibility(titles.length > 0 ? View.VISIBLE : View.GONE);

		userList.clear();
		Cursor c = MainActivity.dbAdapter.getFriends();
		while (c.moveToNext()) {
			userList.add(new UserVO(c.getString(0), c.getString(1), c.getString(2), c.getString(5), false, false));
		}
		c.close();
		friendListView = (ListView) view.findViewById(R.id.lv_event_share_friend);
		((EditText) view.findViewById(R.id.et_event_share_friend_search)).addTextChangedListener(new FriendSearchTextWatcher(this));
		initShareFriendList();
		dialog = shareDialog = new AlertDialog.Builder(this).setView(view).create();
		dialog.show();
	}

	/** Lists every friend again, with the checks made so far. */
	void initShareFriendList() {
		friendList.clear();
		friendList.addAll(userList);
		friendAdapter = new FriendListAdapter(friendList);
		friendListView.setAdapter(friendAdapter);
	}

	/** The checked friends as the form fields of the share request. */
	List<NameValuePair> shareFriendsList() {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		for (UserVO user : userList) {
			if (user.isCheck()) {
				pairs.add(new BasicNameValuePair("users", user.getUsername()));
			}
		}
		return pairs;
	}

	/** Tells the checked friends about the event (message 21 when sent). */
	class ShareToFriendsTask extends AsyncTask<Void, Void, Boolean> {
		final List<NameValuePair> users;

		ShareToFriendsTask(List<NameValuePair> users) {
			this.users = users;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				HttpPost post = new HttpPost(commentsUrl() + "/share");
				post.setEntity(new UrlEncodedFormEntity(users, HTTP.UTF_8));
				return ok(send(post));
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean sent) {
			if (sent) {
				uiHandler.sendEmptyMessage(21);
			} else {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				Toast.makeText(EventViewActivity.this, getString(R.string.event_send_fail), Toast.LENGTH_SHORT).show();
			}
		}
	}

	class FriendListAdapter extends ItemListAdapter<UserVO> {
		final EventViewActivity activity = EventViewActivity.this;

		FriendListAdapter(ArrayList<UserVO> items) {
			super(items);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = friendRow(activity, items.get(position), convertView, parent);
			view.setOnClickListener(new CheckToggleClickListener(this, position));
			return view;
		}
	}

	/////////////////////////////////////////////////////////
	// 댓글
	/////////////////////////////////////////////////////////

	/** Posts a comment; returns the comment the server made, as JSON, or null. */
	String postComment(String text) {
		try {
			HttpPost post = new HttpPost(commentsUrl() + AppConstants.COMMENT_ROOT);
			List<NameValuePair> form = new ArrayList<NameValuePair>();
			form.add(new BasicNameValuePair("content", text));
			post.setEntity(new UrlEncodedFormEntity(form, HTTP.UTF_8));
			Object[] result = send(post);
			return ok(result) ? (String) result[1] : null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	class PostReplyTask extends AsyncTask<Void, Void, String> {
		final String text;

		PostReplyTask(String text) {
			this.text = text;
		}

		@Override
		protected String doInBackground(Void... params) {
			return postComment(text);
		}

		@Override
		protected void onPostExecute(String comment) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if (comment == null) {
				Toast.makeText(EventViewActivity.this, getString(R.string.event_reply_fail), Toast.LENGTH_SHORT).show();
				return;
			}
			uiHandler.sendMessage(uiHandler.obtainMessage(1, comment));
		}
	}

	/** Puts the comment just posted (the server's JSON of it) at the top of the list. */
	void printReplyAddMyReply(String comment) {
		try {
			commentList.add(0, toComment(new JSONObject(comment)));
		} catch (Exception e) {
			commentList.add(0, new CommentVO(0, AppConstants.mUid, AppConstants.mName, AppConstants.mLogin, comment, "", ""));
		}
		uiHandler.sendEmptyMessage(25);
	}

	/** The page of comments older than the last one shown. */
	class LoadMoreRepliesTask extends AsyncTask<Void, Void, ArrayList<CommentVO>> {
		final int lastId = commentList.size() > 0 ? commentList.get(commentList.size() - 1).getId() : 0;

		@Override
		protected ArrayList<CommentVO> doInBackground(Void... params) {
			ArrayList<CommentVO> more = new ArrayList<CommentVO>();
			try {
				Object[] page = send(new HttpGet(commentsUrl() + AppConstants.ADD_COMMENT_ROOT + lastId));
				if (ok(page)) {
					readComments((String) page[1], more);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return more;
		}

		@Override
		protected void onPostExecute(ArrayList<CommentVO> more) {
			commentList.addAll(more);
			uiHandler.sendEmptyMessage(25);
		}
	}

	class DeleteReplyTask extends AsyncTask<Void, Void, Boolean> {
		final int commentId;
		final int position;

		DeleteReplyTask(int commentId, int position) {
			this.commentId = commentId;
			this.position = position;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			return ok(send(new HttpDelete(AppConstants.SERVER_MAIN + AppConstants.DELETE_COMMENT_ROOT + commentId)));
		}

		@Override
		protected void onPostExecute(Boolean deleted) {
			if (deleted && position < commentList.size() && commentList.get(position).getId() == commentId) {
				commentList.remove(position);
				replyCount--;
				uiHandler.sendEmptyMessage(25);
			} else if (!deleted) {
				Toast.makeText(EventViewActivity.this, getString(R.string.event_reply_delete_fail), Toast.LENGTH_SHORT).show();
			}
		}
	}

	/** The comment rows: who wrote it (opens their calendar), when, and delete for my own. */
	class UserListAdapter extends ItemListAdapter<CommentVO> {
		final EventViewActivity activity = EventViewActivity.this;

		UserListAdapter(ArrayList<CommentVO> items) {
			super(items);
		}

		@Override
		public long getItemId(int position) {
			return items.get(position).getId();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView != null ? convertView
					: LayoutInflater.from(activity).inflate(R.layout.item_event_reply, parent, false);
			CommentVO comment = items.get(position);
			TextView name = (TextView) view.findViewById(R.id.tv_item_reply_name);
			name.setText(comment.getName());
			name.setOnClickListener(new UserInfoClickListener(this, position));
			((TextView) view.findViewById(R.id.tv_item_reply_content)).setText(comment.getReply());
			((TextView) view.findViewById(R.id.tv_item_reply_time)).setText(comment.getTime());
			setImage((ImageView) view.findViewById(R.id.iv_item_reply_photo), comment.getThumbUrl(), R.drawable.ic_profile);
			View delete = view.findViewById(R.id.tv_item_reply_delete);
			boolean own = AppConstants.mLogin != null && AppConstants.mLogin.equals(comment.getUsername());
			delete.setVisibility(own ? View.VISIBLE : View.GONE);
			delete.setOnClickListener(new DeleteReplyClickListener(this, position));
			return view;
		}
	}

	/////////////////////////////////////////////////////////
	// 업
	/////////////////////////////////////////////////////////

	/** Ups the event (visible 1) or takes the up back (0); the result goes back to the recommend tab. */
	class EventActionTask extends AsyncTask<Void, Void, Boolean> {
		final String uid;
		final int visible;

		EventActionTask(String uid, int visible) {
			this.uid = uid;
			this.visible = visible;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			String url = AppConstants.SERVER_MAIN + AppConstants.ATOM2_ROOT + AppConstants.ITEMS_ROOT + uid + "/wings";
			return ok(send(visible == 1 ? new HttpPost(url) : new HttpDelete(url)));
		}

		@Override
		protected void onPostExecute(Boolean done) {
			if (!done) {
				return;
			}
			isWing = visible;
			wings = Math.max(0, wings + (visible == 1 ? 1 : -1));
			upCountText.setText(String.valueOf(wings));
			Intent result = new Intent();
			result.putExtra("ts_up_check", isWing);
			result.putExtra("ts_up_cnt", wings);
			setResult(RESULT_OK, result);
		}
	}

	/////////////////////////////////////////////////////////
	// 페이스북
	/////////////////////////////////////////////////////////

	/** Posts the event with the session already open; nothing here opens one. */
	void shareFacebook(byte[] image) {
		Session session = Session.getActiveSession();
		if (session == null || !session.isOpened()) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			Toast.makeText(this, getString(R.string.event_facebook_login), Toast.LENGTH_SHORT).show();
			return;
		}
		new FacebookPublishSessionCallback(this, image).call(session, session.getState(), null);
	}

	boolean canPublish() {
		Session session = Session.getActiveSession();
		return session != null && session.getPermissions().contains("publish_actions");
	}

	Bundle facebookParams() {
		Bundle params = new Bundle();
		pendingName = event.getDisplayName();
		pendingCaption = formatDate();
		pendingDescription = event.getBody() == null ? "" : event.getBody();
		params.putString("name", pendingName);
		params.putString("caption", pendingCaption);
		params.putString("description", pendingDescription);
		params.putString("message", pendingName + "\n" + pendingCaption);
		return params;
	}

	void publishEventToFacebook(Session session) {
		new Request(session, "me/feed", facebookParams(), HttpMethod.POST, new FacebookFeedRequestCallback(this)).executeAsync();
	}

	void publishEventWithImage(Session session, byte[] image) {
		Bundle params = facebookParams();
		params.putByteArray("picture", image);
		new Request(session, "me/photos", params, HttpMethod.POST, new FacebookPostRequestCallback(this)).executeAsync();
	}

	@Override
	protected void onDestroy() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}
}
