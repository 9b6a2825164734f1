/*
 * Stand-in for the AWS SDK for Android (S3 and Cognito). The served SDK needs AWS's sign-in
 * (Cognito) and S3 servers, which a run cannot reach and the app gives no endpoint to replace, so
 * this small working stand-in keeps objects in a local folder: the system property
 * "minidar.s3.dir", else "minidar-s3" under java.io.tmpdir. Written from the app's callers alone.
 */
package com.amazonaws.auth;

/**
 * An access key id and its secret.
 */
public interface AWSCredentials {
	String getAWSAccessKeyId();

	String getAWSSecretKey();
}
