package com.ixririx.minidar.stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Part of the stand-in server: everything it holds, in memory, with the operations its endpoints
 * perform. Tests seed data and read it back through these same calls, so seeded data is what the
 * app's own requests would have made. Every method locks the store (requests are served under
 * the same lock).
 *
 * Failures a request can cause are thrown as Conflict (the endpoint answers 409) or
 * IllegalArgumentException (400).
 */
public class Store {

	public static final ObjectMapper JSON = new ObjectMapper();

	/** Name of the collection every new account gets. */
	public static final String HOME_NAME = "내 캘린더";
	public static final String DEFAULT_COLOR = "#cf345c";

	/** Thrown when a name or address is taken. */
	public static class Conflict extends RuntimeException {
		public Conflict(String message) {
			super(message);
		}
	}

	public static class User {
		public final String uid = UUID.randomUUID().toString();
		/** The login: an e-mail address or a phone number. */
		public String username;
		public String password;
		public String email = "";
		/** False until the address is confirmed; /security_check refuses such an account. */
		public boolean emailVerified = true;
		/** The key the confirmation mail would carry (GET /cmp/activate/{key}). */
		public String activationKey;
		public String firstName = "";
		public String lastName = "";
		/** 0 man, 1 woman, 2 not given. */
		public int gender = 2;
		public String birthday = "";
		public String phone = "";
		public String countryCode = "";
		/** Name of the uploaded photo ("" for none); its thumbnail is "t_" + photo. */
		public String photo = "";
		public String facebookId;
		public final String awsKey = UUID.randomUUID().toString().replace("-", "");
		/** The user's "plans" (an event shown on the profile), or null. */
		public ObjectNode plans;
		public final long created = System.currentTimeMillis();
	}

	public static class Collection {
		public final String uid;
		public final String ownerUid;
		public String name;
		public String color;
		/** Shown in the owner's calendar. */
		public boolean selected = true;
		/** Seen by others (friends). */
		public boolean visible = true;
		public final long created = System.currentTimeMillis();

		Collection(String ownerUid, String name, String color) {
			this(UUID.randomUUID().toString(), ownerUid, name, color);
		}

		Collection(String uid, String ownerUid, String name, String color) {
			this.uid = uid;
			this.ownerUid = ownerUid;
			this.name = name;
			this.color = color;
		}
	}

	/** A key that opens a collection to others: type "read-only" or "read-write". */
	public static class Ticket {
		public final String key = UUID.randomUUID().toString().replace("-", "").substring(0, 12);
		public final String collectionUid;
		public final String type;
		public final String creatorUid;

		Ticket(String collectionUid, String type, String creatorUid) {
			this.collectionUid = collectionUid;
			this.type = type;
			this.creatorUid = creatorUid;
		}
	}

	/** A user's subscription to another's collection, under a name of the user's own. */
	public static class Subscription {
		public final String userUid;
		public String name;
		public final String collectionUid;
		public final String ticketKey;
		public String color;
		public boolean selected = true;
		public boolean visible = true;

		Subscription(String userUid, String name, String collectionUid, String ticketKey, String color) {
			this.userUid = userUid;
			this.name = name;
			this.collectionUid = collectionUid;
			this.ticketKey = ticketKey;
			this.color = color;
		}
	}

	/** An item (event) with its EIM records as written, and the changes of single occurrences. */
	public static class Item {
		public final String uid;
		public String collectionUid;
		/** records: item, note, modby, event (and whatever else the app sent, e.g. displayAlarm). */
		public ObjectNode records;
		/** Occurrence name (RID) to the fields changed for that occurrence alone. */
		public final Map<String, ObjectNode> modifications = new LinkedHashMap<String, ObjectNode>();
		public final String creatorUid;
		public String modifierUid;
		public final long created = System.currentTimeMillis();
		public long updated = created;
		/** Users who up-voted ("wings") the item. */
		public final Set<String> wingers = new LinkedHashSet<String>();

		Item(String uid, String collectionUid, ObjectNode records, String creatorUid) {
			this.uid = uid;
			this.collectionUid = collectionUid;
			this.records = records;
			this.creatorUid = creatorUid;
			this.modifierUid = creatorUid;
		}

		public String title() {
			return Eim.value(records, "item", "title");
		}

		public String field(String record, String field) {
			return Eim.value(records, record, field);
		}

		public boolean isRecommended() {
			String r = field("item", "recommend");
			return "1".equals(r) || "true".equalsIgnoreCase(r);
		}
	}

	public static class Comment {
		public final int id;
		public final String itemUid;
		public final String authorUid;
		public String text;
		public final long created = System.currentTimeMillis();

		Comment(int id, String itemUid, String authorUid, String text) {
			this.id = id;
			this.itemUid = itemUid;
			this.authorUid = authorUid;
			this.text = text;
		}
	}

	/** An announcement to every user (the More tab's notices). */
	public static class Notice {
		public final int id;
		public String title;
		public String content;
		public final long created = System.currentTimeMillis();

		Notice(int id, String title, String content) {
			this.id = id;
			this.title = title;
			this.content = content;
		}
	}

	/**
	 * A notification to one user (friend request, shared calendar or event, comment...): gubun
	 * names its kind, functionKey/functionKey2 what it is about (an item uid, a collection uid and
	 * ticket...).
	 */
	public static class Notification {
		public final int id;
		public final String toUid;
		public final String fromUid;
		public final String gubun;
		public final String functionKey;
		public final String functionKey2;
		public final long modified = System.currentTimeMillis();
		public int check;

		Notification(int id, String toUid, String fromUid, String gubun, String functionKey, String functionKey2) {
			this.id = id;
			this.toUid = toUid;
			this.fromUid = fromUid;
			this.gubun = gubun;
			this.functionKey = functionKey;
			this.functionKey2 = functionKey2;
		}
	}

	public static class Device {
		public final String userUid;
		public final String deviceCode;
		public String platform;
		public String deviceToken;

		Device(String userUid, String deviceCode) {
			this.userUid = userUid;
			this.deviceCode = deviceCode;
		}
	}

	private final StubServer server;
	private final Map<String, User> users = new LinkedHashMap<String, User>();
	private final Map<String, Collection> collections = new LinkedHashMap<String, Collection>();
	private final Map<String, Ticket> tickets = new LinkedHashMap<String, Ticket>();
	private final List<Subscription> subscriptions = new ArrayList<Subscription>();
	private final Map<String, Item> items = new LinkedHashMap<String, Item>();
	/** uid to the uids of their friends (both directions are stored). */
	private final Map<String, Set<String>> friends = new LinkedHashMap<String, Set<String>>();
	/** uid to the uids who asked them for friendship, oldest first. */
	private final Map<String, Set<String>> requests = new LinkedHashMap<String, Set<String>>();
	private final List<Comment> comments = new ArrayList<Comment>();
	private final List<Notice> notices = new ArrayList<Notice>();
	private final List<Notification> notifications = new ArrayList<Notification>();
	private final List<Device> devices = new ArrayList<Device>();
	private final Map<String, byte[]> images = new LinkedHashMap<String, byte[]>();
	/** Logins whose password recovery was asked for, in order. */
	private final List<String> passwordRecoveries = new ArrayList<String>();
	private int nextId = 1;

	Store(StubServer server) {
		this.server = server;
	}

	/** Forgets everything. */
	public synchronized void clear() {
		users.clear();
		collections.clear();
		tickets.clear();
		subscriptions.clear();
		items.clear();
		friends.clear();
		requests.clear();
		comments.clear();
		notices.clear();
		notifications.clear();
		devices.clear();
		images.clear();
		passwordRecoveries.clear();
		nextId = 1;
	}

	// =================================================================== accounts

	/**
	 * Creates an account exactly as the sign-up endpoint does, from its fields: username,
	 * password (both required), email, firstName, lastName, gender, birthday, phone,
	 * countrycode/countryCode, photo. A username that looks like an address is also the e-mail.
	 * An account with an e-mail starts unconfirmed (see activate); one without (a phone number)
	 * can log in at once. Every account gets its home collection.
	 */
	public synchronized User signup(Map<String, String> fields) {
		String username = trim(fields.get("username"));
		String password = fields.get("password");
		if (username.isEmpty() || password == null || password.isEmpty()) {
			throw new IllegalArgumentException("username and password are required");
		}
		String email = trim(fields.get("email"));
		if (email.isEmpty() && username.contains("@")) {
			email = username;
		}
		if (user(username) != null || (!email.isEmpty() && userByEmail(email) != null)) {
			throw new Conflict("username or email in use");
		}
		User u = new User();
		u.username = username;
		u.password = password;
		apply(u, fields);
		u.email = email;
		u.emailVerified = email.isEmpty();
		u.activationKey = email.isEmpty() ? null : UUID.randomUUID().toString().replace("-", "");
		users.put(u.uid, u);
		createCollection(u, HOME_NAME, DEFAULT_COLOR);
		return u;
	}

	/** A confirmed account, as sign-up and then the confirmation mail's link make it. */
	public synchronized User createUser(String login, String password, String firstName, String lastName) {
		Map<String, String> f = new LinkedHashMap<String, String>();
		f.put("username", login);
		f.put("password", password);
		f.put("firstName", firstName);
		f.put("lastName", lastName);
		User u = signup(f);
		activate(u);
		return u;
	}

	/** Confirms the account's e-mail address, as its confirmation link does. */
	public synchronized void activate(User u) {
		u.emailVerified = true;
		u.activationKey = null;
	}

	public synchronized User userByActivationKey(String key) {
		for (User u : users.values()) {
			if (key != null && key.equals(u.activationKey)) {
				return u;
			}
		}
		return null;
	}

	/** The account with this login, or null. */
	public synchronized User user(String login) {
		for (User u : users.values()) {
			if (u.username.equals(login)) {
				return u;
			}
		}
		return null;
	}

	public synchronized User userByUid(String uid) {
		return uid == null ? null : users.get(uid);
	}

	public synchronized User userByEmail(String email) {
		for (User u : users.values()) {
			if (!u.email.isEmpty() && u.email.equalsIgnoreCase(email)) {
				return u;
			}
		}
		return null;
	}

	/** By phone number, compared on digits alone. */
	public synchronized User userByPhone(String phone) {
		String want = digits(phone);
		for (User u : users.values()) {
			if (!want.isEmpty() && (digits(u.phone).equals(want) || digits(u.username).equals(want))) {
				return u;
			}
		}
		return null;
	}

	public synchronized User userByFacebookId(String id) {
		for (User u : users.values()) {
			if (id != null && id.equals(u.facebookId)) {
				return u;
			}
		}
		return null;
	}

	public synchronized List<User> users() {
		return new ArrayList<User>(users.values());
	}

	/** The account whose login and password these are (confirmed or not), else null. */
	public synchronized User authenticate(String login, String password) {
		User u = user(login);
		return u != null && u.password.equals(password) ? u : null;
	}

	/**
	 * Changes an account as PUT /cmp/account does, from the same fields as sign-up. A new e-mail
	 * address must be confirmed again; a login taken by another account is a Conflict.
	 */
	public synchronized void updateAccount(User u, Map<String, String> fields) {
		String username = trim(fields.get("username"));
		if (!username.isEmpty() && !username.equals(u.username)) {
			if (user(username) != null) {
				throw new Conflict("username in use");
			}
		}
		String email = trim(fields.get("email"));
		if (email.isEmpty() && username.contains("@")) {
			email = username;
		}
		if (!email.isEmpty() && !email.equalsIgnoreCase(u.email)) {
			User other = userByEmail(email);
			if (other != null && other != u) {
				throw new Conflict("email in use");
			}
		}
		if (!username.isEmpty()) {
			u.username = username;
		}
		if (fields.get("password") != null && !fields.get("password").isEmpty()) {
			u.password = fields.get("password");
		}
		if (!email.isEmpty() && !email.equalsIgnoreCase(u.email)) {
			u.email = email;
			u.emailVerified = false;
			u.activationKey = UUID.randomUUID().toString().replace("-", "");
		}
		apply(u, fields);
	}

	private void apply(User u, Map<String, String> fields) {
		if (fields.get("firstName") != null) {
			u.firstName = fields.get("firstName");
		}
		if (fields.get("lastName") != null) {
			u.lastName = fields.get("lastName");
		}
		if (fields.get("gender") != null) {
			try {
				u.gender = Integer.parseInt(fields.get("gender").trim());
			} catch (NumberFormatException e) {
				throw new IllegalArgumentException("gender");
			}
		}
		if (fields.get("birthday") != null) {
			u.birthday = fields.get("birthday");
		}
		if (fields.get("phone") != null) {
			u.phone = fields.get("phone");
		}
		String cc = fields.get("countrycode") != null ? fields.get("countrycode") : fields.get("countryCode");
		if (cc != null) {
			u.countryCode = cc;
		}
		if (fields.get("photo") != null) {
			u.photo = fields.get("photo");
		}
	}

	/** Records a password recovery for the login or e-mail; false when no account has it. */
	public synchronized boolean recoverPassword(String loginOrEmail) {
		User u = user(trim(loginOrEmail));
		if (u == null) {
			u = userByEmail(trim(loginOrEmail));
		}
		if (u == null) {
			return false;
		}
		passwordRecoveries.add(u.username);
		return true;
	}

	public synchronized List<String> passwordRecoveries() {
		return new ArrayList<String>(passwordRecoveries);
	}

	/** The server's address, e.g. http://127.0.0.1:40123 (links and photo URLs start with it). */
	public String baseUrl() {
		return server.url();
	}

	public String photoUrl(User u) {
		return u.photo.isEmpty() ? "" : server.url() + "/photo/" + u.photo;
	}

	public String thumbUrl(User u) {
		return u.photo.isEmpty() ? "" : server.url() + "/photo/t_" + u.photo;
	}

	/**
	 * The JSON of a user as the cmp2 endpoints give it (FriendClient.parsingJson reads it):
	 * uid, username, firstName, lastName, email, gender, birthday, phone, countryCode, photoUrl,
	 * thumbUrl, plans when set, and isFriend (A/H/R/X, see friendStatus) when a viewer is given.
	 */
	public synchronized ObjectNode userJson(User u, User viewer) {
		ObjectNode o = JSON.createObjectNode();
		o.put("uid", u.uid);
		o.put("username", u.username);
		o.put("firstName", u.firstName);
		o.put("lastName", u.lastName);
		o.put("email", u.email);
		o.put("gender", u.gender);
		o.put("birthday", u.birthday);
		o.put("phone", u.phone);
		o.put("countryCode", u.countryCode);
		o.put("photoUrl", photoUrl(u));
		o.put("thumbUrl", thumbUrl(u));
		if (u.plans != null) {
			o.set("plans", u.plans.deepCopy());
		}
		if (viewer != null && viewer != u) {
			o.put("isFriend", friendStatus(viewer, u));
		}
		return o;
	}

	public synchronized void putImage(String name, byte[] bytes) {
		images.put(name, bytes);
	}

	public synchronized byte[] image(String name) {
		return images.get(name);
	}

	// =================================================================== collections

	public synchronized Collection createCollection(User owner, String name, String color) {
		Collection c = new Collection(owner.uid, name, color == null || color.isEmpty() ? DEFAULT_COLOR : color);
		collections.put(c.uid, c);
		return c;
	}

	/** A new collection under the uid the app chose (POST /atom/user/{login} names one). */
	public synchronized Collection createCollection(User owner, String uid, String name, String color) {
		if (collections.containsKey(uid)) {
			throw new Conflict("collection exists: " + uid);
		}
		Collection c = new Collection(uid, owner.uid, name, color == null || color.isEmpty() ? DEFAULT_COLOR : color);
		collections.put(c.uid, c);
		return c;
	}

	public synchronized Collection collection(String uid) {
		return uid == null ? null : collections.get(uid);
	}

	/** The user's own collections, oldest (the home collection) first. */
	public synchronized List<Collection> collectionsOf(User owner) {
		List<Collection> list = new ArrayList<Collection>();
		for (Collection c : collections.values()) {
			if (c.ownerUid.equals(owner.uid)) {
				list.add(c);
			}
		}
		return list;
	}

	public synchronized Collection homeCollection(User owner) {
		List<Collection> own = collectionsOf(owner);
		return own.isEmpty() ? null : own.get(0);
	}

	/** Deletes a collection with its items, tickets and the subscriptions to it. */
	public synchronized void deleteCollection(String uid) {
		collections.remove(uid);
		items.values().removeIf(i -> i.collectionUid.equals(uid));
		tickets.values().removeIf(t -> t.collectionUid.equals(uid));
		subscriptions.removeIf(s -> s.collectionUid.equals(uid));
	}

	public synchronized Ticket createTicket(Collection c, String type, User creator) {
		Ticket t = new Ticket(c.uid, type == null ? "read-only" : type, creator == null ? c.ownerUid : creator.uid);
		tickets.put(t.key, t);
		return t;
	}

	public synchronized Ticket ticket(String key) {
		return key == null ? null : tickets.get(key);
	}

	public synchronized List<Ticket> tickets(Collection c) {
		List<Ticket> list = new ArrayList<Ticket>();
		for (Ticket t : tickets.values()) {
			if (t.collectionUid.equals(c.uid)) {
				list.add(t);
			}
		}
		return list;
	}

	/** Subscribes the user to the ticket's collection under a name of their own (unique per user). */
	public synchronized Subscription subscribe(User u, String name, Ticket t, String color) {
		if (subscription(u, name) != null) {
			throw new Conflict("subscription name in use");
		}
		Subscription s = new Subscription(u.uid, name, t.collectionUid, t.key,
				color == null || color.isEmpty() ? collection(t.collectionUid).color : color);
		subscriptions.add(s);
		return s;
	}

	public synchronized List<Subscription> subscriptionsOf(User u) {
		List<Subscription> list = new ArrayList<Subscription>();
		for (Subscription s : subscriptions) {
			if (s.userUid.equals(u.uid)) {
				list.add(s);
			}
		}
		return list;
	}

	/** Everyone's subscriptions to one collection. */
	public synchronized List<Subscription> subscriptionsTo(Collection c) {
		List<Subscription> list = new ArrayList<Subscription>();
		for (Subscription s : subscriptions) {
			if (s.collectionUid.equals(c.uid)) {
				list.add(s);
			}
		}
		return list;
	}

	public synchronized Subscription subscription(User u, String name) {
		for (Subscription s : subscriptions) {
			if (s.userUid.equals(u.uid) && s.name.equals(name)) {
				return s;
			}
		}
		return null;
	}

	public synchronized void unsubscribe(Subscription s) {
		subscriptions.remove(s);
	}

	/** The type ("read-only"/"read-write") of the user's subscription to c, or null. */
	synchronized String subscriptionType(User u, Collection c) {
		for (Subscription s : subscriptions) {
			if (s.userUid.equals(u.uid) && s.collectionUid.equals(c.uid)) {
				Ticket t = ticket(s.ticketKey);
				return t == null ? "read-only" : t.type;
			}
		}
		return null;
	}

	/** Owner, subscriber, or the holder of a ticket to it. */
	public synchronized boolean canRead(User u, Collection c, String ticketKey) {
		Ticket t = ticket(ticketKey);
		return (u != null && (c.ownerUid.equals(u.uid) || subscriptionType(u, c) != null))
				|| (t != null && t.collectionUid.equals(c.uid));
	}

	/** Owner, or a read-write subscriber or ticket holder. */
	public synchronized boolean canWrite(User u, Collection c, String ticketKey) {
		Ticket t = ticket(ticketKey);
		return (u != null && (c.ownerUid.equals(u.uid) || "read-write".equals(subscriptionType(u, c))))
				|| (t != null && t.collectionUid.equals(c.uid) && "read-write".equals(t.type));
	}

	/**
	 * Shows or hides the user's own collections (POST /atom2/collections/select): selections
	 * pairs with uids ("true"/"false"/"1"/"0"); a single selection applies to all of them.
	 */
	public synchronized void selectCollections(User u, List<String> uids, List<String> selections) {
		for (int i = 0; i < uids.size(); i++) {
			Collection c = collection(uids.get(i));
			if (c != null && c.ownerUid.equals(u.uid) && !selections.isEmpty()) {
				c.selected = truth(selections.get(Math.min(i, selections.size() - 1)));
			}
		}
	}

	/** The same for the user's subscriptions, named as the user named them. */
	public synchronized void selectSubscriptions(User u, List<String> names, List<String> selections) {
		for (int i = 0; i < names.size(); i++) {
			Subscription s = subscription(u, names.get(i));
			if (s != null && !selections.isEmpty()) {
				s.selected = truth(selections.get(Math.min(i, selections.size() - 1)));
			}
		}
	}

	// =================================================================== friends

	/** from asks to for friendship; if to had already asked from, they become friends. */
	public synchronized void requestFriend(User from, User to) {
		if (from == to || areFriends(from, to)) {
			return;
		}
		if (set(requests, from.uid).contains(to.uid)) {
			makeFriends(from, to);
			return;
		}
		set(requests, to.uid).add(from.uid);
	}

	/** user accepts requester's request; false when there was none. */
	public synchronized boolean acceptFriend(User user, User requester) {
		if (!set(requests, user.uid).contains(requester.uid)) {
			return false;
		}
		makeFriends(user, requester);
		return true;
	}

	public synchronized void makeFriends(User a, User b) {
		set(requests, a.uid).remove(b.uid);
		set(requests, b.uid).remove(a.uid);
		set(friends, a.uid).add(b.uid);
		set(friends, b.uid).add(a.uid);
	}

	public synchronized void unfriend(User a, User b) {
		set(friends, a.uid).remove(b.uid);
		set(friends, b.uid).remove(a.uid);
	}

	public synchronized boolean areFriends(User a, User b) {
		return set(friends, a.uid).contains(b.uid);
	}

	/** "A" friends, "H" viewer asked other (waiting), "R" other asked viewer, "X" none. */
	public synchronized String friendStatus(User viewer, User other) {
		if (areFriends(viewer, other)) {
			return "A";
		}
		if (set(requests, other.uid).contains(viewer.uid)) {
			return "H";
		}
		if (set(requests, viewer.uid).contains(other.uid)) {
			return "R";
		}
		return "X";
	}

	public synchronized List<User> friendsOf(User u) {
		return usersOf(set(friends, u.uid));
	}

	/** Those who asked u for friendship and wait for an answer, oldest first. */
	public synchronized List<User> requestsTo(User u) {
		return usersOf(set(requests, u.uid));
	}

	/** Those u asked, still waiting. */
	public synchronized List<User> requestsFrom(User u) {
		List<User> list = new ArrayList<User>();
		for (Map.Entry<String, Set<String>> e : requests.entrySet()) {
			if (e.getValue().contains(u.uid) && users.containsKey(e.getKey())) {
				list.add(users.get(e.getKey()));
			}
		}
		return list;
	}

	private List<User> usersOf(Set<String> uids) {
		List<User> list = new ArrayList<User>();
		for (String uid : uids) {
			if (users.containsKey(uid)) {
				list.add(users.get(uid));
			}
		}
		return list;
	}

	// =================================================================== items

	/**
	 * Stores a new item from an EIM tuple ({"uuid":..,"records":{..}}) posted by author to a
	 * collection, as POST /atom/collection/{uid}/full/eim-json does. A tuple without a uuid gets
	 * one; a uuid already stored is a Conflict.
	 */
	public synchronized Item createItem(User author, Collection c, JsonNode tuple) {
		String uid = Eim.uuid(tuple);
		if (uid == null || uid.isEmpty()) {
			uid = UUID.randomUUID().toString();
		}
		if (items.containsKey(uid)) {
			throw new Conflict("item exists: " + uid);
		}
		ObjectNode records = tuple.path("records").isObject()
				? ((ObjectNode) tuple.get("records")).deepCopy() : JSON.createObjectNode();
		Eim.setKeys(records, uid);
		if (Eim.value(records, "item", "createdOn") == null) {
			Eim.set(records, "item", "createdOn", "decimal", String.valueOf(System.currentTimeMillis() / 1000));
		}
		Item item = new Item(uid, c.uid, records, author.uid);
		items.put(uid, item);
		return item;
	}

	/**
	 * Adds an event to a collection as the app's new-event screen posts it (EventCreateTask):
	 * dtstart like ";VALUE=DATE-TIME:20240105T100000" or ";VALUE=DATE;X-OSAF-ANYTIME=TRUE:20240105",
	 * duration like "PT1H", rrule like "FREQ=WEEKLY" or null, class PUBLIC, not recommended.
	 */
	public synchronized Item addEvent(User author, Collection c, String title, String dtstart, String duration, String rrule) {
		String uid = UUID.randomUUID().toString();
		double now = System.currentTimeMillis() / 1000.0;
		ObjectNode tuple = JSON.createObjectNode();
		tuple.put("uuid", uid);
		ObjectNode records = tuple.putObject("records");
		Eim.set(records, "item", "title", "text", title);
		fields(records, "item").putArray("createdOn").add("decimal").add(now);
		Eim.set(records, "item", "triage", "text", String.format(Locale.US, "100 %1.2f 1", -now));
		Eim.set(records, "item", "recommend", "integer", "0");
		Eim.set(records, "note", "body", "clob", "");
		Eim.set(records, "note", "icalUid", "text", uid);
		ObjectNode modby = records.putObject("modby").putObject("key");
		modby.putArray("userid").add("text").add(author.username);
		modby.putArray("action").add("integer").add(500);
		modby.putArray("timestamp").add("decimal").add(now);
		Eim.set(records, "event", "class", "text", "PUBLIC");
		Eim.set(records, "event", "dtstart", "text", dtstart);
		Eim.set(records, "event", "duration", "text", duration);
		Eim.set(records, "event", "location", "text", "");
		if (rrule != null) {
			Eim.set(records, "event", "rrule", "text", rrule);
		}
		return createItem(author, c, tuple);
	}

	private static ObjectNode fields(ObjectNode records, String record) {
		return Eim.fields(records, record);
	}

	public synchronized Item item(String uid) {
		return uid == null ? null : items.get(uid);
	}

	public synchronized List<Item> items(Collection c) {
		List<Item> list = new ArrayList<Item>();
		for (Item i : items.values()) {
			if (i.collectionUid.equals(c.uid)) {
				list.add(i);
			}
		}
		return list;
	}

	public synchronized List<Item> allItems() {
		return new ArrayList<Item>(items.values());
	}

	/** Updates a whole item (PUT /atom/item/{uid}): see Eim.applyUpdate. */
	public synchronized void updateItem(User editor, Item item, JsonNode tuple) {
		JsonNode records = tuple.path("records");
		if (records.isObject()) {
			Eim.applyUpdate(item.records, records);
			Eim.setKeys(item.records, item.uid);
		}
		touch(editor, item);
	}

	/** Changes one occurrence of a repeating item (PUT /atom/item/{master}:{rid}). */
	public synchronized void modifyOccurrence(User editor, Item item, String rid, JsonNode tuple) {
		ObjectNode overlay = item.modifications.get(rid);
		if (overlay == null) {
			overlay = JSON.createObjectNode();
			item.modifications.put(rid, overlay);
		}
		Eim.applyOverlay(overlay, tuple.path("records"));
		touch(editor, item);
	}

	/** Deletes one occurrence: it joins the item's exdate list. */
	public synchronized void deleteOccurrence(User editor, Item item, String rid) {
		item.modifications.remove(rid);
		Eim.When when = Eim.parseWhen(item.field("event", "dtstart"));
		Set<String> ex = Eim.parseDates(item.field("event", "exdate"));
		ex.add(rid);
		String prefix = when == null ? ";VALUE=DATE-TIME" : when.format().substring(0, when.format().lastIndexOf(':'));
		Eim.set(item.records, "event", "exdate", "text", prefix + ":" + String.join(",", ex));
		touch(editor, item);
	}

	public synchronized void deleteItem(String uid) {
		items.remove(uid);
		comments.removeIf(c -> c.itemUid.equals(uid));
	}

	/**
	 * Splits a repeating item at occurrence rid ("this and following"): the master now ends
	 * before rid, and the tuple becomes a new item in the same collection starting there (with
	 * the master's rule when the tuple names none).
	 */
	public synchronized Item detach(User editor, Item master, String rid, JsonNode tuple) {
		String rrule = master.field("event", "rrule");
		ObjectNode copy = tuple.deepCopy();
		ObjectNode records = copy.path("records").isObject() ? (ObjectNode) copy.get("records") : copy.putObject("records");
		JsonNode eventFields = records.path("event").path("fields");
		if (!eventFields.has("rrule") && rrule != null) {
			Eim.set(records, "event", "rrule", "text", rrule);
		}
		if (Eim.value(records, "event", "dtstart") == null) {
			Eim.When when = Eim.parseWhen(master.field("event", "dtstart"));
			if (when != null && Eim.parseLocal(rid) != null) {
				Eim.set(records, "event", "dtstart", "text", when.format(Eim.parseLocal(rid)));
			}
		}
		Item tail = createItem(editor, collection(master.collectionUid), copy);
		if (rrule != null) {
			Eim.set(master.records, "event", "rrule", "text", Eim.ruleEndingBefore(rrule, rid));
		}
		master.modifications.keySet().removeIf(r -> r.compareTo(rid) >= 0);
		touch(editor, master);
		return tail;
	}

	public synchronized void moveItem(Item item, Collection to) {
		item.collectionUid = to.uid;
	}

	/** Turns u's up-vote on the item on or off; returns whether it is now on. */
	public synchronized boolean wing(Item item, User u) {
		if (!item.wingers.remove(u.uid)) {
			item.wingers.add(u.uid);
			return true;
		}
		return false;
	}

	private void touch(User editor, Item item) {
		if (editor != null) {
			item.modifierUid = editor.uid;
		}
		item.updated = System.currentTimeMillis();
	}

	// =================================================================== comments, notices, devices

	public synchronized Comment addComment(Item item, User author, String text) {
		Comment c = new Comment(nextId++, item.uid, author.uid, text);
		comments.add(c);
		return c;
	}

	public synchronized List<Comment> comments(Item item) {
		List<Comment> list = new ArrayList<Comment>();
		for (Comment c : comments) {
			if (c.itemUid.equals(item.uid)) {
				list.add(c);
			}
		}
		return list;
	}

	public synchronized boolean deleteComment(int id) {
		return comments.removeIf(c -> c.id == id);
	}

	public synchronized Notice addNotice(String title, String content) {
		Notice n = new Notice(nextId++, title, content);
		notices.add(n);
		return n;
	}

	public synchronized List<Notice> notices() {
		return new ArrayList<Notice>(notices);
	}

	/** The id of the newest notice, 0 when there is none. */
	public synchronized int lastNoticeId() {
		return notices.isEmpty() ? 0 : notices.get(notices.size() - 1).id;
	}

	public synchronized Notification addNotification(User to, User from, String gubun, String functionKey, String functionKey2) {
		Notification n = new Notification(nextId++, to.uid, from == null ? null : from.uid, gubun, functionKey, functionKey2);
		notifications.add(n);
		return n;
	}

	/** The user's notifications, newest first. */
	public synchronized List<Notification> notificationsOf(User u) {
		List<Notification> list = new ArrayList<Notification>();
		for (Notification n : notifications) {
			if (n.toUid.equals(u.uid)) {
				list.add(0, n);
			}
		}
		return list;
	}

	/** How many of the user's notifications are newer than lastId. */
	public synchronized int notificationCount(User u, int lastId) {
		int count = 0;
		for (Notification n : notifications) {
			if (n.toUid.equals(u.uid) && n.id > lastId) {
				count++;
			}
		}
		return count;
	}

	/**
	 * A notification as MainActivity's list reads it: id, fromUserUid, fromUserName, gubun,
	 * functionKey, functionKey2, modified, thumbUrl, check.
	 */
	public synchronized ObjectNode notificationJson(Notification n) {
		User from = userByUid(n.fromUid);
		ObjectNode o = JSON.createObjectNode();
		o.put("id", n.id);
		o.put("fromUserUid", from == null ? "" : from.uid);
		o.put("fromUserName", from == null ? "" : displayName(from));
		o.put("gubun", n.gubun);
		o.put("functionKey", n.functionKey == null ? "" : n.functionKey);
		o.put("functionKey2", n.functionKey2 == null ? "" : n.functionKey2);
		o.put("modified", Atom.time(n.modified));
		o.put("thumbUrl", from == null ? "" : thumbUrl(from));
		o.put("check", n.check);
		return o;
	}

	/** Registers (or updates, by device code) a device of the user for push messages. */
	public synchronized Device registerDevice(User u, String deviceCode, String platform, String deviceToken) {
		Device d = null;
		for (Device x : devices) {
			if (x.userUid.equals(u.uid) && x.deviceCode.equals(deviceCode)) {
				d = x;
			}
		}
		if (d == null) {
			d = new Device(u.uid, deviceCode);
			devices.add(d);
		}
		d.platform = platform;
		d.deviceToken = deviceToken;
		return d;
	}

	public synchronized List<Device> devices(User u) {
		List<Device> list = new ArrayList<Device>();
		for (Device d : devices) {
			if (d.userUid.equals(u.uid)) {
				list.add(d);
			}
		}
		return list;
	}

	// =================================================================== helpers

	/** Last name then first name, the Korean order, as one string. */
	public static String displayName(User u) {
		return (u.lastName + u.firstName).trim();
	}

	private static Set<String> set(Map<String, Set<String>> map, String key) {
		Set<String> s = map.get(key);
		if (s == null) {
			s = new LinkedHashSet<String>();
			map.put(key, s);
		}
		return s;
	}

	static boolean truth(String value) {
		String v = value == null ? "" : value.trim();
		return v.equalsIgnoreCase("true") || v.equals("1") || v.equalsIgnoreCase("on");
	}

	static String trim(String s) {
		return s == null ? "" : s.trim();
	}

	private static String digits(String s) {
		return s == null ? "" : s.replaceAll("\\D", "");
	}
}
