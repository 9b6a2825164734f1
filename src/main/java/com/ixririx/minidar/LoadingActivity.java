/*
 * Acts as the launch screen: it restores the saved account from the MinidarPref preferences or
 * from saved instance state, then picks one of three routes. With no stored login it starts a
 * redirect thread; with join_status 1 it opens profile setup; otherwise it signs in through an
 * open Facebook session or LoginTask. A successful e-mail sign-in starts a chain of AsyncTasks,
 * collections, then subscriptions, then friends, then the notice count, each started from the
 * previous one's onPostExecute, and the last one opens MainActivity with the push extras read at
 * start. Other outcomes reach the screen as numbered messages on uiHandler.
 */
package com.ixririx.minidar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;

import com.facebook.Session;
import com.ixririx.minidar.account.AccountManager;
import com.ixririx.minidar.category.RecommendLoader;
import com.ixririx.minidar.sync.CollectionSyncer;
import com.ixririx.minidar.database.LocalDatabase;
import com.ixririx.minidar.friend.FriendClient;
import com.ixririx.minidar.join.ProfileInitActivity;
import com.ixririx.minidar.api.UserApi;
import com.ixririx.minidar.util.AppConstants;
import com.ixririx.minidar.vo.RecommendVO;

import java.util.ArrayList;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class LoadingActivity extends Activity {
    // 로그 태그
	public static final String TAG = "LoadingActivity";
	
	public Context mContext;
    	public ProgressBar mProgress;

    	/**
    	 * Maps a collection name to its URL; filled from saved state or from the collection_name
    	 * and collection_url preferences, and left null when neither has one.
    	 */
    	public Bundle mCollectionsBundle = null;
	
	public AlertDialog mPrefs = null;
	int loginStep = 0;
	
	/**
	 * Field copy of the MinidarPref preferences; prefsEditor writes back to the same file from the
	 * login, notice and reset code.
	 */
	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;

	ArrayList<RecommendVO> recommends;
	/**
	 * Passed on to MainActivity under the del_sub_collections extra.
	 */
	ArrayList<String> deletedSubCollections;
	
	// SQLite 데이터베이스 객체
	LocalDatabase localDb;
	
	// 푸쉬 알람
	boolean fromAlarmOrPush = false;
	/**
	 * Push and alarm values read from the launching Intent and forwarded unchanged to
	 * MainActivity; notiMove defaults to -1 when the extra is absent.
	 */
	String eventUid = "";
	
	int notiMove;			// 알림 종류
	String notiGubun;		// 공간 종류
	String notiKey;			// 알림 고유 값(외부키)
	
	boolean eventShare = false;

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		try {
			// Records when startup began in a shared static field.
			AppConstants.startTime = System.currentTimeMillis();
			
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.activity_loading);

			mContext = this;
			
			prefs = mContext.getSharedPreferences("MinidarPref", 0);
			prefsEditor = prefs.edit();

			recommends = new ArrayList<RecommendVO>();
			deletedSubCollections = new ArrayList<String>();
			
			// Opened here and kept open for the collection and friend loaders, which are handed
			// this instance; onDestroy closes it.
			localDb = new LocalDatabase(getApplicationContext());
			localDb.open();
			
			fromAlarmOrPush = getIntent().getBooleanExtra("fromAlarmOrPush", false);
			eventUid = getIntent().getStringExtra("eventUid");
			
			// 알림 종류
			notiMove = getIntent().getIntExtra("noti_move", -1);
			// 공간 종류
			notiGubun = getIntent().getStringExtra("noti_gubun");
			// 알림 고유 값(외부키)
			notiKey = getIntent().getStringExtra("noti_key");
			eventShare = getIntent().getBooleanExtra("eventShare", false);
			
			mProgress = (ProgressBar) findViewById(R.id.pb_loading);

			// This local shadows the field but reads the same file, since MODE_PRIVATE has the
			// value 0 used above.
			SharedPreferences prefs = getSharedPreferences("MinidarPref",
					Context.MODE_PRIVATE);
			
			// 저장된 로그인 계정정보 불러오기
			AppConstants.mLogin = prefs.getString("login", "");
			// Missing keys default to the empty string, which hasLogin later treats as no saved
			// login.
			AppConstants.mPassword = prefs.getString("password", "");
			AppConstants.mUid = prefs.getString("uid", "");
			AppConstants.mAwskey = prefs.getString("awskey", "");
			AppConstants.mRegkey = prefs.getString("reg_key", "");
			
			// Saved state that carries a login wins over preferences, including uid and awskey,
			// while reg_key stays as read from preferences.
			if (savedInstanceState != null && savedInstanceState.containsKey("login")) {
				AppConstants.mLogin = savedInstanceState.getString("login");
				AppConstants.mPassword = savedInstanceState.getString("password");
				AppConstants.mUid = savedInstanceState.getString("uid");
				AppConstants.mAwskey = savedInstanceState.getString("awskey");
				mCollectionsBundle = savedInstanceState.getBundle("collections");
			} else {
				
				AppConstants.mLogin = prefs.getString("login", "");
				AppConstants.mPassword = prefs.getString("password", "");
		
				
				final String collectionName = prefs.getString("collection_name", "");
				
				// Only a non-empty stored name creates the bundle, so a URL stored without a name
				// is ignored.
				if(!collectionName.equals("")) {
					mCollectionsBundle = new Bundle();
					
					mCollectionsBundle.putString(
							prefs.getString("collection_name", ""),
							prefs.getString("collection_url", "")
							);
				}
			}
			
			// Built once per launch from the package version, the SDK string and the default
			// locale, and sent as the User-Agent header by getAppNoticeCount.
			AppConstants.userAgent = "ChandlerQE/" + getVersion() + " (Linux; U; Android; " + Build.VERSION.SDK + "; " + Locale.getDefault() + ")";
			
			// 로그인 유무
			final boolean hasLogin = AppConstants.mLogin.length() > 0 && AppConstants.mPassword.length() > 0;
	
			if (!hasLogin) {
				
				// 로그인한 계정이 없을 시
				LoginRedirectThread lrt = new LoginRedirectThread(LoadingActivity.this);
				lrt.start();
				
			} else if (prefs.getInt("join_status", 0) == 1) {
				
				// 프로필 설정 화면으로 이동
				Intent intent = new Intent(getApplicationContext(), ProfileInitActivity.class);
				startActivity(intent);
				finish();
				
			} else {
				// 로딩 표시
				mProgress.setVisibility(View.VISIBLE);
				
				// Reset before either sign-in path starts.
				loginStep = 0;
	
				// 페이스북 로그인
				if (prefs.getBoolean("facebook_login", false)) {
	
					String spassword = AppConstants.mPassword;
	
					// Uses the session already active in the process, or else one restored from
					// the token cache.
					Session session = Session.getActiveSession();
					if (session == null) {
						session = Session.openActiveSessionFromCache(getApplicationContext());
					}
	
					// The answer goes on with the same loading as an e-mail login
					// (LoadingLoginResponseHandler), or back to the login screen.
					if (session != null && session.isOpened()) {
						UserApi.facebookSignin(session, new LoadingLoginResponseHandler(this));
					} else {
						// Message 10 is also what LoginTask sends on a failed login, so both
						// sign-in paths end in the same handling.
						uiHandler.sendEmptyMessage(10);
					}
				} else {
					minidarLogin();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Runs the account login off the main thread; the result is acted on in LoginTask's
	 * onPostExecute.
	 */
	public void minidarLogin() {
		try {
			LoginTask lt = new LoginTask();
			lt.execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Closes the database opened in onCreate, which the loaders use until this point.
		localDb.close();
	}
	
	// =========================================
	// Handler
	// =========================================
	Thread loginThread = new LoadingCollectionsLoader(this);
	Thread noticeThread = new LoadingSubscriptionsLoader(this);
	Thread friendsThread = new LoadingFriendsLoader(this);
	Thread subscriptionThread = new LoadingRecommendsLoader(this);
	Thread collectionsThread = new LoadingNoticeCountLoader(this);
	
    /**
     * Receives the numbered messages sent by the tasks and loaders; volatile makes its reference
     * visible to the background threads that post to it.
     */
    private volatile Handler uiHandler = new LoadingHandler(this);

	/**
	 * NoticeTask AsyncTask 호출 함수.
	 * getAppNoticeCount 호출.
	 * openMainScreen 호출
	 *
	 */
	class NoticeTask extends AsyncTask<Void, Void, Void> {
        NoticeTask() {
        }

		protected Void fetchNoticeCount(Void... unused) {
			getAppNoticeCount();

			return null;
		}
        
		protected void openMainScreen(Void unused) {
			super.onPostExecute(unused);
			
			// 로딩화면 hide
			if(mProgress.getVisibility() == View.VISIBLE) {
				mProgress.setVisibility(View.GONE);
			}
			
			// Forwards every value read from the launching Intent so MainActivity can act on a
			// push or alarm; finish then removes the loading screen from the back stack.
			Intent mainIntent = new Intent(LoadingActivity.this, MainActivity.class);
			mainIntent.putStringArrayListExtra("del_sub_collections", deletedSubCollections);
			
			mainIntent.putExtra("fromAlarmOrPush", fromAlarmOrPush);
			mainIntent.putExtra("eventUid", eventUid);
			mainIntent.putExtra("noti_move", notiMove);
			mainIntent.putExtra("noti_gubun", notiGubun);
			mainIntent.putExtra("noti_key", notiKey);
			mainIntent.putExtra("eventShare", eventShare);
			startActivity(mainIntent);
	    	finish();
		}

		@Override
		protected Void doInBackground(Void... params) {
			return (fetchNoticeCount(params));
		}

		@Override
		protected void onPostExecute(Void unused) {
			openMainScreen(unused);
		}
	}

	/**
	 * FriendsTask AsyncTask 호출 함수.
	 * getFriends 호출
	 * startNoticeTask 호출
	 *
	 */
	class FriendsTask extends AsyncTask<Void, Void, Void> {
		FriendsTask() { }

		protected Void fetchFriends(Void... unused) {
			getFriends();
			return null;
		}

		/**
		 * onPostExecute runs on the main thread, where AsyncTask.execute must be called, so
		 * starting the next task here keeps the steps strictly one after another.
		 */
		protected void startNoticeTask(Void unused) {
			super.onPostExecute(unused);
			
			NoticeTask nt = new NoticeTask();
			nt.execute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			return (fetchFriends(params));
		}

		@Override
		protected void onPostExecute(Void unused) {
			startNoticeTask(unused);
		}
	}

	/**
	 * SubscriptionsTask AsyncTask 호출 함수.
	 * 구독 컬렉션 리스트
	 * startFriendsTask 호출
	 *
	 */
	class SubscriptionsTask extends AsyncTask<Void, Void, Void> {
		SubscriptionsTask() { }

		protected Void fetchSubscriptions(Void... unused) {
			getCollectionsSubsciptions();

			return null;
		}

		/**
		 * Same hand-off pattern: friends load only after subscriptions finish.
		 */
		protected void startFriendsTask(Void unused) {
			super.onPostExecute(unused);

			FriendsTask ft = new FriendsTask();
			ft.execute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			return (fetchSubscriptions(params));
		}

		@Override
		protected void onPostExecute(Void unused) {
			startFriendsTask(unused);
		}
	}

	/**
	 * CollectionsTask AsyncTask 호출 함수.
	 * 보유 컬렉션 리스트
	 *
	 */
	class CollectionsTask extends AsyncTask<Void, Void, Void> {
		CollectionsTask() { }

		protected Void fetchCollections(Void... unused) {
			getCollections();
			return null;
		}

		/**
		 * Subscriptions load only after the owned collections finish.
		 */
		protected void startSubscriptionsTask(Void unused) {
			super.onPostExecute(unused);
			SubscriptionsTask st = new SubscriptionsTask();
			st.execute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			return (fetchCollections(params));
		}

		@Override
		protected void onPostExecute(Void unused) {
			startSubscriptionsTask(unused);
		}
	}
	
	/**
	 * Caches the version name in AppConstants after the first lookup; if the package is not found
	 * it returns whatever was cached, which is null on a first call.
	 */
	public String getVersion() {
		try {
			if(AppConstants.mVersion != null) {
				return AppConstants.mVersion;
			} else {
				AppConstants.mVersion = this.getPackageManager().getPackageInfo("com.ixririx.minidar", 0).versionName;
				return AppConstants.mVersion;
			}
		} catch (PackageManager.NameNotFoundException e) {
			return AppConstants.mVersion;
		}
	}
	
	/**
	 * Wipes local account data: uses its own LocalDatabase instance to delete collections, events
	 * and friends, blanks the stored credentials and Facebook fields, sets start_activity to 1,
	 * commits, then clears the matching AppConstants fields.
	 */
	public void initMydata() {
		try {
			LocalDatabase localDb = new LocalDatabase(mContext);
			localDb.open();
			localDb.deleteCollections();
			localDb.deleteEvents();
			localDb.deleteFriends();
			localDb.close();
			
			prefsEditor.putString("login", "");
			prefsEditor.putString("password", "");
			prefsEditor.putString("name", "");

			prefsEditor.putString("profile_photo_thumb_url",	"");
			prefsEditor.putString("uid", "");
			prefsEditor.putString("awskey", "");

			prefsEditor.putString("reg_key", "");

			prefsEditor.putString("facebook_id", "");
			prefsEditor.putString("facebook_name", "");

			prefsEditor.putInt("start_activity", 1);

			prefsEditor.commit();
			

			AppConstants.mLogin = "";
			AppConstants.mPassword = "";
			AppConstants.mName = "";

			AppConstants.mProfilePhotoUrl = "";
			AppConstants.mProfilePhotoThumbUrl = "";
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 최근 공지 이벤트 수
	 */
    public void getAppNoticeCount() {
		// A new client per call; the finally block shuts its connection manager down whether the
		// request succeeds or fails.
		DefaultHttpClient httpClient = new DefaultHttpClient();
    	try {
			
			// Basic credentials for the app server's host and port, taken from the stored login
			// and password.
			httpClient.getCredentialsProvider().setCredentials(
					
					new AuthScope(AppConstants.SERVER, AppConstants.SERVER_PORT),
					new UsernamePasswordCredentials(AppConstants.mLogin,
							AppConstants.mPassword));

			// Five-second limits on both connecting and reading, so an unreachable server holds up
			// NoticeTask, and with it the opening of MainActivity, for only a few seconds.
			httpClient.getParams().setParameter(
					"http.connection.timeout", 5000);
			httpClient.getParams().setParameter(
					"http.socket.timeout", 5000);

			// Asks for the notice count after the last id seen locally, sending 0 when none is
			// stored.
			HttpGet httpGet = new HttpGet(AppConstants.SERVER_MAIN + "/cmp2/notices/count?lastid=" + prefs.getInt("app_noti_last_id", 0));
			httpGet.setHeader("User-Agent", AppConstants.userAgent);
			httpGet.setHeader("Accept", "application/json");
			httpGet.setHeader("Content-Type", "application/json");
			
			HttpResponse response = httpClient.execute(httpGet);
			HttpEntity resEntity = response.getEntity();
			int responseCode = response.getStatusLine().getStatusCode();
	    	
	    	if (responseCode == 200) {
				String responseText = EntityUtils.toString(resEntity);

				// 숫자가 아닐수 있음
				try {
					// A body of 15 stores 15, while a body such as abc fails to parse and stores
					// 0.
					prefsEditor.putInt("server_noti_last_id", Integer.parseInt(responseText));
				} catch(Exception e) {
					prefsEditor.putInt("server_noti_last_id", 0);
				}
				prefsEditor.commit();
				
				// Sent only on a 200 response; other status codes and any exception leave the
				// preference untouched and post nothing.
				uiHandler.sendEmptyMessage(6);
			}
		} catch(Exception e) {
			
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
    }

	/**
	 * 보유 컬랙션 리스트
	 */
	public void getCollections() {
		try {
			// Built with uiHandler and the shared localDb opened in onCreate; runs on
			// CollectionsTask's background thread.
			CollectionSyncer collectionSyncer = new CollectionSyncer(uiHandler, mContext, localDb);
			collectionSyncer.getCollections(0);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
    /**
	 * 구독 
	 */
	public void getCollectionsSubsciptions() {
		try {
			CollectionSyncer collectionSyncer = new CollectionSyncer(uiHandler, mContext, localDb);
			collectionSyncer.getCollectionsSubscriptions();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    
	
	/**
	 * 친구 리스트 가져오기
	 */
	public void getFriends() {
		try {
			// Given the same handler and shared database; runs on FriendsTask's background thread.
			FriendClient fc = new FriendClient(mContext, uiHandler, localDb);
			fc.settingFriendsList();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    
    /**
     * 추천 목록 받기
     */
    public void getRecommends() {
    	try {
    		RecommendLoader recommendLoader = new RecommendLoader(mContext, uiHandler);
    		recommendLoader.getRecommendList("");
    		
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

    /**
     * First task after the saved credentials are found: logs in and decides whether the loading
     * chain starts.
     */
    class LoginTask extends AsyncTask<Void, Void, Void> {
    	LoginTask() { }
    	
    	int loginResult = 0;
    	protected Void minidarLogin(Void... unused) {
			// Runs in doInBackground and only stores the status code; all decisions wait for
			// onPostExecute on the main thread.
			loginResult = new AccountManager(getApplicationContext()).login(AppConstants.mLogin, AppConstants.mPassword);
			return null;
		}
		
		@SuppressWarnings("static-access")
		protected void startCollectionsTask(Void unused) {
			// Three outcomes: 200 marks the e-mail as certified and starts CollectionsTask; 999
			// with a non-empty login sends message 11; any other code, including 999 with an empty
			// login, sends message 10.
			super.onPostExecute(unused);
			
			// 로그인 성공 시 컬렉션 로딩 시작
			if(loginResult == 200) {
				// 해당 이메일 인증 여부
				prefsEditor.putBoolean("email_certification", true);
				// Commits the certification flag before the loading chain begins.
				prefsEditor.commit();
				
				
				CollectionsTask ct = new CollectionsTask();
				ct.execute();

			} else if(loginResult == 999 && !AppConstants.mLogin.equals("")) {
				uiHandler.sendEmptyMessage(11);
				
			} else {
				uiHandler.sendEmptyMessage(10);
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			return (minidarLogin(params));
		}

		@Override
		protected void onPostExecute(Void unused) {
			startCollectionsTask(unused);
		}
	}
}
