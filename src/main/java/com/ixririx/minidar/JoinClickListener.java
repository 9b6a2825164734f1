/*
 * Starts signup form validation when the join button is tapped. What follows depends on the
 * validator's own result callbacks.
 */
package com.ixririx.minidar;

import android.view.View;

class JoinClickListener implements View.OnClickListener {
    final SignupActivity activity;

    JoinClickListener(SignupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.validator.validate();
    }
}
