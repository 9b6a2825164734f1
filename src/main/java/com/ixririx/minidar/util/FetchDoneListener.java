/*
 * Handles S3 transfer progress and, on completion, sets the shared busy flag of the
 * S3ImageUploader state, then dismisses the dialog if ready is also set. It pairs with the
 * listener that sets ready, so whichever of the two transfers completes second closes the dialog.
 */
package com.ixririx.minidar.util;

import android.app.ProgressDialog;

import com.amazonaws.event.ProgressEvent;
import com.amazonaws.services.s3.transfer.PersistableTransfer;
import com.amazonaws.services.s3.transfer.internal.S3ProgressListener;

class FetchDoneListener implements S3ProgressListener {
	
	final S3ImageUploader state;
	final ProgressDialog dialog;

	FetchDoneListener(S3ImageUploader state, ProgressDialog dialog) {
		this.state = state;
		this.dialog= dialog;
	}
	
	@Override
	public void onPersistableTransfer(PersistableTransfer persistableTransfer) {
		
	}

	@Override
	public void progressChanged(ProgressEvent progressEvent) {
        switch (progressEvent.getEventCode()) {
		case ProgressEvent.COMPLETED_EVENT_CODE:
            state.busy = true;
            if(state.ready && state.busy && dialog !=null){
            	dialog.dismiss();
            }
            break;
		}	
		
	}

}
