package com.ixririx.minidar.stubserver;

import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Part of the stand-in server: up-votes on recommended events and the Facebook sign-in.
 * <pre>
 * POST   /atom2/items/{uid}/wings      up-vote the item: 200 + {"wings": n, "isWing": true}
 * DELETE /atom2/items/{uid}/wings      take the up-vote back: 200 + {"wings": n, "isWing": false}
 *                                      (404 unknown item, 403 an item the user may not read)
 * POST   /cmp2/facebook/signin         form accessToken: the account of that Facebook user, in
 *                                      the form /cmp2/myInfo gives it plus awsKey; a first
 *                                      sign-in creates the account. 401 + JSON error for a
 *                                      token Facebook does not know.
 * </pre>
 * The real server asks Facebook's Graph API who an access token belongs to; that can't be had,
 * so facebookAccount() stands in for what Facebook knows: which user a token was given to. After
 * a sign-in the account's password is the access token, as the app signs its later requests
 * with the login and the token.
 */
public class MoreRoutes implements StubServer.Route {

	/** A Facebook user as the Graph API would describe the owner of a token. */
	static final class FacebookUser {
		final String id, email, firstName, lastName;

		FacebookUser(String id, String email, String firstName, String lastName) {
			this.id = id;
			this.email = email;
			this.firstName = firstName;
			this.lastName = lastName;
		}
	}

	private static final Map<String, FacebookUser> FACEBOOK = new LinkedHashMap<String, FacebookUser>();

	private final Store store;

	MoreRoutes(Store store) {
		this.store = store;
	}

	/** Facebook's side: the access token was given to this Facebook user. */
	public static void facebookAccount(String accessToken, String facebookId, String email, String firstName, String lastName) {
		synchronized (FACEBOOK) {
			FACEBOOK.put(accessToken, new FacebookUser(facebookId, email, firstName, lastName));
		}
	}

	@Override
	public boolean handle(StubServer.Request r) throws IOException {
		Map<String, String> m = r.match(null, "/atom2/items/{uid}/wings");
		if (m != null && ("POST".equals(r.method) || "DELETE".equals(r.method))) {
			Store.User me = r.requireUser();
			if (me != null) {
				wings(r, me, m.get("uid"));
			}
			return true;
		}
		if (r.match("POST", "/cmp2/facebook/signin") != null) {
			facebookSignin(r);
			return true;
		}
		return false;
	}

	private void wings(StubServer.Request r, Store.User me, String uid) throws IOException {
		Store.Item item = store.item(uid);
		if (item == null) {
			r.send(404, "text/plain", "no such item");
			return;
		}
		Store.Collection c = store.collection(item.collectionUid);
		if (!item.isRecommended() && (c == null || !store.canRead(me, c, null))) {
			r.send(403, "text/plain", "not allowed");
			return;
		}
		boolean on = "POST".equals(r.method);
		if (item.wingers.contains(me.uid) != on) {
			store.wing(item, me);
		}
		ObjectNode o = Store.JSON.createObjectNode();
		o.put("wings", item.wingers.size());
		o.put("isWing", on);
		r.sendJson(200, o);
	}

	private void facebookSignin(StubServer.Request r) throws IOException {
		String token = Store.trim(r.param("accessToken"));
		FacebookUser fb;
		synchronized (FACEBOOK) {
			fb = FACEBOOK.get(token);
		}
		if (token.isEmpty() || fb == null) {
			ObjectNode error = Store.JSON.createObjectNode();
			error.put("error", "invalid access token");
			r.sendJson(401, error);
			return;
		}
		Store.User u = store.userByFacebookId(fb.id);
		if (u == null) {
			Map<String, String> fields = new LinkedHashMap<String, String>();
			fields.put("username", fb.email);
			fields.put("password", token);
			fields.put("email", fb.email);
			fields.put("firstName", fb.firstName);
			fields.put("lastName", fb.lastName);
			try {
				u = store.signup(fields);
			} catch (Store.Conflict e) {
				ObjectNode error = Store.JSON.createObjectNode();
				error.put("error", e.getMessage());
				r.sendJson(409, error);
				return;
			}
			// Facebook has confirmed the address already.
			store.activate(u);
			u.facebookId = fb.id;
		}
		u.password = token;
		ObjectNode o = store.userJson(u, null);
		o.put("awsKey", u.awsKey);
		r.sendJson(200, o);
	}
}
