package com.ixririx.minidar;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Checked;
import com.mobsandgeeks.saripaar.annotation.ConfirmPassword;
import com.mobsandgeeks.saripaar.annotation.Email;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.mobsandgeeks.saripaar.annotation.Password;
import com.ixririx.minidar.api.UserApi;
import com.ixririx.minidar.util.S3ImageUploader;
import com.ixririx.minidar.util.LocaleViewHelper;

import org.joda.time.LocalDate;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

/**
 * Signup form. Saripaar validates the annotated fields; genderGroup has no annotation, so it is
 * never checked. On success the email is checked with the server before anything else happens.
 */
public class SignupActivity extends Activity implements Validator.ValidationListener{

	@Email
	@NotEmpty
	EditText email;
	
	@NotEmpty
	EditText lastName;
	
	@NotEmpty
	EditText firstName;

	/**
	 * Passwords need at least 6 characters and must satisfy the alpha-numeric scheme;
	 * confirmPassword is validated against this field.
	 */
	@Password(min = 6, scheme = Password.Scheme.ALPHA_NUMERIC)
	EditText password;
	
	@ConfirmPassword
	EditText confirmPassword;
	
	RadioGroup genderGroup;
	
	@NotEmpty
	EditText birthYear;
	
	@NotEmpty
	EditText birthMonth;
	
	@NotEmpty
	EditText birthDay;
	
	/**
	 * The checkbox is not an EditText, so onValidationFailed reports a failure here as a toast.
	 */
	@Checked(message = "이용 약관에 동의 하셔야 합니다.")
	CheckBox provisionCheckBox;
	
	Validator validator;
	ProgressDialog progressDialog;
	
	String photoPath;

    int pickerYear;

    int pickerMonth;

    int pickerDay;

    private DatePickerDialog.OnDateSetListener dateSetListener = new DateSetListener(this);
	
	Bitmap selectedBitmap;
	ImageView photoView;
	
	/**
	 * Shows the photo source dialog. The dialog handle and its three buttons are kept in fields,
	 * and all three buttons share clickListener. Any failure is only logged.
	 */
	public void imageUploadDialog(View view){
		try{
			LinearLayout myDatePickerLayout = (LinearLayout)View.inflate(getApplicationContext(), R.layout.dialog_image_select, null);
			
			AlertDialog.Builder databuilder = new AlertDialog.Builder(this)
			.setTitle(null)
			.setView(myDatePickerLayout);
			imageDialog = databuilder.show();
			
			cancelButton = (ImageView) myDatePickerLayout.findViewById(R.id.iv_dialog_image_select_cancel);
			cancelButton.setOnClickListener(clickListener);
	
			cameraButton = (TextView) myDatePickerLayout.findViewById(R.id.tv_dialog_image_select_camera);
			cameraButton.setOnClickListener(clickListener);
			
			photoButton = (TextView) myDatePickerLayout.findViewById(R.id.tv_dialog_image_select_photo);			
			photoButton.setOnClickListener(clickListener);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	DialogInterface imageDialog;
	
	View.OnClickListener clickListener = new ClickListener(this);
	
	ImageView cancelButton;
	TextView cameraButton;
	TextView photoButton;	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Request code 0 comes from takeFromCamera and 1 from takeFromGallery; any other code
		// skips straight to the result check below.
		switch(requestCode) { 
		    case 0:
		    	// a cancelled capture delivers no data
		    	if(data!=null)
		    		selectedBitmap = (Bitmap) data.getExtras().get("data");
		        break;
		    case 1:		    	
		        if(data!=null){	
		        	Uri selectedImageUri = data.getData();	        	
		            
		            try {  
		            	// Reads the image's ORIENTATION in degrees. The value stays 0 unless
		            	// exactly one row comes back, and the decoded bitmap is then rotated by
		            	// it.
		            	Cursor cursor = getContentResolver().query(selectedImageUri, new String[] { MediaStore.Images.ImageColumns.ORIENTATION }, null, null, null);
	 
		            	int orientation = 0;  
		            	
		            	try {
		            		if(cursor.getCount() == 1) {  
		            			cursor.moveToFirst();
		            			orientation = cursor.getInt(0);
		            		}
		            	} finally {
		            		cursor.close();
		            	}
			            selectedBitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), selectedImageUri);			            
			            
			            Matrix matrix = new Matrix();
			            matrix.postRotate(orientation);
			            selectedBitmap = Bitmap.createBitmap(selectedBitmap, 0, 0, selectedBitmap.getWidth(), selectedBitmap.getHeight(), matrix, true);		            
			            
		            } catch (FileNotFoundException e) {
		            	e.printStackTrace();
		            	return;
		            } catch (IOException e) {
		            	e.printStackTrace();
		            	return;
		            } catch (Exception e) {
		            	e.printStackTrace();
		            	return;
		            }
		            break;
		        }
		        // Reached only when the gallery result has no data; the preview and the toast
		        // below are both skipped.
		        return;
	    }
	    
	    // The preview updates only on RESULT_OK, always from selectedBitmap.
	    if(resultCode==RESULT_OK){
    		if(photoView!=null)
    			photoView.setImageBitmap(S3ImageUploader.maxResizeBitmap(selectedBitmap, 200, 200));
    	}else{
    		Toast.makeText(this, "failed", Toast.LENGTH_SHORT).show();
    	}
	}
	
	public void takeFromCamera(){
		Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		try{
			startActivityForResult(it,0);
		}catch(Exception e){
			e.printStackTrace();
		}
		
	};
	
	public void takeFromGallery(){
		try{
			Intent intent = new Intent();
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);         
			startActivityForResult(Intent.createChooser(intent,"Select Picture"), 1); 
		}catch(Exception e){
			e.printStackTrace();
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_signup);
		
		// Saripaar reads the annotated fields when validate() runs, so the views can be assigned
		// after the Validator is created.
		validator = new Validator(this);
		validator.setValidationListener(this);
		
		lastName = (EditText) findViewById(R.id.et_signup_lastname);
		firstName = (EditText) findViewById(R.id.et_signup_firstname);
		LocaleViewHelper.changeNameView(firstName, lastName);
		
		email = (EditText) findViewById(R.id.et_signup_email);
		password = (EditText) findViewById(R.id.et_signup_password);
		confirmPassword = (EditText) findViewById(R.id.et_signup_confirm);
		genderGroup = (RadioGroup) findViewById(R.id.radiogroup_signup_gender);
		birthYear = (EditText) findViewById(R.id.et_signup_year);
		birthMonth = (EditText) findViewById(R.id.et_signup_month);
		birthDay = (EditText) findViewById(R.id.et_signup_date);
		
		LocaleViewHelper.changeBirthDayView(birthYear, birthMonth, birthDay);
		
		photoView = (ImageView) findViewById(R.id.iv_signup_photo);
		provisionCheckBox = (CheckBox) findViewById(R.id.provisionCheckBox);
		
		TextView joinCompleteButton = (TextView) findViewById(R.id.tv_join_complete);
		
		joinCompleteButton.setOnClickListener(new JoinClickListener(this));
	}

	@Override
	public void onValidationFailed(List<ValidationError> errors) {
				
		// Each error goes to its own view: an EditText shows it inline, and anything else, such as
		// the terms checkbox, gets a long toast.
		for(ValidationError error : errors){
		 	    		    
		    View view = error.getView();
		    String message = error.getCollatedErrorMessage(this);
	
		    // Display error messages ;)
		    if (view instanceof EditText) {
		        ((EditText)view).setError(message);
		    } else {
		        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
		    }
		}
	}

	@Override
	public void onValidationSucceeded() {
		// The progress dialog is indeterminate and not cancelable, so the user cannot dismiss it
		// while the email check runs.
		progressDialog = ProgressDialog.show(SignupActivity.this, getResources().getString(R.string.wait_please), 
				getResources().getString(R.string.signup_progress), true, false);	
		UserApi.checkEmail(email.getText().toString(), new EmailCheckCallback(this));		
	}
	
	/**
	 * Starts validation; the result arrives through onValidationSucceeded or onValidationFailed.
	 */
	public void requestSignup(View view){		
		validator.validate();		
	}
	
	public void showDatePicker(View view){
		LocalDate currentDate = LocalDate.now().minusYears(14);

		pickerYear = currentDate.getYear();
		// DatePickerDialog takes a zero-based month, so one is subtracted from getMonthOfYear().
		pickerMonth = currentDate.getMonthOfYear()-1;
		pickerDay = currentDate.getDayOfMonth();
		
		DatePickerDialog datePickerDialog = new DatePickerDialog(this, dateSetListener, pickerYear, pickerMonth, pickerDay); 
		DatePicker datePicker = datePickerDialog.getDatePicker();
		// The same currentDate is both the initial date and the latest selectable date.
		datePicker.setMaxDate(currentDate.toDate().getTime());
		
		datePickerDialog.show();
	}

	public void showProvision(View view){
		Intent integrationInfoIntent = new Intent(SignupActivity.this, ProvisionActivity.class);
		startActivity(integrationInfoIntent);
	}
	
}
