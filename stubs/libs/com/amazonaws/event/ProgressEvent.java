/*
 * Stand-in for the AWS SDK for Android (S3 and Cognito). The served SDK needs AWS's sign-in
 * (Cognito) and S3 servers, which a run cannot reach and the app gives no endpoint to replace, so
 * this small working stand-in keeps objects in a local folder: the system property
 * "minidar.s3.dir", else "minidar-s3" under java.io.tmpdir. Written from the app's callers alone.
 */
package com.amazonaws.event;

/**
 * A step of a transfer: started, bytes moved, completed or failed.
 */
public class ProgressEvent {
	public static final int PREPARING_EVENT_CODE = 0;
	public static final int STARTED_EVENT_CODE = 1;
	public static final int COMPLETED_EVENT_CODE = 4;
	public static final int FAILED_EVENT_CODE = 8;

	private final int eventCode;
	private final long bytesTransferred;

	public ProgressEvent(int eventCode, long bytesTransferred) {
		this.eventCode = eventCode;
		this.bytesTransferred = bytesTransferred;
	}

	public int getEventCode() {
		return eventCode;
	}

	public long getBytesTransferred() {
		return bytesTransferred;
	}
}
