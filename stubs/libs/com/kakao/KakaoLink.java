/*
 * Stand-in for the Kakao SDK (com.kakao), which is not served by any registry the build can
 * reach. Written from the app's callers alone (kakao/KakaoShareHelper, com/kakao/PushService).
 */
package com.kakao;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

/**
 * Sends a KakaoTalk link message: a view intent on a kakaolink://send URI that holds the message.
 * The app key is read from the meta-data "com.kakao.sdk.AppKey" of the manifest when present.
 */
public class KakaoLink {
	public static final String APP_KEY_META = "com.kakao.sdk.AppKey";
	public static final String LINK_VERSION = "4.0";

	private final String appKey;
	private final String appVersion;
	private final String appPackage;

	private KakaoLink(String appKey, String appVersion, String appPackage) {
		this.appKey = appKey;
		this.appVersion = appVersion;
		this.appPackage = appPackage;
	}

	public static KakaoLink getKakaoLink(Context context) throws KakaoParameterException {
		String packageName = context.getPackageName();
		String key = null;
		String version = "";
		try {
			PackageManager pm = context.getPackageManager();
			ApplicationInfo info = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
			Bundle meta = info.metaData;
			if (meta != null) {
				key = meta.getString(APP_KEY_META);
			}
			PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
			if (packageInfo.versionName != null) {
				version = packageInfo.versionName;
			}
		} catch (PackageManager.NameNotFoundException e) {
			throw new KakaoParameterException("package not found: " + packageName);
		}
		return new KakaoLink(key, version, packageName);
	}

	public KakaoTalkLinkMessageBuilder createKakaoTalkLinkMessageBuilder() {
		return new KakaoTalkLinkMessageBuilder();
	}

	/** The kakaolink:// URI that carries the message built by KakaoTalkLinkMessageBuilder. */
	private Uri buildUri(String linkMessage) {
		Uri.Builder builder = new Uri.Builder().scheme("kakaolink").authority("send");
		if (appKey != null) {
			builder.appendQueryParameter("appkey", appKey);
		}
		builder.appendQueryParameter("appver", appVersion);
		builder.appendQueryParameter("linkver", LINK_VERSION);
		builder.appendQueryParameter("apiver", "3.0");
		builder.appendQueryParameter("extras", "{\"KA\":\"sdk/1.0 android/" + appPackage + "\"}");
		builder.appendQueryParameter("objs", linkMessage);
		return builder.build();
	}

	/** Starts KakaoTalk (whatever handles the kakaolink scheme) with the message. */
	public void sendMessage(String linkMessage, Context context) throws KakaoParameterException {
		if (linkMessage == null || linkMessage.length() == 0) {
			throw new KakaoParameterException("message is empty");
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, buildUri(linkMessage));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
