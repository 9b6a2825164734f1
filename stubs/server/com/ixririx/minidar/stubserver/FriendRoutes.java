package com.ixririx.minidar.stubserver;

import com.amazonaws.services.s3.AmazonS3Client;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Part of the stand-in server: finding users, friend requests, a friend's calendar feed, and the
 * photos the app put into its S3 stand-in.
 * <pre>
 * GET  /cmp2/users/{q}/find           JSON array of users whose username, name or phone number
 *                                     (a national number) matches q, the exact username first
 * POST /cmp2/users/{u}/request        asks u for friendship: 201; 404 unknown (notice "f" to u)
 * POST /cmp2/users/{u}/accept         accepts u's request: 200; 404 when there is none (notice
 *                                     "a" to u)
 * GET  /cmp2/users/requests           JSON array of those waiting for the user's answer
 * POST /cmp2/users/recommend          form phone=numbers (read as national numbers), comma separated: JSON array
 *                                     of the users with those numbers, but the user and friends
 * GET  /cmp2/users/profile?username=  one user's JSON, the birthday as yyyy-MM-ddT00:00:00; 404
 * GET  /atom/friend/{user}/full/eim-json?start=&amp;end=
 *                                     feed of the user's events in the range, from their visible
 *                                     calendars and not PRIVATE, for the user and their friends
 *                                     (403 for others), repeating ones as master and occurrences
 * GET  /photo/{name}                  an image the app uploaded to the S3 stand-in (bucket
 *                                     planstalk), when the store holds none of that name
 * </pre>
 * Users come as Store.userJson with isFriend from the signed-in user's side.
 */
class FriendRoutes implements StubServer.Route {

	static final String BUCKET = "planstalk";

	private final Store store;

	FriendRoutes(Store store) {
		this.store = store;
	}

	@Override
	public boolean handle(StubServer.Request r) throws IOException {
		Map<String, String> m;
		if ((m = r.match("GET", "/photo/{name}")) != null) {
			return s3Photo(r, m.get("name"));
		}
		Map<String, String> find = r.match("GET", "/cmp2/users/{q}/find");
		Map<String, String> request = r.match("POST", "/cmp2/users/{u}/request");
		Map<String, String> accept = r.match("POST", "/cmp2/users/{u}/accept");
		boolean requests = r.match("GET", "/cmp2/users/requests") != null;
		boolean recommend = r.match("POST", "/cmp2/users/recommend") != null;
		boolean profile = r.match("GET", "/cmp2/users/profile") != null;
		Map<String, String> feed = r.match("GET", "/atom/friend/{user}/full/eim-json");
		if (feed == null) {
			feed = r.match("GET", "/atom/friend/{user}/full");
		}
		if (find == null && request == null && accept == null && !requests && !recommend && !profile && feed == null) {
			return false;
		}
		Store.User me = r.requireUser();
		if (me == null) {
			return true;
		}
		if (find != null) {
			r.sendJson(200, usersJson(find(find.get("q")), me));
		} else if (request != null) {
			Store.User to = store.user(request.get("u"));
			if (to == null || to == me) {
				r.send(404, "text/plain", "no such user");
			} else {
				store.requestFriend(me, to);
				store.addNotification(to, me, "f", me.username, "");
				r.sendStatus(201);
			}
		} else if (accept != null) {
			Store.User from = store.user(accept.get("u"));
			if (from == null || !store.acceptFriend(me, from)) {
				r.send(404, "text/plain", "no such request");
			} else {
				store.addNotification(from, me, "a", me.username, "");
				r.sendStatus(200);
			}
		} else if (requests) {
			r.sendJson(200, usersJson(store.requestsTo(me), me));
		} else if (recommend) {
			Set<String> numbers = new HashSet<String>();
			for (String n : Store.trim(r.param("phone")).split(",")) {
				if (!n.trim().isEmpty()) {
					numbers.add(nationalNumber(n.trim()));
				}
			}
			List<Store.User> found = new ArrayList<Store.User>();
			for (Store.User u : store.users()) {
				if (u != me && !store.areFriends(me, u) && numbers.contains(nationalNumber(u.phone.isEmpty() ? u.username : u.phone))) {
					found.add(u);
				}
			}
			r.sendJson(200, usersJson(found, me));
		} else if (profile) {
			Store.User u = store.user(Store.trim(r.param("username")));
			if (u == null) {
				r.send(404, "text/plain", "no such user");
			} else {
				com.fasterxml.jackson.databind.node.ObjectNode o = store.userJson(u, me);
				o.put("birthday", dateTime(u.birthday));
				r.sendJson(200, o);
			}
		} else {
			friendFeed(r, me, feed.get("user"));
		}
		return true;
	}

	/** Users matching q: the exact username first, then by username, name or phone number. */
	private List<Store.User> find(String q) {
		String query = q.trim().toLowerCase(Locale.ROOT);
		List<Store.User> found = new ArrayList<Store.User>();
		if (query.isEmpty()) {
			return found;
		}
		Store.User exact = store.user(q.trim());
		if (exact != null) {
			found.add(exact);
		}
		for (Store.User u : store.users()) {
			if (u == exact) {
				continue;
			}
			String name = Store.displayName(u).toLowerCase(Locale.ROOT);
			String nameWest = (u.firstName + " " + u.lastName).trim().toLowerCase(Locale.ROOT);
			String phone = nationalNumber(u.phone.isEmpty() ? u.username : u.phone);
			if (u.username.toLowerCase(Locale.ROOT).contains(query) || name.contains(query) || nameWest.contains(query)
					|| (!phone.isEmpty() && phone.equals(query))) {
				found.add(u);
			}
		}
		return found;
	}

	private ArrayNode usersJson(List<Store.User> users, Store.User viewer) {
		ArrayNode a = Store.JSON.createArrayNode();
		for (Store.User u : users) {
			a.add(store.userJson(u, viewer));
		}
		return a;
	}

	private void friendFeed(StubServer.Request r, Store.User me, String username) throws IOException {
		Store.User owner = store.user(username);
		if (owner == null) {
			r.send(404, "text/plain", "no such user");
			return;
		}
		if (owner != me && !store.areFriends(me, owner)) {
			r.send(403, "text/plain", "forbidden");
			return;
		}
		Eim.Range range = Eim.Range.of(r.param("start"), r.param("end"));
		List<String> entries = new ArrayList<String>();
		for (Store.Collection c : store.collectionsOf(owner)) {
			if (!c.visible && owner != me) {
				continue;
			}
			for (Store.Item item : store.items(c)) {
				if (owner == me || !"PRIVATE".equals(item.field("event", "class"))) {
					entries.addAll(Atom.entries(store, item, range, me));
				}
			}
		}
		r.sendAtom(200, Atom.feed(store, owner.uid, Store.displayName(owner), "/atom/friend/" + owner.username + "/full/eim-json", entries));
	}

	/** Serves an uploaded photo from the S3 stand-in's folder; false leaves it to others. */
	private boolean s3Photo(StubServer.Request r, String name) throws IOException {
		if (store.image(name) != null || name.contains("/") || name.contains("\\") || name.startsWith(".")) {
			return false;
		}
		File file = new File(new File(AmazonS3Client.storeRoot(), BUCKET), name);
		if (!file.isFile()) {
			return false;
		}
		r.exchange.getResponseHeaders().set("Content-Type", "image/jpeg");
		r.sendBytes(200, Files.readAllBytes(file.toPath()));
		return true;
	}

	/** A birthday as the account keeps it ("1990-5-3") in the date-time form profiles carry. */
	static String dateTime(String birthday) {
		String[] p = birthday.split("[-T ]");
		if (p.length < 3 || birthday.contains("T")) {
			return birthday;
		}
		try {
			return String.format("%04d-%02d-%02dT00:00:00", Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
		} catch (NumberFormatException e) {
			return birthday;
		}
	}

	/** The national number of a phone number (Korean unless it starts with +), or its digits. */
	static String nationalNumber(String phone) {
		if (phone == null || phone.trim().isEmpty()) {
			return "";
		}
		try {
			return String.valueOf(PhoneNumberUtil.getInstance().parse(phone, "KR").getNationalNumber());
		} catch (Exception e) {
			return phone.replaceAll("\\D", "");
		}
	}
}
