/*
 * Polls DeviceIdentity every 100 ms until it returns an OpenUDID. It then posts the value once as
 * message 16, which LoginHandler passes to sendDeviceInfo.
 */
package com.ixririx.minidar;

import android.os.Message;

import com.ixririx.minidar.util.DeviceIdentity;

class OpenUdidWaiter extends Thread
{
    final LoginActivity activity;

    OpenUdidWaiter(LoginActivity loginActivity)
    {
        this.activity = loginActivity;
    }

    public void run()
    {
        int i = 1;
        do
        {
            if (i == 0)
                return;
            try
            {
                if (DeviceIdentity.getOpenUDID() != null)
                {
                    Message msg = new Message();
                    msg.what = 16;
                    msg.obj = DeviceIdentity.getOpenUDID();
                    this.activity.handler.sendMessage(msg);
                    // Clearing the flag ends the loop on the next pass, after one more 100 ms
                    // sleep.
                    i = 0;
                }
                Thread.sleep(100L);
            }
            catch (Exception e)
            {
                // An interrupt ends the wait without sending anything.
                return;
            }
        }while (true);
    }
}
