/*
 * Stand-in for the AWS SDK for Android (S3 and Cognito). The served SDK needs AWS's sign-in
 * (Cognito) and S3 servers, which a run cannot reach and the app gives no endpoint to replace, so
 * this small working stand-in keeps objects in a local folder: the system property
 * "minidar.s3.dir", else "minidar-s3" under java.io.tmpdir. Written from the app's callers alone.
 */
package com.amazonaws.auth;

import android.content.Context;
import android.content.SharedPreferences;

import com.amazonaws.regions.Regions;

import java.util.UUID;

/**
 * Credentials of an identity of a Cognito identity pool, cached on the device. Here the identity
 * is made locally (kept in the shared preferences "com.amazonaws.android.auth") and its
 * credentials are local ones that the local S3 store accepts.
 */
public class CognitoCachingCredentialsProvider implements AWSCredentialsProvider {
	private static final String PREFERENCES = "com.amazonaws.android.auth";

	private final SharedPreferences prefs;
	private final String identityPoolId;
	private final Regions region;
	private AWSCredentials credentials;

	public CognitoCachingCredentialsProvider(Context context, String accountId, String identityPoolId,
			String unauthRoleArn, String authRoleArn, Regions region) {
		if (context == null) {
			throw new IllegalArgumentException("context can't be null");
		}
		this.prefs = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
		this.identityPoolId = identityPoolId;
		this.region = region;
	}

	/** The identity of this device in the pool, made on first use and kept. */
	public synchronized String getIdentityId() {
		String key = identityPoolId + ".identityId";
		String id = prefs.getString(key, null);
		if (id == null) {
			id = region.getName() + ":" + UUID.randomUUID();
			prefs.edit().putString(key, id).commit();
		}
		return id;
	}

	@Override
	public synchronized AWSCredentials getCredentials() {
		if (credentials == null) {
			refresh();
		}
		return credentials;
	}

	@Override
	public synchronized void refresh() {
		String identity = getIdentityId();
		credentials = new BasicAWSCredentials("LOCAL" + Integer.toHexString(identity.hashCode()).toUpperCase(),
				UUID.randomUUID().toString());
	}

	/** Forgets the identity and its credentials. */
	public synchronized void clear() {
		prefs.edit().remove(identityPoolId + ".identityId").commit();
		credentials = null;
	}
}
