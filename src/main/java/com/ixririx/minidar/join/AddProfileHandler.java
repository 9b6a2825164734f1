/*
 * Dispatches messages to the profile activity: what 0 calls setGender(), what 1 calls setBirth(),
 * other codes do nothing, and any exception is only printed.
 */
package com.ixririx.minidar.join;

import android.os.Handler;
import android.os.Message;

class AddProfileHandler extends Handler {
	final AddProfileActivity activity;
	AddProfileHandler(AddProfileActivity activity){
		this.activity = activity;
	}

	public void handleMessage(Message msg){
		super.handleMessage(msg);
		try {
			switch(msg.what){
			case 0:
				activity.setGender();
				break;
			case 1:
				activity.setBirth();
				break;
			}
		} catch (Exception e){
			e.printStackTrace();
		}
	}

}
