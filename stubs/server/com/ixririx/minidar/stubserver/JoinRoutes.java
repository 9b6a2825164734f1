package com.ixririx.minidar.stubserver;

import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.util.Map;
import java.util.UUID;

/**
 * Part of the stand-in server: joining by phone number (join/ConfirmNumActivity).
 * <pre>
 * GET  /checkPhone?phone=N  200 + {"phone": N} when an account has this number (its phone or its
 *                           login, compared on digits), 404 when it is free; no sign-in
 * PUT  /cmp/signup          a phone sign-up (a &lt;phone&gt;, no e-mail) for a number an account
 *                           already has: that account is closed (its login, number and password
 *                           freed, its friendships ended), then AccountRoutes signs up the new
 *                           one as usual (201)
 * </pre>
 * The app asks /checkPhone first and, for a number in use, signs up again only when the user
 * agrees that what the old account held is deleted.
 */
class JoinRoutes implements StubServer.Route {

	private final Store store;

	JoinRoutes(Store store) {
		this.store = store;
	}

	@Override
	public boolean handle(StubServer.Request r) throws IOException {
		if (r.match("GET", "/checkPhone") != null) {
			String phone = Store.trim(r.param("phone"));
			if (store.userByPhone(phone) == null) {
				r.send(404, "text/plain", "not found");
			} else {
				ObjectNode o = Store.JSON.createObjectNode();
				o.put("phone", phone);
				r.sendJson(200, o);
			}
			return true;
		}
		if (r.match("PUT", "/cmp/signup") != null) {
			Map<String, String> fields = Atom.readXmlOrJsonFields(r.body);
			if (fields != null && fields.get("phone") != null && Store.trim(fields.get("email")).isEmpty()
					&& !Store.trim(fields.get("username")).contains("@")) {
				Store.User old = store.userByPhone(fields.get("phone"));
				if (old == null) {
					old = store.user(Store.trim(fields.get("username")));
				}
				if (old != null) {
					close(old);
				}
			}
			// the sign-up itself is AccountRoutes'
			return false;
		}
		return false;
	}

	/** Closes an account: nobody can log in with it or find it by its number any more. */
	private void close(Store.User u) {
		for (Store.User friend : store.friendsOf(u)) {
			store.unfriend(u, friend);
		}
		u.username = "closed:" + u.uid;
		u.password = UUID.randomUUID().toString();
		u.phone = "";
	}
}
