/*
 * Runs the sign-up screen: it binds the form views, checks a phone number by texting a code and
 * comparing what the user types back, and validates the form before starting a sign-up thread. The
 * confirmed flag ties the steps together: sendConfirmSms clears it, checkConfirmNum sets it on a
 * match, and the join button refuses to go on until it is set. phoneParts and confirmNum are
 * shared with JoinTask, which hands them to the SMS sender and then dismisses the progress dialog
 * that onClick showed.
 */
package com.ixririx.minidar;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import java.security.SecureRandom;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 회원가입 화면 클래스입니다.
 */
public class JoinActivity extends Activity implements View.OnClickListener {
	EditText etId;
	EditText etPwd;
	EditText etPwdConfirm;
	EditText etLastName;
	EditText etFirstName;
	EditText etBirthYear;
	EditText etBirthMonth;
	EditText etBirthDate;
	RadioButton rbWoman;
	RadioButton rbMan;
	RadioButton rbElse;
	Button btnSmsSend;
	Button btnConfirmNumCheck;
	EditText etPhone;
	EditText etConfirmNum;
	TextView tvConfirmNumResult;
	CheckBox cbProvision;
	TextView tvProvisionView;
	Button btnJoin;
	
	/**
	 * Code the user must type back; checkConfirmNum compares against it, and while it is still
	 * null String.equals returns false, so verification cannot succeed.
	 */
	String confirmNum;
	/**
	 * Phone number split into three groups by sendConfirmSms and read by JoinTask when it sends
	 * the message.
	 */
	String[] phoneParts;
	/**
	 * Shared by the SMS and sign-up flows; each newly shown dialog replaces the reference, so a
	 * dismiss always acts on the latest one.
	 */
	ProgressDialog progressDialog = null;
	/**
	 * Gate for the join button; set only by a matching code and cleared again by every new send.
	 */
	boolean confirmed = false;

	final Handler handler = new JoinResultHandler(this);

	/**
	 * Must run after setContentView, since findViewById only finds views in the inflated layout;
	 * it also registers this activity as the click listener for the two SMS buttons, the provision
	 * text and the join button.
	 */
	private void initViews() {
		// ID
		etId = (EditText) findViewById(R.id.et_join_id);
		// 비밀번호
		etPwd = (EditText) findViewById(R.id.et_join_pwd);
		// 비밀번호확인
		etPwdConfirm = (EditText) findViewById(R.id.et_join_pwd_confirm);		
		// 성
		etLastName = (EditText) findViewById(R.id.et_join_lastname);
		// 이름
		etFirstName = (EditText) findViewById(R.id.et_join_firstname);	
		// 생년월일
		etBirthYear = (EditText) findViewById(R.id.et_join_birth_year);
		etBirthMonth = (EditText) findViewById(R.id.et_join_birth_month);
		etBirthDate = (EditText) findViewById(R.id.et_join_birth_date);
		// 성별
		rbWoman = (RadioButton) findViewById(R.id.rb_join_woman);
		rbMan = (RadioButton) findViewById(R.id.rb_join_man);
		rbElse = (RadioButton) findViewById(R.id.rb_join_else);
		// 휴대폰 인증
		btnSmsSend = (Button) findViewById(R.id.btn_join_sms_send);
		btnSmsSend.setOnClickListener(this);
		btnConfirmNumCheck = (Button) findViewById(R.id.btn_join_confirm_num_check);
		btnConfirmNumCheck.setOnClickListener(this);
		etPhone = (EditText) findViewById(R.id.et_join_phone);	
		etConfirmNum = (EditText) findViewById(R.id.et_join_confirm_num);
		tvConfirmNumResult = (TextView) findViewById(R.id.tv_join_confirm_num_result);
		// 약관 동의
		cbProvision = (CheckBox) findViewById(R.id.cb_join_provision);	
		tvProvisionView= (TextView) findViewById(R.id.tv_join_provision_view);
		tvProvisionView.setOnClickListener(this);
		
		// 가입
		btnJoin = (Button) findViewById(R.id.btn_join_join);
		btnJoin.setOnClickListener(this);
		
		// 커서 이동시키기
		etLastName.setNextFocusDownId(R.id.et_join_firstname);
		etFirstName.setNextFocusDownId(R.id.et_join_birth_year);
		etBirthYear.setNextFocusDownId(R.id.et_join_birth_month);
		etBirthMonth.setNextFocusDownId(R.id.et_join_birth_date);
		etBirthDate.setNextFocusDownId(R.id.et_join_phone);
	}

	/**
	 * 전화번호를 나누고 인증번호 발송 스레드 실행시키기
	 */
	private void sendConfirmSms() {
		try {
			// Clearing first means a number changed after an earlier success must be verified
			// again before joining.
			confirmed = false;
			final String phone = etPhone.getText().toString();

			// Ten characters split 3-3-4, e.g. 0212345678 gives 021, 234, 5678; longer input
			// splits 3-4-4, e.g. 01012345678 gives 010, 1234, 5678, and characters past the
			// eleventh are not used.
			if(phone.length() >= 10) {
				phoneParts = new String[3];
				if(phone.length() == 10) {
					phoneParts[0] = phone.substring(0,3);
					phoneParts[1] = phone.substring(3,6);
					phoneParts[2] = phone.substring(6,10);

				} else {
					phoneParts[0] = phone.substring(0,3);
					phoneParts[1] = phone.substring(3,7);
					phoneParts[2] = phone.substring(7,11);
				}

				JoinMessageThread mt = new JoinMessageThread(JoinActivity.this);
				mt.start();
				
			} else {
				// onClick showed a dialog before calling here, so a too-short number closes it
				// again before the error toast.
				if(progressDialog != null) {
					progressDialog.dismiss();
				}
				Toast.makeText(getApplicationContext(), getString(R.string.join_toast_phone_num_fail), Toast.LENGTH_SHORT).show();
			}
		} catch(Exception e) { }
	}

	/**
	 * 전화번호 인증번호 만들기
	 */
	final String generateConfirmNum() {
		String result = "";
		
		try {
			// The first digit is a draw from 0..8 plus one, so it is 1..9 and the result is always
			// four characters between 1000 and 9999; draws 4, 0, 7, 2 give 5072.
			Random r = new SecureRandom();
			result += r.nextInt(9) + 1;
			result += r.nextInt(10);
			result += r.nextInt(10);
			result += r.nextInt(10);
				
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 인증번호 확인하기
	 */
	private void checkConfirmNum() {		
		try {
			// Exact string match, so surrounding spaces or an empty field fail the check.
			if(etConfirmNum.getText().toString().equals(confirmNum)) {
				confirmed = true;
				Toast.makeText(getApplicationContext(), getString(R.string.join_toast_confirm_success), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getApplicationContext(), getString(R.string.join_toast_confirm_fail), Toast.LENGTH_SHORT).show();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 이메일 체크하기
	 */
	public boolean isValidEmail(String email) {
		boolean err = false;
		try {
			String regex = "^\\w+(?:\\.\\w+)*@(?:\\w+\\.)+\\w+$";
			Pattern p = Pattern.compile(regex);
			Matcher m = p.matcher(email);
			if(m.matches()) {
				err = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return err;
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		try {
			switch(v.getId()) {
			// 인증번호 발송
			case R.id.btn_join_sms_send:
				// Shown before sendConfirmSms so that method can dismiss it when the number is too
				// short.
				progressDialog = ProgressDialog.show(JoinActivity.this, getString(R.string.join_dialog_confirm_num_title),
						getString(R.string.join_dialog_confirm_num_message), true, true);
				sendConfirmSms();
				
				break;
			// 인증번호 확인
			case R.id.btn_join_confirm_num_check:
				checkConfirmNum();
				
				break;
			// 가입
			case R.id.btn_join_join:
				// ID 확인
				if(etId.getText().toString().length() < 1 || isValidEmail(etId.getText().toString()) == false) {
					Toast.makeText(getApplicationContext(), getString(R.string.join_fail_id), Toast.LENGTH_SHORT).show();
				
				// 비밀번호 확인
				} else if(etPwd.getText().toString().length() < 1 || !etPwd.getText().toString().equals(etPwdConfirm.getText().toString())) {
					Toast.makeText(getApplicationContext(), getString(R.string.join_fail_pwd), Toast.LENGTH_SHORT).show();
				
				// 성 확인
				} else if(etLastName.getText().toString().length() < 1) {
					Toast.makeText(getApplicationContext(), getString(R.string.join_fail_lastname), Toast.LENGTH_SHORT).show();
					
				// 이름 확인
				} else if(etFirstName.getText().toString().length() < 1) {
					Toast.makeText(getApplicationContext(), getString(R.string.join_fail_firstname), Toast.LENGTH_SHORT).show();
					
				// 생년월일
				} else if(etBirthYear.getText().toString().length() < 4
							|| etBirthMonth.getText().toString().length() < 1
							|| etBirthDate.getText().toString().length() < 1) {
					Toast.makeText(getApplicationContext(), getString(R.string.join_fail_birth), Toast.LENGTH_SHORT).show();
					
				// 전화번호 인증확인
				} else if(!confirmed) {
					Toast.makeText(getApplicationContext(), getString(R.string.join_fail_confirm), Toast.LENGTH_SHORT).show();
					
				// 약관 동의 확인
				} else if(!cbProvision.isChecked()) {
					Toast.makeText(getApplicationContext(), getString(R.string.join_fail_provision), Toast.LENGTH_SHORT).show();
					
					
				} else {	
					requestJoin();
				}
				
				break;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			// requestWindowFeature has to come before setContentView, or Android throws.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.activity_join);
            
			initViews();

		} catch (Exception e) {
			e.printStackTrace();
		}		
	}

	/**
	 * 가입 요청
	 */
	public void requestJoin() {
		// The dialog is assigned to progressDialog before the thread starts, so the field already
		// refers to it when the thread begins.
		Thread thread = new SignupThread(JoinActivity.this);
		progressDialog = ProgressDialog.show(JoinActivity.this, getString(R.string.join_dialog_join_title),
				getString(R.string.join_dialog_join_message), true, true);
		thread.start();
	}

	/**
	 * Background job that passes the three phone groups and confirmNum to
	 * JoinProgressCallback.sendMain, then closes whatever dialog progressDialog holds.
	 */
	class JoinTask extends AsyncTask<Void, Void, Void> {
		protected Void doInBackground(Void... ignored) {
			try {
				JoinProgressCallback ec = new JoinProgressCallback(this);

				ec.sendMain(0, "YOUR_SMS_ID", "YOUR_SMS_KEY", "예시회사",
						String.valueOf(phoneParts[0]), String.valueOf(phoneParts[1]),
						String.valueOf(phoneParts[2]), "테스트", "02",
						"555", "0100", confirmNum, "00000000", "000000");

				// The null check covers the case where no dialog has been shown yet.
				if(progressDialog != null) {
					progressDialog.dismiss();
				}

			} catch (Exception e) {

			}

			return null;
		}
	}
}
