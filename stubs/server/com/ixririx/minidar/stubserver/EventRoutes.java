package com.ixririx.minidar.stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in server: what the event screen (EventViewActivity) asks besides the items
 * themselves: comments and sharing an event with friends. Taking an event to one's calendar is
 * a new item posted to that calendar (ItemRoutes).
 * <pre>
 * GET    /atom2/items/{uid}/comments?lastId=N  a page of the item's comments, newest first:
 *                                            200 + {"count": all, "comments": [comment...]},
 *                                            the 10 older than comment N (the newest with 0)
 * POST   /atom2/items/{uid}/comments         form content: 200 + the new comment; the item's
 *                                            owner gets a notification (gubun c)
 * DELETE /atom2/items/comments/{id}          by its author or the item's owner: 200
 * POST   /atom2/items/{uid}/share            form users=LOGIN (repeated): each may read the item
 *                                            from now on (item.users) and gets a notification
 *                                            (gubun i, functionKey the uid): 200
 * </pre>
 * A comment is {"id", "uid" (author), "name", "username", "content", "created", "thumbUrl"}.
 * Every call needs a user who may read the item (404 unknown item or comment, 403 otherwise).
 */
class EventRoutes implements StubServer.Route {

	static final int COMMENT_PAGE = 10;

	private final Store store;

	EventRoutes(Store store) {
		this.store = store;
	}

	@Override
	public boolean handle(StubServer.Request r) throws IOException {
		Map<String, String> deleted = r.match("DELETE", "/atom2/items/comments/{id}");
		Map<String, String> comments = r.match(null, "/atom2/items/{uid}/comments");
		Map<String, String> share = r.match("POST", "/atom2/items/{uid}/share");
		if (deleted == null && share == null && (comments == null || !("GET".equals(r.method) || "POST".equals(r.method)))) {
			return false;
		}
		Store.User me = r.requireUser();
		if (me == null) {
			return true;
		}
		if (deleted != null) {
			deleteComment(r, me, deleted.get("id"));
			return true;
		}
		String uid = comments != null ? comments.get("uid") : share.get("uid");
		Store.Item item = store.item(uid.contains(":") ? uid.substring(0, uid.indexOf(':')) : uid);
		if (item == null) {
			r.send(404, "text/plain", "no such item");
		} else if (!canRead(me, item)) {
			r.send(403, "text/plain", "forbidden");
		} else if (share != null) {
			share(r, me, item);
		} else if ("GET".equals(r.method)) {
			page(r, me, item);
		} else {
			post(r, me, item);
		}
		return true;
	}

	/** The owner, a subscriber, those it was shared with, friends unless PRIVATE, anyone when recommended. */
	private boolean canRead(Store.User me, Store.Item item) {
		Store.Collection c = store.collection(item.collectionUid);
		if (c == null) {
			return false;
		}
		if (store.canRead(me, c, null) || item.isRecommended()) {
			return true;
		}
		for (JsonNode u : item.records.path("item").path("fields").path("users")) {
			if (me.username.equals(u.asText())) {
				return true;
			}
		}
		Store.User owner = store.userByUid(c.ownerUid);
		return owner != null && store.areFriends(me, owner) && !"PRIVATE".equals(item.field("event", "class"));
	}

	ObjectNode json(Store.Comment c) {
		Store.User author = store.userByUid(c.authorUid);
		ObjectNode o = Store.JSON.createObjectNode();
		o.put("id", c.id);
		o.put("uid", c.authorUid);
		o.put("name", author == null ? "" : Store.displayName(author));
		o.put("username", author == null ? "" : author.username);
		o.put("content", c.text);
		o.put("created", Atom.time(c.created));
		o.put("thumbUrl", author == null ? "" : store.thumbUrl(author));
		return o;
	}

	private void page(StubServer.Request r, Store.User me, Store.Item item) throws IOException {
		int lastId = 0;
		try {
			lastId = Integer.parseInt(Store.trim(r.param("lastId")));
		} catch (NumberFormatException e) {
		}
		List<Store.Comment> all = store.comments(item);
		ArrayNode page = Store.JSON.createArrayNode();
		for (int i = all.size() - 1; i >= 0 && page.size() < COMMENT_PAGE; i--) {
			if (lastId <= 0 || all.get(i).id < lastId) {
				page.add(json(all.get(i)));
			}
		}
		ObjectNode o = Store.JSON.createObjectNode();
		o.put("count", all.size());
		o.set("comments", page);
		r.sendJson(200, o);
	}

	private void post(StubServer.Request r, Store.User me, Store.Item item) throws IOException {
		String text = Store.trim(r.param("content"));
		if (text.isEmpty()) {
			r.send(400, "text/plain", "no content");
			return;
		}
		Store.Comment c = store.addComment(item, me, text);
		Store.Collection col = store.collection(item.collectionUid);
		Store.User owner = store.userByUid(col.ownerUid);
		if (owner != null && !owner.uid.equals(me.uid)) {
			store.addNotification(owner, me, "c", item.uid, item.title());
		}
		r.sendJson(200, json(c));
	}

	private void deleteComment(StubServer.Request r, Store.User me, String id) throws IOException {
		Store.Comment found = null;
		Store.Item item = null;
		for (Store.Item i : store.allItems()) {
			for (Store.Comment c : store.comments(i)) {
				if (String.valueOf(c.id).equals(id)) {
					found = c;
					item = i;
				}
			}
		}
		if (found == null) {
			r.send(404, "text/plain", "no such comment");
			return;
		}
		Store.Collection col = store.collection(item.collectionUid);
		if (!found.authorUid.equals(me.uid) && (col == null || !col.ownerUid.equals(me.uid))) {
			r.send(403, "text/plain", "forbidden");
			return;
		}
		store.deleteComment(found.id);
		r.sendStatus(200);
	}

	private void share(StubServer.Request r, Store.User me, Store.Item item) throws IOException {
		List<String> logins = new ArrayList<String>();
		for (String pair : r.bodyText().split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0 && "users".equals(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8))) {
				logins.add(URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		ObjectNode fields = (ObjectNode) item.records.with("item").with("fields");
		ArrayNode users = fields.path("users").isArray() ? (ArrayNode) fields.get("users") : fields.putArray("users").add("array");
		for (String login : logins) {
			Store.User to = store.user(login);
			if (to == null || to.uid.equals(me.uid)) {
				continue;
			}
			boolean listed = false;
			for (JsonNode u : users) {
				listed |= login.equals(u.asText());
			}
			if (!listed) {
				users.add(login);
			}
			store.addNotification(to, me, "i", item.uid, item.title());
		}
		r.sendStatus(200);
	}
}
