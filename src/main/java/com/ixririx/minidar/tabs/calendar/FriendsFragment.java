/*
 * Shows a friends screen in three tabs inside one fragment: the user's own profile with the stored
 * friends, a search for new people to add, and incoming requests waiting to be accepted.
 * onCreateView inflates the layout, init binds the views and loads the friend list from
 * LocalDatabase, and the chosen tab index is then posted to mHandler as a message code. Searching,
 * sending or accepting a request and refreshing the stored friends run in AsyncTasks, whose
 * onPostExecute updates the shared lists and adapters on the UI thread. SharedPreferences flags
 * such as friends_refresh, friends_response and response_friend_count are read and reset on each
 * tab switch.
 */
package com.ixririx.minidar.tabs.calendar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v4.app.Fragment;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.facebook.Session;
import com.facebook.UiLifecycleHelper;
import com.facebook.widget.WebDialog;
import com.ixririx.minidar.R;
import com.ixririx.minidar.friend.FriendClient;
import com.ixririx.minidar.database.LocalDatabase;
import com.ixririx.minidar.image.ImageLoader;
import com.ixririx.minidar.kakao.KakaoShareHelper;
import com.ixririx.minidar.util.AppConstants;
import com.ixririx.minidar.vo.UserVO;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Needed because the fragment has constructors with arguments; the no-argument one leaves context
 * and friendsStore unset, and most methods here dereference them.
 */
@SuppressLint("ValidFragment")
public class FriendsFragment extends Fragment implements OnClickListener, OnEditorActionListener{
	/**
	 * Message code constant; it is not referenced in this class's own methods.
	 */
	public final static int HANDLER_FRIEND_RESPONSE_SET = 17;
	
	Context context;
	LayoutInflater inflater;
	ImageLoader imageLoader;
	Bundle savedState;
	WebDialog webDialog;
	
	LinearLayout kakaoInvite, facebookInvite;
	RelativeLayout friendListLayout, requestLayout, waitingLayout;
	
	EditText friendNameInput;
	ImageView clearButton;
	ListView friendListView;
	ScrollView emptyLayout;
	
	EditText requestNameInput;
	ImageView requestSearchButton;
	ListView requestListView;
	ProgressBar requestProgress;
	TextView requestEmptyText;
	
	ListView waitingListView;
	ProgressBar waitingProgress;
	TextView waitingEmptyText;

	
	TextView tabFriends, tabRequest, tabWaiting;

	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;

	/**
	 * Local store of accepted friends; getFriends reads it and AcceptFriendTask inserts into it.
	 */
	LocalDatabase friendsStore;
	
	FriendListAdapter friendAdapter;
	SearchFriendAdapter searchAdapter;
	ResponseFriendAdapter responseAdapter;
	
	/**
	 * Comma-separated normalised contact numbers built by getPhonebook and sent by
	 * getRecommendFriends.
	 */
	String initialKeyword, phoneNumbers = "";

	Bitmap defaultBitmap = null;

	/**
	 * Current tab, 0 friends, 1 search, 2 waiting requests; it is also the what code posted to
	 * mHandler on a tab change.
	 */
	int tabIndex = 0;
	/**
	 * Pending request count as last read from prefs by checkResponseFriend; setTabWaiting compares
	 * it with responseFriends.size().
	 */
	int responseCount = 0;

	/**
	 * Chooses the header text of the search adapter's first row and whether RequestFriendTask
	 * marks recommendList.
	 */
	boolean isRecommendMode = false;
	boolean isSearching = false;
	/**
	 * When true, setFriendsList attaches its new adapter to friendListView; onCreateView and
	 * RefreshFriendsTask set it.
	 */
	boolean needsAdapterSet = true;
	/**
	 * Turns on the section headers over rows 0 and 1 of the friend list.
	 */
	boolean showSectionHeaders = true;

	ArrayList<UserVO> recommendList;
	ArrayList<UserVO> searchResults;
	ArrayList<UserVO> friendList;
	ArrayList<UserVO> responseFriends;
	ArrayList<UserVO> emptyList = new ArrayList<UserVO>();
	
	String dialogAction;
	Bundle dialogParams;
	private UiLifecycleHelper lifecycleHelper;
	
	public FriendsFragment(){
		
	}
	
	public FriendsFragment(Context con, LocalDatabase fs){
		context = con;
		friendsStore = fs;
	}
	
	public FriendsFragment(Context con, LocalDatabase fs, String keyword){
		context = con;
		friendsStore = fs;
		initialKeyword = keyword;
	}
	
	/**
	 * Field initialisers run before the constructor body, so both objects get this fragment before
	 * context is assigned.
	 */
	TextWatcher searchWatcher = new SearchTextWatcher(this);
	
	public Handler mHandler = new FriendsHandler(this);
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View result = null;
		try{
			imageLoader = new ImageLoader(context);
			prefs = context.getSharedPreferences("MinidarPref", Context.MODE_PRIVATE);
			prefsEditor = prefs.edit();
			
			this.inflater = inflater;
			// Kept so inviteFacebook can pass it to UiLifecycleHelper.onCreate later.
			savedState = savedInstanceState;
			// A fresh view has a new ListView, so the adapter must be attached again by
			// setFriendsList.
			needsAdapterSet = true;
			result = inflater.inflate(R.layout.fragment_friends, null);
			init(result);
			
			// A non-empty value makes the stored login, password, uid and keys be copied back into
			// AppConstants. Only "f" opens the waiting tab and is cleared; any other non-empty
			// value stays stored and the tab keeps its current index.
			String pushGubun = prefs.getString("friends_tab_push_gubun", "");
			
			if(!pushGubun.equals("")){
				
				AppConstants.mLogin = prefs.getString("login", "");
				AppConstants.mPassword = prefs.getString("password", "");
				AppConstants.mUid = prefs.getString("uid", "");
				AppConstants.mAwskey = prefs.getString("awskey", "");
				AppConstants.mRegkey = prefs.getString("reg_key", "");
				
				if(pushGubun.equals("f")){
					tabIndex = 2;
					prefsEditor.putString("friends_tab_push_gubun", "");
					prefsEditor.commit();
				}
				
			}else{
				tabIndex = 0;
			}
			
			// Posts the tab index as the message code, so the tab selection happens through
			// mHandler rather than directly here.
			mHandler.sendEmptyMessage(tabIndex);
		}catch(Exception e){
			e.printStackTrace();
		}
		return result;
	}
	
	public void inviteFacebook(){
		    
			// The lifecycle helper is created before the session is opened so onActivityResult can
			// forward the login result to it.
			lifecycleHelper = new UiLifecycleHelper((Activity)context, new SessionStatusIgnorer(this));
			lifecycleHelper.onCreate(savedState);
			Session.openActiveSession((Activity) context, true, new InviteSessionCallback(this));
	}
	
	/**
	 * Binds every view and listener from the inflated layout; it must run before any tab method,
	 * since those touch the views found here.
	 */
	public void init(View view){
		friendListLayout = (RelativeLayout) view.findViewById(R.id.rl_friend_list_layout);
		friendNameInput = (EditText) view.findViewById(R.id.et_friend_name_input);
		clearButton = (ImageView) view.findViewById(R.id.iv_friend_name_clear);
		friendListView = (ListView) view.findViewById(R.id.lv_friend_my_friend_list);
		emptyLayout = (ScrollView) view.findViewById(R.id.sv_friend_empty_layout);
		facebookInvite = (LinearLayout) view.findViewById(R.id.ll_friend_facebook_invite);
		kakaoInvite = (LinearLayout) view.findViewById(R.id.ll_friend_kakao_invite);

		requestLayout = (RelativeLayout) view.findViewById(R.id.rl_friend_request_layout);
		requestNameInput = (EditText) view.findViewById(R.id.et_friend_request_name_input);
		requestSearchButton = (ImageView) view.findViewById(R.id.iv_friend_request_name_search);
		requestListView = (ListView) view.findViewById(R.id.lv_friend_request_friend_list);
		requestProgress = (ProgressBar) view.findViewById(R.id.pb_friend_request);
		requestEmptyText = (TextView) view.findViewById(R.id.tv_request_friend_null);
		
		waitingLayout = (RelativeLayout) view.findViewById(R.id.rl_friend_waiting_layout);
		waitingListView = (ListView) view.findViewById(R.id.lv_friend_waiting_friend_list);
		waitingProgress = (ProgressBar) view.findViewById(R.id.pb_waiting_friend_loading);
		waitingEmptyText = (TextView) view.findViewById(R.id.tv_waiting_friend_null);
		
		tabFriends = (TextView) view.findViewById(R.id.tv_friend_tab_0);
		tabRequest = (TextView) view.findViewById(R.id.tv_friend_tab_1);
		tabWaiting = (TextView) view.findViewById(R.id.tv_friend_tab_2);
		
		clearButton.setOnClickListener(this);
		facebookInvite.setOnClickListener(this);
		kakaoInvite.setOnClickListener(this);
		requestSearchButton.setOnClickListener(this);
		tabFriends.setOnClickListener(this);
		tabRequest.setOnClickListener(this);
		tabWaiting.setOnClickListener(this);

		friendNameInput.addTextChangedListener(searchWatcher);
		requestNameInput.addTextChangedListener(searchWatcher);
		// Only the request input gets an editor action listener; the friend name input relies on
		// the shared text watcher alone.
		requestNameInput.setOnEditorActionListener(new SearchEditorActionListener(this));
		
		setFriendsList();
	}
	
	public void refreshFriends(){
		try{
			// Runs synchronously on the calling thread; RefreshFriendsTask calls it from its
			// background thread.
			FriendClient fc =  new FriendClient(context, mHandler, friendsStore, 20);
			fc.settingFriendsList();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds phoneNumbers from device contacts who are not already friends, then asks for
	 * recommendations. Friend phones are first normalised by getNationNum so they compare with
	 * normalised contact numbers. The user's own phone is inserted at index 0 for the duration of
	 * the scan so it is skipped too, and removed afterwards. Example: contacts normalising to 111
	 * and 222 with 111 a friend give "222," and, after the trailing comma is cut, "222".
	 */
	public void getPhonebook(){
		
		try{
			String myphone = prefs.getString("phone", "");
			phoneNumbers = "";
			
			for(int i = 0; i < friendList.size(); i++){
				friendList.get(i).setPhone(FriendClient.getNationNum(friendList.get(i).getPhone())+"");
			}
			
			if(myphone.length() > 0){
				friendList.add(0, new UserVO(myphone));
			}
			
			Uri contactUri = Phone.CONTENT_URI;
	        String[] projection = new String[] {Phone.NUMBER, Phone.DISPLAY_NAME};
	        String sort_order = Phone.DISPLAY_NAME + " COLLATE LOCALIZED ASC";
	       
	        // The query is sorted by display name, so the numbers appear in that order; a number
	        // present twice in contacts is appended twice.
	        Cursor contactCursor = ((Activity)context).managedQuery(contactUri, projection, null, null, sort_order);
	        
	        if(contactCursor.moveToFirst()){
	            do{
	            	long cellNum = FriendClient.getNationNum(contactCursor.getString(0));
	            	boolean isFriend = false;
	            	for(int i = 0; i < friendList.size(); i++){
	            		if(friendList.get(i).getPhone().equals(cellNum+"")){
	            			isFriend = true;
	            			break;
	            		}
	            	}
	            	if(!isFriend){
	            		phoneNumbers += cellNum+",";
	            	}
	            }while(contactCursor.moveToNext());
	        }
	        
	        if(myphone.length() > 0){
				friendList.remove(0);
			}
	        
	        // When no number was collected the string is empty and substring throws, so the catch
	        // below runs instead of getRecommendFriends.
	        phoneNumbers = phoneNumbers.substring(0,phoneNumbers.length()-1);
			getRecommendFriends();
			
		}catch(Exception e){
			// Every failure ends with what=4 and an empty list posted to mHandler.
			ArrayList<UserVO> phoneBooks = new ArrayList<UserVO>();
			Message msg = new Message();
			msg.what = 4;
			msg.obj = phoneBooks;
			mHandler.sendMessage(msg);
		}
	}
	
	public void getRecommendFriends(){
		try{
			FriendClient fc = new FriendClient(context, mHandler);
			fc.recommendFriendList(phoneNumbers);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public void getResponseFriendList(){
		try{
			// The response list is loaded through mHandler with code 16, not inside this method.
			mHandler.sendEmptyMessage(16);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	// Expects "yyyyMMdd", optionally followed by a separator and "HHmm".
	public long getTimeMillis(String date){
		// Fields not set below, such as milliseconds, keep the values of the current time.
		Calendar calendar = Calendar.getInstance();
		// Calendar months start at 0, so the two-digit month is reduced by one.
		calendar.set(Integer.parseInt(date.substring(0, 4)), Integer.parseInt(date.substring(4, 6)) - 1, Integer.parseInt(date.substring(6, 8)));
		try{
			// The character at index 8 is skipped as the separator. An 8-character input has no
			// index 9, so substring throws and the time falls back to 00:00.
			calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(date.substring(9, 11)));
			calendar.set(Calendar.MINUTE, Integer.parseInt(date.substring(11, 13)));
		}catch(Exception e){
			calendar.set(Calendar.HOUR_OF_DAY, 0);
			calendar.set(Calendar.MINUTE, 0);
		}
		calendar.set(Calendar.SECOND, 0);
		return calendar.getTimeInMillis();
	}
	
	/**
	 * Each of the three tab methods paints its tab as selected, shows only its layout, refreshes
	 * the waiting tab label and, if friends_refresh is set, clears the flag before starting one
	 * RefreshFriendsTask.
	 */
	public void setTabList(){
		try{
			tabFriends.setBackgroundResource(R.drawable.tab_on);
			tabRequest.setBackgroundResource(R.drawable.tab_off);
			tabWaiting.setBackgroundResource(R.drawable.tab_off);
			
			tabFriends.setTextColor(Color.parseColor("#7E2064"));
			tabRequest.setTextColor(Color.parseColor("#B5B5B5"));
			tabWaiting.setTextColor(Color.parseColor("#B5B5B5"));
	
			friendListLayout.setVisibility(View.VISIBLE);
			requestLayout.setVisibility(View.GONE);
			waitingLayout.setVisibility(View.GONE);
			
			// Must come after the colour lines, since it overwrites the waiting tab's text colour
			// when requests are pending.
			checkResponseFriend();
			
			if(prefs.getBoolean("friends_refresh", false)){
				prefsEditor.putBoolean("friends_refresh", false);
				prefsEditor.commit();
				new RefreshFriendsTask().execute();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public void setTabRequest(){
		try{
			tabFriends.setBackgroundResource(R.drawable.tab_off);
			tabRequest.setBackgroundResource(R.drawable.tab_on);
			tabWaiting.setBackgroundResource(R.drawable.tab_off);
			
			tabFriends.setTextColor(Color.parseColor("#B5B5B5"));
			tabRequest.setTextColor(Color.parseColor("#7E2064"));
			tabWaiting.setTextColor(Color.parseColor("#B5B5B5"));
			
			friendListLayout.setVisibility(View.GONE);
			requestLayout.setVisibility(View.VISIBLE);
			waitingLayout.setVisibility(View.GONE);
			
			checkResponseFriend();
			// Code 18 asks mHandler for the request tab's content.
			mHandler.sendEmptyMessage(18);
			
			if(prefs.getBoolean("friends_refresh", false)){
				prefsEditor.putBoolean("friends_refresh", false);
				prefsEditor.commit();
				new RefreshFriendsTask().execute();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public void setTabWaiting(){
		try{
			tabFriends.setBackgroundResource(R.drawable.tab_off);
			tabRequest.setBackgroundResource(R.drawable.tab_off);
			tabWaiting.setBackgroundResource(R.drawable.tab_on);
			
			tabFriends.setTextColor(Color.parseColor("#B5B5B5"));
			tabRequest.setTextColor(Color.parseColor("#B5B5B5"));
			tabWaiting.setTextColor(Color.parseColor("#7E2064"));
			
			friendListLayout.setVisibility(View.GONE);
			requestLayout.setVisibility(View.GONE);
			waitingLayout.setVisibility(View.VISIBLE);
			
			// Runs first so responseCount holds the stored count used in the test below.
			checkResponseFriend();
			
			// Reloads when nothing was loaded yet, when the stored count differs from the loaded
			// list, or when the friends_response flag is set. Example: stored count 3 with 2
			// loaded entries triggers a reload.
			if(responseFriends == null || (responseCount != responseFriends.size() || prefs.getBoolean("friends_response", false))){
				prefsEditor.putBoolean("friends_response", false);
				prefsEditor.commit();
				getResponseFriendList();
			}
			
			if(prefs.getBoolean("friends_refresh", false)){
				prefsEditor.putBoolean("friends_refresh", false);
				prefsEditor.commit();
				new RefreshFriendsTask().execute();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * friendList always holds the own profile at index 0, so a size above 1 means at least one
	 * stored friend and the empty layout is hidden.
	 */
	public void setFriendsList(){
		try{
			friendList = getFriends();
			friendAdapter = new FriendListAdapter(friendList);
			if(friendList.size() > 1){
				emptyLayout.setVisibility(View.GONE);
			}else{
				emptyLayout.setVisibility(View.VISIBLE);
			}
			if(needsAdapterSet){
				needsAdapterSet = false;
				friendListView.setAdapter(friendAdapter);
			}
			
			// Code 21 is posted after every reload of the list.
			mHandler.sendEmptyMessage(21);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public ArrayList<UserVO> getFriends(){
		ArrayList<UserVO> users = new ArrayList<UserVO>();
		// The own profile is built from AppConstants and always placed first, marked "A" like the
		// stored friends.
		UserVO me = new UserVO(AppConstants.mUid, AppConstants.mLogin, AppConstants.mName, AppConstants.mProfilePhotoUrl, AppConstants.mProfilePhotoThumbUrl, AppConstants.mPlansTitle, AppConstants.mPlansUid, AppConstants.mPlansStartDate, AppConstants.mPlansEndDate, "A");
		
		users.add(me);
		try{
			Cursor cursor = friendsStore.getFriends();
			if(cursor.moveToFirst()){
				while(!cursor.isAfterLast()){
					// Column order must match the query in friendsStore.getFriends; column 6 is
					// read as a blob.
					UserVO user = new UserVO(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getBlob(6), cursor.getString(7), cursor.getString(8), cursor.getString(9), cursor.getString(10), "A");
					users.add(user);
					cursor.moveToNext();
				}
			}
			cursor.close();
		}catch(Exception e){
			// On a read error only the own profile is returned.
		}
		
		return users;
	}

	@Override
	public void onClick(View view){
		try{
			switch(view.getId()){
			case R.id.tv_friend_tab_0:
				tabIndex = 0;
				mHandler.sendEmptyMessage(tabIndex);
				break;
			case R.id.tv_friend_tab_1:
				tabIndex = 1;
				mHandler.sendEmptyMessage(tabIndex);
				break;
			case R.id.tv_friend_tab_2:
				tabIndex = 2;
				mHandler.sendEmptyMessage(tabIndex);
				break;
			case R.id.iv_friend_name_clear:
				friendNameInput.setText("");
				break;
			case R.id.ll_friend_facebook_invite:
				inviteFacebook();
				break;
			case R.id.ll_friend_kakao_invite:
				KakaoShareHelper kakaoShare = new KakaoShareHelper(context);
				kakaoShare.inviteKakaoFriends();
				break;
			case R.id.iv_friend_request_name_search:
				// Hides the keyboard before the search starts.
				InputMethodManager imm2 = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm2.hideSoftInputFromWindow(requestNameInput.getWindowToken(), 0);
				searchFriendRequest(requestNameInput.getText().toString().trim());
				break;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Re-reads the pending count from prefs and appends it to the waiting tab label, for example
	 * the label followed by 3, in the highlight colour; with 0 it shows the plain label in grey.
	 */
	public void checkResponseFriend(){
		try{
			responseCount = prefs.getInt("response_friend_count", 0);
			if(responseCount > 0){
				tabWaiting.setText(getString(R.string.friend_item_friend_request)+responseCount);
				tabWaiting.setTextColor(Color.parseColor("#CF345C"));
			}else{
				tabWaiting.setText(getString(R.string.friend_item_friend_request));
				tabWaiting.setTextColor(Color.parseColor("#B5B5B5"));
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	public void searchFriendList(){
		// No-op.
	}
	
	@Override
	public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
		// The event is never consumed here.
		if(actionId != EditorInfo.IME_ACTION_DONE && event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER){
		}
		
		return false;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		// Null until inviteFacebook has run once.
		if (lifecycleHelper != null) {
			lifecycleHelper.onActivityResult(requestCode, resultCode, data);
		}
		
		switch(resultCode){
		// Result code 1 reloads the plan fields of the own profile, which is always row 0, from
		// prefs and posts code 21.
		case 1:
			
			friendList.get(0).setPlansTitle(prefs.getString("plans_title", ""));
			friendList.get(0).setPlansUid(prefs.getString("plans_uid", ""));
			friendList.get(0).setPlansStartDate(prefs.getString("plans_start_date", ""));
			friendList.get(0).setPlansEndDate(prefs.getString("plans_end_date", ""));
			
			mHandler.sendEmptyMessage(21);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroyView(){
		super.onDestroyView();
	}
	
	/**
	 * Builds a full-screen Facebook WebDialog for the active session and keeps the action, params
	 * and dialog in fields before showing it.
	 */
	final void showFacebookDialog(String action, Bundle params) {
        Session session = Session.getActiveSession();

        WebDialog dialog = (new WebDialog.Builder(context, session, action, params))
                .setOnCompleteListener(new InviteDialogCompleteListener(this)).build();
        
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        dialogAction = action;
        dialogParams = params;
        webDialog = dialog;
        webDialog.show();
	}
	
	/**
	 * Clears recommend mode so the results get the search header, and sets isSearching so
	 * RequestFriendTask updates searchResults.
	 */
	public void searchFriendRequest(String keyword){
		try{
			isRecommendMode = false;
			isSearching = true;
			new SearchFriendTask(keyword).execute();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	class SearchFriendTask extends AsyncTask<Void, Void, Void>{
		String keyword;
		ArrayList<UserVO> results;
		
		public SearchFriendTask(String keyword){
			this.keyword = keyword;
		}
		
		@Override
		protected Void doInBackground(Void... params){
			if(keyword.length() > 0){
				FriendClient fc = new FriendClient();
				long num = FriendClient.getNationNum(keyword);
				// When getNationNum yields 0 the raw keyword is searched, otherwise the number's
				// decimal form.
				if(num == 0){
					results = fc.searchFriend(keyword);	
				}else{
					results = fc.searchFriend(num+"");
				}
				
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result){
			super.onPostExecute(result);

			searchResults = results;
			if(searchResults != null && searchResults.size() > 0){
				searchAdapter = new SearchFriendAdapter(searchResults);
				requestEmptyText.setVisibility(View.GONE);
				requestListView.setVisibility(View.VISIBLE);
				requestListView.setAdapter(searchAdapter);
			}else{
				requestListView.setVisibility(View.GONE);
				requestEmptyText.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Lists incoming requests, each row showing the name, photo and an accept label whose click
	 * goes to SearchResultClickListener with the row position.
	 */
	class ResponseFriendAdapter extends BaseAdapter{
		final FriendsFragment fragment = FriendsFragment.this;
		ArrayList<UserVO> friends;
		
		ResponseFriendHolder holder;
		
		public ResponseFriendAdapter(ArrayList<UserVO> friends){
			this.friends = friends;
		}
		
		@Override
		public int getCount() {
			return friends.size();
		}

		@Override
		public Object getItem(int arg0) {
			// Returns the position itself rather than the UserVO.
			return arg0;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int arg0, View view, ViewGroup arg2) {
	
			try{
				if(view == null){
					view = inflater.inflate(R.layout.item_friend, null);
					holder = new ResponseFriendHolder();
					holder.imageView = (ImageView) view.findViewById(R.id.iv_friend_img);
					holder.nameText = (TextView) view.findViewById(R.id.tv_friend_name);
					holder.requestText = (TextView) view.findViewById(R.id.tv_friend_request);
					holder.requestImage = (ImageView) view.findViewById(R.id.iv_friend_request);
					view.setTag(holder);
				}else{
					holder = (ResponseFriendHolder)view.getTag();
				}
				// The request image is hidden on every bind because recycled rows share the
				// item_friend layout with the other adapters.
				holder.requestImage.setVisibility(View.GONE);
				
				holder.nameText.setText(friends.get(arg0).getName());
				holder.requestText.setVisibility(View.VISIBLE);
				holder.requestText.setText(getString(R.string.friend_request_accept));
				holder.requestText.setOnClickListener(new SearchResultClickListener(this, arg0));
				
				// An empty thumbnail URL shows the default profile icon; so does a failing loader
				// call.
				if(!friends.get(arg0).getThumbUrl().equals("")){
					try{
						imageLoader.DisplayImage(friends.get(arg0).getThumbUrl(), holder.imageView, R.drawable.ic_profile);
					}catch(Exception e){
						holder.imageView.setImageResource(R.drawable.ic_profile);
					}
				}else{
					holder.imageView.setImageResource(R.drawable.ic_profile);
				}
			}catch(Exception e){
				
			}
			
			return view;
		}
		
		class ResponseFriendHolder{
			ImageView imageView, requestImage;
			TextView nameText, requestText;
		}		
	}
	
	/**
	 * Shows search or recommendation results; row 0 carries a header whose text depends on
	 * isRecommendMode.
	 */
	class SearchFriendAdapter extends BaseAdapter{
		
		final FriendsFragment fragment = FriendsFragment.this;
		ArrayList<UserVO> friends;
		SearchFriendHolder holder;
		
		public SearchFriendAdapter(ArrayList<UserVO> friends){
			this.friends = friends;
		}
		
		@Override
		public int getCount() {
			return friends.size();
		}

		@Override
		public Object getItem(int arg0) {
			return friends.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int arg0, View view, ViewGroup arg2) {
			try{
			if(view == null){
				view = inflater.inflate(R.layout.item_friend, null);
				holder = new SearchFriendHolder();
				holder.rl_item_friend_layout = (RelativeLayout) view.findViewById(R.id.rl_item_friend_layout);
				holder.tv_friend_title = (TextView) view.findViewById(R.id.tv_friend_title);
				holder.iv_friend_img = (ImageView) view.findViewById(R.id.iv_friend_img);
				holder.tv_friend_name = (TextView) view.findViewById(R.id.tv_friend_name);
				holder.iv_friend_request = (ImageView) view.findViewById(R.id.iv_friend_request);
				view.setTag(holder);
				
			}else{
				holder = (SearchFriendHolder) view.getTag();
			}
			if(isRecommendMode && arg0 == 0){
				holder.tv_friend_title.setVisibility(View.VISIBLE);
				holder.tv_friend_title.setText(getString(R.string.friend_find_recommend));
			}else if(!isRecommendMode && arg0 == 0){
				holder.tv_friend_title.setVisibility(View.VISIBLE);
				holder.tv_friend_title.setText(getString(R.string.friend_find_search));
			}else{
				holder.tv_friend_title.setVisibility(View.GONE);
			}
			
			if(friends.get(arg0).getThumbUrl().equals("")){
				holder.iv_friend_img.setImageResource(R.drawable.ic_profile);
			}else{
				try{
					imageLoader.DisplayImage(friends.get(arg0).getThumbUrl(), holder.iv_friend_img, R.drawable.ic_profile);
				}catch(Exception e){
					holder.iv_friend_img.setImageResource(R.drawable.ic_profile);
				}
			}
			
			holder.tv_friend_name.setText(friends.get(arg0).getName());
			holder.rl_item_friend_layout.setOnClickListener(new FriendClickListener(this, arg0));
			
			// The request button is hidden for the user's own account and for status "A"; "H" or
			// "R" shows a disabled waiting image, and any other status an enabled add button.
			if(AppConstants.mLogin.equals(friends.get(arg0).getUsername())){
				holder.iv_friend_request.setVisibility(View.GONE);
			}else if(friends.get(arg0).getFriend().equals("A")){
				holder.iv_friend_request.setVisibility(View.GONE);
			}else{
				if(friends.get(arg0).getFriend().equals("H") || friends.get(arg0).getFriend().equals("R")){
					holder.iv_friend_request.setVisibility(View.VISIBLE);
					holder.iv_friend_request.setEnabled(false);
					holder.iv_friend_request.setImageResource(R.drawable.btn_waiting);
				}else{
					holder.iv_friend_request.setVisibility(View.VISIBLE);
					holder.iv_friend_request.setEnabled(true);
					holder.iv_friend_request.setImageResource(R.drawable.btn_add);
				}
			}
			
			// The listener is set in every case, including hidden or disabled buttons.
			holder.iv_friend_request.setOnClickListener(new InviteFriendClickListener(this, arg0));
			}catch(Exception e){
				
			}
			
			return view;
		}
		
		class SearchFriendHolder{
			public RelativeLayout rl_item_friend_layout;
			public TextView tv_friend_title;
			public ImageView iv_friend_img;
			public TextView tv_friend_name;
			public ImageView iv_friend_request;
		}		
	}
	
	/**
	 * Shows the own profile followed by friends; tapping a row opens the calendar listener and
	 * tapping a plan title opens the event listener for that position.
	 */
	class FriendListAdapter extends BaseAdapter{
		final FriendsFragment fragment = FriendsFragment.this;
		ArrayList<UserVO> friends;
		FriendListHolder holder;
		private LayoutInflater inflater;
		
		public FriendListAdapter(ArrayList<UserVO> friends){
			this.friends = friends;
		}
		
		@Override
		public int getCount() {
			
			return friends.size();
		}
		
		@Override
		public Object getItem(int arg0) {
			return friends.get(arg0);
		}
		
		@Override
		public long getItemId(int arg0) {
			return 0;
		}
		
		@Override
		public View getView(int arg0, View view, ViewGroup arg2) {
			// The inflater is fetched from context on each bind instead of using the fragment's
			// inflater field.
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			try{
				if(view == null){
					view = inflater.inflate(R.layout.item_friend, null);
					holder = new FriendListHolder();
					holder.rl_item_friend_layout = (RelativeLayout) view.findViewById(R.id.rl_item_friend_layout);
					holder.iv_friend_img = (ImageView) view.findViewById(R.id.iv_friend_img);
					holder.tv_friend_title = (TextView) view.findViewById(R.id.tv_friend_title);
					holder.tv_friend_name = (TextView) view.findViewById(R.id.tv_friend_name);
					holder.tv_friend_talk_name = (TextView) view.findViewById(R.id.tv_friend_talk_name);
					holder.iv_friend_request = (ImageView) view.findViewById(R.id.iv_friend_request);
					holder.rl_plans_now_layout = (RelativeLayout) view.findViewById(R.id.rl_plans_now_layout);
					holder.tv_friend_plans_now = (TextView) view.findViewById(R.id.tv_friend_plans_now);
					view.setTag(holder);
					
				}else{
					holder = (FriendListHolder) view.getTag();
				}
				holder.iv_friend_request.setVisibility(View.GONE);
				
				// Row 0 is the own profile and row 1 the first friend, so with headers on each
				// begins its own section and gets its own plan background.
				if(showSectionHeaders && arg0 == 0){
					holder.tv_friend_title.setVisibility(View.VISIBLE);
					holder.tv_friend_title.setText(getString(R.string.friend_profile));
					holder.tv_friend_plans_now.setBackgroundResource(R.drawable.plans_bg);
				}else if(showSectionHeaders && arg0 == 1){
					holder.tv_friend_title.setVisibility(View.VISIBLE);
					holder.tv_friend_title.setText(getString(R.string.friend_friendlist));
					holder.tv_friend_plans_now.setBackgroundResource(R.drawable.plans_friend_bg);
				}else{
					holder.tv_friend_title.setVisibility(View.GONE);
					holder.tv_friend_plans_now.setBackgroundResource(R.drawable.plans_friend_bg);
				}
				
				if(!friends.get(arg0).getThumbUrl().equals("")){
					try{
						imageLoader.DisplayImage(friends.get(arg0).getThumbUrl(), holder.iv_friend_img, R.drawable.ic_profile);
					}catch(Exception e){
						holder.iv_friend_img.setImageResource(R.drawable.ic_profile);
					}
				}else{
					holder.iv_friend_img.setImageResource(R.drawable.ic_profile);
				}
				
				try{
					holder.tv_friend_name.setText(friends.get(arg0).getName());
					holder.rl_item_friend_layout.setOnClickListener(new OpenCalendarClickListener(this, arg0));
				}catch(Exception e){
				}
				
				try{
					// An empty plan title hides the plan area; any exception while checking also
					// hides it through the catch below.
					if((arg0 != 0 && friends.get(arg0).getPlansTitle() == null) || friends.get(arg0).getPlansTitle().equals("")){
						holder.rl_plans_now_layout.setVisibility(View.GONE);
					}else{
						holder.rl_plans_now_layout.setVisibility(View.VISIBLE);
						holder.tv_friend_plans_now.setText(friends.get(arg0).getPlansTitle());
						holder.tv_friend_plans_now.setOnClickListener(new OpenEventClickListener(this, arg0));
					}
				}catch(Exception e){
					try{
						holder.rl_plans_now_layout.setVisibility(View.GONE);
					}catch(Exception e2){
					}
				}
				
			}catch(Exception e){

			}
			
			return view;
		}
		
		class FriendListHolder{
			
			public RelativeLayout rl_item_friend_layout;
			public TextView tv_friend_title;
			public ImageView iv_friend_img;
			public TextView tv_friend_name;
			public TextView tv_friend_talk_name;
			public ImageView iv_friend_request;
			public RelativeLayout rl_plans_now_layout;
			public TextView tv_friend_plans_now;
			
		}
	}
	
	/**
	 * Sends a friend request in the background and, on status 201, marks the user "H" in the
	 * recommend and/or search list so the row shows the waiting button.
	 */
	class RequestFriendTask extends AsyncTask<Void, Void, Void>{

		String username;
		int requestStatus;
		
		public RequestFriendTask(String username){
			this.username = username;
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			
			requestStatus = requestFriend(username);			
			
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result){
			super.onPostExecute(result);
			if(requestStatus == 201){
				if(isRecommendMode){
					for(int i = 0; i < recommendList.size(); i++){
						if(recommendList.get(i).getUsername().equals(username)){
							recommendList.get(i).setFriend("H");
							break;
						}
					}
				}
				if(isSearching){
					// Only the first entry with a matching username is changed.
					for(int i = 0; i < searchResults.size(); i++){
						if(searchResults.get(i).getUsername().equals(username)){
							searchResults.get(i).setFriend("H");
							break;
						}
					}
				}
				Toast.makeText(context, "친구 요청을 보냈습니다.", Toast.LENGTH_SHORT).show();
				// Refreshes the search adapter only; the lists are changed in place, so it sees
				// the new status.
				searchAdapter.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * Sends an authenticated POST for the given username and returns the HTTP status, or 0 when no
	 * response was received.
	 */
	public int requestFriend(String username){
		int statusCode = 0;
		try{
			String url = AppConstants.SERVER_MAIN + "/cmp2/users/" + username + "/request";
			HttpPost httpRequest = new HttpPost(url);
			httpRequest.setHeader("User-Agent", AppConstants.userAgent);
			httpRequest.setHeader("Accept", "application/json");
			httpRequest.setHeader("Content-Type", "application/json");
			HttpClient client = new DefaultHttpClient();
			((AbstractHttpClient) client).getCredentialsProvider().setCredentials(
					new AuthScope(AppConstants.SERVER, AppConstants.SERVER_PORT),
					new UsernamePasswordCredentials(AppConstants.mLogin, AppConstants.mPassword));

			HttpParams params = client.getParams();
			// Both the connect and the read timeout are five seconds.
			HttpConnectionParams.setConnectionTimeout(params, 5000);
			HttpConnectionParams.setSoTimeout(params, 5000);

			try {
				HttpResponse httpResponse = client.execute(httpRequest);
				statusCode = httpResponse.getStatusLine().getStatusCode();
				
			} catch (ClientProtocolException e) {
				Log.e("FragmentFriends", "ClientProtocolException : "+e.getMessage());
				e.printStackTrace();
			} catch (IOException e) {
				Log.e("FragmentFriends", "IOException : "+e.getMessage());
				e.printStackTrace();
			} catch (Exception e){
				Log.e("FragmentFriends", "Exception : "+e.getMessage());
				e.printStackTrace();
			} finally {
				// The connection manager is shut down after every attempt, success or failure,
				// since a new client is made per call.
				client.getConnectionManager().shutdown();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return statusCode;
	}
	
	/**
	 * Accepts a pending request in the background; on status 200 the user moves from
	 * responseFriends into the local store and the friend list.
	 */
	class AcceptFriendTask extends AsyncTask<Void, Void, Void>{
		
		String username;
		int acceptStatus;
		
		public AcceptFriendTask(String username){
			this.username = username;
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			
			acceptStatus = acceptRequestFriend(username);
			
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if(acceptStatus == 200){
				for(int i = 0; i < responseFriends.size(); i++){
					if(responseFriends.get(i).getUsername().equals(username)){
						
						// The break after this block matters, because remove(i) shifts the later
						// entries and the loop index would skip one.
						friendsStore.insert(responseFriends.get(i));
						responseFriends.remove(i);
						// The list is reloaded from the store so the new friend appears, and the
						// adapter is replaced and attached at once.
						friendList = getFriends();
						friendAdapter = new FriendListAdapter(friendList);
						friendListView.setAdapter(friendAdapter);
						friendAdapter.notifyDataSetChanged();
						responseAdapter.notifyDataSetChanged();
						// The decremented count is saved so checkResponseFriend shows the new
						// number.
						responseCount--;
						prefsEditor.putInt("response_friend_count", responseCount);
						prefsEditor.commit();
						
						if(friendList.size() > 1){
							emptyLayout.setVisibility(View.GONE);
						}else{
							emptyLayout.setVisibility(View.VISIBLE);
						}
						if(responseFriends.size() == 0){
							waitingEmptyText.setVisibility(View.VISIBLE);
						}else{
							waitingEmptyText.setVisibility(View.GONE);
						}
						
						checkResponseFriend();
						
						break;
					}
				}
			}
			
		}
		
	}
	
	/**
	 * Same request as requestFriend but for the accept path; client starts as null so finally can
	 * tell whether it was ever created.
	 */
	public int acceptRequestFriend(String username){
		int statusCode = 0;
		HttpClient client = null;
		try{
			String url = AppConstants.SERVER_MAIN + "/cmp2/users/" + username + "/accept";
			HttpPost httpRequest = new HttpPost(url);
			httpRequest.setHeader("User-Agent", AppConstants.userAgent);
			httpRequest.setHeader("Accept", "application/json");
			httpRequest.setHeader("Content-Type", "application/json");
			client = new DefaultHttpClient();
			((AbstractHttpClient) client).getCredentialsProvider().setCredentials(
					new AuthScope(AppConstants.SERVER, AppConstants.SERVER_PORT),
					new UsernamePasswordCredentials(AppConstants.mLogin, AppConstants.mPassword));

			HttpParams params = client.getParams();
			HttpConnectionParams.setConnectionTimeout(params, 5000);
			HttpConnectionParams.setSoTimeout(params, 5000);

			HttpResponse httpResponse = client.execute(httpRequest);
			statusCode = httpResponse.getStatusLine().getStatusCode();
		} catch (ClientProtocolException e) {
			Log.e("FragmentFriends", "ClientProtocolException : "+e.getMessage());
			e.printStackTrace();
		} catch (IOException e) {
			Log.e("FragmentFriends", "IOException : "+e.getMessage());
			e.printStackTrace();
		} catch (Exception e){
			Log.e("FragmentFriends", "Exception : "+e.getMessage());
			e.printStackTrace();
		} finally {
			if(client != null){
				client.getConnectionManager().shutdown();
			}
		}
		
		return statusCode;
	}
	
	/**
	 * Refreshes the stored friends on a background thread, then reloads and reattaches the friend
	 * list on the UI thread.
	 */
	class RefreshFriendsTask extends AsyncTask<Void, Void, Void>{
		
		protected Void doInBackground(Void... params) {
			
			refreshFriends();
			
			return null;
		}
		
		protected void onPostExecute(Void result){
			super.onPostExecute(result);
			// Set before setFriendsList so the new adapter is attached to the list view.
			needsAdapterSet = true;
			setFriendsList();
		}
	}
	
}
