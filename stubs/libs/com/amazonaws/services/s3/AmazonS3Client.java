/*
 * Stand-in for the AWS SDK for Android (S3 and Cognito). The served SDK needs AWS's sign-in
 * (Cognito) and S3 servers, which a run cannot reach and the app gives no endpoint to replace, so
 * this small working stand-in keeps objects in a local folder: the system property
 * "minidar.s3.dir", else "minidar-s3" under java.io.tmpdir. Written from the app's callers alone.
 */
package com.amazonaws.services.s3;

import com.amazonaws.AmazonClientException;
import com.amazonaws.AmazonServiceException;
import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.amazonaws.services.s3.model.PutObjectRequest;
import com.amazonaws.services.s3.model.S3Object;
import com.amazonaws.services.s3.model.S3ObjectInputStream;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * S3 over a local folder: object K of bucket B is the file B/K under the store's root, its
 * content type and access rule in .meta/B/K.properties.
 */
public class AmazonS3Client {
	public static final String STORE_DIR_PROPERTY = "minidar.s3.dir";

	private final AWSCredentialsProvider credentialsProvider;

	public AmazonS3Client() {
		this((AWSCredentialsProvider) null);
	}

	public AmazonS3Client(final AWSCredentials credentials) {
		this(new AWSCredentialsProvider() {
			@Override
			public AWSCredentials getCredentials() {
				return credentials;
			}

			@Override
			public void refresh() {
			}
		});
	}

	public AmazonS3Client(AWSCredentialsProvider credentialsProvider) {
		this.credentialsProvider = credentialsProvider;
	}

	/** The folder the objects are kept in. */
	public static File storeRoot() {
		String dir = System.getProperty(STORE_DIR_PROPERTY);
		if (dir == null) {
			dir = new File(System.getProperty("java.io.tmpdir"), "minidar-s3").getPath();
		}
		return new File(dir);
	}

	private void checkCredentials() {
		if (credentialsProvider != null) {
			AWSCredentials credentials = credentialsProvider.getCredentials();
			if (credentials == null || credentials.getAWSAccessKeyId() == null) {
				throw new AmazonServiceException("No credentials", 403, "InvalidAccessKeyId");
			}
		}
	}

	/** The file under base for bucket/key; keys that leave the bucket are refused. */
	private static File fileOf(File base, String bucketName, String key, String suffix) {
		if (bucketName == null || bucketName.length() == 0 || key == null || key.length() == 0) {
			throw new AmazonClientException("bucket name and key must be given");
		}
		try {
			File bucket = new File(base, bucketName).getCanonicalFile();
			File file = new File(bucket, key + suffix).getCanonicalFile();
			if (!file.getPath().startsWith(bucket.getPath() + File.separator)
					|| !bucket.getParentFile().equals(base.getCanonicalFile())) {
				throw new AmazonServiceException("Invalid key " + key, 400, "InvalidArgument");
			}
			return file;
		} catch (IOException e) {
			throw new AmazonClientException("cannot reach the store", e);
		}
	}

	/** Stores the request's bytes (all of the stream, which must match a given length). */
	public ObjectMetadata putObject(PutObjectRequest request) {
		checkCredentials();
		File root = storeRoot();
		File file = fileOf(root, request.getBucketName(), request.getKey(), "");
		File meta = fileOf(new File(root, ".meta"), request.getBucketName(), request.getKey(), ".properties");
		ObjectMetadata metadata = request.getMetadata();
		InputStream in = request.getInputStream();
		if (in == null) {
			throw new AmazonClientException("no content to put");
		}
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) != -1;) {
				bytes.write(buffer, 0, n);
			}
			if (metadata.getContentLength() >= 0 && metadata.getContentLength() != bytes.size()) {
				throw new AmazonClientException("Data read has a different length than the expected: dataLength="
						+ bytes.size() + "; expectedLength=" + metadata.getContentLength());
			}
			file.getParentFile().mkdirs();
			meta.getParentFile().mkdirs();
			write(file, bytes.toByteArray());
			Properties properties = new Properties();
			if (metadata.getContentType() != null) {
				properties.setProperty("Content-Type", metadata.getContentType());
			}
			String acl = request.getCannedAcl() != null ? request.getCannedAcl().toString() : "private";
			properties.setProperty("x-amz-acl", acl);
			ByteArrayOutputStream props = new ByteArrayOutputStream();
			properties.store(props, null);
			write(meta, props.toByteArray());
			ObjectMetadata stored = new ObjectMetadata();
			stored.setContentLength(bytes.size());
			stored.setContentType(metadata.getContentType());
			return stored;
		} catch (IOException e) {
			throw new AmazonClientException("Unable to store the object " + request.getKey(), e);
		}
	}

	/** Writes through a temporary file, so a reader never sees half an object. */
	private static void write(File file, byte[] data) throws IOException {
		File tmp = File.createTempFile(".put", null, file.getParentFile());
		OutputStream out = new FileOutputStream(tmp);
		try {
			out.write(data);
		} finally {
			out.close();
		}
		if (!tmp.renameTo(file)) {
			file.delete();
			if (!tmp.renameTo(file)) {
				tmp.delete();
				throw new IOException("cannot write " + file);
			}
		}
	}

	/** The object; 404 NoSuchKey when there is none. */
	public S3Object getObject(String bucketName, String key) {
		checkCredentials();
		File root = storeRoot();
		File file = fileOf(root, bucketName, key, "");
		if (!file.isFile()) {
			throw new AmazonServiceException("The specified key does not exist.", 404, "NoSuchKey");
		}
		ObjectMetadata metadata = new ObjectMetadata();
		metadata.setContentLength(file.length());
		File meta = fileOf(new File(root, ".meta"), bucketName, key, ".properties");
		try {
			if (meta.isFile()) {
				Properties properties = new Properties();
				InputStream in = new FileInputStream(meta);
				try {
					properties.load(in);
				} finally {
					in.close();
				}
				metadata.setContentType(properties.getProperty("Content-Type"));
			}
			return new S3Object(bucketName, key, metadata, new S3ObjectInputStream(new FileInputStream(file)));
		} catch (IOException e) {
			throw new AmazonClientException("Unable to read the object " + key, e);
		}
	}
}
