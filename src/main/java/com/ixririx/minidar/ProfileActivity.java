package com.ixririx.minidar;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.Session;
import com.ixririx.minidar.amazonaws.storage.AwsClientManager;
import com.ixririx.minidar.amazonaws.storage.S3Helper;
import com.ixririx.minidar.friend.FriendClient;
import com.ixririx.minidar.image.ImageLoader;
import com.ixririx.minidar.util.AppConstants;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Calendar;

/**
 * My profile: shows the account from /cmp2/myInfo (LoadMyInfoThread), edits names, gender, birth
 * date and photo (EditProfileThread), and lets a phone account add an e-mail login
 * (CheckEmailThread, JoinEmailThread). The extra profileFromWhere tells who opened it: 0 sign-up,
 * 1 a calendar or the friend search, 2 the More tab. After an e-mail login is added the result is
 * RESULT_OK, and the caller leads on to the e-mail guide.
 */
public class ProfileActivity extends Activity implements View.OnClickListener {

	Handler messageHandler = new ProfileHandler(this);

	ImageLoader profileStore;
	ProgressDialog progressDialog = null;
	AlertDialog imageSelectDialog;

	ImageView myPhotoView;
	EditText lastNameEdit;
	EditText firstNameEdit;
	TextView manLabel;
	TextView womanLabel;
	TextView elseLabel;
	EditText birthYearEdit;
	EditText birthMonthEdit;
	EditText birthDateEdit;
	TextView saveButton;

	LinearLayout joinEmailInfoLayout;
	LinearLayout joinEmailLayout;
	TextView joinEmailOpenButton;
	EditText emailEdit;
	EditText passwordEdit;
	TextView emailCheckButton;
	TextView joinEmailButton;

	/**
	 * Filled by LoadMyInfoThread: savedEmail the shown name, savedPassword the last name,
	 * savedNickname the first name, savedPhotoPath the birth date.
	 */
	String savedEmail;
	String savedPassword;
	String savedNickname;
	String savedPhotoPath;
	/** 0 man, 1 woman, 2 else; -1 until known. */
	int selectedGender = -1;

	/** Set by CheckEmailThread when the typed address is free. */
	boolean emailChecked = false;

	int profileFromWhere;

	Uri imageUri;
	Bitmap photoBitmap;
	Bitmap thumbBitmap;

	/** Reads the stream to its end into memory; null if a read fails. */
	public static ByteArrayOutputStream read(InputStream in) {
		return S3Helper.read(in);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.activity_profile);

			init();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void init() {
		profileFromWhere = getIntent().getIntExtra("profileFromWhere", 2);
		profileStore = new ImageLoader(this);

		myPhotoView = (ImageView) findViewById(R.id.iv_my_profile_photo);
		lastNameEdit = (EditText) findViewById(R.id.et_my_profile_last_name);
		firstNameEdit = (EditText) findViewById(R.id.et_my_profile_first_name);
		manLabel = (TextView) findViewById(R.id.tv_my_profile_gender_man);
		womanLabel = (TextView) findViewById(R.id.tv_my_profile_gender_woman);
		elseLabel = (TextView) findViewById(R.id.tv_my_profile_gender_else);
		birthYearEdit = (EditText) findViewById(R.id.et_my_profile_birth_year);
		birthMonthEdit = (EditText) findViewById(R.id.et_my_profile_birth_month);
		birthDateEdit = (EditText) findViewById(R.id.et_my_profile_birth_date);
		saveButton = (TextView) findViewById(R.id.tv_my_profile_save);

		joinEmailInfoLayout = (LinearLayout) findViewById(R.id.ll_my_profile_join_email_info);
		joinEmailLayout = (LinearLayout) findViewById(R.id.ll_my_profile_join_email);
		joinEmailOpenButton = (TextView) findViewById(R.id.tv_my_profile_join_email_open);
		emailEdit = (EditText) findViewById(R.id.et_my_profile_email);
		passwordEdit = (EditText) findViewById(R.id.et_my_profile_password);
		emailCheckButton = (TextView) findViewById(R.id.tv_my_profile_email_check);
		joinEmailButton = (TextView) findViewById(R.id.tv_my_profile_join_email);

		myPhotoView.setOnClickListener(this);
		manLabel.setOnClickListener(this);
		womanLabel.setOnClickListener(this);
		elseLabel.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		joinEmailOpenButton.setOnClickListener(this);
		emailCheckButton.setOnClickListener(this);
		joinEmailButton.setOnClickListener(this);

		// An account whose login is an e-mail address has its e-mail login already.
		if (new FriendClient().isValidEmail(AppConstants.mLogin)) {
			joinEmailInfoLayout.setVisibility(View.GONE);
			messageHandler.sendEmptyMessage(10);
		}

		AppConstants.clientManager = new AwsClientManager(getSharedPreferences("amazonaws", Activity.MODE_PRIVATE));

		new LoadMyInfoThread(this).start();

		// With a Facebook session open, the Facebook picture is shown.
		Session session = Session.getActiveSession();
		if (session != null && session.isOpened() && AppConstants.mFacebookId != null && AppConstants.mFacebookId.length() > 0) {
			new FacebookPictureThread(this).start();
		}
	}

	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.iv_my_profile_photo:
				imageUploadDialog();
				break;
			case R.id.tv_my_profile_gender_man:
				setGenderSelection(0);
				break;
			case R.id.tv_my_profile_gender_woman:
				setGenderSelection(1);
				break;
			case R.id.tv_my_profile_gender_else:
				setGenderSelection(2);
				break;
			case R.id.tv_my_profile_save:
				messageHandler.sendEmptyMessage(7);
				break;
			case R.id.tv_my_profile_join_email_open:
				messageHandler.sendEmptyMessage(11);
				break;
			case R.id.tv_my_profile_email_check:
				String email = emailEdit.getText().toString().trim();
				emailChecked = false;
				if (!new FriendClient().isValidEmail(email)) {
					Toast.makeText(this, "이메일 형식을 확인해 주세요", Toast.LENGTH_SHORT).show();
				} else {
					new CheckEmailThread(this, email).start();
				}
				break;
			case R.id.tv_my_profile_join_email:
				if (!emailChecked) {
					Toast.makeText(this, "이메일 중복 확인을 해주세요", Toast.LENGTH_SHORT).show();
				} else if (passwordEdit.getText().toString().length() < 6) {
					Toast.makeText(this, "비밀번호는 6자 이상 입력해 주세요", Toast.LENGTH_SHORT).show();
				} else {
					messageHandler.sendEmptyMessage(6);
				}
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Marks the gender label of the given value (0 man, 1 woman, 2 else) and keeps the value. */
	public void setGenderSelection(int gender) {
		selectedGender = gender;
		TextView[] labels = { manLabel, womanLabel, elseLabel };
		for (int i = 0; i < labels.length; i++) {
			if (i == gender) {
				labels[i].setTextColor(Color.parseColor("#FFFFFF"));
				labels[i].setBackgroundResource(R.drawable.purple_round_fill);
			} else {
				labels[i].setTextColor(Color.parseColor("#7E2064"));
				labels[i].setBackgroundResource(R.drawable.purple_round);
			}
		}
	}

	/** Fills the three birth fields from a date written year-month-day ("1990-5-3"). */
	public void setBirthDate(String birth) {
		if (birth == null) {
			return;
		}
		String[] parts = birth.split("[-T ]");
		if (parts.length >= 3) {
			birthYearEdit.setText(parts[0]);
			birthMonthEdit.setText(String.valueOf(Integer.parseInt(parts[1])));
			birthDateEdit.setText(String.valueOf(Integer.parseInt(parts[2])));
		}
	}

	/**
	 * @return 0 when the birth date is valid and 14 or more years ago, 1 when it is missing or
	 *         invalid, 2 when it is less than 14 years ago
	 */
	public int checkBirth() {
		try {
			int birthYear = Integer.parseInt(birthYearEdit.getText().toString().trim());
			int birthMonth = Integer.parseInt(birthMonthEdit.getText().toString().trim());
			int birthDate = Integer.parseInt(birthDateEdit.getText().toString().trim());

			Calendar cal = Calendar.getInstance();
			int thisYear = cal.get(Calendar.YEAR), thisMonth = cal.get(Calendar.MONTH) + 1, thisDate = cal.get(Calendar.DATE);
			if (birthMonth < 1 || birthMonth > 12 || birthYear < 1800 || birthYear >= thisYear) {
				return 1;
			}
			cal.set(Calendar.DATE, 1);
			cal.set(Calendar.YEAR, birthYear);
			cal.set(Calendar.MONTH, birthMonth - 1);
			if (birthDate < 1 || birthDate > cal.getActualMaximum(Calendar.DATE)) {
				return 1;
			}
			int yearDiff = thisYear - birthYear;
			if (yearDiff > 14 || (yearDiff == 14 && (birthMonth < thisMonth || (birthMonth == thisMonth && birthDate <= thisDate)))) {
				return 0;
			}
			return 2;
		} catch (NumberFormatException e) {
			return 1;
		}
	}

	public void requestEdit(String photo, String firstName, String lastName) {
		new EditProfileThread(this, photo, firstName, lastName).start();
	}

	public void requestJoinEmail(String email, String password) {
		new JoinEmailThread(this, email, password).start();
	}

	/**
	 * The account's login is now the e-mail address: it is kept for the next login, which comes
	 * after the address is verified; until then it is stored as unverified.
	 */
	public void joinEmailSuccess(String email, String password) {
		AppConstants.mLogin = email;
		AppConstants.mPassword = password;
		SharedPreferences.Editor prefsEditor = getSharedPreferences("MinidarPref", Activity.MODE_PRIVATE).edit();
		prefsEditor.putString("login", email);
		prefsEditor.putString("password", password);
		prefsEditor.putBoolean("email_certification", false);
		prefsEditor.commit();

		setResult(RESULT_OK);
		finish();
	}

	// ###########################################
	// # Photo
	// ###########################################
	public void imageUploadDialog() {
		LinearLayout imageSelectLayout = (LinearLayout) View.inflate(this, R.layout.dialog_image_select, null);
		imageSelectDialog = new AlertDialog.Builder(this).setTitle(null).setView(imageSelectLayout).show();

		View.OnClickListener listener = new ProfileImageSelectClickListener(this);
		imageSelectLayout.findViewById(R.id.iv_dialog_image_select_cancel).setOnClickListener(listener);
		imageSelectLayout.findViewById(R.id.tv_dialog_image_select_camera).setOnClickListener(listener);
		imageSelectLayout.findViewById(R.id.tv_dialog_image_select_photo).setOnClickListener(listener);
	}

	public void takeFromCamera() {
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.TITLE, photoNaming());
		imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(intent, 0);
	}

	public void takeFromGallery() {
		Intent galleryIntent = new Intent();
		galleryIntent.setType("image/*");
		galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(Intent.createChooser(galleryIntent, "Select Picture"), 1);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Uri uri = null;
		if (resultCode == Activity.RESULT_OK) {
			uri = requestCode == 0 ? imageUri : (data != null ? data.getData() : null);
		}
		if (uri == null) {
			return;
		}
		try {
			Bitmap picked;
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			InputStream is = getContentResolver().openInputStream(uri);
			try {
				BitmapFactory.decodeStream(is, null, opts);
			} finally {
				is.close();
			}
			opts.inSampleSize = sampleSize(opts);
			opts.inJustDecodeBounds = false;
			is = getContentResolver().openInputStream(uri);
			try {
				picked = BitmapFactory.decodeStream(is, null, opts);
			} finally {
				is.close();
			}
			if (picked == null) {
				String path = getPath(uri);
				String file = path != null ? path : uri.getPath();
				opts.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(file, opts);
				opts.inSampleSize = sampleSize(opts);
				opts.inJustDecodeBounds = false;
				picked = BitmapFactory.decodeFile(file, opts);
			}
			if (picked != null) {
				photoBitmap = S3Helper.maxResizeBitmap(picked, 1024, 1024);
				thumbBitmap = S3Helper.maxResizeBitmap(picked, 200, 200);
				myPhotoView.setImageBitmap(photoBitmap);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "사진을 불러오지 못했습니다", Toast.LENGTH_SHORT).show();
		}
	}

	private static int sampleSize(BitmapFactory.Options opts) {
		int sample = 1;
		while (Math.max(opts.outWidth, opts.outHeight) / (sample * 2) >= 1024) {
			sample *= 2;
		}
		return sample;
	}

	private String getPath(Uri uri) {
		try {
			Cursor cursor = getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (cursor != null) {
				try {
					if (cursor.moveToFirst()) {
						return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
					}
				} finally {
					cursor.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public String photoNaming() {
		return "p_" + AppConstants.mUid + "_" + System.currentTimeMillis() + ".jpg";
	}

	/**
	 * Puts a newly picked photo and its thumbnail (key with a t_ prefix) into S3 and returns the
	 * photo's key; "" when no photo was picked or the upload could not start.
	 */
	public String imageUpload() {
		if (photoBitmap == null) {
			return "";
		}
		String photoKey = photoNaming();
		try {
			S3Helper.createObjectForBucket(photoKey, photoBitmap);
			S3Helper.createObjectForBucket("t_" + photoKey, thumbBitmap);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		return photoKey;
	}
}
