/*
 * Routes the buttons of the repeating-event edit dialog. Cancel closes activity.dialog. The other
 * three ids call editThisOccurrence, editFutureOccurrences or editAllOccurrences.
 */
package com.ixririx.minidar;

import android.view.View;

class EditOccurrenceClickListener implements View.OnClickListener {

	final EventViewActivity activity;
	
	EditOccurrenceClickListener(EventViewActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		
		try {
			switch (v.getId()) {
			case R.id.dialog_edit_occurrence_cancel:
				activity.dialog.dismiss();
				break;
				
			case R.id.tv_dialog_edit_occurrence_this:
				
				activity.editThisOccurrence();
				
				break;
				
			case R.id.tv_dialog_edit_occurrence_future:
				
				activity.editFutureOccurrences();
				
				break;
				
			case R.id.tv_dialog_edit_occurrence_all:
				
				activity.editAllOccurrences();
				
				break;
			}
			
		} catch (Exception e) {
			// Exceptions thrown by those calls are printed here and not rethrown.
			e.printStackTrace();
		}
	}

}
