/*
 * Shows and edits one calendar collection that arrives in the launch intent as a parcelable: its
 * title, color, visibility switch and the friends it is shared with, plus deletion. onCreate reads
 * the collection and intent flags, then init binds views and either loads a shared calendar from
 * the intent or fills in the title and color and starts a thread for the share list. The color,
 * title and share dialogs share one alertDialog field and do not open while another is showing.
 * Slow work runs on helper threads started here, and results and button actions go through the
 * handler as integer message codes.
 */
package com.ixririx.minidar;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixririx.minidar.image.ImageLoader;
import com.ixririx.minidar.util.AppConstants;
import com.ixririx.minidar.vo.CollectionVO;
import com.ixririx.minidar.vo.UserVO;

import java.util.ArrayList;

public class CalendarInfoActivity extends Activity implements View.OnClickListener{

	LayoutInflater inflater;
	CollectionVO collection;
	EditText titleEdit;
	ImageLoader imageLoader;
	/**
	 * Handler built around this activity; the integer codes sent to it (0, 10, 15, 17, 22) and the
	 * code 16 passed to the update threads are handled there, so a new code must be added on both
	 * sides.
	 */
	Handler handler = new CalendarInfoHandler(this);
	ProgressDialog progressDialog;
	View colorView;
	boolean inEditMode = false;
	
	ListView shareFriendList;
	TextView cancelButton, saveButton;
	ArrayList<UserVO> sharedFriends;
	/**
	 * friends is the full friend list from the local database and backs FriendAdapter;
	 * pendingShares is read by setShareFriends to build the share payload.
	 */
	ArrayList<UserVO> friends, pendingShares;
	
	LinearLayout shareContainer, deleteLayout, shareLayout;
	
	ImageView colorSetting, shareSetting;
	ListView shareListView;
	
	AlertDialog alertDialog;
	GridView colorGrid;
	ColorAdapter colorAdapter;
	FriendAdapter friendAdapter;
	
	AlertDialog.Builder dialogBuilder;
	/**
	 * titleWatcher is attached to the search field of the share dialog.
	 */
	ArrayList<UserVO> friendCandidates = new ArrayList<UserVO>();
	TextWatcher titleWatcher = new FriendFilterWatcher(this);
	String lastUsername;
	ShareProfileAdapter profileAdapter;
	int pendingCount=0;
	
	String colorCode;
	
	String calendarKey;
	String color, ownerUid, shareKey;
	
	Intent launchIntent;
	
	boolean isEditing;
	boolean fromNotification;
	
	ProgressBar loadingBar;
	
	/**
	 * Filled by getCalCount after init in onCreate, and read by deleteCalendar to decide whether
	 * deletion is offered.
	 */
	int calendarCount;
	
	RelativeLayout visibleLayout;
	View visibleView;
	boolean visible;
	LinearLayout visibleButton;
	ImageView visibleIcon;
	TextView visibleText;
	
	public static final int HANDLER_SHARE_CAL_INSERT_COMPLETE = 4;
	/**
	 * Counts the rows of the stored collections cursor; any failure, including a null cursor,
	 * yields 0, and the finally block closes the cursor on both paths.
	 */
	public int getCalCount(){
		Cursor c = null;
		int cal = 0;
		try{
			c = MainActivity.dbAdapter.getCollections();
			cal = c.getCount();
			return cal;
		}catch(Exception e){
			return 0;
		}finally{
			if(c != null){
				c.close();
			}
		}
	}
	
	/**
	 * Shows a non-cancelable yes/no confirmation only when more than one calendar exists; the yes
	 * listener carries out the deletion, and a missing string resource is only logged.
	 */
	public void deleteCalendar(){
		if(calendarCount > 1){
			try{
				new AlertDialog.Builder(this)
				.setTitle(getResources().getString(R.string.cal_info_delete))
				.setMessage(getResources().getString(R.string.cal_info_delete_dialog))
				.setCancelable(false)
				.setPositiveButton(getResources().getString(R.string.yes), new CalendarInfoDialogListener(this))
				.setNeutralButton(getResources().getString(R.string.no), new NoOpDialogListener(this))
				.show();		
			}catch(Resources.NotFoundException e){
				e.printStackTrace();
			}
		}else{
			// the last remaining calendar cannot be deleted
			handler.sendEmptyMessage(22);
		}
	}
	
	/**
	 * deleteMyCal and deleteSubCal each start a background thread holding this activity, so
	 * neither blocks the UI thread.
	 */
	public void deleteMyCal(){
		CollectionDeleteThread deleteThread = new CollectionDeleteThread(this);
		deleteThread.start();
	}
	
	public void deleteSubCal(){
		SubscriptionDeleteThread deleteThread = new SubscriptionDeleteThread(this);
		deleteThread.start();
	}
	/**
	 * Binds all views and click listeners; it must run after onCreate has set collection,
	 * fromNotification and launchIntent, because every branch below reads them.
	 */
	public void init(){
		imageLoader = new ImageLoader(getApplicationContext());
		
		titleEdit = (EditText)findViewById(R.id.et_cal_info_cal_title);
		colorView = (View)findViewById(R.id.view_cal_color);
		shareFriendList = (ListView)findViewById(R.id.lv_share_list);
		cancelButton = (TextView)findViewById(R.id.tv_cal_info_cancel);
		saveButton = (TextView)findViewById(R.id.tv_cal_info_save);
		
		noneShareLayout = (LinearLayout)findViewById(R.id.ll_none_share);
		deleteLayout = (LinearLayout)findViewById(R.id.ll_cal_info_delete);
		shareLayout = (LinearLayout)findViewById(R.id.ll_cal_info_share);
		colorSetting = (ImageView)findViewById(R.id.iv_cal_color_setting);
		shareSetting = (ImageView)findViewById(R.id.iv_share_setting);
	
		loadingBar = (ProgressBar)findViewById(R.id.pb_cal_share_friends_loading);
		
		visibleButton = (LinearLayout)findViewById(R.id.ll_cal_visible_btn);
		visibleButton.setOnClickListener(this);
		
		visibleIcon = (ImageView)findViewById(R.id.iv_cal_visible);
		visibleText = (TextView)findViewById(R.id.tv_cal_visible);
		
		cancelButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		deleteLayout.setOnClickListener(this);
		shareLayout.setOnClickListener(this);
		colorSetting.setOnClickListener(this);
		
		sharedFriends = new ArrayList<UserVO>();
		pendingShares = new ArrayList<UserVO>();
		// friends is loaded before any dialog or adapter reads it; getFriendList returns an empty
		// list when the database has no rows.
		friends = getFriendList();
		
		try{
			visibleLayout = (RelativeLayout)findViewById(R.id.rl_cal_visible);
			visibleView = (View)findViewById(R.id.view_cal_visible);
			// The visibility row is shown only for calendars whose share value is not 1, and its
			// starting state comes from getVisible()==1. Any exception here, such as a null
			// collection, hides the row.
			if(collection.getShare()!=1){
				visibleLayout.setVisibility(View.VISIBLE);
				visibleView.setVisibility(View.VISIBLE);
				if(collection.getVisible()==1){
					visible = true;
					setVisibleBtn(visible);
				}else{
					visible = false;
					setVisibleBtn(visible);
				}
				
			}else{
				visibleLayout.setVisibility(View.GONE);
				visibleView.setVisibility(View.GONE);
			}
		}catch(Exception e){
			visibleLayout.setVisibility(View.GONE);
			visibleView.setVisibility(View.GONE);
		}
			
		// A notification launch loads the shared calendar from the intent and hides delete, share
		// settings and save, leaving only the share row for accepting it.
		if(fromNotification){
			toShareCal(launchIntent);
			deleteLayout.setVisibility(View.GONE);
			shareLayout.setVisibility(View.VISIBLE);
			shareSetting.setVisibility(View.GONE);
			saveButton.setVisibility(View.GONE);
		}else{
			// With edit 0 the share settings icon is hidden, but its click listener is still
			// attached.
			if(collection.getEdit()==0){
				shareSetting.setVisibility(View.GONE);
			}
			
			shareSetting.setOnClickListener(this);
			titleEdit.setText(collection.getTitle());
			
			// Color.parseColor throws on a malformed color string; that exception leaves init here
			// and is caught in onCreate.
			colorView.setBackgroundColor(Color.parseColor(collection.getColor()));
			this.ownerUid = collection.getUid();
			setShareList();
		}
		
	}
	
	// copies the lock state of already shared users onto the matching friends
	public void setFriendsList(){
		try{
			for(int i=0; i < sharedFriends.size(); i++){
				for(int j=0; j < friends.size(); j++){
					if(sharedFriends.get(i).getUsername().equals(friends.get(j).getUsername())){
						friends.get(j).setLock(sharedFriends.get(i).isLock());
						break;
					}
				}
			}
		}catch(Exception e){
			
		}
	}
	LinearLayout noneShareLayout;
	/**
	 * Rebuilds shareContainer from scratch, adding a profile row for each entry that is checked
	 * and not locked. The index i handed to the listeners is the position in data, not in the
	 * container. For example, with data [locked, checked, checked], the rows get indexes 1 and 2.
	 * shareContainer is set in showShareListDialog, so calling this earlier throws, and the
	 * exception is only logged.
	 */
	public void setShareFriend(ArrayList<UserVO> data){
		try{
			shareContainer.removeAllViews();
			for(int i=0; i < data.size(); i++){
				final UserVO friend = data.get(i);
				if(friend.isCheck() && !friend.isLock()){
					RelativeLayout relative = (RelativeLayout)inflater.inflate(R.layout.item_share_friend_profile, null);
					ImageView profile = (ImageView)relative.findViewById(R.id.iv_item_share_friend);
					TextView nameText = (TextView)relative.findViewById(R.id.tv_item_share_friend);
					ImageView remove = (ImageView)relative.findViewById(R.id.iv_item_share_friend_remove);
					final TextView edit = (TextView)relative.findViewById(R.id.tv_item_share_friend_edit);
					
					// An empty thumbnail URL shows the default profile image; a load failure falls
					// back to it as well.
					if(friend.getThumbUrl().equals("")){
						profile.setImageResource(R.drawable.ic_profile);
					}else{
						try{
							imageLoader.DisplayImage(friend.getThumbUrl(), profile, R.drawable.ic_profile);
						}catch(Exception e){
							profile.setImageResource(R.drawable.ic_profile);
						}
					}
					
					nameText.setText(friend.getName());
					if(friend.isWriter()){
						edit.setBackgroundResource(R.drawable.gray_round_bg_on);
					}else{
						edit.setBackgroundResource(R.drawable.gray_round_bg_off);
					}
					
					// Tapping the edit label toggles writer access, and tapping the photo removes
					// the row; both listeners receive the same index and friend.
					edit.setOnClickListener(new WriterToggleListener(this, i, friend, edit));
					profile.setOnClickListener(new SegmentRemoveListener(this, i, friend, relative));
					shareContainer.addView(relative);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Sets the icon, label and text color of the visibility button; false shows the lock state and
	 * true the unlock state.
	 */
	public void setVisibleBtn(boolean visible){
		if(!visible){
			//lock
			visibleIcon.setImageResource(R.drawable.ic_lock_large);
			visibleText.setText(getString(R.string.cal_info_invisible));
			visibleText.setTextColor(Color.parseColor("#CE345C"));
		}else{
			//unlock
			visibleIcon.setImageResource(R.drawable.ic_unlock_large);
			visibleText.setText(getString(R.string.cal_info_visible));
			visibleText.setTextColor(Color.parseColor("#DA849A"));
		}
	}
	
	/**
	 * Builds a fresh list with the already shared users in order, then inserts each checked friend
	 * at the front, which reverses the checked friends. With shared [A, B] and checked friends [C,
	 * D], the list becomes [D, C, A, B]. It is posted to the handler as code 10.
	 */
	public void setShareListRefresh(){
		ArrayList<UserVO> data = new ArrayList<UserVO>();
		for(int i=0; i < sharedFriends.size(); i++){
			data.add(sharedFriends.get(i));
		}
		
		for(int i=0; i < friends.size(); i++){
			if(friends.get(i).isCheck()){
				data.add(0, friends.get(i));		
			}
		}
		Message m = new Message();
		m.what = 10;
		m.obj = data;
		handler.sendMessage(m);
	}
	
	public void setInitFriendList(){
		try{
			friendAdapter = new FriendAdapter(friends);
			shareListView.setAdapter(friendAdapter);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * One quarter of the color grid's current width, used as both width and height of each cell. A
	 * 400-wide grid gives 100; it is 0 before the grid has been laid out.
	 */
	public int getCellWidthDP() {
		int colorWidth = colorGrid.getWidth() / 4;
		return colorWidth;
	}
	
	/**
	 * Builds the share dialog from the new-calendar share layout with a transparent background and
	 * a hidden indicator. The search field filters through titleWatcher, and the insert button
	 * triggers the refresh listener. shareContainer and shareListView are reassigned on every
	 * open.
	 */
	public void showShareListDialog(){
		try{
			if(alertDialog == null || !alertDialog.isShowing()){
				View v = inflater.inflate(R.layout.fragment_new_cal_share, null);
				RelativeLayout bgLayout = (RelativeLayout)v.findViewById(R.id.rl_new_cal_share_layout);
				bgLayout.setBackgroundResource(android.R.color.transparent);
				TextView title = (TextView)v.findViewById(R.id.tv_new_cal_title_layout);
				title.setText(getResources().getString(R.string.cal_info_add_share));
				EditText search = (EditText)v.findViewById(R.id.et_new_cal_share_search);
				search.addTextChangedListener(titleWatcher);
				
				LinearLayout triangle = (LinearLayout)v.findViewById(R.id.ll_new_cal_indicator);
				triangle.setVisibility(View.INVISIBLE);
				
				shareContainer = (LinearLayout)v.findViewById(R.id.ll_new_cal_share_layout);
				shareListView = (ListView)v.findViewById(R.id.lv_new_cal_share);
				TextView insertTxt = (TextView)v.findViewById(R.id.tv_new_cal_insert);
				insertTxt.setText(getResources().getString(R.string.cal_info_add_share));
				insertTxt.setOnClickListener(new ShareListRefreshClickListener(this));
				
				friendAdapter = new FriendAdapter(friends);
				shareListView.setAdapter(friendAdapter);
				// Fills the selected-profile strip from the whole friend list; setShareFriend
				// keeps only the checked, unlocked entries.
				setShareFriend(friends);
				
				dialogBuilder = new AlertDialog.Builder(this);
				dialogBuilder.setView(v);
				
				alertDialog = dialogBuilder.create();
				alertDialog.setCanceledOnTouchOutside(true);
				alertDialog.show();	
			}	
		}catch(Resources.NotFoundException e){
			e.printStackTrace();
		}
	}
	
	/**
	 * The current title is shown only as a hint, so the field starts empty; the insert listener
	 * reads calTitle when tapped.
	 */
	public void showTitleDialog(String title){
		try{
			if(alertDialog == null || !alertDialog.isShowing()){
				View v = inflater.inflate(R.layout.fragment_new_cal_title, null);
				RelativeLayout bgLayout = (RelativeLayout)v.findViewById(R.id.rl_new_cal_title_layout);
				bgLayout.setBackgroundResource(android.R.color.transparent);
				
				final EditText calTitle = (EditText)v.findViewById(R.id.et_new_calendar_title);
				calTitle.setHint(title);
				
				TextView titleLayout = (TextView)v.findViewById(R.id.tv_new_cal_title_layout);
				titleLayout.setText(getResources().getString(R.string.cal_info_edit_name));
				
				ImageView cancel = (ImageView)v.findViewById(R.id.iv_new_calendar_cancel);
				cancel.setVisibility(View.VISIBLE);
				cancel.setOnClickListener(new CancelDialogClickListener(this));
				LinearLayout triangle = (LinearLayout)v.findViewById(R.id.ll_new_cal_indicator);
				triangle.setVisibility(View.INVISIBLE);
				
				TextView insertTxt = (TextView)v.findViewById(R.id.tv_new_cal_insert);
				insertTxt.setVisibility(View.VISIBLE);
				insertTxt.setText(getResources().getString(R.string.cal_info_edit_name));
				insertTxt.setOnClickListener(new EditTitleClickListener(this, calTitle));
				
				dialogBuilder = new AlertDialog.Builder(this);
				dialogBuilder.setView(v);
				
				alertDialog = dialogBuilder.create();
				alertDialog.setCanceledOnTouchOutside(true);
				alertDialog.show();
			}
		}catch(Resources.NotFoundException e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Grid of the colors from the cal_color array; the cancel icon dismisses the dialog, and the
	 * change button calls back through EditColorClickListener.
	 */
	public void showColorDialog(){
		try{
			if(alertDialog == null || !alertDialog.isShowing()){
				View v = inflater.inflate(R.layout.fragment_new_cal_color, null);
				RelativeLayout calendarLayout = (RelativeLayout)v.findViewById(R.id.rl_new_cal_color_layout);
				calendarLayout.setBackgroundColor(Color.TRANSPARENT);
				colorGrid = (GridView)v.findViewById(R.id.gv_select_color);
				
				String[] colorArr = getResources().getStringArray(R.array.cal_color);
				colorAdapter = new ColorAdapter(colorArr);
				colorGrid.setAdapter(colorAdapter);
				
				TextView titleLayout = (TextView)v.findViewById(R.id.tv_new_cal_title_layout);
				titleLayout.setText(getResources().getString(R.string.cal_info_change_color));
				
				ImageView cancel = (ImageView)v.findViewById(R.id.iv_new_calendar_cancel);
				cancel.setVisibility(View.VISIBLE);
				cancel.setOnClickListener(new DismissDialogClickListener(this));
				LinearLayout triangle = (LinearLayout)v.findViewById(R.id.ll_new_cal_indicator);
				triangle.setVisibility(View.INVISIBLE);
				
				TextView insertTxt = (TextView)v.findViewById(R.id.tv_new_cal_insert);
				insertTxt.setVisibility(View.VISIBLE);
				insertTxt.setText(getResources().getString(R.string.change));
				insertTxt.setOnClickListener(new EditColorClickListener(this));
				
				dialogBuilder = new AlertDialog.Builder(this);
				dialogBuilder.setView(v);
				
				alertDialog = dialogBuilder.create();
				alertDialog.setCanceledOnTouchOutside(true);
				alertDialog.show();				
			}
		}catch(Resources.NotFoundException e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads columns 0, 1, 2 and 5 as uid, id, name and thumbnail URL, and creates each friend with
	 * both flags false. On an exception it returns the rows read so far instead of null.
	 */
	public ArrayList<UserVO> getFriendList(){		
		Cursor c = null;
		ArrayList<UserVO> data = null;
		try{
			data = new ArrayList<UserVO>();
			c = MainActivity.dbAdapter.getFriends();
			if(c.moveToFirst()){
				while(!c.isAfterLast()){
					String writerUid = c.getString(0);
					String writerId = c.getString(1);
					String writerName = c.getString(2);
					String thumbUrl = c.getString(5);			
					UserVO friend = new UserVO(writerUid, writerId, writerName, thumbUrl, false, false);
					data.add(friend);
					c.moveToNext();
				}
			}
			
			c.close();
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return data;
	}
	/**
	 * Loading runs on a background thread; the results come back through the handler.
	 */
	public void setShareList(){
		FriendsLoadThread friendsThread = new FriendsLoadThread(this);
		friendsThread.start();
	}
	
	/**
	 * Each color cell is inflated fresh without reusing convertView, and the holder field is
	 * overwritten on every call. If inflation fails, convertView is returned as is, which may be
	 * null.
	 */
	class ColorAdapter extends BaseAdapter{
		final CalendarInfoActivity calendarActivity = CalendarInfoActivity.this;
		ColorHolder holder;
		String[] colors;
		
		public ColorAdapter(String[] colors){
			this.colors = colors;
		}
		
		@Override
		public int getCount() {
			return colors.length;
		}

		@Override
		public Object getItem(int position) {
			return colors[position];
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			String color;
			View v;
			try{
				color = colors[position];
				v = inflater.inflate(R.layout.item_select_color, null);
			}catch(Exception e){
				return convertView;
			}
			
			try{
				v.setLayoutParams(new AbsListView.LayoutParams(getCellWidthDP(), getCellWidthDP()));
				holder = new ColorHolder();
				holder.colorView = v.findViewById(R.id.view_select_color);
				holder.checkIcon = (ImageView)v.findViewById(R.id.iv_select_color);
				v.setTag(holder);
				
				if(color != null && holder != null){
					holder.colorView.setBackgroundColor(Color.parseColor(color));
					// mark the calendar's current color
					if(collection.getColor().equals(color)){
						holder.checkIcon.setVisibility(View.VISIBLE);
					}
					holder.colorView.setOnClickListener(new ColorSelectClickListener(this, color));
				}
			}catch(Exception e){
				
			}
			return v;
		}
		
		class ColorHolder{
			View colorView;
			ImageView checkIcon;
		}
	}
	
	/**
	 * The constructor ignores its argument; every method reads the activity's friends field, so
	 * replacing that list changes what the adapter shows.
	 */
	class FriendAdapter extends BaseAdapter{
		final CalendarInfoActivity calendarActivity = CalendarInfoActivity.this;
		FriendHolder holder;
		
		public FriendAdapter(ArrayList<UserVO> data){
			
		}
		@Override
		public int getCount() {
			return friends.size();
		}

		@Override
		public Object getItem(int position) {
			return friends.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View v = null;
			
			try{
				// Recycled rows reuse the holder stored in their tag; new rows inflate the layout
				// and store a holder.
				if(convertView!=null){
					v = convertView;
					holder = (FriendHolder)convertView.getTag();
				}else{
					v =inflater.inflate(R.layout.item_share_friend, null);	
					holder = new FriendHolder();
					holder.checkIcon = (ImageView)v.findViewById(R.id.iv_share_friend_check);
					holder.photo = (ImageView)v.findViewById(R.id.iv_share_friend_photo);
					holder.nameText = (TextView)v.findViewById(R.id.tv_share_friend_name);
					v.setTag(holder);
				}
				
				try{
					if(friends.get(position).getThumbUrl().equals("")){
						holder.photo.setImageResource(R.drawable.ic_profile);
					}else{
						try{
							imageLoader.DisplayImage(friends.get(position).getThumbUrl(), holder.photo, R.drawable.ic_profile);
						}catch(Exception e){
							holder.photo.setImageResource(R.drawable.ic_profile);
						}
					}
					
					holder.nameText.setText(friends.get(position).getName());
					// Locked friends show a lock icon and a disabled check button; others show
					// checked or unchecked. The click listener is reattached on every bind so it
					// carries the current position.
					if(friends.get(position).isLock()){
						holder.checkIcon.setImageResource(R.drawable.share_check_lock);
						holder.checkIcon.setEnabled(false);
					}else{
						if(friends.get(position).isCheck()){
							holder.checkIcon.setImageResource(R.drawable.share_check_on);
						}else{
							holder.checkIcon.setImageResource(R.drawable.share_check);
						}
						holder.checkIcon.setEnabled(true);
					}
					
					holder.checkIcon.setOnClickListener(new ShareCheckClickListener(this, position));
					
				}catch(Exception e){
					
				}		
			}catch(Exception e){
				
			}
			
			
			return v;
		}
		
		class FriendHolder{
			ImageView photo;
			ImageView checkIcon;
			TextView nameText;
		}
	}
	
	/**
	 * Builds a ul element of class users with one li per checked pending share, titled read-write
	 * for writers and read-only otherwise. Example: pending [u1 checked writer, u2 unchecked]
	 * gives <ul class="users"><li title="read-write">u1</li></ul>. It returns an empty string when
	 * the list is empty, when no entry is checked, or on an exception.
	 */
	public String setShareFriends(){
		String data = "";
		try{
			if(pendingShares.size()>0){
				String user = "";
				int sum = 0;
				for(int i = 0 ; i < pendingShares.size(); i++){
					if(pendingShares.get(i).isCheck()){
						sum++;
						if(pendingShares.get(i).isWriter()){
							user += "<li title=\"read-write\">" + pendingShares.get(i).getUsername() + "</li>";
						}else{
							user += "<li title=\"read-only\">" + pendingShares.get(i).getUsername() + "</li>";
						}
					}
				}
				data = String.format("<ul class=\"users\">%s</ul>", user);
				if(sum==0){
					data = "";
				}
			}
		}catch(Exception e){
			
		}
		
		return data;
	}
	
	/**
	 * Its own friends field shadows the activity's list, so it shows exactly the list passed to
	 * the constructor.
	 */
	class ShareProfileAdapter extends BaseAdapter{
		ShareProfileHolder holder;
		private ArrayList<UserVO> friends;
		public ShareProfileAdapter(ArrayList<UserVO> friends){
			this.friends = friends;
		}
		
		@Override
		public int getCount() {
			return friends.size();
		}

		@Override
		public Object getItem(int position) {
			return friends.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = null;
			try{
				if(convertView!= null){
					v = convertView;
					holder = (ShareProfileHolder)v.getTag();
				}else{
					v = inflater.inflate(R.layout.item_share_friend_layout, null);
					holder = new ShareProfileHolder();
					holder.photo = (ImageView)v.findViewById(R.id.iv_share_profile);
					holder.nameText = (TextView)v.findViewById(R.id.tv_share_profile);
					holder.editText = (TextView)v.findViewById(R.id.tv_share_edit);
					
					v.setTag(holder);
				}
				
				try{
					if(friends.get(position).getThumbUrl().equals("")){
						holder.photo.setImageResource(R.drawable.ic_profile);
					}else{
						try{
							imageLoader.DisplayImage(friends.get(position).getThumbUrl(), holder.photo, R.drawable.ic_profile);
						}catch(Exception e){
							holder.photo.setImageResource(R.drawable.ic_profile);
						}
					}
					
					holder.nameText.setText(friends.get(position).getName());
					
					// The edit label is visible only for friends with writer access.
					if(friends.get(position).isWriter()){
						holder.editText.setVisibility(View.VISIBLE);
						holder.editText.setTextColor(Color.parseColor("#E12128"));
					}else{
						holder.editText.setVisibility(View.INVISIBLE);
						holder.editText.setTextColor(Color.parseColor("#CCCCCC"));
					}
				}catch(Exception e){
					
				}
			}catch(Exception e){
				
			}
			return v;
		}
		
		class ShareProfileHolder{
			ImageView photo;
			TextView nameText;
			TextView editText;
		}
	}
	
	/**
	 * Closes the color dialog and sets color and the swatch from the collection's current color,
	 * so the collection must already hold the chosen value.
	 */
	public void editColor(){
		try{
			alertDialog.dismiss();
			color = collection.getColor();
			colorView.setBackgroundColor(Color.parseColor(collection.getColor()));
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Closes the open dialog and sends code 0 to the handler.
	 */
	public void invite(){
		try{
			alertDialog.dismiss();
			handler.sendEmptyMessage(0);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Accepting a shared calendar runs on a background thread.
	 */
	public void shareCalAccept(){
		CalendarInfoSubscribeThread createThread = new CalendarInfoSubscribeThread(this);
		createThread.start();
	}
	
	/**
	 * A collection with share 1 is updated as a subscription, any other as the user's own
	 * calendar. Both keep the current color and pass code 16.
	 */
	public void editTitle(String title){
		try{
			if(collection.getShare()==1){
				editSubCal(title, collection.getColor(), 16);
			}else{
				editMyCal(title, collection.getColor(), 16);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * The second parameter, named name, receives the color from editTitle. The two update threads
	 * take their arguments in different orders, so keep them matched when editing.
	 */
	public void editMyCal(String title, String name, int handler){
		CollectionUpdateThread updateThread = new CollectionUpdateThread(this, name, title, handler);
		updateThread.start();
	}
	public void editSubCal(String title, String name, int handler){
		CalendarInfoUpdateThread updateThread = new CalendarInfoUpdateThread(this, handler, name, title);
		updateThread.start();
	}
	/**
	 * getAuthorInfo and getCollectionsSubsciptions start loader threads that hold this activity.
	 */
	public void getAuthorInfo(){
		FriendInfoLoader friendLoader = new FriendInfoLoader(this);
		friendLoader.start();
	}
	
	public void getCollectionsSubsciptions(){
		SubscriptionLoader subLoader = new SubscriptionLoader(this);
		subLoader.start();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		try{
			inflater = getLayoutInflater();
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.activity_cal_info);	
			// getExtras() returns null when the intent has no extras; the NullPointerException is
			// then caught below and init never runs.
			collection = (CollectionVO)getIntent().getExtras().getParcelable("collectionVo");
			
			launchIntent = getIntent();
			fromNotification = launchIntent.getBooleanExtra("calInfoFromNoti", false);
			
			// Without a logged-in session, the notification target (noti_move, default -1) and
			// noti_key are forwarded to LoadingActivity. finish() does not return from onCreate,
			// so init still runs after it.
			if(AppConstants.mLogin == null){
				Intent i = new Intent(this, LoadingActivity.class);
				i.putExtra("noti_move", getIntent().getIntExtra("noti_move", -1));
				i.putExtra("noti_key", getIntent().getStringExtra("noti_key"));
				startActivity(i);
				finish();
			}
			
			init();
			calendarCount = getCalCount();
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
	
	@Override
	protected void onNewIntent(Intent intent){
		super.onNewIntent(intent);
		toShareCal(intent);
	}

	@Override
	public void onClick(View v) {
		try{
			switch(v.getId()){
			case R.id.tv_cal_info_cancel:
				finish();
				break;
			case R.id.tv_cal_info_save:
			// Save and the share row share one path: the keyboard is hidden first, then a
			// notification launch sends code 15. Otherwise a trimmed, non-empty title is sent as
			// code 17, and a blank title only shows a toast.
			case R.id.ll_cal_info_share:
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(titleEdit.getWindowToken(), 0);
				if(fromNotification){
					handler.sendEmptyMessage(15);
				}else{
					if(titleEdit.getText().toString().trim().length()>0){
						String title = titleEdit.getText().toString().trim();
						Message m = new Message();
						m.what = 17;
						m.obj = title;
						handler.sendMessage(m);
					}else{
						Toast.makeText(this, getResources().getString(R.string.cal_info_input_name), Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case R.id.ll_cal_info_delete:
				deleteCalendar();
				break;
			case R.id.iv_cal_color_setting:
				showColorDialog();
				break;	
			case R.id.iv_share_setting:
				showShareListDialog();
				break;
			// Flipping visible here changes only the field and the button; nothing is stored until
			// another step reads the field.
			case R.id.ll_cal_visible_btn:
				if(visible){
					visible = false;
				}else{
					visible = true;
				}
				setVisibleBtn(visible);
				break;
			}
		}catch(Resources.NotFoundException e){
			e.printStackTrace();
		}
	}
	/**
	 * Loads the calendar described by the given intent on a background thread; used by both init
	 * and onNewIntent.
	 */
	public void toShareCal(Intent intent){
		CalendarInfoLoadThread loadThread = new CalendarInfoLoadThread(this, intent);
		loadThread.start();
	}
}
