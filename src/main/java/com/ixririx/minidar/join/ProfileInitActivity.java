/*
 * Collects the new user's name and optional profile photo during sign-up. A photo comes from the
 * camera or gallery through a chooser dialog; onActivityResult resolves the returned Uri to a file
 * path, and decodeFile fills the shared photo and thumbnail bitmaps with rotated, downsampled
 * images. Tapping next checks both name fields, uploads the photo and thumbnail to S3 under a
 * generated key, and passes that key to a ProfileUpdateThread while a progress dialog shows.
 * getUserProfile fetches the account info as JSON, caches it in AppConstants and preferences, and
 * moves on to AddProfileActivity.
 */
package com.ixririx.minidar.join;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixririx.minidar.R;
import com.ixririx.minidar.amazonaws.storage.AwsClientManager;
import com.ixririx.minidar.amazonaws.storage.S3Helper;
import com.ixririx.minidar.util.AppConstants;
import com.ixririx.minidar.util.LocaleViewHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class ProfileInitActivity extends Activity implements View.OnClickListener {

	ImageView photoView;
	EditText firstNameField;
	EditText lastNameField;
	ImageView nextButton;

	/**
	 * Assigned by requestEdit; stays null until a tap on next passes both name checks.
	 */
	ProgressDialog progressDialog = null;

	// 사진 촬영 또는 선택
	ImageView cameraCancelButton;
	TextView cameraButton;
	TextView galleryButton;
	/**
	 * Holds the last image-source dialog shown by imageUploadDialog; each opening replaces it.
	 */
	DialogInterface dialog;
	/**
	 * MediaStore entry made by takeFromCamera; for request 0, onActivityResult takes the picture
	 * from this Uri instead of the result intent.
	 */
	Uri imageUri;	

	/**
	 * photoBitmap and thumbBitmap are what imageUpload sends; decodeFile fills both, and handler
	 * message 1 sets both to one shared bitmap, while sampledBitmap only holds the latest raw
	 * decode.
	 */
	Bitmap photoBitmap;
	Bitmap thumbBitmap;
	Bitmap sampledBitmap;

	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;

	View.OnClickListener imageSelectListener = new ImageSelectClickListener(this);
	/**
	 * Messages 2 and 3 from onClick show the empty first-name and last-name toasts.
	 */
	Handler messageHandler = new ProfileInitHandler(this);

	// 회전된 사진의 원래 각도를 가져오기
	public static int getImageOrientation(String imagePath){
		// Maps the EXIF orientation tag to clockwise degrees for Matrix.postRotate, e.g. ROTATE_90
		// gives 90; normal, missing or mirrored tags and an unreadable file all give 0.
		int rotate = 0;
		try {
			File imageFile = new File(imagePath);
			ExifInterface exif = new ExifInterface(imageFile.getAbsolutePath());
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_270:
				rotate = 270;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				rotate = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_90:
				rotate = 90;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return rotate;
	}

	/**
	 * Drains in into a new buffer until read returns 0 or -1; any exception yields null rather
	 * than a partial buffer, and the stream is left open.
	 */
	public static ByteArrayOutputStream read(InputStream in) {
		ByteArrayOutputStream bout = null;
		byte[] buffer = new byte[1024];
		int len = 0;
		try {
			bout = new ByteArrayOutputStream(8196);	        
			while((len = in.read(buffer)) > 0) {
				bout.write(buffer, 0, len);
			}
		} catch (Exception e) {
			bout = null;
		}
		return bout;
	}

	// bitmap to byte[]
	public byte[] bitmapToByteArray(Bitmap photoBitmap) {
		// Encodes as JPEG at quality 100; a null bitmap or a failed compress is caught and gives
		// null.
		byte[] photo = null;
		try {
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			photoBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
			photo = stream.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return photo;		
	}

	/**
	 * Builds photoBitmap and thumbBitmap from the file in two decodes, both rotated per EXIF, then
	 * shows the full one; failures are only printed, so a failure midway can leave a new photo
	 * beside an old thumbnail.
	 */
	public void decodeFile(String filePath) {
		int DEFAULT_SIZE = 2048; 
		int width_tmp = 0, height_tmp = 0;
		int scale = 1;
		int rotate = 0;

		try {
			BitmapFactory.Options bounds = new BitmapFactory.Options();
			// The bounds-only pass fills outWidth and outHeight without allocating pixels, so huge
			// photos can be measured safely.
			bounds.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(filePath, bounds);

			width_tmp = bounds.outWidth;
			height_tmp = bounds.outHeight;

			// 이미지 사이즈가 DEFAULT_SIZE 이상이면 최대한 줄이기
			while((width_tmp >= DEFAULT_SIZE) || (height_tmp >= DEFAULT_SIZE)) {
				// Halves until both sides are under 2048, doubling scale each time: a 5000×3000
				// photo goes to 2500×1500 then 1250×750, giving scale 4; images already smaller
				// keep scale 1.
				width_tmp /= 2;
				height_tmp /= 2;
				scale *= 2;          
			}

			BitmapFactory.Options bitmapOption = new BitmapFactory.Options();
			Matrix bitmapMatrix = new Matrix();

			// 오리엔테이션으로 인한 회전 여부 처리
			rotate = getImageOrientation(filePath);
			bitmapMatrix.postRotate(rotate);

			// scale is always a power of two, so the decoder's downsampling matches the halving
			// done above.
			bitmapOption.inSampleSize = scale;
			sampledBitmap = BitmapFactory.decodeFile(filePath, bitmapOption);
			// Filtering is on so the rotated photo is resampled smoothly; with rotate 0 the matrix
			// leaves orientation as decoded.
			photoBitmap = Bitmap.createBitmap(sampledBitmap, 0, 0,
					sampledBitmap.getWidth(),
					sampledBitmap.getHeight(), bitmapMatrix, true);

			// 썸네일 크기 처리. 원본 사진을 1/4로 줄이기
			bitmapOption.inSampleSize = scale * 4;
			// Sampling by scale × 4 makes the thumbnail a quarter of the photo's width and height,
			// about 312×187 for the 1250×750 example, rotated by the same matrix.
			sampledBitmap = BitmapFactory.decodeFile(filePath, bitmapOption);
			thumbBitmap = Bitmap.createBitmap(sampledBitmap, 0, 0, sampledBitmap.getWidth(), 
					sampledBitmap.getHeight(), bitmapMatrix, true);
			
			photoView.setImageBitmap(photoBitmap);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Looks up the MediaStore DATA column for a content Uri; returns null when the query gives no
	 * cursor or the column is absent, and onActivityResult then falls back to the Uri's own path.
	 */
	public String getPath(Uri uri) {
		try {
			String[] projection = { MediaStore.Images.Media.DATA };
			Cursor cursor = managedQuery(uri, projection, null, null, null);
			if(cursor != null) {
				int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

				cursor.moveToFirst();
				return cursor.getString(columnIndex);
			}			
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Uses the caller's httpClient, so its credentials carry over, and acts only on a 200 reply; a
	 * missing JSON key throws, is logged, and stops the method before preferences are written or
	 * the screen changes.
	 */
	public void getUserProfile(DefaultHttpClient httpClient){
		// 마이 페이지의 회원정보 가져와 로컬에 저장, AddProfileActivity로 이동
		try {
			HttpGet httpGet = new HttpGet(AppConstants.SERVER_MAIN + "/cmp2/myInfo");
			httpGet.setHeader("User-Agent", AppConstants.userAgent);
			httpGet.setHeader("Accept", "application/json");
			httpGet.setHeader("Content-Type", "application/json");

			HttpResponse response = httpClient.execute(httpGet);
			HttpEntity entity = response.getEntity();

			if(response.getStatusLine().getStatusCode() == 200){
				String responseBody = EntityUtils.toString(entity);

				JSONObject test = new JSONObject(responseBody);
				// plans is read before any AppConstants assignment, so a reply without it changes
				// nothing.
				JSONObject plans = test.getJSONObject("plans");

				AppConstants.mName = LocaleViewHelper.getName(test.getString("firstName"), test.getString("lastName"));
				AppConstants.mProfilePhotoUrl = test.getString("photoUrl");
				AppConstants.mProfilePhotoThumbUrl = test.getString("thumbUrl");

				AppConstants.mPlansTitle = plans.getString("displayname");
				AppConstants.mPlansUid = plans.getString("uid");
				AppConstants.mPlansStartDate = plans.getString("startDate");
				AppConstants.mPlansEndDate = plans.getString("endDate");

				// profile 설정 단계 완료
				prefsEditor.putString("name", AppConstants.mName);
				prefsEditor.putString("profile_photo_url", AppConstants.mProfilePhotoUrl);
				prefsEditor.putString("profile_photo_thumb_url", AppConstants.mProfilePhotoThumbUrl);
				// join_status 2 is the same value AddProfileUploadThread writes after a successful
				// profile upload.
				prefsEditor.putInt("join_status", 2);
				prefsEditor.commit();
				
				startActivity(new Intent(this, AddProfileActivity.class));
				finish();
			}
		} catch (ClientProtocolException e) {
			Log.e("ProfileInitActivity", e.toString());
		} catch (IOException e) {
			Log.e("ProfileInitActivity", e.toString());
		} catch (Exception e) {
			Log.e("ProfileInitActivity", e.toString());
		}
	}

	// amazon s3에 업로드 후 해당 사진의 key값을 받는다
	public String imageUpload(){
		// The key is p_<uid>_<millis>.jpg and the thumbnail is stored under t_ plus that key; an
		// empty return means no photo, either none was chosen or an upload threw.
		String photoKey = photoNaming();
		if(photoBitmap == null){
			photoKey = "";
		} else{
			try {
				S3Helper.createObjectForBucket(photoKey, bitmapToByteArray(photoBitmap));
				// If the full photo uploads but the thumbnail fails, the key still becomes empty.
				S3Helper.createObjectForBucket("t_" + photoKey, bitmapToByteArray(thumbBitmap));
			} catch (Exception e) {
				photoKey = "";
			}
		}

		return photoKey;
	}

	/**
	 * Inflates the source chooser and routes the cancel, camera and gallery taps to
	 * imageSelectListener; the buttons are found in the same inflated layout after show().
	 */
	public void imageUploadDialog() {
		try {
			LinearLayout imageSelectLayout = (LinearLayout) View.inflate(getApplicationContext(), R.layout.dialog_image_select, null);
			dialog = new AlertDialog.Builder(this).setTitle(null).setView(imageSelectLayout).show();

			cameraCancelButton = (ImageView) imageSelectLayout.findViewById(R.id.iv_dialog_image_select_cancel);
			cameraCancelButton.setOnClickListener(imageSelectListener);
			cameraButton = (TextView) imageSelectLayout.findViewById(R.id.tv_dialog_image_select_camera);
			cameraButton.setOnClickListener(imageSelectListener);
			galleryButton = (TextView) imageSelectLayout.findViewById(R.id.tv_dialog_image_select_photo);
			galleryButton.setOnClickListener(imageSelectListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Must run after setContentView, since each findViewById here targets the profile layout; it
	 * also replaces AppConstants.clientManager with one backed by the amazonaws preferences.
	 */
	public void init() {
		prefs = getSharedPreferences("MinidarPref", Activity.MODE_PRIVATE);
		prefsEditor = prefs.edit();

		photoView = (ImageView) findViewById(R.id.iv_join_profile_photo);
		firstNameField = (EditText) findViewById(R.id.et_join_profile_first_name);
		lastNameField = (EditText) findViewById(R.id.et_join_profile_last_name);
		nextButton = (ImageView) findViewById(R.id.iv_join_profile_next);

		photoView.setOnClickListener(this);
		nextButton.setOnClickListener(this);

		// amazon s3  
		AppConstants.clientManager = new AwsClientManager(getSharedPreferences("amazonaws", Activity.MODE_PRIVATE));
		AppConstants.clientManager.hasCredentials();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 0 is the camera and 1 the gallery; a cancelled pick or unknown code leaves uri
		// null and returns without touching the bitmaps.
		super.onActivityResult(requestCode, resultCode, data);
		try {
			Uri uri = null;
			switch(requestCode) {
			case 0:
				if (resultCode == Activity.RESULT_OK) {
					uri = imageUri;
				} else {
					Toast.makeText(this, "failed", Toast.LENGTH_SHORT).show();
				}			
				break;			
			case 1:
				if(resultCode == Activity.RESULT_OK) {
					uri = data.getData();
				}			
				break;			
			}

			if(uri == null) {
				return;
			}

			String filePath = null;

			try {					
				String filename = uri.getPath();
				// The MediaStore DATA path wins; the Uri's raw path is the fallback when the query
				// yields nothing, such as for a plain file Uri.
				final String path_tmp = getPath(uri);
				if (path_tmp == null) {
					if (filename != null) {
						filePath = filename;
					} else {
						Toast.makeText(getApplicationContext(), "Unknown path", Toast.LENGTH_LONG).show();
						Log.e("Bitmap", "Unknown path");
					}
				} else {
					filePath = path_tmp;
				}

				if(filePath != null){
					decodeFile(filePath);
				} else {
					// With no path nothing is decoded, so photoBitmap keeps any photo chosen
					// earlier.
					sampledBitmap = null;
				}
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), "Internal error", Toast.LENGTH_LONG).show();
				Log.e(e.getClass().getName(), e.getMessage(), e);
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		try {
			// The photo view opens the source dialog; next checks the first name before the last
			// name, so at most one toast shows per tap.
			switch(v.getId()){
			case R.id.iv_join_profile_photo:
				imageUploadDialog();
				break;
			// imageUpload() is called and returns its key before requestEdit creates the thread or
			// shows the dialog.
			case R.id.iv_join_profile_next:
				if(firstNameField.getText().length() == 0){
					messageHandler.sendEmptyMessage(2);
				} else if(lastNameField.getText().length() == 0){
					messageHandler.sendEmptyMessage(3);
				} else {
					// The uploads start here, each on its own thread, before the progress dialog appears.
					requestEdit(imageUpload());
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
			// requestWindowFeature has to come before setContentView, and init after it, or the
			// views it looks up are missing.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.activity_join_profile);

			init();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * For uid 42 at 12345 ms this gives p_42_12345.jpg; takeFromCamera reuses the same pattern as
	 * the MediaStore title.
	 */
	public String photoNaming(){
		return "p_" + AppConstants.mUid + "_" + System.currentTimeMillis() + ".jpg";
	}

	public void requestEdit(String photoKey){
		try {
			// The thread is built before the dialog but started after it, so progressDialog is
			// already assigned when the thread runs; the dialog is cancelable.
			Thread thread = new ProfileUpdateThread(this, photoKey);
			progressDialog = ProgressDialog.show(this, this.getString(R.string.join_dialog_join_title),
					this.getString(R.string.join_dialog_join_message), true, true);
			thread.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void takeFromCamera(){
		try {
			String fileName = photoNaming();
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.TITLE, fileName);
			values.put(MediaStore.Images.Media.DESCRIPTION, "Image captured by camera");
			// Inserting first gives the camera a MediaStore Uri to write into; imageUri keeps it
			// for the request 0 branch of onActivityResult.
			imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

			Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, imageUri);
			intent.putExtra(android.provider.MediaStore.EXTRA_VIDEO_QUALITY, 1);
			
			startActivityForResult(intent, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void takeFromGallery(){
		try {
			// create intent to Open Image applications like Gallery, Google Photos
			Intent galleryIntent = new Intent();
			// Filter to only show results that can be "opened", such as a file (as opposed to a list of contacts or timezones
			galleryIntent.setType("image/*");
			galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
			// Request code 1 sends the result to the gallery branch of onActivityResult, which
			// reads the picked Uri from data.
			startActivityForResult(Intent.createChooser(galleryIntent, "Select Picture"), 1);

		} catch (Exception e) {
		}
	}
}
