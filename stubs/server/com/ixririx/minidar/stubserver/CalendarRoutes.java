package com.ixririx.minidar.stubserver;

import com.fasterxml.jackson.databind.node.ObjectNode;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Part of the stand-in server: creating, changing, sharing and leaving calendars, as the app's
 * new-calendar and calendar-info screens ask for them.
 * <pre>
 * POST   /atom/user/{login}                       XHTML div.collection: span name, uuid (the app's
 *                                                 own uid), color, visible, ul.users of
 *                                                 li title=read-write|read-only USERNAME: 201
 * PUT    /atom/collection/{uid}[/full/eim-json]   the same body from the owner: name, color,
 *                                                 visible changed, listed users added: 204
 * DELETE /atom/collection/{uid}                   the owner deletes it (items, tickets and
 *                                                 others' subscriptions go with it): 204
 * GET    /atom/collection/{uid}/details?ticket=K  Atom feed for ShareCalendarFeedParser: title,
 * GET    /atom/collection/{uid}/details/eim-json  color, author (owner) and one
 *                                                 minidar:subscription JSON per user it is shared
 *                                                 with (firstName, lastName, username, type,
 *                                                 thumbUrl); 404 when there is no such calendar
 * POST   /atom/user/{login}/subscriptions         Atom entry, div.local-subscription: span name,
 *                                                 div.collection span uuid, color, div.ticket span
 *                                                 key: subscribes by the ticket: 201
 * PUT    /atom/user/{login}/subscription/{name}   the same body: the user's name and colour for it
 *                                                 (a read-write subscriber may share it on): 200
 * DELETE /atom/user/{login}/subscription/{name}   leaves the shared calendar: 204
 * </pre>
 * Sharing with a user gives them a ticket of the listed type and a notification (gubun "t",
 * functionKey "UID/TICKET", functionKey2 the calendar's name), from which they subscribe. The
 * ticket's type is what the subscriber may do: the subscriptions list and item access follow it.
 * The {name} of a subscription is a path segment: a space comes as "%20", and '+' is a plus.
 */
class CalendarRoutes implements StubServer.Route {

	private final Store store;

	CalendarRoutes(Store store) {
		this.store = store;
	}

	@Override
	public boolean handle(StubServer.Request r) throws IOException {
		String[] s = r.segments();
		if (s.length < 3 || !"atom".equals(s[0])) {
			return false;
		}
		boolean newCollection = "POST".equals(r.method) && s.length == 3 && "user".equals(s[1]);
		boolean collection = "collection".equals(s[1]) && (("PUT".equals(r.method) && (s.length == 3
				|| (s.length >= 4 && "full".equals(s[3])))) || ("DELETE".equals(r.method) && s.length == 3));
		boolean details = "GET".equals(r.method) && "collection".equals(s[1]) && s.length >= 4 && "details".equals(s[3]);
		boolean subscribe = "POST".equals(r.method) && s.length == 4 && "user".equals(s[1]) && "subscriptions".equals(s[3]);
		boolean subscription = ("PUT".equals(r.method) || "DELETE".equals(r.method)) && s.length == 5
				&& "user".equals(s[1]) && "subscription".equals(s[3]);
		if (!newCollection && !collection && !details && !subscribe && !subscription) {
			return false;
		}
		Store.User me = r.requireUser();
		if (me == null) {
			return true;
		}
		if ((newCollection || subscribe || subscription) && !s[2].equals(me.username)) {
			r.send(403, "text/plain", "forbidden");
		} else if (newCollection) {
			createCollection(r, me);
		} else if (collection) {
			changeCollection(r, me, s[2]);
		} else if (details) {
			details(r, me, s[2]);
		} else if (subscribe) {
			subscribe(r, me);
		} else {
			// the raw last segment, decoded as a path segment: '+' stays a plus
			String raw = r.path.substring(r.path.lastIndexOf('/') + 1);
			subscription(r, me, StubServer.Request.decode(raw, false));
		}
		return true;
	}

	private void createCollection(StubServer.Request r, Store.User me) throws IOException {
		Element div = xhtml(r.body);
		String uid = span(div, "uuid");
		String name = span(div, "name");
		if (uid == null || uid.isEmpty() || name == null || name.trim().isEmpty()) {
			r.send(400, "text/plain", "name and uuid are required");
			return;
		}
		Store.Collection c;
		try {
			c = store.createCollection(me, uid, name, span(div, "color"));
		} catch (Store.Conflict e) {
			r.send(409, "text/plain", e.getMessage());
			return;
		}
		if (span(div, "visible") != null) {
			c.visible = Store.truth(span(div, "visible"));
		}
		share(me, c, users(div));
		r.sendStatus(201);
	}

	private void changeCollection(StubServer.Request r, Store.User me, String uid) throws IOException {
		Store.Collection c = store.collection(uid);
		if (c == null) {
			r.send(404, "text/plain", "no such collection");
			return;
		}
		if (!c.ownerUid.equals(me.uid)) {
			r.send(403, "text/plain", "not the owner");
			return;
		}
		if ("DELETE".equals(r.method)) {
			store.deleteCollection(uid);
			r.sendStatus(204);
			return;
		}
		Element div = xhtml(r.body);
		if (div == null) {
			r.send(400, "text/plain", "no collection in the body");
			return;
		}
		String name = span(div, "name");
		if (name != null && !name.trim().isEmpty()) {
			c.name = name;
		}
		String color = span(div, "color");
		if (color != null && !color.isEmpty()) {
			c.color = color;
		}
		if (span(div, "visible") != null) {
			c.visible = Store.truth(span(div, "visible"));
		}
		share(me, c, users(div));
		r.sendStatus(204);
	}

	private void details(StubServer.Request r, Store.User me, String uid) throws IOException {
		Store.Collection c = store.collection(uid);
		if (c == null) {
			r.send(404, "text/plain", "no such collection");
			return;
		}
		if (!store.canRead(me, c, r.param("ticket"))) {
			r.send(403, "text/plain", "forbidden");
			return;
		}
		Store.User owner = store.userByUid(c.ownerUid);
		String thumb = owner == null ? "" : store.thumbUrl(owner);
		if (thumb.isEmpty()) {
			// the app reads the author's second child as text: one without a photo gets the
			// address of the default picture
			thumb = store.baseUrl() + "/photo/t_default";
		}
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		sb.append("<feed xmlns=\"").append(Atom.ATOM_NS).append("\" xmlns:minidar=\"").append(store.baseUrl()).append("/ns\">\n");
		sb.append("<title>").append(Atom.esc(c.name)).append("</title>\n");
		sb.append("<color>").append(Atom.esc(c.color)).append("</color>\n");
		// exactly three children, no space between them: the app's parser counts the events
		sb.append("<author firstname=\"").append(Atom.esc(owner == null ? "" : owner.firstName))
				.append("\" lastname=\"").append(Atom.esc(owner == null ? "" : owner.lastName)).append("\">")
				.append("<name>").append(Atom.esc(owner == null ? "" : owner.username)).append("</name>")
				.append("<uri>").append(Atom.esc(thumb)).append("</uri>")
				.append("<uid>").append(Atom.esc(c.ownerUid)).append("</uid></author>\n");
		for (Map.Entry<Store.User, String> e : sharers(c).entrySet()) {
			Store.User u = e.getKey();
			ObjectNode o = Store.JSON.createObjectNode();
			o.put("firstName", u.firstName);
			o.put("lastName", u.lastName);
			o.put("username", u.username);
			o.put("type", e.getValue());
			o.put("thumbUrl", store.thumbUrl(u));
			sb.append("<minidar:subscription>").append(Atom.esc(Store.JSON.writeValueAsString(o))).append("</minidar:subscription>\n");
		}
		sb.append("</feed>\n");
		r.sendAtom(200, sb.toString());
	}

	private void subscribe(StubServer.Request r, Store.User me) throws IOException {
		Element div = xhtml(r.body);
		Store.Ticket t = store.ticket(div == null ? null : span(div, "key"));
		String uuid = span(div, "uuid");
		String name = span(div, "name");
		if (t == null || store.collection(t.collectionUid) == null || (uuid != null && !uuid.isEmpty() && !uuid.equals(t.collectionUid))) {
			r.send(404, "text/plain", "no such ticket");
			return;
		}
		if (name == null || name.trim().isEmpty()) {
			name = store.collection(t.collectionUid).name;
		}
		try {
			store.subscribe(me, name, t, span(div, "color"));
		} catch (Store.Conflict e) {
			r.send(409, "text/plain", e.getMessage());
			return;
		}
		r.sendStatus(201);
	}

	private void subscription(StubServer.Request r, Store.User me, String name) throws IOException {
		Store.Subscription sub = store.subscription(me, name);
		if (sub == null) {
			r.send(404, "text/plain", "no such subscription");
			return;
		}
		if ("DELETE".equals(r.method)) {
			store.unsubscribe(sub);
			r.sendStatus(204);
			return;
		}
		Element div = xhtml(r.body);
		if (div == null) {
			r.send(400, "text/plain", "no subscription in the body");
			return;
		}
		String newName = span(div, "name");
		if (newName != null && !newName.trim().isEmpty() && !newName.equals(sub.name)) {
			if (store.subscription(me, newName) != null) {
				r.send(409, "text/plain", "subscription name in use");
				return;
			}
			sub.name = newName;
		}
		String color = span(div, "color");
		if (color != null && !color.isEmpty()) {
			sub.color = color;
		}
		Store.Collection c = store.collection(sub.collectionUid);
		if (c != null && store.canWrite(me, c, null)) {
			share(me, c, users(div));
		}
		r.sendStatus(200);
	}

	/**
	 * Gives each listed user not yet sharing the collection a ticket of the listed type and the
	 * notification they accept it from. Unknown usernames and the owner are passed over.
	 */
	private void share(Store.User from, Store.Collection c, Map<String, String> users) {
		Map<Store.User, String> already = sharers(c);
		for (Map.Entry<String, String> e : users.entrySet()) {
			Store.User to = store.user(e.getKey());
			if (to == null || to.uid.equals(c.ownerUid) || already.containsKey(to)) {
				continue;
			}
			String type = "read-write".equals(e.getValue()) ? "read-write" : "read-only";
			Store.Ticket t = store.createTicket(c, type, from);
			store.addNotification(to, from, "t", c.uid + "/" + t.key, c.name);
			already.put(to, type);
		}
	}

	/**
	 * Those the collection is shared with, each with the type of their access: subscribers by
	 * their ticket, and those invited (a calendar notification) who have not subscribed yet.
	 */
	private Map<Store.User, String> sharers(Store.Collection c) {
		Map<Store.User, String> sharers = new LinkedHashMap<Store.User, String>();
		for (Store.User u : store.users()) {
			if (u.uid.equals(c.ownerUid)) {
				continue;
			}
			String type = store.subscriptionType(u, c);
			if (type == null) {
				for (Store.Notification n : store.notificationsOf(u)) {
					Store.Ticket t = "t".equals(n.gubun) && n.functionKey != null && n.functionKey.startsWith(c.uid + "/")
							? store.ticket(n.functionKey.substring(c.uid.length() + 1)) : null;
					if (t != null) {
						type = t.type;
					}
				}
			}
			if (type != null) {
				sharers.put(u, type);
			}
		}
		return sharers;
	}

	/** The collection's div of an XHTML body or Atom entry (the XML declaration's "UTF8" aside). */
	private static Element xhtml(byte[] body) {
		String text = new String(body, StandardCharsets.UTF_8).trim();
		if (text.startsWith("<?xml")) {
			text = text.substring(text.indexOf("?>") + 2);
		}
		Document doc = Atom.parse(text.getBytes(StandardCharsets.UTF_8));
		return doc == null ? null : doc.getDocumentElement();
	}

	/** Text of the first span of this class under root, or null. */
	private static String span(Element root, String cls) {
		if (root == null) {
			return null;
		}
		NodeList spans = root.getElementsByTagNameNS("*", "span");
		for (int i = 0; i < spans.getLength(); i++) {
			Element e = (Element) spans.item(i);
			if (cls.equals(e.getAttribute("class"))) {
				return e.getTextContent();
			}
		}
		return null;
	}

	/** ul.users: username to "read-write" / "read-only", in order. */
	private static Map<String, String> users(Element root) {
		Map<String, String> users = new LinkedHashMap<String, String>();
		if (root == null) {
			return users;
		}
		NodeList items = root.getElementsByTagNameNS("*", "li");
		for (int i = 0; i < items.getLength(); i++) {
			Element li = (Element) items.item(i);
			String username = li.getTextContent().trim();
			if (!username.isEmpty()) {
				users.put(username, li.getAttribute("title"));
			}
		}
		return users;
	}
}
