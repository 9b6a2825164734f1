/*
 * Click listener for the image-source dialog. Cancel only dismisses imageDialog. The camera and
 * photo options first call takeFromCamera or takeFromGallery on the activity and then dismiss the
 * dialog. Any exception is printed and swallowed.
 */
package com.ixririx.minidar;

import android.view.View;
import android.view.View.OnClickListener;

class ImageSelectClickListener implements OnClickListener
{
	final NewEventActivity2 activity;

	ImageSelectClickListener(NewEventActivity2 activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		try
		{
			switch (v.getId())
			{
				case R.id.iv_dialog_image_select_cancel:
				{

					activity.imageDialog.dismiss();

					break;
				}
				case R.id.tv_dialog_image_select_camera:
				{

					activity.takeFromCamera();
					activity.imageDialog.dismiss();

					break;
				}
				case R.id.tv_dialog_image_select_photo:
				{

					activity.takeFromGallery();
					activity.imageDialog.dismiss();

					break;
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
