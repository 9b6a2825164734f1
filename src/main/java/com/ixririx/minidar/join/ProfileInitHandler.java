/*
 * Applies profile-screen updates: message 1 sets one Bitmap as both the full photo and thumbnail
 * and shows it, while 2 and 3 show the toasts that ProfileInitActivity sends when the first or
 * last name field is empty.
 */
package com.ixririx.minidar.join;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class ProfileInitHandler extends Handler {
	final ProfileInitActivity activity;
	ProfileInitHandler(ProfileInitActivity activity){
		this.activity = activity;
	}

	public void handleMessage(Message msg){
		super.handleMessage(msg);
		try {
			switch(msg.what){
			case 1:
				// With both fields sharing one bitmap, imageUpload stores the same image under the
				// photo key and its t_ key.
				activity.photoBitmap = (Bitmap) msg.obj;
				activity.thumbBitmap = (Bitmap) msg.obj;
				activity.photoView.setImageBitmap(activity.photoBitmap);
				break;
			case 2:
				Toast.makeText(activity.getApplicationContext(), "이름을 입력해주세요.", Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Toast.makeText(activity.getApplicationContext(), "성을 입력해주세요.", Toast.LENGTH_SHORT).show();
				break;
			}
		} catch (Exception e){
			e.printStackTrace();
		}
	}
}
