/*
 * Stand-in for the Kakao SDK (com.kakao), which is not served by any registry the build can
 * reach. Written from the app's callers alone (kakao/KakaoShareHelper, com/kakao/PushService).
 */
package com.kakao;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * The action of a link button: start the app with the given per-OS parameters.
 */
public class AppAction {
	final List<AppActionInfo> actionInfos;

	AppAction(List<AppActionInfo> actionInfos) {
		this.actionInfos = actionInfos;
	}

	JSONObject toJson() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("type", "app");
		JSONArray infos = new JSONArray();
		for (AppActionInfo info : actionInfos) {
			infos.put(info.toJson());
		}
		json.put("actioninfo", infos);
		return json;
	}
}
