/*
 * Stand-in for the app's REST backend: clubs ("圈子"). Lists (mine, recommended by city and name,
 * official, hot), a club's header, members, topics and rooms, join and quit, applications to create or
 * claim a club, and the square's "new in club" dynamics.
 */
package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;

import com.dalsatec.hendry.entity.Club;
import com.dalsatec.hendry.entity.ClubDetail;
import com.dalsatec.hendry.entity.Entry;
import com.dalsatec.hendry.entity.GroundClubStatus;
import com.dalsatec.hendry.entity.Member;
import com.dalsatec.hendry.entity.Status;

class ClubRoutes extends Area {

	ClubRoutes(BackendServer server) {
		super(server);
	}

	@Override
	void register() {
		post("/api/tqh/v2/club/create", Status.class, "apply");
		post("/api/tqh/v2/club/join", Status.class, "join");
		get("/api/tqh/v2/member/{id}/join/club", Status.class, "isJoined");
		get("/api/tqh/v2/club/{id}/members", Member[].class, "members");
		get("/api/tqh/v2/club/index/{id}", Club[].class, "mine");
		get("/api/tqh/v2/club/recommend/index", Club[].class, "recommended");
		get("/api/tqh/v2/club/officeClubs", Club[].class, "official");
		get("/api/tqh/v2/club/hotClub/index", Club[].class, "hot");
		get("/api/tqh/v2/club/{id}/clubDetail", Club.class, "club");
		get("/api/tqh/v2/club/{id}/details", ClubDetail.class, "rooms");
		get("/api/tqh/v2/club/{id}/allDiscussions", Entry[].class, "topics");
		get("/api/tqh/v2/club/{id}/discussions", Entry[].class, "topicsByTag");
		get("/api/tqh/v2/public/club/dynamic", GroundClubStatus[].class, "dynamics");
	}

	/** CreateClubEntity{member, category "create"|"claim", name, content, tel, club}: kept for the operators to review. */
	Object apply(Req r) {
		ObjectNode b = r.obj();
		ObjectNode m = memberIn(b.get("member"));
		String category = text(b, "category") == null ? "create" : text(b, "category");
		String name = text(b, "name");
		if (name == null) {
			throw fail("圈子名称不能为空");
		}
		if (text(b, "tel") == null) {
			throw fail("请输入您的联系方式");
		}
		Long clubId = null;
		if (category.equals("claim")) {
			ObjectNode c = club(text(b.path("club"), "id"));
			clubId = c.get("id").asLong();
			if (String.valueOf(m.get("memberId").asLong()).equals(text(c, "adminId"))) {
				throw fail("您已经是该圈子的圈主");
			}
		} else if (store.first("club", "name", name) != null) {
			throw fail("该圈子名称已存在");
		}
		long memberId = m.get("memberId").asLong();
		if (store.first("clubApply", "memberId", memberId, "category", category, "name", name, "state", "0") != null) {
			throw fail("您已经提交过申请，请等待审核");
		}
		ObjectNode a = obj();
		a.put("memberId", memberId);
		a.put("category", category);
		a.put("name", name);
		a.put("content", text(b, "content"));
		a.put("tel", text(b, "tel"));
		if (clubId != null) {
			a.put("clubId", clubId);
		}
		a.put("state", "0");
		a.put("crtDate", Store.now());
		store.add("clubApply", a);
		return ok();
	}

	/** AddClub / JoinClub{member or memberId, clubId}; join=true joins, false quits. */
	Object join(Req r) {
		JsonNode b = r.json();
		ObjectNode m = b.path("member").isObject() ? memberIn(b.get("member")) : member(text(b, "memberId"));
		ObjectNode c = club(text(b, "clubId"));
		long memberId = m.get("memberId").asLong();
		long clubId = c.get("id").asLong();
		ObjectNode link = store.first("clubMember", "clubId", clubId, "memberId", memberId);
		if (r.b("join")) {
			if (link != null) {
				throw fail("您已经加入该圈子");
			}
			store.add("clubMember", o("clubId", clubId, "memberId", memberId, "role", "c", "crtDate", Store.now()));
			if (c.has("adminId")) {
				notify(c.get("adminId").asLong(), "cj", memberId, clubId, m.path("nickName").asText() + "加入了" + c.path("name").asText(), null);
			}
		} else {
			if (link == null) {
				throw fail("您还没有加入该圈子");
			}
			if ("m".equals(text(link, "role"))) {
				throw fail("圈主不能退出圈子");
			}
			store.remove("clubMember", link);
		}
		return ok();
	}

	/** "true" when memberId belongs to club {id}, else "false". */
	Object isJoined(Req r) {
		club(r.s("id"));
		return yesNo(r.s("memberId") != null && isClubMember(r.l("id"), r.l("memberId")));
	}

	/** category "m": the club's admins; otherwise its other members, newest first. */
	Object members(Req r) {
		club(r.s("id"));
		boolean admins = "m".equals(r.s("category"));
		List<ObjectNode> links = new ArrayList<ObjectNode>();
		for (ObjectNode link : store.where("clubMember", "clubId", r.l("id"))) {
			if ("m".equals(text(link, "role")) == admins) {
				links.add(link);
			}
		}
		return memberViews(page(membersOf(ids(admins ? links : newestFirst(links), "memberId")), r));
	}

	Object mine(Req r) {
		member(r.s("id"));
		List<ObjectNode> clubs = new ArrayList<ObjectNode>();
		for (ObjectNode link : store.where("clubMember", "memberId", r.l("id"))) {
			ObjectNode c = store.get("club", link.get("clubId").asText());
			if (c != null) {
				clubs.add(c);
			}
		}
		return clubViews(page(clubs, r));
	}

	/** The clubs of a city (and nationwide ones), by name when one is given. */
	Object recommended(Req r) {
		String city = r.s("city");
		String name = r.s("name");
		List<ObjectNode> out = new ArrayList<ObjectNode>();
		for (ObjectNode c : store.all("club")) {
			String cc = text(c, "city");
			if (city != null && cc != null && !cc.equals(city)) {
				continue;
			}
			if (name != null && !c.path("name").asText().contains(name)) {
				continue;
			}
			out.add(c);
		}
		return clubViews(page(out, r));
	}

	Object official(Req r) {
		return clubViews(page(store.where("club", "official", "o"), r));
	}

	/** Clubs by members plus topics, most first. */
	Object hot(Req r) {
		return clubViews(page(hotClubs(), r));
	}

	private List<ObjectNode> hotClubs() {
		final List<ObjectNode> views = clubViews(store.all("club"));
		Collections.sort(views, new Comparator<ObjectNode>() {
			@Override
			public int compare(ObjectNode a, ObjectNode b) {
				return (b.path("ms").asInt() + b.path("discussions").asInt()) - (a.path("ms").asInt() + a.path("discussions").asInt());
			}
		});
		List<ObjectNode> out = new ArrayList<ObjectNode>();
		for (ObjectNode v : views) {
			out.add(store.get("club", v.get("id").asText()));
		}
		return out;
	}

	Object club(Req r) {
		return clubView(club(r.s("id")));
	}

	/** ClubDetail{places}: the rooms that belong to the club. */
	Object rooms(Req r) {
		ObjectNode c = club(r.s("id"));
		ArrayNode places = arr();
		for (ObjectNode p : store.all("place")) {
			if (p.path("clubId").asText().equals(c.get("id").asText()) || contains(c.path("placeIds"), p.get("id").asLong())) {
				places.add(venueView(p, null, null, null));
			}
		}
		ObjectNode d = clubView(c);
		d.put("places", places);
		return d;
	}

	Object topics(Req r) {
		club(r.s("id"));
		return entryViews(page(newestFirst(entriesOfClub(r.l("id"))), r));
	}

	/** A club's topics, those with tag {tag} when one is given; category "hot" orders by activity. */
	Object topicsByTag(Req r) {
		club(r.s("id"));
		List<ObjectNode> out = new ArrayList<ObjectNode>();
		for (ObjectNode e : newestFirst(entriesOfClub(r.l("id")))) {
			if (r.s("tag") == null || r.s("tag").equals("0") || contains(e.path("tagIds"), r.s("tag"))) {
				out.add(e);
			}
		}
		if ("hot".equals(r.s("category"))) {
			Collections.sort(out, new Comparator<ObjectNode>() {
				@Override
				public int compare(ObjectNode a, ObjectNode b) {
					return heat(b) - heat(a);
				}
			});
		}
		return entryViews(page(out, r));
	}

	/** type "hot" (the hot clubs) or "office" (the official ones): per club, the ids of its topics and events of the last 7 days. */
	Object dynamics(Req r) {
		List<ObjectNode> clubs = "office".equals(r.s("type")) ? store.where("club", "official", "o") : hotClubs();
		Date since = new Date(new Date().getTime() - 7L * 24 * 3600 * 1000);
		String date = Store.format(new Date(), "yyyy-MM-dd");
		List<ObjectNode> out = new ArrayList<ObjectNode>();
		for (ObjectNode c : clubs) {
			long clubId = c.get("id").asLong();
			ArrayNode topics = arr();
			for (ObjectNode e : entriesOfClub(clubId)) {
				if (after(e, since)) {
					topics.add(e.get("id").asLong());
				}
			}
			ArrayNode events = arr();
			for (ObjectNode e : store.where("event", "clubId", clubId)) {
				if (after(e, since)) {
					events.add(e.get("id").asLong());
				}
			}
			out.add(o("date", date, "clubId", clubId, "toipcId", topics, "eventId", events));
		}
		return out;
	}

	private static boolean after(ObjectNode rec, Date since) {
		Date d = Store.parseDate(text(rec, "crtDate"));
		return d != null && d.after(since);
	}
}
