/*
 * Broadcast receiver that takes the confirmation code out of each incoming SMS part and posts it
 * as message 10, which JoinHandler writes into the code input field.
 */
package com.ixririx.minidar.join;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.telephony.SmsMessage;

class SmsReceiver extends BroadcastReceiver {

	final ConfirmNumActivity activity;
	
	SmsReceiver(ConfirmNumActivity a) {
		activity = a;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			Bundle bundle = intent.getExtras();
			if(bundle != null) {
				Object[] pdusObj = (Object[]) bundle.get("pdus");
				for(int i=0; i<pdusObj.length; i++) {
					SmsMessage msg = SmsMessage.createFromPdu((byte[]) pdusObj[i]);
					// After the fixed prefixes are removed and the text is trimmed, the first four
					// characters are taken as the code. A shorter body throws, and the exception
					// is only logged.
					String contentText = msg.getDisplayMessageBody().replace("[Web발신]\n", "").
							replace("인증 번호 : [", "").trim().substring(0, 4);
					Message m = new Message();
					m.what = 10;
					m.obj = contentText;
					activity.handler.sendMessage(m);
				}
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
}
