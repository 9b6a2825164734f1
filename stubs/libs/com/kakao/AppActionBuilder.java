/*
 * Stand-in for the Kakao SDK (com.kakao), which is not served by any registry the build can
 * reach. Written from the app's callers alone (kakao/KakaoShareHelper, com/kakao/PushService).
 */
package com.kakao;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds an AppAction from one AppActionInfo per OS.
 */
public class AppActionBuilder {
	private final List<AppActionInfo> actionInfos = new ArrayList<AppActionInfo>();

	public AppActionBuilder addActionInfo(AppActionInfo actionInfo) {
		actionInfos.add(actionInfo);
		return this;
	}

	public AppAction build() {
		return new AppAction(new ArrayList<AppActionInfo>(actionInfos));
	}
}
