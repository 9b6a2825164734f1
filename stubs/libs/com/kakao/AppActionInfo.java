/*
 * Stand-in for the Kakao SDK (com.kakao), which is not served by any registry the build can
 * reach. Written from the app's callers alone (kakao/KakaoShareHelper, com/kakao/PushService).
 */
package com.kakao;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What a link button does on one OS: the parameters handed to the app it starts.
 */
public class AppActionInfo {
	final String os;
	final String executeParam;
	final String marketParam;

	AppActionInfo(String os, String executeParam, String marketParam) {
		this.os = os;
		this.executeParam = executeParam;
		this.marketParam = marketParam;
	}

	JSONObject toJson() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("os", os);
		if (executeParam != null) {
			json.put("execparam", executeParam);
		}
		if (marketParam != null) {
			json.put("marketparam", marketParam);
		}
		return json;
	}
}
