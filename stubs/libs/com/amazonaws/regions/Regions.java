/*
 * Stand-in for the AWS SDK for Android (S3 and Cognito). The served SDK needs AWS's sign-in
 * (Cognito) and S3 servers, which a run cannot reach and the app gives no endpoint to replace, so
 * this small working stand-in keeps objects in a local folder: the system property
 * "minidar.s3.dir", else "minidar-s3" under java.io.tmpdir. Written from the app's callers alone.
 */
package com.amazonaws.regions;

/**
 * AWS regions by name.
 */
public enum Regions {
	US_EAST_1("us-east-1"),
	US_WEST_1("us-west-1"),
	US_WEST_2("us-west-2"),
	EU_WEST_1("eu-west-1"),
	AP_NORTHEAST_1("ap-northeast-1"),
	AP_NORTHEAST_2("ap-northeast-2"),
	AP_SOUTHEAST_1("ap-southeast-1");

	private final String name;

	Regions(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public static Regions fromName(String name) {
		for (Regions region : values()) {
			if (region.name.equals(name)) {
				return region;
			}
		}
		throw new IllegalArgumentException("Cannot create enum from " + name + " value!");
	}
}
