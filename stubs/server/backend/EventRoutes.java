/*
 * Stand-in for the app's REST backend: club events ("活动": game "g" or pick-up match "i"). Create,
 * modify, detail, join, members, messages to members, the calendars by city or club and month, a club's
 * and a member's events, and an event's news feed.
 */
package backend;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;

import com.dalsatec.hendry.entity.Entry;
import com.dalsatec.hendry.entity.Event;
import com.dalsatec.hendry.entity.Member;
import com.dalsatec.hendry.entity.Status;

class EventRoutes extends Area {

	EventRoutes(BackendServer server) {
		super(server);
	}

	@Override
	void register() {
		post("/api/tqh/v2/club/event/add", Status.class, "add");
		post("/api/tqh/v2/club/event/{id}/update", Status.class, "modify");
		get("/api/tqh/v2/event/{id}", Event.class, "detail");
		post("/api/tqh/v2/club/event/join", Status.class, "join");
		get("/api/tqh/v2/club/event/{id}/members", Member[].class, "members");
		post("/api/tqh/v2/club/event/sendMessage", Status.class, "sendMessage");
		get("/api/tqh/v2/club/events", Event[].class, "cityMonth");
		get("/api/tqh/v2/club/{id}/clubEvents", Event[].class, "clubMonth");
		get("/api/tqh/v2/club/{id}/getClubEvents", Event[].class, "ofClub");
		get("/api/tqh/v2/event/member/{id}", Event[].class, "ofMember");
		get("/api/tqh/v2/club/play/{clubId}/discussion/{eventId}", Entry[].class, "news");
	}

	ObjectNode event(Object id) {
		ObjectNode e = store.get("event", id);
		if (e == null) {
			throw fail("该活动不存在");
		}
		return e;
	}

	/** An event as the app reads it: organiser, schedule ("0" not started, "1" going on, "2" over), counts, club name, web page. */
	ObjectNode eventView(ObjectNode e) {
		ObjectNode v = Store.dup(e);
		long id = e.get("id").asLong();
		v.put("member", memberViewOf(e.path("memberId").asText()));
		Date now = new Date();
		Date start = Store.parseDate(text(e, "startDate"));
		Date end = Store.parseDate(text(e, "endDate"));
		v.put("schedule", end != null && end.before(now) ? "2" : start != null && !start.after(now) ? "1" : "0");
		v.put("partake", store.count("eventMember", "eventId", id));
		v.put("comments", store.count("entryComment", "entry", "e", "entryId", id));
		ObjectNode club = store.get("club", e.path("clubId").asText());
		v.put("publicValue", club == null ? "" : club.path("name").asText());
		v.put("url", server.getBaseUrl() + "/portal/events/" + id);
		return v;
	}

	private List<ObjectNode> views(List<ObjectNode> events) {
		List<ObjectNode> out = new ArrayList<ObjectNode>();
		for (ObjectNode e : events) {
			out.add(eventView(e));
		}
		return out;
	}

	/** Event{member, sDate, eDate, title, who, place, tel, what, category, clubId, city, details}. */
	Object add(Req r) {
		ObjectNode b = r.obj();
		ObjectNode m = memberIn(b.get("member"));
		if (text(b, "title") == null) {
			throw fail("活动标题不能为空");
		}
		String category = text(b, "category") == null ? "i" : text(b, "category");
		if (category.equals("g") && m.path("identitys").size() == 0) {
			throw fail("您没有创建活动的权限");
		}
		if (b.path("clubId").asLong() > 0) {
			club(b.get("clubId").asText());
		}
		ObjectNode e = obj();
		e.put("memberId", m.get("memberId").asLong());
		e.put("category", category);
		e.put("details", arr());
		apply(b, e);
		if (text(e, "startDate") == null || text(e, "endDate") == null) {
			throw fail("请选择活动时间");
		}
		if (Store.parseDate(text(e, "endDate")) != null && Store.parseDate(text(e, "startDate")) != null && Store.parseDate(text(e, "endDate")).before(Store.parseDate(text(e, "startDate")))) {
			throw fail("结束时间不能早于开始时间");
		}
		e.put("clubId", Math.max(0L, b.path("clubId").asLong()));
		copy(b, e, "city");
		e.put("crtDate", Store.now());
		store.add("event", e);
		store.add("eventMember", o("eventId", e.get("id").asLong(), "memberId", m.get("memberId").asLong(), "crtDate", Store.now()));
		return ok();
	}

	/** The editable properties: texts, dates (sent as sDate/eDate), and pictures when any are sent. */
	private static void apply(JsonNode b, ObjectNode e) {
		copy(b, e, "title", "who", "what", "place", "tel");
		String start = text(b, "sDate") != null ? text(b, "sDate") : text(b, "startDate");
		String end = text(b, "eDate") != null ? text(b, "eDate") : text(b, "endDate");
		if (start != null) {
			e.put("startDate", start);
		}
		if (end != null) {
			e.put("endDate", end);
		}
		if (b.path("details").size() > 0) {
			ArrayNode details = arr();
			for (JsonNode d : b.get("details")) {
				details.add(o("name", text(d, "name"), "value", text(d, "value")));
			}
			e.put("details", details);
		}
	}

	/** Only the organiser may change an event. */
	Object modify(Req r) {
		ObjectNode e = event(r.s("id"));
		ObjectNode b = r.obj();
		ObjectNode m = memberIn(b.get("member"));
		if (!m.get("memberId").asText().equals(e.path("memberId").asText())) {
			throw fail("只有发起人可以修改活动");
		}
		apply(b, e);
		return ok();
	}

	Object detail(Req r) {
		return eventView(event(r.s("id")));
	}

	/** JoinEvent{eventId, member}; the query's clubId is not needed. */
	Object join(Req r) {
		JsonNode b = r.json();
		ObjectNode m = memberIn(b.get("member"));
		ObjectNode e = event(text(b, "eventId"));
		if ("2".equals(eventView(e).path("schedule").asText())) {
			throw fail("该活动已过期");
		}
		long eventId = e.get("id").asLong();
		long memberId = m.get("memberId").asLong();
		if (store.first("eventMember", "eventId", eventId, "memberId", memberId) != null) {
			throw fail("您已经报名");
		}
		store.add("eventMember", o("eventId", eventId, "memberId", memberId, "crtDate", Store.now()));
		notify(e.path("memberId").asLong(), "en", memberId, eventId, m.path("nickName").asText() + "报名了您的活动" + e.path("title").asText(), null);
		return ok();
	}

	Object members(Req r) {
		event(r.s("id"));
		return memberViews(page(membersOf(ids(store.where("eventMember", "eventId", r.l("id")), "memberId")), r));
	}

	/** The organiser (memberId) sends message to every member of event id. */
	Object sendMessage(Req r) {
		ObjectNode e = event(r.s("id"));
		ObjectNode m = member(r.s("memberId"));
		String message = r.s("message") != null ? r.s("message") : text(r.json(), "message");
		if (message == null) {
			throw fail("消息不能为空");
		}
		if (!m.get("memberId").asText().equals(e.path("memberId").asText())) {
			throw fail("只有发起人可以给成员发消息");
		}
		for (ObjectNode link : store.where("eventMember", "eventId", e.get("id").asLong())) {
			notify(link.get("memberId").asLong(), "en", m.get("memberId").asLong(), e.get("id").asLong(), e.path("title").asText(), message);
		}
		return ok();
	}

	/** Events that overlap the month of date, of one category when given ("g" or "i"). */
	private List<ObjectNode> inMonth(List<ObjectNode> events, Req r) {
		Date d = Store.parseDate(r.s("date"));
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai"));
		c.setTime(d == null ? new Date() : d);
		c.set(Calendar.DAY_OF_MONTH, 1);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		Date from = c.getTime();
		c.add(Calendar.MONTH, 1);
		Date to = c.getTime();
		List<ObjectNode> out = new ArrayList<ObjectNode>();
		for (ObjectNode e : events) {
			Date start = Store.parseDate(text(e, "startDate"));
			Date end = Store.parseDate(text(e, "endDate"));
			if (start == null || end == null || !start.before(to) || end.before(from)) {
				continue;
			}
			if (r.s("category") != null && !r.s("category").equals(text(e, "category"))) {
				continue;
			}
			out.add(e);
		}
		return views(out);
	}

	Object cityMonth(Req r) {
		return inMonth(r.s("city") == null ? store.all("event") : store.where("event", "city", r.s("city")), r);
	}

	Object clubMonth(Req r) {
		club(r.s("id"));
		return inMonth(store.where("event", "clubId", r.l("id")), r);
	}

	Object ofClub(Req r) {
		club(r.s("id"));
		return views(page(newestFirst(store.where("event", "clubId", r.l("id"))), r));
	}

	/** category "create": the events the member organises; otherwise ("join") those joined and organised by others. */
	Object ofMember(Req r) {
		long memberId = member(r.s("id")).get("memberId").asLong();
		List<ObjectNode> out = new ArrayList<ObjectNode>();
		if ("create".equals(r.s("category"))) {
			out = store.where("event", "memberId", memberId);
		} else {
			for (ObjectNode link : store.where("eventMember", "memberId", memberId)) {
				ObjectNode e = store.get("event", link.get("eventId").asText());
				if (e != null && e.path("memberId").asLong() != memberId) {
					out.add(e);
				}
			}
		}
		return views(page(newestFirst(out), r));
	}

	/** The event's news: topics posted with entry "d" and value = the event id. */
	Object news(Req r) {
		event(r.s("eventId"));
		List<ObjectNode> out = new ArrayList<ObjectNode>();
		for (ObjectNode e : store.where("entry", "entry", "d", "value", r.l("eventId"))) {
			out.add(e);
		}
		return entryViews(page(newestFirst(out), r));
	}
}
