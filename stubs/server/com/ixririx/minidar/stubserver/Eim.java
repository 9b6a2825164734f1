package com.ixririx.minidar.stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.ical.iter.RecurrenceIterator;
import com.google.ical.iter.RecurrenceIteratorFactory;
import com.google.ical.values.DateTimeValue;
import com.google.ical.values.DateTimeValueImpl;
import com.google.ical.values.DateValue;
import com.google.ical.values.DateValueImpl;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDateTime;
import org.joda.time.Period;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Part of the stand-in server: EIM records as the app writes and reads them (each field a
 * [type, value] array inside records.item / note / modby / event), the iCal-style dates in them,
 * and the expansion of a repeating event into its occurrences.
 *
 * An occurrence is named MASTER:RID, RID being the occurrence's start as yyyyMMdd'T'HHmmss (or
 * yyyyMMdd for a date-valued event) in the event's own local time, the form the app splits off
 * at the ':' (or at "%3A" once it URL-encoded the uid).
 */
public final class Eim {

	static final DateTimeFormatter STAMP = DateTimeFormat.forPattern("yyyyMMdd'T'HHmmss");
	static final DateTimeFormatter DAY = DateTimeFormat.forPattern("yyyyMMdd");

	private Eim() {
	}

	// ------------------------------------------------------------------ records

	/** records.REC.fields.FIELD[1] as text, or null when absent or null. */
	public static String value(JsonNode records, String record, String field) {
		JsonNode v = records == null ? null : records.path(record).path("fields").path(field);
		if (v == null || !v.isArray() || v.size() < 2 || v.get(1).isNull()) {
			return null;
		}
		return v.get(1).asText();
	}

	/** Sets records.REC.fields.FIELD to [type, value] (value null writes a JSON null). */
	public static void set(ObjectNode records, String record, String field, String type, String value) {
		ObjectNode fields = fields(records, record);
		ArrayNode v = fields.putArray(field);
		v.add(type);
		if (value == null) {
			v.addNull();
		} else {
			v.add(value);
		}
	}

	static ObjectNode fields(ObjectNode records, String record) {
		ObjectNode rec = records.has(record) && records.get(record).isObject()
				? (ObjectNode) records.get(record) : records.putObject(record);
		return rec.has("fields") && rec.get("fields").isObject() ? (ObjectNode) rec.get("fields") : rec.putObject("fields");
	}

	/**
	 * Applies an update to stored master records: each field given replaces the stored one, a field
	 * given as [type, null] is cleared, and a record's missingFields are cleared too. Records the
	 * update leaves out stay as they were.
	 */
	public static void applyUpdate(ObjectNode stored, JsonNode update) {
		Iterator<Map.Entry<String, JsonNode>> recs = update.fields();
		while (recs.hasNext()) {
			Map.Entry<String, JsonNode> rec = recs.next();
			if (!rec.getValue().isObject()) {
				continue;
			}
			if (!stored.has(rec.getKey()) || "modby".equals(rec.getKey())) {
				stored.set(rec.getKey(), rec.getValue().deepCopy());
				continue;
			}
			ObjectNode target = (ObjectNode) stored.get(rec.getKey());
			Iterator<Map.Entry<String, JsonNode>> parts = rec.getValue().fields();
			while (parts.hasNext()) {
				Map.Entry<String, JsonNode> part = parts.next();
				if (!"fields".equals(part.getKey()) && !"missingFields".equals(part.getKey())) {
					target.set(part.getKey(), part.getValue().deepCopy());
				}
			}
			ObjectNode fields = fields(stored, rec.getKey());
			Iterator<Map.Entry<String, JsonNode>> given = rec.getValue().path("fields").fields();
			while (given.hasNext()) {
				Map.Entry<String, JsonNode> f = given.next();
				if (isNullValue(f.getValue())) {
					fields.remove(f.getKey());
				} else {
					fields.set(f.getKey(), f.getValue().deepCopy());
				}
			}
			for (JsonNode missing : rec.getValue().path("missingFields")) {
				fields.remove(missing.asText());
			}
		}
	}

	/**
	 * Applies an occurrence's changes over its own overlay: only fields with a value count
	 * (missingFields of a modification mean "as the master has it").
	 */
	public static void applyOverlay(ObjectNode overlay, JsonNode update) {
		Iterator<Map.Entry<String, JsonNode>> recs = update.fields();
		while (recs.hasNext()) {
			Map.Entry<String, JsonNode> rec = recs.next();
			if ("modby".equals(rec.getKey()) || !rec.getValue().isObject()) {
				continue;
			}
			Iterator<Map.Entry<String, JsonNode>> given = rec.getValue().path("fields").fields();
			while (given.hasNext()) {
				Map.Entry<String, JsonNode> f = given.next();
				if (!isNullValue(f.getValue())) {
					fields(overlay, rec.getKey()).set(f.getKey(), f.getValue().deepCopy());
				}
			}
		}
	}

	static boolean isNullValue(JsonNode v) {
		return v == null || v.isNull() || (v.isArray() && (v.size() < 2 || v.get(1).isNull()));
	}

	/** The uuid of a tuple: its "uuid", else records.item.key.uuid[1]. */
	public static String uuid(JsonNode tuple) {
		String uuid = tuple.path("uuid").asText(null);
		if (uuid == null || uuid.isEmpty()) {
			JsonNode k = tuple.path("records").path("item").path("key").path("uuid");
			uuid = k.isArray() && k.size() > 1 ? k.get(1).asText(null) : null;
		}
		return uuid;
	}

	/** Puts uid into every record key (records.X.key.uuid), as the server names an entry. */
	static void setKeys(ObjectNode records, String uid) {
		Iterator<Map.Entry<String, JsonNode>> recs = records.fields();
		while (recs.hasNext()) {
			JsonNode rec = recs.next().getValue();
			if (rec.isObject()) {
				ObjectNode key = rec.has("key") && rec.get("key").isObject()
						? (ObjectNode) rec.get("key") : ((ObjectNode) rec).putObject("key");
				key.putArray("uuid").add("text").add(uid);
			}
		}
	}

	public static boolean isRecurring(JsonNode records) {
		String rrule = value(records, "event", "rrule");
		return rrule != null && !rrule.trim().isEmpty() && !"null".equals(rrule);
	}

	// ------------------------------------------------------------------ dates

	/** An iCal-style date property: ";VALUE=DATE-TIME;TZID=Asia/Seoul:20240101T100000". */
	public static final class When {
		public final Map<String, String> params;
		public final boolean date;
		public final LocalDateTime start;
		/** The zone named by TZID (or UTC for a value ending in Z); null for floating times. */
		public final DateTimeZone zone;

		When(Map<String, String> params, boolean date, LocalDateTime start, DateTimeZone zone) {
			this.params = params;
			this.date = date;
			this.start = start;
			this.zone = zone;
		}

		/** The same property at another start, in the server's canonical parameter order. */
		public String format(LocalDateTime at) {
			StringBuilder sb = new StringBuilder();
			if (date) {
				sb.append(";VALUE=DATE");
				if (params.containsKey("X-OSAF-ANYTIME")) {
					sb.append(";X-OSAF-ANYTIME=").append(params.get("X-OSAF-ANYTIME"));
				}
				return sb.append(':').append(DAY.print(at)).toString();
			}
			sb.append(";VALUE=DATE-TIME");
			if (params.containsKey("X-OSAF-ANYTIME")) {
				sb.append(";X-OSAF-ANYTIME=").append(params.get("X-OSAF-ANYTIME"));
			}
			if (params.containsKey("TZID")) {
				sb.append(";TZID=").append(params.get("TZID"));
			}
			sb.append(':').append(STAMP.print(at));
			if (params.containsKey("TZID") == false && zone == DateTimeZone.UTC) {
				sb.append('Z');
			}
			return sb.toString();
		}

		public String format() {
			return format(start);
		}

		/** The occurrence name of a start in this property's form. */
		public String rid(LocalDateTime at) {
			return date ? DAY.print(at) : STAMP.print(at);
		}

		/** The instant of a local start: in the event's zone, or in frame for floating times. */
		public DateTime instant(LocalDateTime at, DateTimeZone frame) {
			DateTimeZone z = zone != null ? zone : frame;
			try {
				return at.toDateTime(z);
			} catch (IllegalArgumentException gap) {
				return at.plusHours(1).toDateTime(z);
			}
		}
	}

	/** Parses a dtstart text; null when it has no readable date. */
	public static When parseWhen(String text) {
		if (text == null) {
			return null;
		}
		String paramPart = "";
		String value = text.trim();
		int colon = value.lastIndexOf(':');
		if (colon >= 0) {
			paramPart = value.substring(0, colon);
			value = value.substring(colon + 1).trim();
		}
		Map<String, String> params = new LinkedHashMap<String, String>();
		for (String p : paramPart.split(";")) {
			if (p.trim().isEmpty()) {
				continue;
			}
			int eq = p.indexOf('=');
			params.put((eq < 0 ? p : p.substring(0, eq)).trim().toUpperCase(), eq < 0 ? "TRUE" : p.substring(eq + 1).trim());
		}
		// a comma list (exdate) is read by parseDates; here only the first value counts
		if (value.indexOf(',') >= 0) {
			value = value.substring(0, value.indexOf(','));
		}
		DateTimeZone zone = null;
		if (params.containsKey("TZID")) {
			try {
				zone = DateTimeZone.forID(params.get("TZID"));
			} catch (IllegalArgumentException e) {
				zone = null;
			}
		}
		LocalDateTime start = parseLocal(value);
		if (start == null) {
			return null;
		}
		if (value.endsWith("Z") && zone == null) {
			zone = DateTimeZone.UTC;
		}
		boolean date = value.indexOf('T') < 0;
		return new When(params, date, start, zone);
	}

	/** Every value of a comma list property such as exdate, as occurrence names. */
	public static Set<String> parseDates(String text) {
		Set<String> rids = new LinkedHashSet<String>();
		if (text == null) {
			return rids;
		}
		String values = text.substring(text.lastIndexOf(':') + 1);
		for (String v : values.split(",")) {
			LocalDateTime at = parseLocal(v.trim());
			if (at != null) {
				rids.add(v.indexOf('T') < 0 ? DAY.print(at) : STAMP.print(at));
			}
		}
		return rids;
	}

	/** "20240101T100000", "20240101T1000", "20240101T100000Z" or "20240101"; null otherwise. */
	public static LocalDateTime parseLocal(String value) {
		Matcher m = Pattern.compile("(\\d{4})(\\d{2})(\\d{2})(?:T(\\d{2})(\\d{2})(\\d{2})?)?Z?").matcher(value.trim());
		if (!m.matches()) {
			return null;
		}
		try {
			return new LocalDateTime(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)),
					m.group(4) == null ? 0 : Integer.parseInt(m.group(4)), m.group(5) == null ? 0 : Integer.parseInt(m.group(5)),
					m.group(6) == null ? 0 : Integer.parseInt(m.group(6)));
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	/** An ISO duration such as PT1H or P1D; null when absent or unreadable. */
	public static Period parseDuration(String text) {
		if (text == null || text.trim().isEmpty()) {
			return null;
		}
		try {
			return Period.parse(text.trim());
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	/**
	 * A start/end query value as the app sends it: "2024-4-1T00:00:00+00:00" (months and days may
	 * lack their zero, the '+' may arrive as a space) or a bare date. Without an offset the time
	 * is read in UTC. Null when unreadable.
	 */
	public static DateTime parseQueryTime(String text) {
		if (text == null) {
			return null;
		}
		Matcher m = Pattern.compile("(\\d{4})-(\\d{1,2})-(\\d{1,2})(?:[T ](\\d{1,2}):(\\d{1,2})(?::(\\d{1,2}))?(?:\\.\\d+)?)?\\s*(Z|[+\\- ]\\d{2}:?\\d{2})?")
				.matcher(text.trim());
		if (!m.matches()) {
			return null;
		}
		DateTimeZone zone = DateTimeZone.UTC;
		String off = m.group(7);
		if (off != null && !off.equals("Z")) {
			String digits = off.substring(1).replace(":", "");
			int minutes = Integer.parseInt(digits.substring(0, 2)) * 60 + Integer.parseInt(digits.substring(2));
			zone = DateTimeZone.forOffsetMillis((off.charAt(0) == '-' ? -1 : 1) * minutes * 60000);
		}
		try {
			return new DateTime(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)),
					m.group(4) == null ? 0 : Integer.parseInt(m.group(4)), m.group(5) == null ? 0 : Integer.parseInt(m.group(5)),
					m.group(6) == null ? 0 : Integer.parseInt(m.group(6)), zone);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	// ------------------------------------------------------------------ occurrences

	/** A time range asked for by start= and end=; floating event times are read in its zone. */
	public static final class Range {
		public final DateTime start;
		public final DateTime end;

		public Range(DateTime start, DateTime end) {
			this.start = start;
			this.end = end;
		}

		/** From the start/end query values; null when neither is given or readable. */
		public static Range of(String start, String end) {
			DateTime s = parseQueryTime(start);
			DateTime e = parseQueryTime(end);
			if (s == null && e == null) {
				return null;
			}
			if (s == null) {
				s = e.minusYears(100);
			}
			if (e == null) {
				e = s.plusYears(100);
			}
			return new Range(s, e);
		}

		DateTimeZone frame() {
			return start.getZone();
		}

		/** Whether [from, from + length) meets the range (a zero length counts as an instant). */
		boolean meets(DateTime from, DateTime to) {
			if (!to.isAfter(from)) {
				to = from.plusMillis(1);
			}
			return !from.isAfter(end) && to.isAfter(start);
		}
	}

	/** One occurrence of a repeating event: its name and the overlay of its own changes. */
	public static final class Occurrence {
		public final String rid;
		public final LocalDateTime start;
		public final ObjectNode overlay;

		Occurrence(String rid, LocalDateTime start, ObjectNode overlay) {
			this.rid = rid;
			this.start = start;
			this.overlay = overlay;
		}
	}

	/** Whether a single (non-repeating) event meets the range. */
	public static boolean meets(JsonNode records, Range range) {
		When when = parseWhen(value(records, "event", "dtstart"));
		if (when == null) {
			return false;
		}
		if (range == null) {
			return true;
		}
		LocalDateTime end = when.start.plus(durationOf(records, when));
		return range.meets(when.instant(when.start, range.frame()), when.instant(end, range.frame()));
	}

	static Period durationOf(JsonNode records, When when) {
		Period p = parseDuration(value(records, "event", "duration"));
		return p != null ? p : (when.date ? Period.days(1) : Period.ZERO);
	}

	/**
	 * The occurrences of a repeating event that meet the range, in order, with exdates left out
	 * and each occurrence's stored changes applied. Unreadable rules give none.
	 */
	public static List<Occurrence> expand(JsonNode records, Map<String, ObjectNode> modifications, Range range) {
		List<Occurrence> found = new ArrayList<Occurrence>();
		When when = parseWhen(value(records, "event", "dtstart"));
		String rrule = value(records, "event", "rrule");
		if (when == null || rrule == null || range == null) {
			return found;
		}
		if (rrule.toUpperCase().startsWith("RRULE:")) {
			rrule = rrule.substring(6);
		}
		Period length = durationOf(records, when);
		Set<String> exdates = parseDates(value(records, "event", "exdate"));
		RecurrenceIterator it;
		try {
			it = RecurrenceIteratorFactory.createRecurrenceIterator("RRULE:" + rrule, toValue(when.start, when.date),
					TimeZone.getTimeZone("UTC"), false);
		} catch (java.text.ParseException | RuntimeException e) {
			return found;
		}
		DateTimeZone local = when.zone != null ? when.zone : range.frame();
		LocalDateTime from = range.start.withZone(local).toLocalDateTime().minus(length).minusDays(2);
		if (from.isAfter(when.start)) {
			it.advanceTo(toValue(from, when.date));
		}
		for (int guard = 0; it.hasNext() && guard < 10000; guard++) {
			LocalDateTime at = fromValue(it.next());
			if (when.instant(at, range.frame()).isAfter(range.end)) {
				break;
			}
			String rid = when.rid(at);
			if (exdates.contains(rid)) {
				continue;
			}
			ObjectNode overlay = modifications == null ? null : modifications.get(rid);
			LocalDateTime start = at;
			Period len = length;
			if (overlay != null) {
				When moved = parseWhen(value(overlay, "event", "dtstart"));
				if (moved != null) {
					start = moved.start;
				}
				Period d = parseDuration(value(overlay, "event", "duration"));
				if (d != null) {
					len = d;
				}
			}
			if (range.meets(when.instant(start, range.frame()), when.instant(start.plus(len), range.frame()))) {
				found.add(new Occurrence(rid, start, overlay));
			}
		}
		return found;
	}

	/**
	 * The rule of a series cut so that its last occurrence comes before the occurrence rid
	 * ("this and following" split off): COUNT and UNTIL give way to an UNTIL just before it.
	 */
	public static String ruleEndingBefore(String rrule, String rid) {
		LocalDateTime at = parseLocal(rid);
		StringBuilder sb = new StringBuilder();
		String body = rrule.toUpperCase().startsWith("RRULE:") ? rrule.substring(6) : rrule;
		for (String part : body.split(";")) {
			String name = part.contains("=") ? part.substring(0, part.indexOf('=')).toUpperCase() : part;
			if (part.isEmpty() || name.equals("COUNT") || name.equals("UNTIL")) {
				continue;
			}
			sb.append(sb.length() == 0 ? "" : ";").append(part);
		}
		if (at != null) {
			sb.append(";UNTIL=").append(rid.indexOf('T') < 0 ? DAY.print(at.minusDays(1)) : STAMP.print(at.minusSeconds(1)));
		}
		return sb.toString();
	}

	static DateValue toValue(LocalDateTime at, boolean date) {
		if (date) {
			return new DateValueImpl(at.getYear(), at.getMonthOfYear(), at.getDayOfMonth());
		}
		return new DateTimeValueImpl(at.getYear(), at.getMonthOfYear(), at.getDayOfMonth(),
				at.getHourOfDay(), at.getMinuteOfHour(), at.getSecondOfMinute());
	}

	static LocalDateTime fromValue(DateValue v) {
		if (v instanceof DateTimeValue) {
			DateTimeValue t = (DateTimeValue) v;
			return new LocalDateTime(t.year(), t.month(), t.day(), t.hour(), t.minute(), t.second());
		}
		return new LocalDateTime(v.year(), v.month(), v.day(), 0, 0, 0);
	}
}
