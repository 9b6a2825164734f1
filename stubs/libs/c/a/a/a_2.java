/*
 * Stand-in for the SMS-gateway client library the app was built with, under the shrunk names its
 * callers import (c.a.a.a_2, c.a.b.a.b_2). The library is not served and its gateway cannot be
 * reached, so nothing is delivered: the last message "sent" is kept for a test to read.
 * Written from the app's callers alone (JoinActivity, join/ConfirmNumActivity).
 */
package c.a.a;

import c.a.b.a.b_2;

/**
 * Sends one SMS through the gateway and reports the outcome to report(). Subclasses receive the
 * report; the last message sent is kept in lastSent().
 */
public abstract class a_2 {

	private static volatile b_2 last;

	/** Told the outcome of each sendMain. */
	public abstract void report(b_2 result);

	/**
	 * Sends message to the number phone1-phone2-phone3 with the callback number
	 * callback1-callback2-callback3, as the account id/key of company, at reserveDate reserveTime
	 * (all zeros: now). type is the message kind (0: SMS). Returns the result also reported.
	 */
	public b_2 sendMain(int type, String id, String key, String company, String phone1, String phone2,
			String phone3, String subject, String callback1, String callback2, String callback3, String message,
			String reserveDate, String reserveTime) {
		String phone = join(phone1, phone2, phone3);
		String callback = join(callback1, callback2, callback3);
		int code;
		if (id == null || id.length() == 0 || key == null || key.length() == 0) {
			code = b_2.NO_ACCOUNT;
		} else if (!(phone1 + phone2 + phone3).matches("\\+?\\d{3,15}")) {
			code = b_2.BAD_NUMBER;
		} else if (message == null || message.length() == 0) {
			code = b_2.NO_MESSAGE;
		} else {
			code = b_2.SENT;
		}
		b_2 result = new b_2(code, type, phone, callback, subject, message, reserveDate + reserveTime);
		if (code == b_2.SENT) {
			last = result;
		}
		report(result);
		return result;
	}

	private static String join(String a, String b, String c) {
		return a + "-" + b + "-" + c;
	}

	/** The last message sent, or null when none was. */
	public static b_2 lastSent() {
		return last;
	}

	/** The text of the last message sent, or null when none was. */
	public static String lastMessage() {
		b_2 sent = last;
		return sent == null ? null : sent.getMessage();
	}

	/** Forgets the last message sent. */
	public static void clear() {
		last = null;
	}
}
