/*
 * Calls getRegKey() every 500 ms while the SMS timer is on and AppConstants.mRegkey is null or
 * empty, then calls setDeviceInfo() once, even if the timer stopped first.
 */
package com.ixririx.minidar.join;

import com.ixririx.minidar.util.AppConstants;

class RegKeyThread extends Thread{
	final ConfirmNumActivity activity;
	RegKeyThread(ConfirmNumActivity activity){
		this.activity = activity;
	}

	public void run(){
		try {
			while(activity.smsTimerOn && (AppConstants.mRegkey == null || AppConstants.mRegkey.equals(""))){
				activity.getRegKey();
				try {
					Thread.sleep(500);
				} catch (Exception e) { }
			}
			activity.setDeviceInfo();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
