/*
 * Stand-in for the Kakao SDK (com.kakao), which is not served by any registry the build can
 * reach. Written from the app's callers alone (com/kakao/PushService and its handlers).
 */
package com.kakao.helper;

/**
 * Hosts of the Kakao API.
 */
public final class ServerProtocol {
	public static final String API_AUTHORITY = "kapi.kakao.com";

	private ServerProtocol() {
	}
}
