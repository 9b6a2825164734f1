package com.ixririx.minidar.stubserver;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in server: the main screen's notification list and the More tab's notices.
 * <pre>
 * GET /cmp2/notifications[?lastId=N]  JSON array of the user's notifications, newest first, a
 *                                     page of PAGE; with lastId only those older than N
 * GET /cmp2/notices                   JSON array of notices: id, title, modified
 * GET /cmp2/notices/{id}              JSON object of one notice: id, title, modified, content
 * </pre>
 */
class MainRoutes implements StubServer.Route {

	static final int PAGE = 10;

	private final Store store;

	MainRoutes(Store store) {
		this.store = store;
	}

	@Override
	public boolean handle(StubServer.Request r) throws IOException {
		boolean notifications = r.match("GET", "/cmp2/notifications") != null;
		boolean notices = r.match("GET", "/cmp2/notices") != null;
		Map<String, String> notice = r.match("GET", "/cmp2/notices/{id}");
		if (notice != null && notice.get("id").equals("count")) {
			notice = null;
		}
		if (!notifications && !notices && notice == null) {
			return false;
		}
		Store.User me = r.requireUser();
		if (me == null) {
			return true;
		}
		if (notifications) {
			int lastId = 0;
			try {
				lastId = r.param("lastId") == null ? 0 : Integer.parseInt(r.param("lastId").trim());
			} catch (NumberFormatException e) {
				lastId = 0;
			}
			ArrayNode a = Store.JSON.createArrayNode();
			for (Store.Notification n : store.notificationsOf(me)) {
				if ((lastId == 0 || n.id < lastId) && a.size() < PAGE) {
					a.add(store.notificationJson(n));
				}
			}
			r.sendJson(200, a);
		} else if (notices) {
			ArrayNode a = Store.JSON.createArrayNode();
			List<Store.Notice> list = store.notices();
			for (int i = list.size() - 1; i >= 0; i--) {
				a.add(noticeJson(list.get(i), false));
			}
			r.sendJson(200, a);
		} else {
			Store.Notice found = null;
			for (Store.Notice n : store.notices()) {
				if (String.valueOf(n.id).equals(notice.get("id"))) {
					found = n;
				}
			}
			if (found == null) {
				r.send(404, "text/plain", "no such notice");
			} else {
				r.sendJson(200, noticeJson(found, true));
			}
		}
		return true;
	}

	static ObjectNode noticeJson(Store.Notice n, boolean withContent) {
		ObjectNode o = Store.JSON.createObjectNode();
		o.put("id", n.id);
		o.put("title", n.title);
		o.put("modified", Atom.time(n.created));
		if (withContent) {
			o.put("content", n.content);
		}
		return o;
	}
}
