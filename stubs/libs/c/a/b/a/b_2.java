/*
 * Stand-in for the SMS-gateway client library the app was built with, under the shrunk names its
 * callers import (c.a.a.a_2, c.a.b.a.b_2). The library is not served and its gateway cannot be
 * reached, so nothing is delivered: the last message "sent" is kept for a test to read.
 * Written from the app's callers alone (JoinActivity, join/ConfirmNumActivity).
 */
package c.a.b.a;

/**
 * The outcome of one send: the result code and the message as it was sent.
 */
public class b_2 {
	public static final int SENT = 0;
	public static final int NO_ACCOUNT = 1;
	public static final int BAD_NUMBER = 2;
	public static final int NO_MESSAGE = 3;

	private final int code;
	private final int type;
	private final String phone;
	private final String callback;
	private final String subject;
	private final String message;
	private final String reserveTime;

	public b_2(int code, int type, String phone, String callback, String subject, String message,
			String reserveTime) {
		this.code = code;
		this.type = type;
		this.phone = phone;
		this.callback = callback;
		this.subject = subject;
		this.message = message;
		this.reserveTime = reserveTime;
	}

	public int getCode() {
		return code;
	}

	public boolean isSent() {
		return code == SENT;
	}

	public int getType() {
		return type;
	}

	/** The receiving number, "010-1234-5678". */
	public String getPhone() {
		return phone;
	}

	public String getCallback() {
		return callback;
	}

	public String getSubject() {
		return subject;
	}

	public String getMessage() {
		return message;
	}

	public String getReserveTime() {
		return reserveTime;
	}

	@Override
	public String toString() {
		return "b_2[" + code + " to " + phone + ": " + message + "]";
	}
}
