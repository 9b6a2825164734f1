package com.ixririx.minidar;

import android.os.Message;

import com.ixririx.minidar.util.DeviceIdentity;

class OpenUdidWaiter extends Thread
{
    final LoginActivity activity;

    OpenUdidWaiter(LoginActivity paramLoginActivity)
    {
        this.activity = paramLoginActivity;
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
                    Message localMessage = new Message();
                    localMessage.what = 16;
                    localMessage.obj = DeviceIdentity.getOpenUDID();
                    this.activity.handler.sendMessage(localMessage);
                    i = 0;
                }
                Thread.sleep(100L);
            }
            catch (Exception localException)
            {
                return;
            }
        }while (true);
    }
}
