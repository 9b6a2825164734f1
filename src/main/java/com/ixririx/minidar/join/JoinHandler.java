/*
 * UI-thread message hub for the confirmation number screen. Worker threads and receivers post
 * numbered messages, and the handler updates the activity's views, dialogs and shared fields,
 * counting finished background results in retryCount. When a message brings that count to 4, it
 * closes any open progress dialog and starts ProfileInitLauncher, which goes on to profile setup
 * only if smsWaiting is still set.
 */
package com.ixririx.minidar.join;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.ixririx.minidar.R;

import java.util.ArrayList;

class JoinHandler extends Handler {

	final ConfirmNumActivity activity;
	
	JoinHandler(ConfirmNumActivity a) {
		activity = a;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		try {
			boolean isConnectFailed = false;
			// countBefore makes the launch below fire only on the message that first reaches 4,
			// not on later messages while the count stays at 4.
			int countBefore = activity.retryCount;
			switch(msg.what) {
				case 0:
					Bundle bundle = msg.getData();
					int status = bundle.getInt("status");
					// Only a 200 status counts as a finished result; any other status leaves
					// retryCount unchanged.
					if(status == 200) {
						activity.retryCount++;
					}
					break;
				case 2:
					activity.retryCount++;
					break;
				case 3:
					activity.retryCount++;
					break;
				case 4:
					// The list carried here is later passed to profile setup as
					// del_sub_collections.
					activity.phoneList =  (ArrayList<String>)msg.obj;
					activity.retryCount++;
					break;
				case 5:
					activity.recommends = (ArrayList)msg.obj;
					activity.retryCount++;
					break;
				case 10:
					String confirmNum = msg.obj.toString();
					activity.confirmNumInput.setText(confirmNum);
					break;
				case 12:
					activity.duplicationPhoneNumPopup();
					break;
				case 13:
					// The last argument, true, lets the user cancel this indeterminate dialog with
					// the back key.
					activity.progressDialog = ProgressDialog.show(activity, activity.getString(R.string.join_dialog_confirm_num_title),
							activity.getString(R.string.join_dialog_confirm_num_message), true, true);
					activity.requestConfirmNum();
					break;
				case 14:
					activity.joinSuccess();
					break;
				case 15:
					activity.requestImage.setImageResource(R.drawable.ic_sms_c);
					activity.requestText.setTextColor(Color.parseColor("#CF345C"));
					activity.requestLayout.setBackgroundResource(R.drawable.white_round_c);
					activity.requestLayout.setEnabled(false);
					activity.setSmsTimer();
					break;
				case 16:
					String minutes = "";
					String seconds = "";
					// Zero-pads each field to two digits, so arg1 2 and arg2 5 show as "02 : 05".
					if(String.valueOf(msg.arg1).length() == 1) {
						minutes = "0" + msg.arg1;
					}
					else {
						minutes = String.valueOf(msg.arg1);
					}
					if(String.valueOf(msg.arg2).length() == 1) {
						seconds = "0" + msg.arg2;
					}
					else {
						seconds = String.valueOf(msg.arg2);
					}
					activity.waitingTimeText.setText(minutes + " : " + seconds);
					break;
				case 17:
					// Resets the label to the full three minutes and restores the request button
					// so that a new code can be requested.
					activity.waitingTimeText.setText("03 : 00");
					activity.requestImage.setImageResource(R.drawable.ic_sms);
					activity.requestText.setTextColor(Color.parseColor("#FFFFFF"));
					activity.requestLayout.setBackgroundResource(R.drawable.white_round);
					activity.requestLayout.setEnabled(true);
					break;
				case 18:
					Toast.makeText(activity.getApplicationContext(), "인증번호를 다시 확인해 주세요", Toast.LENGTH_SHORT).show();
					break;
				case 19:
					// Acts only if a progress dialog has been shown. It then posts 15, which greys
					// out the request button and starts the countdown.
					if(activity.progressDialog != null) {
						activity.progressDialog.dismiss();
						activity.handler.sendEmptyMessage(15);
					}
					break;
				case 20:
					activity.progressDialog = ProgressDialog.show(activity, activity.getString(R.string.join_dialog_join_title),
							activity.getString(R.string.join_dialog_join_message), true, true);
					break;
				case 21:
					activity.nextImage.setEnabled(true);
					break;
				case 22:
					activity.nextImage.setEnabled(false);
					break;
				case 23:
					activity.sendDeviceInfo(msg.obj.toString());
					break;
				case 98:
					Toast.makeText(activity.getApplicationContext(), "collection : " + msg.obj, Toast.LENGTH_LONG).show();
					isConnectFailed = true;
					break;
				case 99:
					Toast.makeText(activity.getApplicationContext(), "friend : " + msg.obj, Toast.LENGTH_LONG).show();
					isConnectFailed = true;
					break;
				default:
					break;
			}
			// The failure toast appears only when the progress dialog was still open, so a
			// repeated failure report does not toast again.
			if(isConnectFailed) {
				if(activity.progressDialog.isShowing()) {
					activity.progressDialog.dismiss();
					Toast.makeText(activity.getApplicationContext(), "서버 접속 실패", Toast.LENGTH_SHORT).show();
				}
			}
			
			if(activity.retryCount == 4 && countBefore != 4) {
				if(activity.progressDialog != null) {
					if(activity.progressDialog.isShowing()) {
						activity.progressDialog.dismiss();
					}
				}
				// The launcher runs on its own thread and reads and clears smsWaiting there under
				// the activity's lock.
				new ProfileInitLauncher(this).start();
				
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
}
