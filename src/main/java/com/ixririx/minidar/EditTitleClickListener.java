/*
 * Posts code 8 with the title field's text, trimmed so that "  Work  " becomes "Work". The handler
 * case shows a progress dialog and then calls editTitle with that text.
 */
package com.ixririx.minidar;

import android.os.Message;
import android.view.View;
import android.widget.EditText;

class EditTitleClickListener implements View.OnClickListener {

	final CalendarInfoActivity calendarActivity;
	final EditText titleEdit;

	EditTitleClickListener(CalendarInfoActivity calendarActivity, EditText titleEdit){
		this.calendarActivity = calendarActivity;
		this.titleEdit = titleEdit;
	}

	@Override
	public void onClick(View arg0) {
		Message msg = new Message();
		msg.what = 8;
		msg.obj = titleEdit.getText().toString().trim();
		calendarActivity.handler.sendMessage(msg);
	}
	
}
