package com.ixririx.minidar.join;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gcm.GCMRegistrar;
import com.ixririx.minidar.R;
import com.ixririx.minidar.account.AccountManager;
import com.ixririx.minidar.sync.CollectionSyncer;
import com.ixririx.minidar.category.RecommendLoader;
import com.ixririx.minidar.database.LocalDatabase;
import com.ixririx.minidar.friend.FriendClient;
import com.ixririx.minidar.util.AppConstants;
import com.ixririx.minidar.util.DeviceIdentity;
import com.ixririx.minidar.util.DeviceUtil;
import com.ixririx.minidar.vo.RecommendVO;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Random;

/**
 * Activity for confirming mobile phone number. Core function of sending
 * confirm SMS to mobile phone with phone number is done on this class.
 */
public class ConfirmNumActivity extends Activity implements View.OnClickListener {
	LinearLayout requestLayout; // Request button of sending confirm number
								// message
	ImageView requestImage; // Request button of sending confirm number
							// message
	TextView requestText;
	TextView phoneNumText; // Phone number text
	ImageView nextImage; // Next button of phone number
	TextView waitingTimeText; // Timer of confirm message arrive time out
	EditText confirmNumInput; // Input field of confirm number
	String phoneNumber; // Phone number used as login ID
	String deviceCode; // Device code of current device
	String confirmNum; // Randomly generated confirm number
	AccountManager memberApi; // API used for login
	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;
	LocalDatabase dbHelper;
	ArrayList<RecommendVO> recommends;
	ArrayList<String> phoneList;
	String[] phoneParts = new String[4]; // Segments of phone number
	ProgressDialog progressDialog = null;
	int retryCount = 0;
	volatile boolean smsTimerOn = true;
	boolean smsWaiting = true;

	Thread loginThread = new GetCollectionsThread( this );
	Thread sendThread = new GetCollectionsSubscriptionsThread( this );
	Thread syncThread = new GetFriendsThread( this );
	Thread friendThread = new GetRecommendsThread( this );
	Thread deviceThread = new RegKeyThread( this );
	BroadcastReceiver smsReceiver = new SmsReceiver( this ); // For receiving
																// SMS messages

	Handler handler = new JoinHandler( this );

	/*
	 * Building confirm number message to send
	 */
	private String buildConfirmMessage() {
		confirmNum = generateConfirmNum();
		StringBuilder confirmMessage = new StringBuilder();
		confirmMessage.append( "인증 번호 : [" ).append( confirmNum )
				.append( "]\n" )
				.append( "세상의 시간을 가치 있게 해주셔서 감사합니다.\n" ).append( "<플랜스톡>" );
		return confirmMessage.toString();
	}

	/*
	 * Generating a random 4-digit confirm number whose first digit is not zero
	 */
	private String generateConfirmNum() {
		Random rand = new SecureRandom();
		String numStr = "";
		try {
			numStr = "" + ( rand.nextInt( 9 ) + 1 );
			numStr += rand.nextInt( 10 );
			numStr += rand.nextInt( 10 );
			numStr += rand.nextInt( 10 );
		} catch ( Exception e ) {
			e.printStackTrace();
		}
		return numStr;
	}

	/*
	 * Checking confirm number
	 */
	public boolean checkConfirmNum() {
		boolean result = false;
		try {
			if ( confirmNum != null
					&& confirmNum.equals( confirmNumInput.getText().toString().trim() ) ) {
				result = true;
			}
		} catch ( Exception e ) {
			e.printStackTrace();
		}
		return result;
	}

	/*
	 * Checking phone number is already joined player
	 */
	public void checkPhoneNum() {
		try {
			new PhoneCheckThread( this ).start();
		} catch ( Exception e ) {
			e.printStackTrace();
		}
	}

	/*
	 * Popup message of if requesting phone number is already joined member
	 */
	public void duplicationPhoneNumPopup() {
		try {
			new AlertDialog.Builder( this )
					.setMessage(
							"현재 번호로 이전에 가입한 내역이 있습니다.\n"
									+ "계속 진행하시면 이전 번호로 사용했던 내역이 모두 삭제됩니다.\n"
									+ "계속 진행하시겠습니까?" )
					.setCancelable( false )
					.setPositiveButton( "예", new ContinueJoinListener( this ) )
					.setNeutralButton( "아니오", new EnableResendListener( this ) )
					.show();
		} catch ( Exception e ) {
			e.printStackTrace();
		}
	}

	/**
	 * Getting collection list from server
	 */
	public void getCollections() {
		try {
			new CollectionSyncer( handler, getApplicationContext(), dbHelper )
					.getCollections( 1 );
		} catch ( Exception e ) {
			e.printStackTrace();
		}
	}

	/**
	 * Getting subscriptions of collection
	 */
	public void getCollectionsSubsciptions() {
		try {
			new CollectionSyncer( handler, getApplicationContext(), dbHelper )
					.getCollectionsSubscriptions();
		} catch ( Exception e ) {
			e.printStackTrace();
		}
	}

	/**
	 * Getting Friends list from server
	 */
	public void getFriends() {
		try {
			new FriendClient( getApplicationContext(), handler, dbHelper )
					.settingFriendsList();
		} catch ( Exception e ) {
			e.printStackTrace();
		}
	}

	/**
	 * Getting OpenUDID, used when no device ID is available
	 */
	public void getOpenUDID() {
		DeviceIdentity.sync( getApplicationContext() );
		Thread thread = new OpenUdidThread( this );
		thread.setDaemon( true );
		thread.start();
	}

	/**
	 * Getting recommendation list
	 */
	public void getRecommends() {
		try {
			new RecommendLoader( getApplicationContext(), handler )
					.getRecommendList( "" );
		} catch ( Exception e ) {
			e.printStackTrace();
		}
	}

	/**
	 * Getting key of GCM Preparing for sending GCM message to current device
	 */
	public void getRegKey() {
		try {
			GCMRegistrar.checkDevice( this );
			GCMRegistrar.checkManifest( this );
			final String regId = GCMRegistrar.getRegistrationId( this );
			if ( "".equals( regId ) ) {
				GCMRegistrar.register( this, "YOUR_GCM_SENDER_ID" );
			} else {
				AppConstants.mRegkey = regId;
			}
		} catch ( Exception e ) {
		}
	}

	/*
	 * Initializing UI & values
	 */
	public void init() {
		prefs = getSharedPreferences( "MinidarPref",
				Context.MODE_PRIVATE );
		prefsEditor = prefs.edit();
		dbHelper = new LocalDatabase( getApplicationContext() );
		dbHelper.open();
		recommends = new ArrayList<RecommendVO>();
		phoneList = new ArrayList<String>();
		memberApi = new AccountManager( getApplicationContext() );
		phoneParts = getIntent().getStringArrayExtra( "arrPhone" );
		requestLayout = (LinearLayout) findViewById( R.id.ll_confirm_num_request );
		requestImage = (ImageView) findViewById( R.id.iv_confirm_num_request );
		requestText = (TextView) findViewById( R.id.tv_confirm_num_request );
		phoneNumText = (TextView) findViewById( R.id.tv_confirm_num_phone_num );
		nextImage = (ImageView) findViewById( R.id.iv_confirm_num_next );
		waitingTimeText = (TextView) findViewById( R.id.tv_confirm_num_wating_time );
		confirmNumInput = (EditText) findViewById( R.id.et_confirm_num_input );

		requestLayout.setOnClickListener( this );
		nextImage.setOnClickListener( this );

		phoneNumText.setText( phoneParts[0] + "-" + phoneParts[1] + "-"
				+ phoneParts[2] );
		registerReceiver( smsReceiver, new IntentFilter(
				"android.provider.Telephony.SMS_RECEIVED" ) );
	}

	/*
	 * Once after join success, save join status and trying to login
	 */
	public void joinSuccess() {
		try {
			prefsEditor.putInt( "join_status", 1 );
			prefsEditor.putInt( "login_id", 0 );
			prefsEditor.commit();
			login( phoneNumber, deviceCode );
		} catch ( Exception e ) {
			e.printStackTrace();
		}
	}

	/**
	 * Starting login on other thread
	 * 
	 * @param phoneNumber
	 *            Phone number to use as player identity
	 * @param deviceCode
	 *            Current device code
	 */
	public void login( String phoneNumber, String deviceCode ) {
		retryCount = 0;
		new LoginThread( this, phoneNumber, deviceCode ).start();
	}

	/*
	 * Joining with phone number and device code
	 */
	public void minidarJoin() {
		try {
			handler.sendEmptyMessage( 22 );
			phoneNumber = phoneParts[0] + phoneParts[1] + phoneParts[2];
			phoneNumber = String.valueOf( FriendClient.getNationNum( phoneParts[3] + phoneNumber ) );
			deviceCode = DeviceUtil.getDeviceCode( this );
			new SignupThread( this ).start();
		} catch ( Exception e ) {
			e.printStackTrace();
		}
	}

	/**
	 * Login function; if logged in, it starts follow-up threads
	 * 
	 * @param phoneNumber
	 *            Phone number which using as login ID
	 * @param deviceCode
	 *            Device code which using as login password
	 */
	public void minidarLogin( String phoneNumber, String deviceCode ) {
		try {
			if ( memberApi.login( phoneNumber, deviceCode ) == 200 ) {
				loginThread.start();
				sendThread.start();
				syncThread.start();
				friendThread.start();
				deviceThread.start();
			}
		} catch ( Exception e ) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick( View v ) {
		try {
			switch ( v.getId() ) {
			case R.id.ll_confirm_num_request:
				// Requesting confirm message
				handler.sendEmptyMessage( 13 );
				break;
			case R.id.iv_confirm_num_next:
				// Check user input verify number with original number
				if ( checkConfirmNum() ) {
					// Checking phone number
					checkPhoneNum();
				} else {
					handler.sendEmptyMessage( 18 );
				}
				break;
			}
		} catch ( Exception e ) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );

		try {
			requestWindowFeature( Window.FEATURE_NO_TITLE );
			setContentView( R.layout.activity_join_confirm_num );
			init();
		} catch ( Exception e ) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Ends RegKeyThread's wait for a push id
		smsTimerOn = false;
		unregisterReceiver( smsReceiver );
		if ( dbHelper != null ) {
			dbHelper.close();
		}
	}

	/**
	 * Class for sending confirmation message as AsyncTask
	 */
	class SendConfirmNumTask extends AsyncTask< Void, Void, Void > {
		private SendConfirmNumTask() {
		}

		@Override
		protected Void doInBackground( Void... params ) {
			try {
				new ReportForwarder( this ).sendMain( 0, "sampleuser",
						"YOUR_SMS_API_KEY", "예시상사",
						String.valueOf( phoneParts[0] ),
						String.valueOf( phoneParts[1] ),
						String.valueOf( phoneParts[2] ), "테스트", "02", "000",
						"0000", buildConfirmMessage(), "00000000", "000000" );
				handler.sendEmptyMessage( 19 );
			} catch ( Exception e ) {
			}
			return null;
		}
	}

	/**
	 * Send confirm number message to requesting phone number
	 */
	public void requestConfirmNum() {
		new SendConfirmNumTask().execute();
	}

	/**
	 * Sending device information to server on other thread
	 * 
	 * @param deviceId
	 *            Device ID to send
	 */
	public void sendDeviceInfo( String deviceId ) {
		Thread thread = new DeviceRegisterThread( this, deviceId );
		thread.setDaemon( true );
		thread.start();
	}

	/**
	 * Setting device information to request to server
	 */
	public void setDeviceInfo() {
		String deviceId = null;
		try {
			TelephonyManager tm = (TelephonyManager) getSystemService( Context.TELEPHONY_SERVICE );
			deviceId = tm.getDeviceId();
			if ( deviceId != null ) {
				sendDeviceInfo( deviceId );
			}
		} catch ( Exception e ) {
		}
		if ( deviceId == null ) {
			// If device Id is null, fall back to OpenUDID
			getOpenUDID();
		}
	}

	/*
	 * Starting SMS countdown timer
	 */
	public void setSmsTimer() {
		new CountdownThread( this ).start();
	}
}
