package com.ixririx.minidar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixririx.minidar.util.AppConstants;

/**
 * Opened by the tap on a push notification (GCMIntentService), with its extras. While signed in,
 * an event push (noti_move 0) opens the event and a calendar push (1) the calendar info; other
 * pushes open the main screen. Without a login in this process the extras go through
 * LoadingActivity, which signs in and hands them to MainActivity, which opens the same target.
 */
public class PushTempActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent push = getIntent();
		int notiMove = push.getIntExtra("noti_move", -1);

		Intent intent;
		if (TextUtils.isEmpty(AppConstants.mLogin)) {
			intent = new Intent(this, LoadingActivity.class);
			intent.putExtra("fromAlarmOrPush", true);
		} else if (notiMove == 0) {
			intent = new Intent(this, EventViewActivity.class);
		} else if (notiMove == 1) {
			intent = new Intent(this, CalendarInfoActivity.class);
		} else {
			intent = new Intent(this, MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}
		if (push.getExtras() != null) {
			intent.putExtras(push.getExtras());
		}
		startActivity(intent);
		finish();
	}
}
