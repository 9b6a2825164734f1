/*
 * Loads the stored user record via AccountManager.getMyInfo, copies its fields into the activity,
 * then posts message 0 with the thumbnail URL.
 */
package com.ixririx.minidar;

import android.os.Message;

import com.ixririx.minidar.vo.UserVO;

class LoadMyInfoThread extends Thread
{
	final ProfileActivity activity;
	
	LoadMyInfoThread(final ProfileActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void run()
	{
		try
		{
			com.ixririx.minidar.account.AccountManager mAccountManager = new com.ixririx.minidar.account.AccountManager();
			UserVO item = mAccountManager.getMyInfo();
			// The mapping is fixed: name to savedEmail, last name to savedPassword, first name to
			// savedNickname, birth to savedPhotoPath, which ProfileHandler case 0 then reads.
			activity.savedEmail = item.getName();
			activity.savedPassword = item.getLastname();
			activity.savedNickname = item.getFirstname();
			activity.selectedGender = item.getGender();
			activity.savedPhotoPath = item.getBirth();
			
			// 0: show the loaded profile
			Message msg = new Message();
			msg.what = 0;
			msg.obj = item.getThumbUrl();
			activity.messageHandler.sendMessage(msg);
		}
		catch (Exception e)
		{
			
		}
	}
}
