package com.ixririx.minidar;

import com.ixririx.minidar.util.AppConstants;

class DeviceInfoThread  extends  Thread
{
    final LoginActivity activity;

    DeviceInfoThread(LoginActivity paramLoginActivity)
    {
        this.activity = paramLoginActivity;
    }

    public void run()
    {
        while ((activity.isActive) && ((AppConstants.mRegkey == null) || (AppConstants.mRegkey.equals(""))))
        {
            this.activity.getRegKey();
            try
            {
                Thread.sleep(500L);
            }
            catch (Exception localException)
            {
            }
        }
        activity.setDeviceInfo();
    }
}
