/*
 * Polls DeviceIdentity every 100 ms until getOpenUDID() returns non-null, then sends it to the
 * confirm activity's handler as message 23 and stops; any exception, including an interrupt during
 * sleep, ends the loop without sending.
 */
package com.ixririx.minidar.join;

import android.os.Message;

import com.ixririx.minidar.util.DeviceIdentity;

class OpenUdidThread extends Thread{
	final ConfirmNumActivity activity;
	OpenUdidThread(ConfirmNumActivity activity){
		this.activity = activity;
	}
	
	public void run(){
		boolean isOnRoutine = true;
		while(isOnRoutine){
			try {
				if(DeviceIdentity.getOpenUDID() != null) {
					Message message = new Message();
					message.what = 23;
					message.obj = DeviceIdentity.getOpenUDID();
					
					activity.handler.sendMessage(message);
					
					isOnRoutine = false;
				}
				Thread.sleep(100);
			} catch (Exception e) {
				isOnRoutine = false;
			}
		}
	}
}
