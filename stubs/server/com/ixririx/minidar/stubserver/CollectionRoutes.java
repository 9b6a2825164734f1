package com.ixririx.minidar.stubserver;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in server: the user's collections and subscriptions.
 * <pre>
 * GET  /atom/user/{login}                APP service document, workspace "home", one
 *                                        &lt;collection href="collection/UID" color= selected= visible=&gt;
 *                                        with its title and accept per own collection
 * GET  /atom/user/{login}/subscriptions  XHTML, one span per line per subscription: name, color,
 *                                        uuid, key (ticket), selected, visible, type (read-only /
 *                                        read-write, last: it closes the record)
 * POST /atom2/collections/select         form collections=UID,UID selections=true,false: 200
 * POST /cmp2/users/subscriptions/select  form subscriptions=NAME,NAME selections=...: 200
 * </pre>
 * A user reads only their own /atom/user documents (403 otherwise).
 */
class CollectionRoutes implements StubServer.Route {

	static final String APP_NS = "http://www.w3.org/2007/app";

	private final Store store;

	CollectionRoutes(Store store) {
		this.store = store;
	}

	@Override
	public boolean handle(StubServer.Request r) throws IOException {
		Map<String, String> service = r.match("GET", "/atom/user/{login}");
		Map<String, String> subs = r.match("GET", "/atom/user/{login}/subscriptions");
		boolean selectCollections = r.match("POST", "/atom2/collections/select") != null;
		boolean selectSubscriptions = r.match("POST", "/cmp2/users/subscriptions/select") != null;
		if (service == null && subs == null && !selectCollections && !selectSubscriptions) {
			return false;
		}
		Store.User me = r.requireUser();
		if (me == null) {
			return true;
		}
		if (service != null || subs != null) {
			String login = service != null ? service.get("login") : subs.get("login");
			if (!login.equals(me.username)) {
				r.send(403, "text/plain", "forbidden");
			} else if (service != null) {
				r.send(200, "application/atomsvc+xml", serviceDocument(me));
			} else {
				r.send(200, "application/xhtml+xml", subscriptionsDocument(me));
			}
		} else if (selectCollections) {
			store.selectCollections(me, list(r.param("collections")), list(r.param("selections")));
			r.sendStatus(200);
		} else {
			store.selectSubscriptions(me, list(r.param("subscriptions")), list(r.param("selections")));
			r.sendStatus(200);
		}
		return true;
	}

	String serviceDocument(Store.User me) {
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		sb.append("<service xmlns=\"").append(APP_NS).append("\">\n");
		sb.append("  <workspace>\n");
		// unprefixed Atom titles: the app's handler matches element names without namespaces
		sb.append("    <title xmlns=\"").append(Atom.ATOM_NS).append("\">home</title>\n");
		for (Store.Collection c : store.collectionsOf(me)) {
			sb.append("    <collection href=\"collection/").append(Atom.esc(c.uid)).append('"')
					.append(" color=\"").append(Atom.esc(c.color)).append('"')
					.append(" selected=\"").append(c.selected).append('"')
					.append(" visible=\"").append(c.visible).append("\">\n");
			sb.append("      <title xmlns=\"").append(Atom.ATOM_NS).append("\">").append(Atom.esc(c.name)).append("</title>\n");
			sb.append("      <accept>application/atom+xml;type=entry</accept>\n");
			sb.append("    </collection>\n");
		}
		sb.append("  </workspace>\n");
		sb.append("</service>\n");
		return sb.toString();
	}

	/** One tag per line, each indented: the app reads it line by line. */
	String subscriptionsDocument(Store.User me) {
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		sb.append("<html xmlns=\"http://www.w3.org/1999/xhtml\">\n");
		sb.append("  <head>\n");
		sb.append("    <title>subscriptions</title>\n");
		sb.append("  </head>\n");
		sb.append("  <body>\n");
		sb.append("    <div class=\"subscriptions\">\n");
		for (Store.Subscription s : store.subscriptionsOf(me)) {
			Store.Ticket t = store.ticket(s.ticketKey);
			sb.append("      <div class=\"subscription\">\n");
			span(sb, "name", s.name);
			span(sb, "color", s.color);
			span(sb, "uuid", s.collectionUid);
			span(sb, "key", s.ticketKey);
			span(sb, "selected", String.valueOf(s.selected));
			span(sb, "visible", String.valueOf(s.visible));
			span(sb, "type", t == null ? "read-only" : t.type);
			sb.append("      </div>\n");
		}
		sb.append("    </div>\n");
		sb.append("  </body>\n");
		sb.append("</html>\n");
		return sb.toString();
	}

	private static void span(StringBuilder sb, String cls, String value) {
		sb.append("        <span class=\"").append(cls).append("\">").append(Atom.esc(value)).append("</span>\n");
	}

	static List<String> list(String commaList) {
		List<String> list = new ArrayList<String>();
		if (commaList != null && !commaList.isEmpty()) {
			for (String s : Arrays.asList(commaList.split(","))) {
				list.add(s.trim());
			}
		}
		return list;
	}
}
