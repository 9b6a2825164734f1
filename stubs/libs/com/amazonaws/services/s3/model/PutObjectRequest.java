/*
 * Stand-in for the AWS SDK for Android (S3 and Cognito). The served SDK needs AWS's sign-in
 * (Cognito) and S3 servers, which a run cannot reach and the app gives no endpoint to replace, so
 * this small working stand-in keeps objects in a local folder: the system property
 * "minidar.s3.dir", else "minidar-s3" under java.io.tmpdir. Written from the app's callers alone.
 */
package com.amazonaws.services.s3.model;

import java.io.InputStream;

/**
 * Stores the bytes of a stream as an object of a bucket.
 */
public class PutObjectRequest {
	private final String bucketName;
	private final String key;
	private final InputStream inputStream;
	private final ObjectMetadata metadata;
	private CannedAccessControlList cannedAcl;

	public PutObjectRequest(String bucketName, String key, InputStream input, ObjectMetadata metadata) {
		this.bucketName = bucketName;
		this.key = key;
		this.inputStream = input;
		this.metadata = metadata != null ? metadata : new ObjectMetadata();
	}

	public String getBucketName() {
		return bucketName;
	}

	public String getKey() {
		return key;
	}

	public InputStream getInputStream() {
		return inputStream;
	}

	public ObjectMetadata getMetadata() {
		return metadata;
	}

	public CannedAccessControlList getCannedAcl() {
		return cannedAcl;
	}

	public void setCannedAcl(CannedAccessControlList cannedAcl) {
		this.cannedAcl = cannedAcl;
	}
}
