/*
 * Handles the numbered messages sent by ProfileActivity's worker threads on the thread that
 * created the handler, and turns them into UI changes. Codes 0 and 1 show loaded data and
 * pictures, 2 and 3 report the email check, 4 and 5 end the join request, 6 asks for confirmation,
 * 7 validates the form and starts an edit, 8 and 9 end the edit, and 10 and 11 toggle the join
 * layouts. Unknown codes are ignored.
 */
package com.ixririx.minidar;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

class ProfileHandler extends Handler
{
	final ProfileActivity activity;
	
	ProfileHandler(ProfileActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg)
	{
		super.handleMessage(msg);
		
		try
		{
			switch(msg.what)
			{
				case 0:
					// obj is the thumbnail URL from LoadMyInfoThread. A blank URL, or a failure
					// inside DisplayImage, falls back to the ic_profile drawable.
					if(msg.obj.toString() != null && msg.obj.toString().trim().length() != 0)
					{
						try
						{
							activity.profileStore.DisplayImage(msg.obj.toString(),activity.myPhotoView, R.drawable.ic_profile);
						}
						catch(Exception e)
						{
							activity.myPhotoView.setImageResource(R.drawable.ic_profile);
						}
					}
					else
					{
						activity.myPhotoView.setImageResource(R.drawable.ic_profile);
					}
					
					// These fields were stored by LoadMyInfoThread before it posted this message.
					activity.lastNameEdit.setText(activity.savedPassword);
					activity.firstNameEdit.setText(activity.savedNickname);
					activity.setGenderSelection(activity.selectedGender);
					activity.setBirthDate(activity.savedPhotoPath);
					break;
					
				case 1:
					activity.myPhotoView.setImageBitmap((Bitmap)msg.obj);
					break;
					
				case 2:
					Toast.makeText(activity.getApplicationContext(), "사용중인 이메일 입니다.", Toast.LENGTH_SHORT).show();
					break;
					
				case 3:
					Toast.makeText(activity.getApplicationContext(), "사용 가능한 이메일 입니다.", Toast.LENGTH_SHORT).show();
					break;
					
				case 4:
					if (activity.progressDialog != null)
					{
						activity.progressDialog.dismiss();
					}
					
					// obj is the two-element array from JoinEmailThread: index 0 holds the email
					// and index 1 the password.
					Object[] obj = (Object[])msg.obj;
					activity.joinEmailSuccess(obj[0].toString(), obj[1].toString());
					
					break;
					
				case 5:
					if (activity.progressDialog != null)
					{
						activity.progressDialog.dismiss();
					}
					
					Toast.makeText(activity.getApplicationContext(), "아이디가 변경 실패", Toast.LENGTH_SHORT).show();
					
					break;
					
				case 6:
					new AlertDialog.Builder(activity).setTitle("아이디 생성").setMessage("이메일 아이디를 생성할 경우, 이메일 인증 후, 서비스 이용이 가능합니다.\n진행하시겠습니까?").setCancelable(false).setPositiveButton(activity.getResources().getString(R.string.yes), new CreateEmailIdClickListener(this)).setNeutralButton(activity.getResources().getString(R.string.no), new NoOpClickListener(this)).show();
					break;
					
				case 7:
					// Empty first and last names are rejected before the birth check, each with
					// its own toast, and break leaves the switch without sending anything.
					if(activity.firstNameEdit.getText().toString().length() == 0)
					{
						Toast.makeText(activity, "이름을 입력해주세요", Toast.LENGTH_SHORT).show();
						break;
					}
					if(activity.lastNameEdit.getText().toString().length() == 0)
					{
						Toast.makeText(activity, "성을 입력해주세요", Toast.LENGTH_SHORT).show();
						break;
					}
					
					// 0 goes ahead with the edit, 1 shows the toast asking the user to check the
					// birth date, and any other value shows the age-limit toast.
					int checkBirth = activity.checkBirth();
					
					if(checkBirth == 0)
					{
						activity.progressDialog = ProgressDialog.show(activity, "내 정보 수정", "정보 수정 중입니다.", true, true);
						
						// imageUpload runs on this thread before requestEdit is called. Its result
						// becomes the photo argument, which EditProfileThread leaves out when it
						// is empty.
						activity.requestEdit(activity.imageUpload(), activity.firstNameEdit.getText().toString(), activity.lastNameEdit.getText().toString());
					}
					else if(checkBirth == 1)
					{
						Toast.makeText(activity.getApplicationContext(), "생년월일을 확인해 주세요", Toast.LENGTH_SHORT).show();
					}
					else
					{
						Toast.makeText(activity.getApplicationContext(), "만 14세 미만으로 변경 할 수 없습니다.", Toast.LENGTH_SHORT).show();
					}
					break;
				case 8:
					Toast.makeText(activity.getApplicationContext(), "정보 수정 성공하였습니다.", Toast.LENGTH_SHORT).show();
					activity.photoBitmap = null;
					activity.thumbBitmap = null;
					
					if(activity.progressDialog != null)
					{
						activity.progressDialog.dismiss();
					}
					break;
					
				case 9:
					Toast.makeText(activity.getApplicationContext(), "정보 수정 실패하였습니다.", Toast.LENGTH_SHORT).show();
					
					if(activity.progressDialog != null)
					{
						activity.progressDialog.dismiss();
					}
					break;
					
				case 11:
					activity.joinEmailInfoLayout.setVisibility(View.GONE);
					activity.joinEmailLayout.setVisibility(View.VISIBLE);
					break;
					
				case 10:
					activity.joinEmailLayout.setVisibility(View.GONE);
					break;
			}
		}
		catch (Resources.NotFoundException e)
		{
			e.printStackTrace();
		}
	}
}
