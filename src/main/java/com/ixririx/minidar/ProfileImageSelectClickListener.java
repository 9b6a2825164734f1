/*
 * Handles taps in the image-select dialog. Cancel closes the dialog. Camera and gallery first call
 * the matching activity method and then close it. Other view IDs do nothing.
 */
package com.ixririx.minidar;

import android.view.View;

class ProfileImageSelectClickListener implements View.OnClickListener
{
	final ProfileActivity activity;
	
	ProfileImageSelectClickListener(final ProfileActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v)
	{
		try
		{
			switch(v.getId())
			{
				case R.id.iv_dialog_image_select_cancel:
					activity.imageSelectDialog.dismiss();
					break;
	
				case R.id.tv_dialog_image_select_camera:
					// Exceptions are only logged, so if takeFromCamera throws, the dialog stays
					// open.
					activity.takeFromCamera();
					
					activity.imageSelectDialog.dismiss();
					break;
				case R.id.tv_dialog_image_select_photo:
					activity.takeFromGallery();
					
					activity.imageSelectDialog.dismiss();
					break;
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
}
