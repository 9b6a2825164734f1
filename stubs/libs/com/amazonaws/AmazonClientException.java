/*
 * Stand-in for the AWS SDK for Android (S3 and Cognito). The served SDK needs AWS's sign-in
 * (Cognito) and S3 servers, which a run cannot reach and the app gives no endpoint to replace, so
 * this small working stand-in keeps objects in a local folder: the system property
 * "minidar.s3.dir", else "minidar-s3" under java.io.tmpdir. Written from the app's callers alone.
 */
package com.amazonaws;

/**
 * The client could not do a request (bad input, local storage failure).
 */
public class AmazonClientException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public AmazonClientException(String message) {
		super(message);
	}

	public AmazonClientException(String message, Throwable cause) {
		super(message, cause);
	}
}
