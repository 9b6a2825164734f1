package com.ixririx.minidar.stubserver;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.util.Map;

/**
 * Part of the stand-in server: accounts and what hangs on them.
 * <pre>
 * POST /security_check            form j_username, j_password: 200, body ending in /loginfailed
 *                                 for an unconfirmed e-mail; 401 with the Basic challenge for a wrong password
 * GET  /logout                    200
 * GET  /cmp2/myInfo               the user's JSON (Store.userJson) plus awsKey
 * PUT|POST /cmp/signup            CMP &lt;user&gt; XML, JSON or form fields: 201 + CMP XML; 409 taken
 * GET  /cmp/activate/{key}        the confirmation mail's link: 200, 404
 * GET  /checkEmail?email=         200 when an account has it, 404 when it is free
 * GET|PUT /cmp/account            CMP XML of the user; PUT changes it: 204, 409 login taken
 * POST /cmp/account/password/recover  form username: 204, 404 unknown
 * POST /cmp2/devices              form deviceCode, platform, deviceToken: 200; GET lists them
 * GET  /cmp2/notices/count        the id of the newest notice, as plain text
 * GET  /cmp2/notifications/count?lastId=  how many of the user's notifications are newer
 * GET  /cmp2/users/friends        JSON array of the user's friends (isFriend "A")
 * GET  /photo/{name}              an uploaded image (Store.putImage), no sign-in
 * </pre>
 * Every endpoint but sign-up, activation, the e-mail check, password recovery, security_check
 * and photos answers 401 with a Basic challenge without valid credentials.
 */
class AccountRoutes implements StubServer.Route {

	private final Store store;

	AccountRoutes(Store store) {
		this.store = store;
	}

	@Override
	public boolean handle(StubServer.Request r) throws IOException {
		Map<String, String> m;
		if (r.match("POST", "/security_check") != null) {
			Store.User u = store.authenticate(Store.trim(r.param("j_username")), r.param("j_password") == null ? "" : r.param("j_password"));
			if (u == null) {
				// as Basic auth answers bad credentials: the client's retry gets 401 again
				r.exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"" + StubServer.REALM + "\"");
				r.send(401, "text/plain", "bad credentials");
			} else if (!u.emailVerified) {
				r.send(200, "text/plain", store.baseUrl() + "/loginfailed");
			} else {
				r.send(200, "text/plain", store.baseUrl() + "/welcome");
			}
			return true;
		}
		if (r.match("PUT", "/cmp/signup") != null || r.match("POST", "/cmp/signup") != null) {
			Map<String, String> fields = fields(r);
			try {
				Store.User u = store.signup(fields);
				r.exchange.getResponseHeaders().set("Location", store.baseUrl() + "/cmp/account");
				r.sendXml(201, Atom.cmpUser(store, u));
			} catch (Store.Conflict e) {
				r.send(409, "text/plain", e.getMessage());
			} catch (IllegalArgumentException e) {
				r.send(400, "text/plain", e.getMessage());
			}
			return true;
		}
		if ((m = r.match("GET", "/cmp/activate/{key}")) != null) {
			Store.User u = store.userByActivationKey(m.get("key"));
			if (u != null) {
				store.activate(u);
			}
			r.sendStatus(u == null ? 404 : 200);
			return true;
		}
		if (r.match("GET", "/checkEmail") != null) {
			String email = Store.trim(r.param("email"));
			Store.User u = store.userByEmail(email);
			if (u == null) {
				u = store.user(email);
			}
			if (u == null) {
				r.send(404, "text/plain", "not found");
			} else {
				ObjectNode o = Store.JSON.createObjectNode();
				o.put("email", email);
				r.sendJson(200, o);
			}
			return true;
		}
		if (r.match("POST", "/cmp/account/password/recover") != null) {
			String login = r.param("username") != null ? r.param("username") : r.param("email");
			r.sendStatus(store.recoverPassword(login) ? 204 : 404);
			return true;
		}
		if (r.match("GET", "/photo/{name}") != null) {
			byte[] bytes = store.image(r.match("GET", "/photo/{name}").get("name"));
			if (bytes == null) {
				r.send(404, "text/plain", "not found");
			} else {
				r.exchange.getResponseHeaders().set("Content-Type", "image/jpeg");
				r.sendBytes(200, bytes);
			}
			return true;
		}
		if (!isMine(r)) {
			return false;
		}
		Store.User me = r.requireUser();
		if (me == null) {
			return true;
		}
		if (r.match("GET", "/logout") != null || r.match("POST", "/logout") != null) {
			r.sendStatus(200);
		} else if (r.match("GET", "/cmp2/myInfo") != null) {
			ObjectNode o = store.userJson(me, null);
			o.put("awsKey", me.awsKey);
			r.sendJson(200, o);
		} else if (r.match("GET", "/cmp/account") != null) {
			r.sendXml(200, Atom.cmpUser(store, me));
		} else if (r.match("PUT", "/cmp/account") != null || r.match("POST", "/cmp/account") != null) {
			try {
				store.updateAccount(me, fields(r));
				r.sendStatus(204);
			} catch (Store.Conflict e) {
				r.send(409, "text/plain", e.getMessage());
			} catch (IllegalArgumentException e) {
				r.send(400, "text/plain", e.getMessage());
			}
		} else if (r.match("POST", "/cmp2/devices") != null) {
			String code = Store.trim(r.param("deviceCode"));
			if (code.isEmpty()) {
				r.send(400, "text/plain", "deviceCode is required");
			} else {
				r.sendJson(200, deviceJson(store.registerDevice(me, code, r.param("platform"), r.param("deviceToken"))));
			}
		} else if (r.match("GET", "/cmp2/devices") != null) {
			ArrayNode a = Store.JSON.createArrayNode();
			for (Store.Device d : store.devices(me)) {
				a.add(deviceJson(d));
			}
			r.sendJson(200, a);
		} else if (r.match("GET", "/cmp2/notices/count") != null) {
			r.send(200, "text/plain", String.valueOf(store.lastNoticeId()));
		} else if (r.match("GET", "/cmp2/notifications/count") != null) {
			String last = r.param("lastId") != null ? r.param("lastId") : r.param("lastid");
			int lastId;
			try {
				lastId = last == null || last.isEmpty() ? 0 : Integer.parseInt(last.trim());
			} catch (NumberFormatException e) {
				lastId = 0;
			}
			r.send(200, "text/plain", String.valueOf(store.notificationCount(me, lastId)));
		} else if (r.match("GET", "/cmp2/users/friends") != null) {
			ArrayNode a = Store.JSON.createArrayNode();
			for (Store.User f : store.friendsOf(me)) {
				a.add(store.userJson(f, me));
			}
			r.sendJson(200, a);
		} else {
			r.send(405, "text/plain", "method not allowed");
		}
		return true;
	}

	/** The paths answered after the sign-in check (any method; others get 405). */
	private static boolean isMine(StubServer.Request r) {
		return r.match(null, "/logout") != null || r.match(null, "/cmp2/myInfo") != null
				|| r.match(null, "/cmp/account") != null || r.match(null, "/cmp2/devices") != null
				|| r.match(null, "/cmp2/notices/count") != null || r.match(null, "/cmp2/notifications/count") != null
				|| r.match("GET", "/cmp2/users/friends") != null;
	}

	/** Account fields from a CMP XML or JSON body, else from the form and query. */
	private static Map<String, String> fields(StubServer.Request r) {
		Map<String, String> f = Atom.readXmlOrJsonFields(r.body);
		return f != null ? f : r.params();
	}

	private static ObjectNode deviceJson(Store.Device d) {
		ObjectNode o = Store.JSON.createObjectNode();
		o.put("deviceCode", d.deviceCode);
		o.put("platform", d.platform);
		o.put("deviceToken", d.deviceToken);
		return o;
	}
}
