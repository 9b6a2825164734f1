/*
 * Shows the activity_email_not_certification layout without a title bar. Any setup exception is
 * only printed.
 */
package com.ixririx.minidar;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

public class EmailNotCertificationActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.activity_email_not_certification);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
