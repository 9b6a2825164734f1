package com.ixririx.minidar.amazonaws.storage;

import android.content.SharedPreferences;

import com.amazonaws.services.s3.AmazonS3Client;
import com.ixririx.minidar.util.AppConstants;

/**
 * Keeps the one S3 client that S3Helper uploads and downloads the app's photos with. The
 * preferences it is given ("amazonaws") hold the key the account's storage is reached with.
 */
public class AwsClientManager {

	private final SharedPreferences prefs;
	private AmazonS3Client s3Client;

	public AwsClientManager(SharedPreferences prefs) {
		this.prefs = prefs;
	}

	/** Whether a storage key has been saved for this account. */
	public boolean hasCredentials() {
		return prefs.getString(AppConstants.PREFS_AWSKEY, null) != null;
	}

	public synchronized AmazonS3Client s3() {
		if (s3Client == null) {
			s3Client = new AmazonS3Client();
		}
		return s3Client;
	}
}
