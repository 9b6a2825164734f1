package com.ixririx.minidar.stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Part of the stand-in server: the XML it reads and writes. Atom entries and feeds whose
 * content is an EIM tuple ({"uuid":..,"records":{..}}), as the app's FeedHandler (SAX, by qName),
 * AtomFeedParser (pull parser: urn:uuid ids, a rel on every link, an author of exactly three
 * children) and RecordParser read them; and the plain element lists of CMP account XML.
 */
public final class Atom {

	public static final String ATOM_NS = "http://www.w3.org/2005/Atom";
	public static final String CMP_NS = "http://osafoundation.org/cosmo/CMP";

	private Atom() {
	}

	/** RFC 3339 time in UTC, e.g. 2024-01-05T10:00:00Z. */
	public static String time(long millis) {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		return f.format(new Date(millis));
	}

	public static String esc(String text) {
		if (text == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(text.length());
		for (char c : text.toCharArray()) {
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/** A uid as it stands in ids and hrefs: the occurrence ':' becomes "%3A". */
	public static String encodeUid(String uid) {
		return uid.replace("%", "%25").replace(":", "%3A").replace("/", "%2F");
	}

	// ------------------------------------------------------------------ reading

	/** Parses an XML document (no DTDs, no external entities); null when it isn't XML. */
	public static Document parse(byte[] body) {
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			f.setExpandEntityReferences(false);
			return f.newDocumentBuilder().parse(new ByteArrayInputStream(body));
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * The EIM tuple of a posted entry: the JSON text of its content element (or the whole body
	 * when it is JSON itself). The entry's title fills item.title when the records lack one.
	 * Null when there is no readable tuple.
	 */
	public static ObjectNode readTuple(byte[] body) {
		String text = new String(body, StandardCharsets.UTF_8).trim();
		if (text.startsWith("\uFEFF")) {
			text = text.substring(1);
		}
		String json = text;
		String title = null;
		if (text.startsWith("<")) {
			Document doc = parse(text.getBytes(StandardCharsets.UTF_8));
			if (doc == null) {
				return null;
			}
			Element content = first(doc.getDocumentElement(), "content");
			if (content == null) {
				return null;
			}
			json = content.getTextContent().trim();
			Element t = first(doc.getDocumentElement(), "title");
			title = t == null ? null : t.getTextContent();
		}
		try {
			JsonNode node = Store.JSON.readTree(json);
			if (!node.isObject()) {
				return null;
			}
			ObjectNode tuple = (ObjectNode) node;
			if (title != null && !title.isEmpty() && tuple.path("records").isObject()
					&& tuple.path("records").has("item") && Eim.value(tuple.get("records"), "item", "title") == null
					&& !tuple.path("records").path("item").path("fields").has("title")) {
				Eim.set((ObjectNode) tuple.get("records"), "item", "title", "text", title);
			}
			return tuple;
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * The fields of an account body: the child elements of a CMP &lt;user&gt; document by local
	 * name, or the members of a JSON object. Null when the body is neither.
	 */
	public static Map<String, String> readXmlOrJsonFields(byte[] body) {
		String text = new String(body, StandardCharsets.UTF_8).trim();
		Map<String, String> fields = new LinkedHashMap<String, String>();
		if (text.startsWith("<")) {
			Document doc = parse(text.getBytes(StandardCharsets.UTF_8));
			if (doc == null) {
				return null;
			}
			NodeList children = doc.getDocumentElement().getChildNodes();
			for (int i = 0; i < children.getLength(); i++) {
				Node n = children.item(i);
				if (n instanceof Element) {
					fields.put(n.getLocalName() != null ? n.getLocalName() : n.getNodeName(), n.getTextContent());
				}
			}
			return fields;
		}
		if (text.startsWith("{")) {
			try {
				JsonNode node = Store.JSON.readTree(text);
				node.fields().forEachRemaining(e -> fields.put(e.getKey(), e.getValue().isNull() ? null : e.getValue().asText()));
				return fields;
			} catch (IOException e) {
				return null;
			}
		}
		return null;
	}

	private static Element first(Element root, String localName) {
		if (localName.equals(root.getLocalName())) {
			return root;
		}
		NodeList list = root.getElementsByTagNameNS("*", localName);
		if (list.getLength() == 0) {
			list = root.getElementsByTagName(localName);
		}
		return list.getLength() == 0 ? null : (Element) list.item(0);
	}

	// ------------------------------------------------------------------ writing

	/** The CMP &lt;user&gt; document of an account (never with its password). */
	public static String cmpUser(Store store, Store.User u) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<user xmlns=\"" + CMP_NS + "\">"
				+ "<username>" + esc(u.username) + "</username>"
				+ "<firstName>" + esc(u.firstName) + "</firstName>"
				+ "<lastName>" + esc(u.lastName) + "</lastName>"
				+ "<email>" + esc(u.email) + "</email>"
				+ "<gender>" + u.gender + "</gender>"
				+ "<birthday>" + esc(u.birthday) + "</birthday>"
				+ "<phone>" + esc(u.phone) + "</phone>"
				+ "<countrycode>" + esc(u.countryCode) + "</countrycode>"
				+ "<photo>" + esc(u.photo) + "</photo>"
				+ "<created>" + time(u.created) + "</created>"
				+ "</user>";
	}

	/**
	 * The records of an item as the server gives them: what was written, with the fields its
	 * readers need filled in. modby.key names the last editor in full (userid, firstname,
	 * lastname, thumbUrl, action, timestamp); item.fields has wings ["decimal", n] and, when the
	 * viewer up-voted it, isWing; the event has dtstart (canonical parameter order), duration,
	 * location, attach (["array"] when empty), rrule and categories ([type, null] when unset);
	 * the note has a body.
	 */
	public static ObjectNode records(Store store, Store.Item item, Store.User viewer) {
		ObjectNode r = item.records.deepCopy();
		ObjectNode itemFields = Eim.fields(r, "item");
		itemFields.remove("isWing");
		itemFields.putArray("wings").add("decimal").add(String.valueOf(item.wingers.size()));
		if (viewer != null && item.wingers.contains(viewer.uid)) {
			itemFields.putArray("isWing").add("integer").add("1");
		}
		if (!itemFields.has("title")) {
			itemFields.putArray("title").add("text").add("");
		}
		if (Eim.value(r, "note", "body") == null) {
			Eim.set(r, "note", "body", "clob", "");
		}
		modby(store, r, item);
		if (r.has("event")) {
			ObjectNode ev = Eim.fields(r, "event");
			Eim.When when = Eim.parseWhen(Eim.value(r, "event", "dtstart"));
			if (when != null) {
				ev.putArray("dtstart").add("text").add(when.format());
				if (Eim.parseDuration(Eim.value(r, "event", "duration")) == null) {
					ev.putArray("duration").add("text").add(when.date ? "P1D" : "PT0S");
				}
			}
			if (Eim.value(r, "event", "location") == null) {
				ev.putArray("location").add("text").add("");
			}
			if (Eim.isNullValue(ev.get("attach"))) {
				ev.putArray("attach").add("array");
			}
			if (Eim.isNullValue(ev.get("rrule"))) {
				ev.putArray("rrule").add("text").addNull();
			}
			if (Eim.isNullValue(ev.get("categories"))) {
				ev.putArray("categories").add("text").addNull();
			}
		}
		return r;
	}

	private static void modby(Store store, ObjectNode r, Store.Item item) {
		Store.User editor = store.userByUid(item.modifierUid);
		JsonNode old = r.path("modby").path("key");
		ObjectNode modby = r.putObject("modby");
		modby.put("prefix", "modby");
		modby.put("ns", "http://osafoundation.org/eim/modifiedBy/0");
		ObjectNode key = modby.putObject("key");
		key.putArray("uuid").add("text").add(item.uid);
		key.putArray("userid").add("text").add(editor == null ? "" : editor.username);
		key.putArray("firstname").add("text").add(editor == null ? "" : editor.firstName);
		key.putArray("lastname").add("text").add(editor == null ? "" : editor.lastName);
		key.putArray("thumbUrl").add("text").add(editor == null ? "" : store.thumbUrl(editor));
		if (old.path("action").isArray() && old.path("action").size() > 1) {
			key.set("action", old.get("action").deepCopy());
		} else {
			key.putArray("action").add("integer").add("100");
		}
		if (old.path("timestamp").isArray() && old.path("timestamp").size() > 1) {
			key.set("timestamp", old.get("timestamp").deepCopy());
		} else {
			key.putArray("timestamp").add("decimal").add(String.valueOf(item.updated / 1000));
		}
	}

	/**
	 * The records of one occurrence: the master's, with the occurrence's own changes, its start,
	 * every key set to MASTER:RID, and an "occurrence" record naming it (the app reads the
	 * occurrence's start from that name).
	 */
	public static ObjectNode occurrenceRecords(Store store, Store.Item item, Eim.Occurrence occ, Store.User viewer) {
		ObjectNode r = records(store, item, viewer);
		if (occ.overlay != null) {
			occ.overlay.fields().forEachRemaining(rec -> {
				ObjectNode fields = Eim.fields(r, rec.getKey());
				rec.getValue().path("fields").fields().forEachRemaining(f -> fields.set(f.getKey(), f.getValue().deepCopy()));
			});
		}
		Eim.When master = Eim.parseWhen(item.field("event", "dtstart"));
		Eim.When moved = occ.overlay == null ? null : Eim.parseWhen(Eim.value(occ.overlay, "event", "dtstart"));
		if (moved != null) {
			Eim.set(r, "event", "dtstart", "text", moved.format());
		} else if (master != null) {
			Eim.set(r, "event", "dtstart", "text", master.format(occ.start));
		}
		String uid = item.uid + ":" + occ.rid;
		Eim.setKeys(r, uid);
		ObjectNode o = r.putObject("occurrence");
		o.put("prefix", "occurrence");
		o.put("ns", "http://osafoundation.org/eim/occurrence/0");
		o.putObject("key").putArray("uuid").add("text").add(uid);
		return r;
	}

	/**
	 * An entry element. standalone adds the XML declaration and namespace (GET of one item).
	 * The entry carries wings, isWing and comments counts as attributes (AtomFeedParser).
	 */
	public static String entry(Store store, Store.Item item, String uid, ObjectNode records, Store.User viewer, boolean standalone) {
		String base = baseUrl(store);
		Store.User author = store.userByUid(item.creatorUid);
		String enc = encodeUid(uid);
		ObjectNode tuple = Store.JSON.createObjectNode();
		tuple.put("uuid", uid);
		tuple.set("records", records);
		String json;
		try {
			json = Store.JSON.writeValueAsString(tuple);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		String title = Eim.value(records, "item", "title");
		StringBuilder sb = new StringBuilder();
		if (standalone) {
			sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		}
		sb.append("<entry");
		if (standalone) {
			sb.append(" xmlns=\"").append(ATOM_NS).append('"');
		}
		sb.append(" wings=\"").append(item.wingers.size()).append('"')
				.append(" isWing=\"").append(viewer != null && item.wingers.contains(viewer.uid) ? 1 : 0).append('"')
				.append(" comments=\"").append(store.comments(item).size()).append('"')
				.append(">\n");
		sb.append("<id>urn:uuid:").append(esc(enc)).append("</id>\n");
		sb.append("<title type=\"text\">").append(esc(title == null ? "" : title)).append("</title>\n");
		sb.append("<updated>").append(time(item.updated)).append("</updated>\n");
		sb.append("<published>").append(time(item.created)).append("</published>\n");
		sb.append("<author><name>").append(esc(author == null ? "" : author.username)).append("</name>")
				.append("<uri>").append(esc(author == null ? "" : base + "/atom/user/" + author.username)).append("</uri>")
				.append("<email>").append(esc(author == null ? "" : author.email)).append("</email></author>\n");
		String self = base + "/atom/item/" + enc + "/full/eim-json";
		sb.append("<link rel=\"self\" type=\"application/atom+xml\" href=\"").append(esc(self)).append("\"/>\n");
		sb.append("<link rel=\"edit\" type=\"application/atom+xml\" href=\"").append(esc(self)).append("\"/>\n");
		sb.append("<link rel=\"parent\" type=\"application/atom+xml\" href=\"")
				.append(esc(base + "/atom/collection/" + item.collectionUid + "/full/eim-json")).append("\"/>\n");
		sb.append("<content type=\"text/eim+json\">").append(esc(json)).append("</content>\n");
		sb.append("</entry>\n");
		return sb.toString();
	}

	/** The entries of an item for a range: the item alone, or the master and its occurrences. */
	public static List<String> entries(Store store, Store.Item item, Eim.Range range, Store.User viewer) {
		List<String> out = new ArrayList<String>();
		if (!item.records.has("event")) {
			if (range == null) {
				out.add(entry(store, item, item.uid, records(store, item, viewer), viewer, false));
			}
			return out;
		}
		if (!Eim.isRecurring(item.records) || range == null) {
			if (range == null || Eim.meets(item.records, range)) {
				out.add(entry(store, item, item.uid, records(store, item, viewer), viewer, false));
			}
			return out;
		}
		List<Eim.Occurrence> occs = Eim.expand(item.records, item.modifications, range);
		if (occs.isEmpty()) {
			return out;
		}
		out.add(entry(store, item, item.uid, records(store, item, viewer), viewer, false));
		for (Eim.Occurrence occ : occs) {
			out.add(entry(store, item, item.uid + ":" + occ.rid, occurrenceRecords(store, item, occ, viewer), viewer, false));
		}
		return out;
	}

	/** A feed document around entries. */
	public static String feed(Store store, String id, String title, String selfPath, List<String> entries) {
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		sb.append("<feed xmlns=\"").append(ATOM_NS).append("\">\n");
		sb.append("<id>urn:uuid:").append(esc(id)).append("</id>\n");
		sb.append("<title type=\"text\">").append(esc(title)).append("</title>\n");
		sb.append("<updated>").append(time(System.currentTimeMillis())).append("</updated>\n");
		sb.append("<generator>stubs/server</generator>\n");
		sb.append("<link rel=\"self\" type=\"application/atom+xml\" href=\"").append(esc(baseUrl(store) + selfPath)).append("\"/>\n");
		for (String e : entries) {
			sb.append(e);
		}
		sb.append("</feed>\n");
		return sb.toString();
	}

	static String baseUrl(Store store) {
		return store.baseUrl();
	}
}
