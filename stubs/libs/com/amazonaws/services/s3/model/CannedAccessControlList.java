/*
 * Stand-in for the AWS SDK for Android (S3 and Cognito). The served SDK needs AWS's sign-in
 * (Cognito) and S3 servers, which a run cannot reach and the app gives no endpoint to replace, so
 * this small working stand-in keeps objects in a local folder: the system property
 * "minidar.s3.dir", else "minidar-s3" under java.io.tmpdir. Written from the app's callers alone.
 */
package com.amazonaws.services.s3.model;

/**
 * Ready-made access rules of an object.
 */
public enum CannedAccessControlList {
	Private("private"),
	PublicRead("public-read"),
	PublicReadWrite("public-read-write"),
	AuthenticatedRead("authenticated-read");

	private final String headerValue;

	CannedAccessControlList(String headerValue) {
		this.headerValue = headerValue;
	}

	@Override
	public String toString() {
		return headerValue;
	}
}
