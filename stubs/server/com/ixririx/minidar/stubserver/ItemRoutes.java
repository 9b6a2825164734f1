package com.ixririx.minidar.stubserver;

import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Part of the stand-in server: items (events) and their feeds. Bodies are Atom entries whose
 * content is an EIM tuple; answers are Atom entries and feeds built by Atom. The projection
 * "/full" and "/full/eim-json" are the same here.
 * <pre>
 * GET    /atom/collection/{uid}/full/eim-json?start=&amp;end=[&amp;ticket=]
 *        feed of the collection's items meeting the range: each single event, and for a
 *        repeating one its master followed by one entry per occurrence (MASTER:RID)
 * POST   /atom/collection/{uid}/full/eim-json      new item: 201 + entry; 409 uuid taken
 * GET    /atom/item/{uid}/full/eim-json             the entry (uid may be MASTER:RID)
 * PUT    /atom/item/{uid}/full/eim-json[?&amp;moveTo=COLLECTION]
 *        update (an occurrence uid changes that occurrence alone), then move: 200 + entry
 * DELETE /atom/item/{uid}[/full/eim-json]           204 (an occurrence joins the exdates)
 * PUT|POST /atom/detached/{master}/{rid}/full/eim-json
 *        split the series at rid: the master ends before it, the body becomes a new item
 *        from there: 200 (PUT) / 201 (POST) + the new item's entry
 * GET    /atom/recommend/full/eim-json?categories=&amp;start=&amp;end=&amp;lastUid=&amp;lastWings=
 *        recommended items (item.recommend 1, not PRIVATE) meeting the range and category, most
 *        up-voted first, 20 a page after lastUid
 * </pre>
 * Reading needs the collection's owner, a subscriber or a ticket (a single item can also be
 * read by those it was shared with, the owner's friends unless PRIVATE, and anyone when
 * recommended); writing needs the owner or read-write access.
 */
class ItemRoutes implements StubServer.Route {

	static final int RECOMMEND_PAGE = 20;

	private final Store store;

	ItemRoutes(Store store) {
		this.store = store;
	}

	@Override
	public boolean handle(StubServer.Request r) throws IOException {
		String[] s = r.segments();
		if (s.length < 2 || !"atom".equals(s[0])) {
			return false;
		}
		if ("collection".equals(s[1]) && s.length >= 4 && isFull(s, 3)
				&& ("GET".equals(r.method) || "POST".equals(r.method))) {
			Store.User me = r.requireUser();
			if (me != null) {
				collection(r, me, s[2]);
			}
			return true;
		}
		if ("item".equals(s[1]) && s.length >= 3 && (s.length == 3 || isFull(s, 3))
				&& ("GET".equals(r.method) || "PUT".equals(r.method) || "DELETE".equals(r.method))) {
			Store.User me = r.requireUser();
			if (me != null) {
				item(r, me, s[2]);
			}
			return true;
		}
		if ("detached".equals(s[1]) && s.length >= 5 && isFull(s, 4)
				&& ("PUT".equals(r.method) || "POST".equals(r.method))) {
			Store.User me = r.requireUser();
			if (me != null) {
				detached(r, me, s[2], s[3]);
			}
			return true;
		}
		if ("recommend".equals(s[1]) && isFull(s, 2) && "GET".equals(r.method)) {
			Store.User me = r.requireUser();
			if (me != null) {
				recommend(r, me);
			}
			return true;
		}
		return false;
	}

	/** s[at..] is "full" or "full/eim-json" and nothing more. */
	private static boolean isFull(String[] s, int at) {
		return s.length > at && "full".equals(s[at])
				&& (s.length == at + 1 || (s.length == at + 2 && "eim-json".equals(s[at + 1])));
	}

	private void collection(StubServer.Request r, Store.User me, String uid) throws IOException {
		Store.Collection c = store.collection(uid);
		if (c == null) {
			r.send(404, "text/plain", "no such collection");
			return;
		}
		String ticket = r.param("ticket");
		if ("GET".equals(r.method)) {
			if (!store.canRead(me, c, ticket)) {
				r.send(403, "text/plain", "forbidden");
				return;
			}
			Eim.Range range = Eim.Range.of(r.param("start"), r.param("end"));
			List<String> entries = new ArrayList<String>();
			for (Store.Item item : store.items(c)) {
				entries.addAll(Atom.entries(store, item, range, me));
			}
			r.sendAtom(200, Atom.feed(store, c.uid, c.name, "/atom/collection/" + c.uid + "/full/eim-json", entries));
			return;
		}
		if (!store.canWrite(me, c, ticket)) {
			r.send(403, "text/plain", "forbidden");
			return;
		}
		ObjectNode tuple = Atom.readTuple(r.body);
		if (tuple == null) {
			r.send(400, "text/plain", "no EIM entry");
			return;
		}
		String uuid = Eim.uuid(tuple);
		if (uuid != null && uuid.contains(":") && store.item(uuid.substring(0, uuid.indexOf(':'))) != null) {
			// a changed occurrence posted to its collection
			Store.Item master = store.item(uuid.substring(0, uuid.indexOf(':')));
			store.modifyOccurrence(me, master, uuid.substring(uuid.indexOf(':') + 1), tuple);
			created(r, master, uuid, me);
			return;
		}
		try {
			Store.Item item = store.createItem(me, c, tuple);
			created(r, item, item.uid, me);
		} catch (Store.Conflict e) {
			r.send(409, "text/plain", e.getMessage());
		}
	}

	private void created(StubServer.Request r, Store.Item item, String uid, Store.User me) throws IOException {
		r.exchange.getResponseHeaders().set("Location", store.baseUrl() + "/atom/item/" + Atom.encodeUid(uid) + "/full/eim-json");
		r.sendAtom(201, entryOf(item, uid, me));
	}

	/** The standalone entry of an item or of one of its occurrences (null if there is none). */
	private String entryOf(Store.Item item, String uid, Store.User me) {
		int colon = uid.indexOf(':');
		if (colon < 0) {
			return Atom.entry(store, item, uid, Atom.records(store, item, me), me, true);
		}
		String rid = uid.substring(colon + 1);
		if (Eim.parseDates(item.field("event", "exdate")).contains(rid) || Eim.parseLocal(rid) == null) {
			return null;
		}
		Eim.Occurrence occ = new Eim.Occurrence(rid, Eim.parseLocal(rid), item.modifications.get(rid));
		return Atom.entry(store, item, uid, Atom.occurrenceRecords(store, item, occ, me), me, true);
	}

	private void item(StubServer.Request r, Store.User me, String uid) throws IOException {
		int colon = uid.indexOf(':');
		Store.Item item = store.item(colon < 0 ? uid : uid.substring(0, colon));
		if (item == null) {
			r.send(404, "text/plain", "no such item");
			return;
		}
		Store.Collection c = store.collection(item.collectionUid);
		String ticket = r.param("ticket");
		if ("GET".equals(r.method)) {
			String entry = canRead(me, item, c, ticket) ? entryOf(item, uid, me) : null;
			if (!canRead(me, item, c, ticket)) {
				r.send(403, "text/plain", "forbidden");
			} else if (entry == null) {
				r.send(404, "text/plain", "no such occurrence");
			} else {
				r.sendAtom(200, entry);
			}
			return;
		}
		if (!store.canWrite(me, c, ticket)) {
			r.send(403, "text/plain", "forbidden");
			return;
		}
		if ("DELETE".equals(r.method)) {
			if (colon < 0) {
				store.deleteItem(item.uid);
			} else {
				store.deleteOccurrence(me, item, uid.substring(colon + 1));
			}
			r.sendStatus(204);
			return;
		}
		ObjectNode tuple = Atom.readTuple(r.body);
		if (tuple == null) {
			r.send(400, "text/plain", "no EIM entry");
			return;
		}
		String moveTo = r.param("moveTo");
		Store.Collection target = moveTo == null || moveTo.isEmpty() ? null : store.collection(moveTo);
		if (moveTo != null && !moveTo.isEmpty() && (target == null || !store.canWrite(me, target, null))) {
			r.send(target == null ? 404 : 403, "text/plain", "cannot move there");
			return;
		}
		if (colon < 0) {
			store.updateItem(me, item, tuple);
		} else {
			store.modifyOccurrence(me, item, uid.substring(colon + 1), tuple);
		}
		if (target != null) {
			store.moveItem(item, target);
		}
		String entry = entryOf(item, uid, me);
		r.sendAtom(200, entry == null ? entryOf(item, item.uid, me) : entry);
	}

	private boolean canRead(Store.User me, Store.Item item, Store.Collection c, String ticket) {
		if (store.canRead(me, c, ticket) || item.isRecommended()) {
			return true;
		}
		for (com.fasterxml.jackson.databind.JsonNode u : item.records.path("item").path("fields").path("users")) {
			if (me.username.equals(u.asText())) {
				return true;
			}
		}
		Store.User owner = store.userByUid(c.ownerUid);
		return owner != null && store.areFriends(me, owner) && !"PRIVATE".equals(item.field("event", "class"));
	}

	private void detached(StubServer.Request r, Store.User me, String masterUid, String rid) throws IOException {
		Store.Item master = store.item(masterUid);
		if (master == null) {
			r.send(404, "text/plain", "no such item");
			return;
		}
		if (!store.canWrite(me, store.collection(master.collectionUid), r.param("ticket"))) {
			r.send(403, "text/plain", "forbidden");
			return;
		}
		ObjectNode tuple = Atom.readTuple(r.body);
		if (tuple == null) {
			r.send(400, "text/plain", "no EIM entry");
			return;
		}
		try {
			Store.Item tail = store.detach(me, master, rid, tuple);
			if ("POST".equals(r.method)) {
				created(r, tail, tail.uid, me);
			} else {
				r.sendAtom(200, entryOf(tail, tail.uid, me));
			}
		} catch (Store.Conflict e) {
			r.send(409, "text/plain", e.getMessage());
		}
	}

	private void recommend(StubServer.Request r, Store.User me) throws IOException {
		Eim.Range range = Eim.Range.of(r.param("start"), r.param("end"));
		List<String> categories = CollectionRoutes.list(r.param("categories"));
		List<Store.Item> found = new ArrayList<Store.Item>();
		for (Store.Item item : store.allItems()) {
			if (!item.isRecommended() || !item.records.has("event") || "PRIVATE".equals(item.field("event", "class"))) {
				continue;
			}
			if (!categories.isEmpty() && !inCategories(item.field("event", "categories"), categories)) {
				continue;
			}
			boolean meets = Eim.isRecurring(item.records) && range != null
					? !Eim.expand(item.records, item.modifications, range).isEmpty()
					: range == null || Eim.meets(item.records, range);
			if (meets) {
				found.add(item);
			}
		}
		found.sort(Comparator.comparingInt((Store.Item i) -> -i.wingers.size())
				.thenComparing(i -> String.valueOf(Eim.parseWhen(i.field("event", "dtstart")) == null
						? "" : Eim.parseWhen(i.field("event", "dtstart")).start))
				.thenComparing(i -> i.uid));
		int from = 0;
		String lastUid = r.param("lastUid");
		for (int i = 0; lastUid != null && i < found.size(); i++) {
			if (found.get(i).uid.equals(lastUid)) {
				from = i + 1;
			}
		}
		List<String> entries = new ArrayList<String>();
		for (int i = from; i < found.size() && i < from + RECOMMEND_PAGE; i++) {
			Store.Item item = found.get(i);
			entries.add(Atom.entry(store, item, item.uid, Atom.records(store, item, me), me, false));
		}
		r.sendAtom(200, Atom.feed(store, "recommend", "recommend", "/atom/recommend/full/eim-json", entries));
	}

	private static boolean inCategories(String value, List<String> wanted) {
		if (value == null) {
			return false;
		}
		for (String have : value.split(",")) {
			for (String w : wanted) {
				if (have.trim().equalsIgnoreCase(w)) {
					return true;
				}
			}
		}
		return false;
	}
}
