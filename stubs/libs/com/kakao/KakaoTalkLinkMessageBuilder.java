/*
 * Stand-in for the Kakao SDK (com.kakao), which is not served by any registry the build can
 * reach. Written from the app's callers alone (kakao/KakaoShareHelper, com/kakao/PushService).
 */
package com.kakao;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Collects the parts of a KakaoTalk link message (one text, one image, one app button) and builds
 * it as the JSON array of objects the link URI carries.
 */
public class KakaoTalkLinkMessageBuilder {
	private JSONObject text;
	private JSONObject image;
	private JSONObject button;

	KakaoTalkLinkMessageBuilder() {
	}

	public KakaoTalkLinkMessageBuilder addText(String text) throws KakaoParameterException {
		if (text == null || text.length() == 0) {
			throw new KakaoParameterException("text is empty");
		}
		if (this.text != null) {
			throw new KakaoParameterException("text is already added");
		}
		try {
			this.text = new JSONObject().put("objtype", "label").put("text", text);
		} catch (JSONException e) {
			throw new KakaoParameterException(e.getMessage());
		}
		return this;
	}

	public KakaoTalkLinkMessageBuilder addImage(String src, int width, int height) throws KakaoParameterException {
		if (src == null || src.length() == 0) {
			throw new KakaoParameterException("image src is empty");
		}
		if (width <= 0 || height <= 0) {
			throw new KakaoParameterException("image size must be positive");
		}
		if (image != null) {
			throw new KakaoParameterException("image is already added");
		}
		try {
			image = new JSONObject().put("objtype", "image").put("src", src).put("width", width).put("height", height);
		} catch (JSONException e) {
			throw new KakaoParameterException(e.getMessage());
		}
		return this;
	}

	public KakaoTalkLinkMessageBuilder addAppButton(String text, AppAction action) throws KakaoParameterException {
		if (text == null || text.length() == 0) {
			throw new KakaoParameterException("button text is empty");
		}
		if (action == null || action.actionInfos.isEmpty()) {
			throw new KakaoParameterException("button action is empty");
		}
		if (button != null) {
			throw new KakaoParameterException("button is already added");
		}
		try {
			button = new JSONObject().put("objtype", "button").put("text", text).put("action", action.toJson());
		} catch (JSONException e) {
			throw new KakaoParameterException(e.getMessage());
		}
		return this;
	}

	/** The message as a JSON array of its parts (text, image, button, in that order). */
	public String build() throws KakaoParameterException {
		if (text == null && image == null && button == null) {
			throw new KakaoParameterException("message is empty");
		}
		JSONArray objects = new JSONArray();
		for (JSONObject part : new JSONObject[] { text, image, button }) {
			if (part != null) {
				objects.put(part);
			}
		}
		return objects.toString();
	}
}
