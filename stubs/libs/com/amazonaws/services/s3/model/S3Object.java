/*
 * Stand-in for the AWS SDK for Android (S3 and Cognito). The served SDK needs AWS's sign-in
 * (Cognito) and S3 servers, which a run cannot reach and the app gives no endpoint to replace, so
 * this small working stand-in keeps objects in a local folder: the system property
 * "minidar.s3.dir", else "minidar-s3" under java.io.tmpdir. Written from the app's callers alone.
 */
package com.amazonaws.services.s3.model;

import java.io.Closeable;
import java.io.IOException;

/**
 * An object read from a bucket: its key, metadata and content.
 */
public class S3Object implements Closeable {
	private final String bucketName;
	private final String key;
	private final ObjectMetadata metadata;
	private final S3ObjectInputStream content;

	public S3Object(String bucketName, String key, ObjectMetadata metadata, S3ObjectInputStream content) {
		this.bucketName = bucketName;
		this.key = key;
		this.metadata = metadata;
		this.content = content;
	}

	public String getBucketName() {
		return bucketName;
	}

	public String getKey() {
		return key;
	}

	public ObjectMetadata getObjectMetadata() {
		return metadata;
	}

	public S3ObjectInputStream getObjectContent() {
		return content;
	}

	@Override
	public void close() throws IOException {
		content.close();
	}
}
