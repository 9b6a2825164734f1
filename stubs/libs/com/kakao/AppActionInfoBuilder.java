/*
 * Stand-in for the Kakao SDK (com.kakao), which is not served by any registry the build can
 * reach. Written from the app's callers alone (kakao/KakaoShareHelper, com/kakao/PushService).
 */
package com.kakao;

/**
 * Builds the AppActionInfo of one OS.
 */
public class AppActionInfoBuilder {
	private final String os;
	private String executeParam;
	private String marketParam;

	private AppActionInfoBuilder(String os) {
		this.os = os;
	}

	public static AppActionInfoBuilder createAndroidActionInfoBuilder() {
		return new AppActionInfoBuilder("android");
	}

	public static AppActionInfoBuilder createiOSActionInfoBuilder() {
		return new AppActionInfoBuilder("ios");
	}

	/** The query string the started app receives, e.g. "eventUid=U". */
	public AppActionInfoBuilder setExecuteParam(String executeParam) {
		this.executeParam = executeParam;
		return this;
	}

	public AppActionInfoBuilder setMarketParam(String marketParam) {
		this.marketParam = marketParam;
		return this;
	}

	public AppActionInfo build() {
		return new AppActionInfo(os, executeParam, marketParam);
	}
}
