/*
 * Background thread that asks the login screen for a registration key every 500 ms until one is
 * set or the screen stops being active, then sends device info.
 */
package com.ixririx.minidar;

import com.ixririx.minidar.util.AppConstants;

class DeviceInfoThread  extends  Thread
{
    final LoginActivity activity;

    DeviceInfoThread(LoginActivity loginActivity)
    {
        this.activity = loginActivity;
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
            catch (Exception e)
            {
            }
        }
        // Reached after either exit, so it also runs when the screen went inactive before any key
        // arrived.
        activity.setDeviceInfo();
    }
}
