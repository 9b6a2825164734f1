/*
 * Background login attempt with the typed id and password. It posts 15 to show the progress
 * dialog, then on status 200 requests start data, and otherwise posts 13 for the failure dialog.
 */
package com.ixririx.minidar;

class LoginThread extends  Thread
{
    final LoginActivity activity;

    LoginThread(LoginActivity loginActivity)
    {
        this.activity = loginActivity;
    }

    public void run()
    {
        try
        {
            activity.handler.sendEmptyMessage(15);
            int i = activity.accountStore.login(activity.idInput.getText().toString(), activity.passwordInput.getText().toString());
            if (i == 200)
                activity.requestStartData();
            else
                activity.handler.sendEmptyMessage(13);
        }
        catch (Exception e)
        {
            // An exception is only printed; neither message 13 nor start data follows.
            e.printStackTrace();
        }
    }
}
