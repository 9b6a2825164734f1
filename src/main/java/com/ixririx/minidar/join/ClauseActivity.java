/*
 * Drives the terms-agreement step of sign-up and forwards the phone-number array it was started
 * with. Taps on the two term texts post messages 0 and 1 to handler. The next button starts
 * disabled, and it opens ConfirmNumActivity with the same "arrPhone" extra.
 */
package com.ixririx.minidar.join;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixririx.minidar.R;

/**
 * 회원 가입과정 중 약관동의 화면을 제어하는 컨트롤러 클래스
 *
 */
public class ClauseActivity extends Activity implements View.OnClickListener {

	String[] phoneNumbers = new String[4];

	TextView appTermsView;
	TextView userTermsView;
	ImageView nextButton;

	boolean appTermsAgreed = false;
	boolean userTermsAgreed = false;

	/**
	 * @uml.property  name="handler"
	 * @uml.associationEnd  
	 */
	private Handler handler = new ClauseToggleHandler(this);

	public void init() {
		// Replaces the four-slot array with the caller's "arrPhone" extra; it is null if the
		// caller sent none.
		phoneNumbers = getIntent().getStringArrayExtra("arrPhone");

		appTermsView = (TextView)findViewById(R.id.tv_clause_app);
		userTermsView = (TextView)findViewById(R.id.tv_clause_user);
		nextButton = (ImageView)findViewById(R.id.iv_clause_next);
		// The button stays disabled until something outside this method enables it, so the next
		// step cannot be reached by tapping it right away.
		nextButton.setEnabled(false);

		appTermsView.setOnClickListener(this);
		userTermsView.setOnClickListener(this);
		nextButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.tv_clause_app:
				handler.sendEmptyMessage(0);
				break;

			case R.id.tv_clause_user:
				handler.sendEmptyMessage(1);
				break;

			case R.id.iv_clause_next:
				Intent i = new Intent(this, ConfirmNumActivity.class);
				i.putExtra("arrPhone", phoneNumbers);
				startActivity(i);
				// Finishing this screen removes it from the back stack, so pressing back on the
				// next screen does not return to the terms.
				finish();
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.activity_join_clause);

			init();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
