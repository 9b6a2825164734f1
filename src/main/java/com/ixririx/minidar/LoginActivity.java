/*
 * Runs the sign-in screen: it takes an id and password, offers a Facebook login button with email
 * and birthday read permissions, and can log in by itself from stored credentials. Login steps go
 * through the LoginHandler as messages: 14 to log in, 10 to ask for a password, and 7 after the
 * notice count. The public methods either block on network calls or start daemon worker threads.
 * They give the handler to the helpers they create so that results come back as messages. Those
 * methods share the preferences, the handler and the LocalDatabase, which stays open from onCreate
 * until onDestroy. Every lifecycle callback is passed on to the Facebook UiLifecycleHelper.
 */
package com.ixririx.minidar;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.Session;
import com.facebook.UiLifecycleHelper;
import com.facebook.widget.LoginButton;
import com.google.android.gcm.GCMRegistrar;
import com.ixririx.minidar.account.AccountManager;
import com.ixririx.minidar.category.RecommendLoader;
import com.ixririx.minidar.sync.CollectionSyncer;
import com.ixririx.minidar.database.LocalDatabase;
import com.ixririx.minidar.friend.FriendClient;
import com.ixririx.minidar.util.AppConstants;
import com.ixririx.minidar.util.DeviceIdentity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;

public class LoginActivity extends Activity implements View.OnClickListener {
	
	
	/**
	 * Set to this activity in onCreate and given to the collection, friend and recommend helpers.
	 */
	Context context;
	AccountManager accountStore;
	EditText idInput, passwordInput;
	TextView findMyInfoView, joinView;
	ImageView loginButtonView;
	Button signupButton;
	ProgressDialog progressDialog;
	
	LoginButton facebookLoginButton;
	/**
	 * Needs its onCreate before any other forwarded lifecycle call; each lifecycle method below
	 * passes its event on so the Facebook session follows this activity.
	 */
	private UiLifecycleHelper facebookHelper;
	
    /**
     * Built with the object, before onCreate, because the helper made in onCreate takes it as its
     * session listener.
     */
    private Session.StatusCallback sessionCallback = new FacebookSessionCallback(this);
    
	/**
	 * Login 절차를 순서대로 진행하기 위한 Handler.
	 */
    volatile Handler handler = new LoginHandler(this);
	
	/**
	 * Login 절차를 순서대로 진행하기 위한 flag.
	 */
	int loginStep = 0;
	
    
	/**
	 * Private "MinidarPref" store; getAppNoticeCount reads the last seen notice id from it and
	 * writes both notice ids through prefsEditor.
	 */
	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;
	
	/**
	 * Starts true; onPause clears it.
	 */
	boolean	isActive = true;
	
	/**
	 * Opened in onCreate and closed in onDestroy; the collection and friend helpers get it in
	 * their constructors and use it meanwhile.
	 */
	LocalDatabase dbHelper;
	
	ArrayList<String> stringList;
	
	// 비밀번호 요청용 이메일 입력 dialog 관련변수
	DialogInterface dialog;
	/**
	 * Set each time requestPwdDialog opens a dialog and null until then, so requestPwd and the
	 * dialog clicks need the dialog shown first.
	 */
	ImageView dialogCancelView;
	EditText dialogEmailInput;
	TextView dialogRequestPwdView;

	
	///////////////////////////////////////////////
	// android
	///////////////////////////////////////////////
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A failure anywhere in setup is caught and printed, so the steps after it, auto-login
        // included, are skipped and their fields stay null.
        try{
        	// 변수 초기화 루틴
        	context = this;
        	facebookHelper = new UiLifecycleHelper(this, sessionCallback);
        	facebookHelper.onCreate(savedInstanceState);
        	
        	stringList = new ArrayList<String>();
        	
        	prefs = this.getSharedPreferences("MinidarPref", MODE_PRIVATE);
        	prefsEditor = prefs.edit();
        	
        	dbHelper = new LocalDatabase(getApplicationContext());
    	    dbHelper.open();
    	    
        	// title bar 없애기
    	    requestWindowFeature(Window.FEATURE_NO_TITLE);
        	
    	    // view 설정
    	    setContentView(R.layout.activity_login);
    	    // The button can be found only after setContentView; the no-title request must come
    	    // before setContentView, or Android throws.
    	    facebookLoginButton = (LoginButton) findViewById(R.id.login_button);
    	    List<String> permissionName = new ArrayList<String>();
    	    permissionName.add("email");
    	    permissionName.add("user_birthday");
    	    // The Facebook login asks only for the email address and the birthday.
    	    facebookLoginButton.setReadPermissions(permissionName);
    	    
    	    initViews();
    	    
    	    // initViews has to run before the auto-login below, which writes into idInput and
    	    // passwordInput.
    	    accountStore = new AccountManager(getApplicationContext());
    		
    		// Login 실행
    		Intent intent = getIntent();
    		
    		// flag : 접근 from EmailJoinActivity
    		// flag : 로그인 실패 
    		// 조건 : 접근 flag가 없고, id, pw가 존재하는 경우 - 자동 로그인
    		if(!intent.getBooleanExtra("from_email", false) && !intent.getBooleanExtra("loginFail", false)
    				&& AppConstants.mLogin.length()>0 && AppConstants.mPassword.length()>0){
    			// Auto-login runs only when the intent lacks both the from_email and loginFail
    			// flags and both stored credentials are non-empty. The fields get the stored
    			// credentials, then it sends the same message 14 as the login button.
    			idInput.setText(AppConstants.mLogin);
    			passwordInput.setText(AppConstants.mPassword);
    			handler.sendEmptyMessage(14);
    		}
    		
        }catch(Exception e){
    		e.printStackTrace();
    	}
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// Closes the database opened in onCreate.
    	dbHelper.close();
    	facebookHelper.onDestroy();
    }
    
	@Override
	public void onResume() {
		super.onResume();
		facebookHelper.onResume();
	}
	
    @Override
    protected void onPause() {
    	super.onPause();
    	isActive = false;
    	GCMRegistrar.onDestroy(this);
    	facebookHelper.onPause();
    }
    
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		facebookHelper.onSaveInstanceState(outState);
	}
		
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Lets the Facebook helper receive the result of its login screen so the session callback
		// can run.
		facebookHelper.onActivityResult(requestCode, resultCode, data);
	}
    
	
    ///////////////////////////////////////////////
	// custom
    ///////////////////////////////////////////////

    private void initViews(){
    	accountStore = new AccountManager(getApplicationContext());
    	
    	idInput = (EditText)findViewById(R.id.et_login_id);
    	
    	passwordInput = (EditText)findViewById(R.id.et_login_pwd);
    	// Editor actions on the password field, such as the keyboard's done key, go to
    	// LoginEditorActionListener.
    	passwordInput.setOnEditorActionListener(new LoginEditorActionListener(this));
    	
    	findMyInfoView = (TextView)findViewById(R.id.tv_login_find_my_info);
    	joinView = (TextView)findViewById(R.id.tv_login_join);
    	loginButtonView = (ImageView)findViewById(R.id.iv_login_login);
    	signupButton = (Button)findViewById(R.id.btn_login_signup);
    	
    	// All five clickable views share onClick, which tells them apart by view id.
    	findMyInfoView.setOnClickListener(this);
    	joinView.setOnClickListener(this);
    	loginButtonView.setOnClickListener(this);
    	signupButton.setOnClickListener(this);
    	findViewById(R.id.tv_login_join_phone).setOnClickListener(this);
    	
    }

    
    ///////////////////////////////////////////////
  	// custom - process(for. requestProcessThread)
    ///////////////////////////////////////////////

    public void getAppNoticeCount(){
		// Makes blocking network calls and is run from LoginNoticeCountLoader. Only a 200 response
		// stores the ids; message 7 is sent whatever the outcome, so the login count goes on.
		DefaultHttpClient httpclient = new DefaultHttpClient();
		try{
			// Answers challenges from the server host and port with the stored login, not with
			// what is typed in the fields.
			httpclient.getCredentialsProvider().setCredentials(new AuthScope(AppConstants.SERVER, AppConstants.SERVER_PORT),new UsernamePasswordCredentials(AppConstants.mLogin, AppConstants.mPassword));
			// Connect and read each time out after 5000 ms, so a server that doesn't answer fails
			// within seconds instead of holding the thread.
			httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 5000);
			httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 5000);

			// Asks for the count after the last notice id the app has seen, or after 0 when none
			// is stored.
			HttpGet request = new HttpGet(AppConstants.SERVER_MAIN + "/cmp2/notices/count?lastid="+prefs.getInt("app_noti_last_id", 0));
			request.setHeader("User-Agent", AppConstants.userAgent);
			request.setHeader("Accept","application/json");
			request.setHeader("Content-Type","application/json");
			
			HttpResponse response = httpclient.execute(request);
			HttpEntity resEntity = response.getEntity();
			if (response.getStatusLine().getStatusCode() == 200) {
		
				// The body is read as a plain number: "42" stores 42 under both keys, and a body
				// that isn't an integer stores 0 under both.
				String serverCount = EntityUtils.toString(resEntity);
				try{
					prefsEditor.putInt("server_noti_last_id", Integer.parseInt(serverCount));
					prefsEditor.putInt("app_noti_last_id", Integer.parseInt(serverCount));
				}catch(Exception e){
					prefsEditor.putInt("server_noti_last_id", 0);
					prefsEditor.putInt("app_noti_last_id", 0);
				}
			} else if (resEntity != null) {
				// Reads the unused body so its connection can be released.
				resEntity.consumeContent();
			}
		}catch (Exception e){
		}finally{
			// Runs after success, failure or exception and frees the client's connections.
			httpclient.getConnectionManager().shutdown();
		}
		handler.sendEmptyMessage(7);
	}
    
    // 회원 공유 콜렉션 정보 요청(ATOM)
  	public void getCollections(){
  		try{
  			// A new syncer is made for each call and reports through the handler it receives.
  			CollectionSyncer cHelper = new CollectionSyncer(handler, context, dbHelper);
  			cHelper.getCollections(1);
  		}catch (Exception e){
  			e.printStackTrace();
  		}
  	}

  	// 회원 공유 콜렉션 정보 요청(ATOM)
  	public void getCollectionsSubsciptions(){
  		try{
  			CollectionSyncer cHelper = new CollectionSyncer(handler, context, dbHelper);
  			cHelper.getCollectionsSubscriptions();
  		}catch (Exception e){
  			e.printStackTrace();
  		}
  	}
  	
  	// 친구 목록 요청
  	public void getFriends(){
  		try{
  			// A new client is made for each call; it gets the handler and the shared database.
  			FriendClient fClient = new FriendClient(context, handler, dbHelper);
  			fClient.settingFriendsList();
  		}catch (Exception e){
  			e.printStackTrace();
  		}
  	}
  	
  	// 추천 콜렉션 정보 요청
  	public void getRecommends(){
  		try{
  			RecommendLoader rHelper = new RecommendLoader(context, handler);
  			rHelper.getRecommendList("");
  		}catch (Exception e){
  			e.printStackTrace();
  		}
  	}
  	
  	public void getOpenUDID(){
  		// Syncs the device identity first, then waits for it on a daemon thread so the wait stays
  		// off the caller's thread.
  		DeviceIdentity.sync(getApplicationContext());
  		Thread t = new OpenUdidWaiter(this);
  		t.setDaemon(true);
  		t.start();
  	}
  	
  	public void getRegKey(){
  		try{
  			// checkDevice and checkManifest throw when push can't be used; the empty catch then
  			// leaves mRegkey as it was.
  			GCMRegistrar.checkDevice(this);
  			GCMRegistrar.checkManifest(this);
  			String regId = GCMRegistrar.getRegistrationId(this);
  			// An empty id means the device has no registration yet; register asks for one
  			// asynchronously, so mRegkey isn't set here in that case.
  			if("".equals(regId)){
  				GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
  			}else{
  				AppConstants.mRegkey = regId;
  			}
  		}catch (Exception e){}
  	}
  	
    ///////////////////////////////////////////////
  	// custom - listener
    ///////////////////////////////////////////////

    public void minidarLogin() {
   		// 이메일 회원
   		LoginThread thread = new LoginThread(this);
        // LoginThread gets this activity; unlike the other workers, it isn't marked daemon.
        thread.start();
   	}
    
    public void login(){
		// Resets loginStep to 0 before the thread starts, so each attempt begins its step sequence
		// from the start.
		loginStep = 0;
		minidarLogin();
    }


	@Override
	public void onClick(View v) {
		try{
			switch(v.getId()){
			case R.id.iv_login_login:
				// Both fields must be non-empty; otherwise the tap does nothing and no message is
				// sent.
				if(idInput.getText().toString().length() > 0 
						&& passwordInput.getText().toString().length() > 0){
			        handler.sendEmptyMessage(14);
				}
				break;
			case R.id.tv_login_join:
				startActivity(new Intent(getApplicationContext(), JoinActivity.class));
				break;
			case R.id.tv_login_join_phone:
				startActivity(new Intent(getApplicationContext(), com.ixririx.minidar.join.PhoneNumActivity.class));
				break;
			case R.id.tv_login_find_my_info:
				requestPwdDialog();
				break;
			case R.id.iv_dialog_input_email_cancel:
				// The dialog's views come here too, because requestPwdDialog registers this
				// listener on them.
				dialog.dismiss();
				break;
			case R.id.tv_dialog_input_email_request_pwd:
				if(dialogEmailInput.getText().toString().length()>0){
					// Only a non-empty email posts message 10; text of only spaces passes this
					// check and is trimmed later in requestPwd.
					handler.sendEmptyMessage(10);
				}
				break;
			case R.id.btn_login_signup:
				Intent intent = new Intent(this, SignupActivity.class);
				startActivity(intent);
				
				break;
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	
	
	///////////////////////////////////////////////
  	// custom - service
  	///////////////////////////////////////////////
	
	// 디바이스 정보 세팅하는 루틴
	public void setDeviceInfo(){
		
		String imei = null;
		try{
			TelephonyManager telephonyManager = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
			// getDeviceId may return null or throw, for example without phone permission; both
			// cases reach the fallback below.
			imei = telephonyManager.getDeviceId();
			if(imei != null)
				sendDeviceInfo(imei);
		}catch(Exception e){}
		// Falls back to getOpenUDID only when no IMEI was read; if an IMEI was read but sending it
		// threw, nothing else runs.
		if(imei == null) getOpenUDID();
	}
	
	// 디바이스 정보 서버로 전송하는 루틴
	public void sendDeviceInfo(String udid){
		// The id is handed to a daemon DeviceRegistrationThread, so the caller doesn't wait for
		// it.
		Thread t = new DeviceRegistrationThread(this, udid);
		t.setDaemon(true);
		t.start();
	}
	
	
	///////////////////////////////////////////////
  	// custom - dialog
  	///////////////////////////////////////////////
	
	// 임시 회원 이메일 입력창을 띄우는 함수
	public void requestPwdDialog(){
		try{
			// 다이얼로그 내부에 띄울 view를 inflate
			LinearLayout view = (LinearLayout) View.inflate(getApplicationContext(), R.layout.dialog_input_email, null);
			
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// show() returns the dialog, which is kept so the cancel view can dismiss it; the
			// views below are looked up in the inflated layout, not in the activity.
			dialog = builder.setTitle(null).setView(view).show();
			
			dialogCancelView = (ImageView)view.findViewById(R.id.iv_dialog_input_email_cancel);
			dialogCancelView.setOnClickListener(this);
			
			dialogEmailInput = (EditText)view.findViewById(R.id.et_dialog_input_email);
			dialogRequestPwdView = (TextView)view.findViewById(R.id.tv_dialog_input_email_request_pwd);
			dialogRequestPwdView.setOnClickListener(this);
			
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	
	///////////////////////////////////////////////
  	// custom - process thread
  	///////////////////////////////////////////////
  	
  	public void requestPwd(){
  		// 회원이 입력한 이메일로 가서 처리하는 로직
  		String email = dialogEmailInput.getText().toString().trim();
  		// Trimming means surrounding spaces never reach the thread.
  		Thread thread = new PasswordRecoverThread(this, email);
  	    thread.setDaemon(true);
  		thread.start();
  	}
  	
  	// 로그인 후 서버에서 필요한 초기 데이터를 로딩하는 루틴
  	public void requestStartData(){
  		
  		// Five loaders start together and finish in no fixed order; nothing here waits for them,
  		// and the notice-count one ends by sending message 7.
  		Thread requestCollectionsThread = new LoginCollectionsLoader(this); 
  		Thread collectionsSubscriptionThread = new LoginSubscriptionsLoader(this);
  		Thread requestFriendsThread = new LoginFriendsLoader(this);
  		Thread requestNoticeCountThread = new LoginNoticeCountLoader(this);
  		Thread recommendsThread = new RecommendsThread(this);
  		requestCollectionsThread.setDaemon(true);
  		requestCollectionsThread.start();
  		collectionsSubscriptionThread.setDaemon(true);
  		collectionsSubscriptionThread.start();
  		requestFriendsThread.setDaemon(true);
  		requestFriendsThread.start();
  		recommendsThread.setDaemon(true);
  		recommendsThread.start();
  		requestNoticeCountThread.setDaemon(true);
  		requestNoticeCountThread.start();
  		// Signed in now: the push registration id goes to the server with this account.
  		Thread deviceInfoThread = new DeviceInfoThread(this);
  		deviceInfoThread.setDaemon(true);
  		deviceInfoThread.start();
  	}
	
}
