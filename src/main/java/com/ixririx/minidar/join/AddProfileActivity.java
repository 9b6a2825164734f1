/*
 * Drives the profile step of sign-up, where the user picks a gender and enters a birth date.
 * Tapping a gender label records the choice in selectedGender and posts message 0 to handler,
 * while birthWatcher watches the three date fields. The complete button relies on the genderChosen
 * and birthChosen flags, which only setGender and setBirth set to true. Only when both are set and
 * checkBirth returns 0 does requestEdit start an AddProfileUploadThread behind a progress dialog.
 * Otherwise the user sees a toast naming the missing or invalid input.
 */
package com.ixririx.minidar.join;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixririx.minidar.R;

import java.util.Calendar;

/**
 * 회원 가입과정 중 프로필(성별, 생년월일)을 입력하는 화면을 제어하는 컨트롤러 클래스
 *
 */
public class AddProfileActivity extends Activity implements View.OnClickListener {

	/**
	 * @uml.property  name="handler"
	 * @uml.associationEnd  
	 */
	Handler handler;

	/**
	 * Stays -1 until a gender label is tapped, after which it is 0, 1 or 2; setGender uses it to
	 * pick which label to fill.
	 */
	int selectedGender = -1;

	/**
	 * @uml.property  name="progressDialog"
	 * @uml.associationEnd  
	 */
	ProgressDialog progressDialog = null;

	ImageView genderIcon;
	ImageView genderCheckedIcon;
	TextView genderLabel;
	ImageView ellipse0Icon;
	ImageView ellipse1Icon;
	ImageView birthIcon;
	ImageView birthCheckedIcon;
	TextView birthLabel;
	EditText birthYearField;
	EditText birthMonthField;
	EditText birthDayField;
	TextView manLabel;
	TextView womanLabel;
	TextView elseLabel;
	TextView completeButton;
	SharedPreferences prefs;

	SharedPreferences.Editor prefsEditor;

	boolean genderChosen = false;
	boolean birthChosen = false;

	/**
	 * One watcher instance is shared by all three date fields, so it gets changes from any of
	 * them.
	 */
	TextWatcher birthWatcher = new BirthdayTextWatcher(this);

	public AddProfileActivity() {
		handler = new AddProfileHandler(this);
	}

	/**
	 * 생년월일을 확인한다.
	 * 
	 * @return int 0=> 만14세 이상, 1=> 입력이 잘못 될 경우, 2=> 만14세 미만
	 */
	public int checkBirth() {
		// Stays 1 only when a field holds non-numeric text, such as "12a", and parseInt throws
		// NumberFormatException, which is caught below.
		int retVal = 1;
		try {
			if (birthYearField.getText().toString().trim().length() > 0 && birthMonthField.getText().toString().trim().length() > 0
					&& birthDayField.getText().toString().trim().length() > 0) {
				int birthYear = Integer.parseInt(birthYearField.getText().toString()), birthMonth = Integer.parseInt(birthMonthField.getText().toString()), birthDate = Integer
						.parseInt(birthDayField.getText().toString());
				Calendar cal = Calendar.getInstance();
				int thisYear = cal.get(Calendar.YEAR), thisMonth = cal.get(Calendar.MONTH) + 1, thisDate = cal.get(Calendar.DATE);

				if (birthMonth < 1 || birthMonth > 12) {
					return 1;
				}
				// Setting the day to 1 before the year and month keeps Calendar from rolling over.
				// For example, on the 31st, setting the month to February would otherwise land in
				// March and give the wrong maximum.
				cal.set(Calendar.DATE, 1);
				cal.set(Calendar.YEAR, birthYear);
				cal.set(Calendar.MONTH, birthMonth - 1);
				// The maximum is the real length of the entered month, so February 2000 gives 29
				// and February 1900 gives 28; a day past it returns 1.
				int maxDate = cal.getActualMaximum(Calendar.DATE);

				if (birthDate < 1 || birthDate > maxDate) {
					return 1;
				}

				// A birth year equal to or after the current year, or before 1800, counts as
				// invalid input (1), not as underage.
				if (birthYear >= 1800 && birthYear < thisYear) {
					int yearDiff = thisYear - birthYear;
					// Only a difference of exactly 14 needs the month and day comparison. If today
					// is the 10th of month 5, a birth 14 years ago in month 4, or on the 10th of
					// month 5, returns 0, while the 11th of month 5 returns 2. Any difference
					// below 14 returns 2.
					if (yearDiff <= 14) {
						if (yearDiff == 14 && birthMonth < thisMonth) {
							return 0;
						} else if (yearDiff == 14 && birthMonth == thisMonth && birthDate <= thisDate) {
							return 0;
						} else {
							return 2;
						}
					} else {
						return 0;
					}
				} else {
					return 1;
				}
			} else {
				return 1;
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return retVal;
	}

	/**
	 * Must run after setContentView, because every findViewById here needs the inflated layout.
	 */
	public void init() {
		prefs = getSharedPreferences("MinidarPref", MODE_PRIVATE);
		prefsEditor = prefs.edit();

		genderIcon = (ImageView)findViewById(R.id.iv_check_gender);
		genderCheckedIcon = (ImageView)findViewById(R.id.iv_check_gender_on);
		genderLabel = (TextView)findViewById(R.id.tv_check_gender);

		ellipse0Icon = (ImageView)findViewById(R.id.iv_check_ellipse_0);
		ellipse1Icon = (ImageView)findViewById(R.id.iv_check_ellipse_1);

		birthIcon = (ImageView)findViewById(R.id.iv_check_birth);
		birthCheckedIcon = (ImageView)findViewById(R.id.iv_check_birth_on);
		birthLabel = (TextView)findViewById(R.id.tv_check_birth);

		birthYearField = (EditText)findViewById(R.id.et_join_birth_year);
		birthMonthField = (EditText)findViewById(R.id.et_join_birth_month);
		birthDayField = (EditText)findViewById(R.id.et_join_birth_date);
		// Moves focus from year to month to day as the next field, so the date is entered in that
		// order.
		birthYearField.setNextFocusDownId(R.id.et_join_birth_month);
		birthMonthField.setNextFocusDownId(R.id.et_join_birth_date);
		birthYearField.addTextChangedListener(birthWatcher);
		birthMonthField.addTextChangedListener(birthWatcher);
		birthDayField.addTextChangedListener(birthWatcher);

		manLabel = (TextView)findViewById(R.id.tv_join_gender_man);
		womanLabel = (TextView)findViewById(R.id.tv_join_gender_woman);
		elseLabel = (TextView)findViewById(R.id.tv_join_gender_else);
		completeButton = (TextView)findViewById(R.id.tv_join_complete);

		manLabel.setOnClickListener(this);
		womanLabel.setOnClickListener(this);
		elseLabel.setOnClickListener(this);
		completeButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			// 남자
			case R.id.tv_join_gender_man:
				selectedGender = 0;
				handler.sendEmptyMessage(0);
				break;

			// 여자
			case R.id.tv_join_gender_woman:
				selectedGender = 1;
				handler.sendEmptyMessage(0);
				break;

			// 기타
			case R.id.tv_join_gender_else:
				selectedGender = 2;
				handler.sendEmptyMessage(0);
				break;

			// 완료
			case R.id.tv_join_complete:
				// The flags are checked before checkBirth runs, so an empty or invalid birth date
				// is only validated once birthChosen is true.
				if (!genderChosen) {
					Toast toast = Toast.makeText(getApplicationContext(), "성별을 선택해 주세요", Toast.LENGTH_SHORT);
					toast.show();
				} else if (!birthChosen) {
					Toast toast = Toast.makeText(getApplicationContext(), "생년월일을 입력해 주세요", Toast.LENGTH_SHORT);
					toast.show();
				} else {
					int chkVal = checkBirth();

					if (chkVal == 0) {
						requestEdit();
					} else if (chkVal == 1) {
						Toast toast = Toast.makeText(getApplicationContext(), "생년월일을 확인해 주세요", Toast.LENGTH_SHORT);
						toast.show();
					} else {
						Toast toast = Toast.makeText(getApplicationContext(), "만 14세 미만의 어린이는 가입할 수 없습니다.", Toast.LENGTH_SHORT);
						toast.show();
					}
				}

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
			setContentView(R.layout.activity_join_profile_add);

			init();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void requestEdit() {
		try {
			Thread uploadThread = new AddProfileUploadThread(this);
			// The dialog is indeterminate and cancelable, and it is kept in progressDialog so that
			// code outside this method can reach it. It is shown before the thread starts.
			progressDialog = ProgressDialog.show(this, getString(R.string.join_dialog_join_title), getString(R.string.join_dialog_join_message), true, true);
			uploadThread.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setBirth() {
		try {
			birthChosen = true;
			birthIcon.setImageResource(R.drawable.check_birth_on);
			birthLabel.setVisibility(View.GONE);
			birthCheckedIcon.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setGender() {
		try {
			genderChosen = true;
			genderIcon.setImageResource(R.drawable.check_gender_on);
			genderLabel.setVisibility(View.GONE);
			genderCheckedIcon.setVisibility(View.VISIBLE);

			// All three labels are first reset to the outlined style, so only the newly selected
			// one ends up filled, even after the choice changes.
			manLabel.setTextColor(Color.parseColor("#7E2064"));
			manLabel.setBackgroundResource(R.drawable.purple_round);
			womanLabel.setTextColor(Color.parseColor("#7E2064"));
			womanLabel.setBackgroundResource(R.drawable.purple_round);
			elseLabel.setTextColor(Color.parseColor("#7E2064"));
			elseLabel.setBackgroundResource(R.drawable.purple_round);

			switch (selectedGender) {
			case 0:
				manLabel.setTextColor(Color.parseColor("#FFFFFF"));
				manLabel.setBackgroundResource(R.drawable.purple_round_fill);
				break;
			case 1:
				womanLabel.setTextColor(Color.parseColor("#FFFFFF"));
				womanLabel.setBackgroundResource(R.drawable.purple_round_fill);
				break;
			case 2:
				elseLabel.setTextColor(Color.parseColor("#FFFFFF"));
				elseLabel.setBackgroundResource(R.drawable.purple_round_fill);
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
