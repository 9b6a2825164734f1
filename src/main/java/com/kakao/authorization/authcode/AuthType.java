/*
 * Lists three authorization types, numbered 0 to 2. valueOf(int) maps a number back to its type
 * and returns null for any other value, such as 3 or -1.
 */
package com.kakao.authorization.authcode;

public enum AuthType {
	KAKAO_TALK(0),
	KAKAO_STORY(1),
	KAKAO_ACCOUNT(2);

	private final int number;

	AuthType(int number) {
		this.number = number;
	}

	public static AuthType valueOf(int value) {
		if (value == KAKAO_TALK.getNumber()) {
			return KAKAO_TALK;
		} else if (value == KAKAO_STORY.getNumber()) {
			return KAKAO_STORY;
		} else if (value == KAKAO_ACCOUNT.getNumber()) {
			return KAKAO_ACCOUNT;
		} else {
			return null;
		}
	}
	
	public int getNumber() {
		return number;
	}
}
