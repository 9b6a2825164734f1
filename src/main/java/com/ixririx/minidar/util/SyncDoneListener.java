/*
 * Handles S3 transfer progress and, on completion, sets the shared ready flag. If the other
 * listener has already set busy and a dialog exists, it dismisses the dialog and clears both
 * flags, so the next pair of transfers starts from false.
 */
package com.ixririx.minidar.util;

import android.app.ProgressDialog;

import com.amazonaws.event.ProgressEvent;
import com.amazonaws.services.s3.transfer.PersistableTransfer;
import com.amazonaws.services.s3.transfer.internal.S3ProgressListener;

class SyncDoneListener implements S3ProgressListener {

	final S3ImageUploader state;
	final ProgressDialog dialog;

	SyncDoneListener(S3ImageUploader state, ProgressDialog dialog) {
		this.state = state;
		this.dialog = dialog;
	}
	
	@Override
	public void onPersistableTransfer(PersistableTransfer persistableTransfer) {
		
	}

	@Override
	public void progressChanged(ProgressEvent progressEvent) {
		switch (progressEvent.getEventCode()) {
			case ProgressEvent.COMPLETED_EVENT_CODE:
				state.ready = true;
				if(state.ready && state.busy && dialog !=null){
					dialog.dismiss();
					state.ready = false;
					state.busy = false;
				}
		}			
	}

}
