/*
 * Watches the birth-date fields, moving focus from year to month to day as each fills, and sends
 * message 1 (setBirth in AddProfileHandler) whenever all three fields hold non-blank text.
 */
package com.ixririx.minidar.join;

import android.text.Editable;
import android.text.TextWatcher;

class BirthdayTextWatcher implements TextWatcher {
	final AddProfileActivity activity;

	BirthdayTextWatcher(AddProfileActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		try {
			if(activity.birthYearField.isFocused()){
				// s is the edited text, checked against the focused field: the 4th year digit
				// jumps to month and the 2nd month digit jumps to day; the day field never moves
				// focus.
				if(s.length() == 4){
					activity.birthMonthField.requestFocus();
				}
			} else if(activity.birthMonthField.isFocused()){
				if(s.length() == 2){
					activity.birthDayField.requestFocus();
				}				
			}

			if(activity.birthYearField.getText().toString().trim().length() > 0 &&
					activity.birthMonthField.getText().toString().trim().length() > 0 &&
					activity.birthDayField.getText().toString().trim().length() > 0){
				// This fires again on every later edit while all three fields stay non-blank, not
				// just once.
				activity.handler.sendEmptyMessage(1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void afterTextChanged(Editable s) { }

}
