package com.ixririx.minidar;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

/**
 * 이용 약관 화면. Opened from the sign-up form; back returns to it.
 */
public class ProvisionActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_provision);
	}
}
