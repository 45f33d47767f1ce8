/*
 * Stand-in for the app's REST backend: the base of the handler files (one per area). Route
 * registration, the usual answers (success, yes/no, errors), paging, and the views of members, clubs
 * and topics that several areas return.
 */
package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;

abstract class Area {

	final BackendServer server;
	final Store store;

	Area(BackendServer server) {
		this.server = server;
		this.store = server.getStore();
	}

	abstract void register();

	void get(String path, Class<?> type, String handler) {
		server.route("GET", path, type, this, handler);
	}

	void post(String path, Class<?> type, String handler) {
		server.route("POST", path, type, this, handler);
	}

	void put(String path, Class<?> type, String handler) {
		server.route("PUT", path, type, this, handler);
	}

	void delete(String path, Class<?> type, String handler) {
		server.route("DELETE", path, type, this, handler);
	}

	// ---- answers ----

	static ObjectNode ok() {
		return Store.status("success", null);
	}

	/** The "is it so?" answer most screens read: status "true" or "false". */
	static ObjectNode yesNo(boolean yes) {
		return Store.status(yes ? "true" : "false", null);
	}

	/** A refusal: HTTP 500 with {status:"error", errorMessage}, which the app's tasks toast. */
	static BackendServer.ApiError fail(String message) {
		return new BackendServer.ApiError(message);
	}

	static ObjectNode obj() {
		return Store.MAPPER.createObjectNode();
	}

	/** An object from name/value pairs: o("id", 3, "name", "x"). */
	static ObjectNode o(Object... pairs) {
		ObjectNode n = obj();
		for (int i = 0; i + 1 < pairs.length; i += 2) {
			set(n, (String) pairs[i], pairs[i + 1]);
		}
		return n;
	}

	static void set(ObjectNode n, String name, Object v) {
		if (v == null) {
			n.putNull(name);
		} else if (v instanceof JsonNode) {
			n.put(name, (JsonNode) v);
		} else if (v instanceof String) {
			n.put(name, (String) v);
		} else if (v instanceof Integer) {
			n.put(name, (Integer) v);
		} else if (v instanceof Long) {
			n.put(name, (Long) v);
		} else if (v instanceof Boolean) {
			n.put(name, (Boolean) v);
		} else if (v instanceof Double) {
			n.put(name, (Double) v);
		} else {
			n.put(name, Store.MAPPER.valueToTree(v));
		}
	}

	static ArrayNode arr() {
		return Store.MAPPER.createArrayNode();
	}

	/** The first/max window of a list: first is an offset, max a page size (absent or below 1: all). */
	static <T> List<T> page(List<T> list, Req r) {
		int first = Math.max(0, r.i("first", 0));
		int max = r.i("max", 0);
		int end = max <= 0 ? list.size() : Math.min(list.size(), first + max);
		return first >= end ? new ArrayList<T>() : new ArrayList<T>(list.subList(first, end));
	}

	static List<ObjectNode> newestFirst(List<ObjectNode> list) {
		List<ObjectNode> out = new ArrayList<ObjectNode>(list);
		Collections.reverse(out);
		return out;
	}

	static void sortBy(List<ObjectNode> list, final String field, final boolean desc) {
		Collections.sort(list, new Comparator<ObjectNode>() {
			@Override
			public int compare(ObjectNode a, ObjectNode b) {
				double x = a.path(field).asDouble();
				double y = b.path(field).asDouble();
				return desc ? Double.compare(y, x) : Double.compare(x, y);
			}
		});
	}

	static boolean contains(JsonNode array, Object value) {
		for (JsonNode n : array) {
			if (n.asText().equals(String.valueOf(value))) {
				return true;
			}
		}
		return false;
	}

	static String text(JsonNode n, String field) {
		JsonNode v = n.get(field);
		return v == null || v.isNull() || v.asText().length() == 0 ? null : v.asText();
	}

	/** Copies the given properties of a request body into a record, where the body has a value. */
	static void copy(JsonNode from, ObjectNode to, String... fields) {
		for (String f : fields) {
			JsonNode v = from.get(f);
			if (v != null && !v.isNull()) {
				to.put(f, v);
			}
		}
	}

	// ---- members ----

	/** The stored member with this id, or a refusal. */
	ObjectNode member(Object memberId) {
		ObjectNode m = store.get("member", memberId);
		if (m == null) {
			throw fail(memberId == null ? "请先登录" : "该用户不存在");
		}
		return m;
	}

	/** The member a request body names ({memberId: ...}). */
	ObjectNode memberIn(JsonNode ref) {
		return member(ref == null ? null : text(ref, "memberId"));
	}

	/** A member as the app reads it, with counts; the password hash only for the member's own answers. */
	ObjectNode memberView(ObjectNode m, boolean self) {
		if (m == null) {
			return null;
		}
		ObjectNode v = Store.dup(m);
		if (!self) {
			v.remove("password");
		}
		long id = m.get("memberId").asLong();
		v.put("focus", store.count("focus", "fansId", id));
		v.put("fans", store.count("focus", "memberId", id));
		v.put("discussions", store.count("entry", "ownerId", id));
		if (!v.has("bonusPoint") || v.get("bonusPoint").isNull()) {
			v.put("bonusPoint", 0);
		}
		// every member has a category: "o" for official accounts, "m" for the others (the club home compares it unchecked)
		if (!v.has("category") || v.get("category").isNull()) {
			v.put("category", "m");
		}
		return v;
	}

	ObjectNode memberViewOf(Object memberId) {
		return memberView(store.get("member", memberId), false);
	}

	List<ObjectNode> memberViews(List<ObjectNode> members) {
		List<ObjectNode> out = new ArrayList<ObjectNode>();
		for (ObjectNode m : members) {
			out.add(memberView(m, false));
		}
		return out;
	}

	/** Members by id, in the order given, skipping ids with no member. */
	List<ObjectNode> membersOf(List<Long> ids) {
		List<ObjectNode> out = new ArrayList<ObjectNode>();
		for (Long id : ids) {
			ObjectNode m = store.get("member", id);
			if (m != null) {
				out.add(m);
			}
		}
		return out;
	}

	static List<Long> ids(List<ObjectNode> records, String field) {
		List<Long> out = new ArrayList<Long>();
		for (ObjectNode r : records) {
			out.add(r.path(field).asLong());
		}
		return out;
	}

	void addPoints(ObjectNode member, int points) {
		member.put("bonusPoint", member.path("bonusPoint").asLong() + points);
	}

	/** A message in a member's box (MemberMessage). category: dc/dp/mr topic, sl letter, fn fan, en event, cj club. */
	void notify(long toMemberId, String category, Long refMemberId, Object refId, String message, String content) {
		if (refMemberId != null && refMemberId.longValue() == toMemberId) {
			return;
		}
		ObjectNode n = obj();
		n.put("toMemberId", toMemberId);
		n.put("category", category);
		if (refMemberId != null) {
			n.put("refMemberId", refMemberId);
		}
		if (refId != null) {
			n.put("refId", Long.parseLong(refId.toString()));
		}
		n.put("message", message);
		n.put("content", content == null ? "" : content);
		n.put("crtDate", Store.now());
		store.add("message", n);
	}

	// ---- clubs ----

	ObjectNode club(Object clubId) {
		ObjectNode c = store.get("club", clubId);
		if (c == null) {
			throw fail("该圈子不存在");
		}
		return c;
	}

	boolean isClubMember(Object clubId, Object memberId) {
		return store.first("clubMember", "clubId", clubId, "memberId", memberId) != null;
	}

	ObjectNode clubView(ObjectNode c) {
		if (c == null) {
			return null;
		}
		ObjectNode v = Store.dup(c);
		long id = c.get("id").asLong();
		v.put("admin", memberViewOf(c.get("adminId") == null ? null : c.get("adminId").asText()));
		v.put("ms", store.count("clubMember", "clubId", id));
		v.put("discussions", entriesOfClub(id).size());
		v.put("events", store.count("event", "clubId", id));
		return v;
	}

	List<ObjectNode> clubViews(List<ObjectNode> clubs) {
		List<ObjectNode> out = new ArrayList<ObjectNode>();
		for (ObjectNode c : clubs) {
			out.add(clubView(c));
		}
		return out;
	}

	// ---- topics (Entry) ----

	List<ObjectNode> entriesOfClub(Object clubId) {
		List<ObjectNode> out = new ArrayList<ObjectNode>();
		for (ObjectNode e : store.all("entry")) {
			if (contains(e.path("clubIds"), clubId)) {
				out.add(e);
			}
		}
		return out;
	}

	ObjectNode entry(Object id) {
		ObjectNode e = store.get("entry", id);
		if (e == null) {
			throw fail("该话题不存在");
		}
		return e;
	}

	/** A topic as the app reads it: owner, first club, commenters, tags, votes with counts, praise and comment counts. */
	ObjectNode entryView(ObjectNode e) {
		ObjectNode v = Store.dup(e);
		long id = e.get("id").asLong();
		v.put("owner", memberViewOf(e.path("ownerId").asText()));
		JsonNode clubIds = e.path("clubIds");
		if (clubIds.size() > 0) {
			ObjectNode c = store.get("club", clubIds.get(0).asText());
			v.put("club", c == null ? null : clubView(c));
		}
		Set<Long> commenters = new LinkedHashSet<Long>();
		for (ObjectNode c : newestFirst(store.where("entryComment", "entry", "d", "entryId", id))) {
			commenters.add(c.get("memberId").asLong());
		}
		ArrayNode members = arr();
		for (ObjectNode m : membersOf(new ArrayList<Long>(commenters))) {
			members.add(memberView(m, false));
		}
		v.put("members", members);
		ArrayNode disTags = arr();
		for (JsonNode tagId : e.path("tagIds")) {
			ObjectNode tag = store.get("tag", tagId.asText());
			if (tag != null) {
				disTags.add(o("tag", Store.dup(tag)));
			}
		}
		v.put("disTags", disTags);
		ArrayNode votes = arr();
		for (JsonNode opt : e.path("votes")) {
			ObjectNode o = Store.dup(opt);
			o.put("count", store.count("voteCast", "optionId", opt.get("id").asLong()));
			o.put("endDate", text(opt, "eDate"));
			votes.add(o);
		}
		v.put("votes", votes);
		v.put("praises", store.count("praise", "entry", "d", "projectId", id));
		v.put("comments", store.count("entryComment", "entry", "d", "entryId", id));
		return v;
	}

	List<ObjectNode> entryViews(List<ObjectNode> entries) {
		List<ObjectNode> out = new ArrayList<ObjectNode>();
		for (ObjectNode e : entries) {
			out.add(entryView(e));
		}
		return out;
	}

	/** Topic activity, for "hot" orders: praises plus comments. */
	int heat(ObjectNode e) {
		long id = e.get("id").asLong();
		return store.count("praise", "entry", "d", "projectId", id) + store.count("entryComment", "entry", "d", "entryId", id);
	}

	/** All topics, hottest first (newer first among equals). */
	List<ObjectNode> hotOrder() {
		List<ObjectNode> all = newestFirst(store.all("entry"));
		Collections.sort(all, new Comparator<ObjectNode>() {
			@Override
			public int compare(ObjectNode a, ObjectNode b) {
				return heat(b) - heat(a);
			}
		});
		return all;
	}

	/** Places a club or game names, as Venue views (distance unknown, no viewer). */
	ObjectNode venueView(ObjectNode p, Double lat, Double lng, Object viewerId) {
		ObjectNode v = Store.dup(p);
		v.remove("password");
		long id = p.get("id").asLong();
		v.put("coupon", liveCoupons(id).isEmpty() ? "0" : "1");
		boolean vip = false;
		for (ObjectNode vipRec : store.all("vip")) {
			vip |= contains(vipRec.path("placeIds"), id);
		}
		v.put("vip", vip ? "1" : "0");
		if (!v.has("order")) {
			v.put("order", "0");
		}
		if (!v.has("pictures")) {
			v.put("pictures", arr());
		}
		v.put("collect", viewerId != null && store.first("placeCollect", "placeId", id, "memberId", viewerId) != null);
		if (lat != null && lng != null && p.has("latitude") && p.has("longitude")) {
			v.put("distance", String.format(java.util.Locale.US, "%.1f", distanceKm(lat, lng, p.get("latitude").asDouble(), p.get("longitude").asDouble())));
		}
		ObjectNode club = p.has("clubId") ? store.get("club", p.get("clubId").asText()) : null;
		if (club != null) {
			v.put("clubName", club.path("name").asText());
		}
		return v;
	}

	/** The coupons of a place that have not ended. */
	List<ObjectNode> liveCoupons(long placeId) {
		List<ObjectNode> out = new ArrayList<ObjectNode>();
		java.util.Date now = new java.util.Date();
		for (ObjectNode c : store.where("coupon", "placeId", placeId)) {
			java.util.Date end = Store.parseDate(text(c, "endTime"));
			if (end == null || !end.before(now)) {
				out.add(c);
			}
		}
		return out;
	}

	static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
		double r = 6371.0;
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * r * Math.asin(Math.sqrt(a));
	}

	static Double dbl(Req r, String name) {
		String s = r.s(name);
		try {
			return s == null ? null : Double.valueOf(s);
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
