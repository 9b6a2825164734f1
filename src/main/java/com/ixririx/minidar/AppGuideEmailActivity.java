/*
 * Shows a guide image with a confirm button. The confirm button and the Back key both go to
 * LoginActivity with the extra "from_email" set to true. Both paths then finish this screen, so it
 * leaves the back stack.
 */
package com.ixririx.minidar;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AppGuideEmailActivity extends Activity implements View.OnClickListener {

	ProgressDialog progressDialog = null;

	boolean emailFlag = false;

	ImageView guideImage;
	LinearLayout buttonLayout;

	TextView confirmButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.activity_app_guide_email);
			initViews();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void initViews() {
		guideImage = (ImageView) findViewById(R.id.iv_t_email_guide);
		buttonLayout = (LinearLayout) findViewById(R.id.ll_email_guide_btn_layout);

		confirmButton = (TextView) findViewById(R.id.tv_email_guide_btn_confirm);
		confirmButton.setOnClickListener(this);
	}
	/**
	 * Both exit paths use this one method, so the login screen always receives the same extra.
	 */
	public void moveToLogin() {
		Intent signup = new Intent(AppGuideEmailActivity.this, LoginActivity.class);
		signup.putExtra("from_email", true);
		startActivity(signup);
		// Finishing here means pressing Back on the login screen does not return to this guide.
		finish();
	}
	@Override
	public void onClick(View view) {
		try {
			switch (view.getId()) {
			case R.id.tv_email_guide_btn_confirm:
				moveToLogin();
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			try {
				moveToLogin();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
		// False is returned even after moving to login, so the key event is reported as not
		// consumed.
		return false;
	}
}
