/*
 * Stand-in for the AWS SDK for Android (S3 and Cognito). The served SDK needs AWS's sign-in
 * (Cognito) and S3 servers, which a run cannot reach and the app gives no endpoint to replace, so
 * this small working stand-in keeps objects in a local folder: the system property
 * "minidar.s3.dir", else "minidar-s3" under java.io.tmpdir. Written from the app's callers alone.
 */
package com.amazonaws.services.s3.transfer;

import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.event.ProgressEvent;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.amazonaws.services.s3.model.PutObjectRequest;
import com.amazonaws.services.s3.transfer.internal.S3ProgressListener;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs uploads on its own threads and tells each one's listener of its progress: started, then
 * completed (with the bytes stored) or failed.
 */
public class TransferManager {
	private final AmazonS3Client s3;
	private final ExecutorService threads = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "s3-transfer-manager-worker");
			thread.setDaemon(true);
			return thread;
		}
	});

	public TransferManager(AWSCredentialsProvider credentialsProvider) {
		this(new AmazonS3Client(credentialsProvider));
	}

	public TransferManager(AmazonS3Client s3) {
		this.s3 = s3;
	}

	public void upload(final PutObjectRequest request, final S3ProgressListener listener) {
		threads.execute(new Runnable() {
			@Override
			public void run() {
				listener.progressChanged(new ProgressEvent(ProgressEvent.STARTED_EVENT_CODE, 0));
				ObjectMetadata stored;
				try {
					stored = s3.putObject(request);
				} catch (RuntimeException e) {
					listener.progressChanged(new ProgressEvent(ProgressEvent.FAILED_EVENT_CODE, 0));
					return;
				}
				listener.progressChanged(new ProgressEvent(ProgressEvent.COMPLETED_EVENT_CODE,
						stored.getContentLength()));
			}
		});
	}
}
