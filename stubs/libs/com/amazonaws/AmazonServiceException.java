/*
 * Stand-in for the AWS SDK for Android (S3 and Cognito). The served SDK needs AWS's sign-in
 * (Cognito) and S3 servers, which a run cannot reach and the app gives no endpoint to replace, so
 * this small working stand-in keeps objects in a local folder: the system property
 * "minidar.s3.dir", else "minidar-s3" under java.io.tmpdir. Written from the app's callers alone.
 */
package com.amazonaws;

/**
 * The service refused a request: an HTTP status and an error code (e.g. 404 NoSuchKey).
 */
public class AmazonServiceException extends AmazonClientException {
	private static final long serialVersionUID = 1L;

	private final int statusCode;
	private final String errorCode;

	public AmazonServiceException(String message, int statusCode, String errorCode) {
		super(message);
		this.statusCode = statusCode;
		this.errorCode = errorCode;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public String getErrorCode() {
		return errorCode;
	}

	@Override
	public String toString() {
		return "AmazonServiceException: " + getMessage() + " (Status Code: " + statusCode + "; Error Code: "
				+ errorCode + ")";
	}
}
