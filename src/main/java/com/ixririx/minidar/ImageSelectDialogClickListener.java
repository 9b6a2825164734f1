/*
 * Both ids it handles, tv_cal_insert and the cancel icon, only dismiss activity.imageSelectDialog.
 * Any other view id falls through the switch and does nothing.
 */
package com.ixririx.minidar;

import android.view.View;

class ImageSelectDialogClickListener implements View.OnClickListener {

	final EventViewActivity activity;
	
	ImageSelectDialogClickListener(EventViewActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		
		try {
			switch (v.getId()) {
			case R.id.tv_cal_insert:
				activity.imageSelectDialog.dismiss();
				break;
				
			case R.id.iv_dialog_image_select_cancel:
				activity.imageSelectDialog.dismiss();
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
