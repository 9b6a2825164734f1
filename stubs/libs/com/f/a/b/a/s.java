/*
 * Stand-in for the small XML-to-object mapping library the app was built with, under the shrunk
 * names its caller imports (com.f.a.d, com.f.a.b.a.s). The library is not served, so this is a
 * small working mapper written from feed/FeedReader alone: SAX from the platform, reflection on
 * setters, adders and fields.
 */
package com.f.a.b.a;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Converts element text to java.util.Date with a SimpleDateFormat pattern. Text after the part
 * the pattern reads (a zone, fractions of a second) is ignored.
 */
public class s {
	private final SimpleDateFormat format;

	public s(String pattern) {
		format = new SimpleDateFormat(pattern);
	}

	/** The type this converter makes. */
	public Class<?> type() {
		return Date.class;
	}

	public synchronized Object fromString(String text) {
		try {
			return format.parse(text.trim());
		} catch (ParseException e) {
			throw new IllegalArgumentException("not a date in pattern " + format.toPattern() + ": " + text, e);
		}
	}
}
