/*
 * Keyboard action listener for the login fields. On the done action, with both the id and the
 * password non-empty, it posts message 14, which LoginHandler turns into a login call.
 */
package com.ixririx.minidar;

import android.view.KeyEvent;
import android.widget.TextView;

class LoginEditorActionListener implements TextView.OnEditorActionListener
{
    final LoginActivity activity;

    LoginEditorActionListener(LoginActivity loginActivity)
    {
        this.activity = loginActivity;
    }

    public boolean onEditorAction(TextView view, int actionId, KeyEvent event)
    {
        switch (actionId)
        {
                // IME_ACTION_DONE
                case 6:
                    if((this.activity.idInput.getText().toString().length() > 0) &&
                            (this.activity.passwordInput.getText().toString().length() > 0))
                    {
                        this.activity.handler.sendEmptyMessage(14);
                    }
                    break;
                default:
                    break;
        }
        // Returns true for every action, so the keyboard's default handling is consumed even when
        // a field is empty and nothing is sent.
        return true;

    }
}
