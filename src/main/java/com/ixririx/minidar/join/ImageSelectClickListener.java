/*
 * Click handler for the image source dialog. The cancel view only closes the dialog, while the
 * camera and gallery views start the matching pick and then close it.
 */
package com.ixririx.minidar.join;

import android.view.View;

import com.ixririx.minidar.R;

class ImageSelectClickListener implements View.OnClickListener {

	final ProfileInitActivity activity;
	
	ImageSelectClickListener(ProfileInitActivity a) {
		activity = a;
	}
	
	@Override
	public void onClick(View v) {
		try {
			switch(v.getId()) {
				case R.id.iv_dialog_image_select_cancel:
					activity.dialog.dismiss();
					break;
				case R.id.tv_dialog_image_select_camera:
					activity.takeFromCamera();
					activity.dialog.dismiss();
					break;
				case R.id.tv_dialog_image_select_photo:
					activity.takeFromGallery();
					activity.dialog.dismiss();
					break;
				default:
					break;
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
}
