/*
 * Stand-in for the app's REST backend: the rest. Home screen (banners, notices, counts), news and their
 * comments, the square's topic counts, live stream, version check, recommended apps, member records,
 * uploaded files, and the web pages the app opens in its WebViews (news, event detail, game draw sheet,
 * match sign table).
 */
package backend;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;

import com.dalsatec.hendry.entity.Comment;
import com.dalsatec.hendry.entity.CommentNum;
import com.dalsatec.hendry.entity.GroundEntryCountEntity;
import com.dalsatec.hendry.entity.Home;
import com.dalsatec.hendry.entity.LivingEntity;
import com.dalsatec.hendry.entity.News;
import com.dalsatec.hendry.entity.RecommendApp;
import com.dalsatec.hendry.entity.Status;
import com.dalsatec.hendry.entity.Version;

class MiscRoutes extends Area {

	MiscRoutes(BackendServer server) {
		super(server);
	}

	@Override
	void register() {
		get("/api/tqh/v2/public/home", Home.class, "home");
		get("/api/tqh/v2/news/index", News[].class, "news");
		get("/api/v3/news/count/{id}/comments", CommentNum.class, "commentCount");
		get("/api/v3/news/{id}/comments", Comment[].class, "comments");
		post("/api/tqh/v2/news/{id}/comment", Comment.class, "comment");
		get("/api/tqh/v2/public/getCounts", GroundEntryCountEntity.class, "topicCounts");
		get("/api/tqh/v2/public/getLiving", LivingEntity.class, "live");
		get("/api/v1/versions/now/{category}", Version.class, "version");
		get("/api/v4/video/app/recommend", RecommendApp.class, "apps");
		put("/api/tqh/v2/public/memberRecord", Status.class, "record");
		get("/upload/{name}", null, "file");
		get("/portal/news/{id}", null, "newsPage");
		get("/portal/events/{id}", null, "eventPage");
		get("/portal/games/{id}/tables", null, "gameTablePage");
		get("/match/checktable", null, "signTablePage");
	}

	private static boolean forCity(ObjectNode rec, String city) {
		String c = text(rec, "city");
		return c == null || city == null || c.equals(city);
	}

	/** Home{banners and notices of the city, places and coming events in it, newest news id, newest message id of the member}. */
	Object home(Req r) {
		String city = r.s("city");
		ObjectNode h = obj();
		ArrayNode banners = arr();
		for (ObjectNode b : store.all("banner")) {
			if (forCity(b, city)) {
				banners.add(Store.dup(b));
			}
		}
		h.put("banners", banners);
		ArrayNode notices = arr();
		for (ObjectNode n : store.all("notice")) {
			if (forCity(n, city)) {
				notices.add(Store.dup(n));
			}
		}
		h.put("notices", notices);
		int places = 0;
		for (ObjectNode p : store.all("place")) {
			places += city == null || city.equals(text(p, "city")) ? 1 : 0;
		}
		h.put("places", places);
		int events = 0;
		Date now = new Date();
		for (ObjectNode e : store.all("event")) {
			Date end = Store.parseDate(text(e, "endDate"));
			events += forCity(e, city) && (end == null || end.after(now)) ? 1 : 0;
		}
		h.put("events", events);
		List<ObjectNode> news = store.all("news");
		if (!news.isEmpty()) {
			h.put("newId", news.get(news.size() - 1).get("id").asInt());
		}
		if (r.s("memberId") != null) {
			List<ObjectNode> box = store.where("message", "toMemberId", r.l("memberId"));
			if (!box.isEmpty()) {
				h.put("messageId", box.get(box.size() - 1).get("id").asInt());
			}
		}
		return h;
	}

	/** News of a category ("billiard"), newest first. */
	Object news(Req r) {
		List<ObjectNode> out = new ArrayList<ObjectNode>();
		for (ObjectNode n : newestFirst(store.all("news"))) {
			if (r.s("category") == null || r.s("category").equals(text(n, "category"))) {
				out.add(n);
			}
		}
		return page(out, r);
	}

	private ObjectNode newsItem(Object id) {
		ObjectNode n = store.get("news", id);
		if (n == null) {
			throw fail("该资讯不存在");
		}
		return n;
	}

	Object commentCount(Req r) {
		return o("count", String.valueOf(store.count("newsComment", "projectId", newsItem(r.s("id")).get("id").asLong())));
	}

	Object comments(Req r) {
		List<ObjectNode> out = new ArrayList<ObjectNode>();
		for (ObjectNode c : page(newestFirst(store.where("newsComment", "projectId", newsItem(r.s("id")).get("id").asLong())), r)) {
			ObjectNode v = Store.dup(c);
			v.put("member", memberViewOf(c.get("memberId").asText()));
			out.add(v);
		}
		return out;
	}

	/** Comment{projectId (the news id), group, member, content}: answers the stored comment. */
	Object comment(Req r) {
		ObjectNode b = r.obj();
		ObjectNode n = newsItem(r.s("id"));
		ObjectNode m = memberIn(b.get("member"));
		if (text(b, "content") == null || text(b, "content").trim().length() == 0) {
			throw fail("输入的内容不能为空！");
		}
		ObjectNode c = o("projectId", n.get("id").asLong(), "group", text(b, "group") == null ? "n" : text(b, "group"), "memberId", m.get("memberId").asLong(), "content", text(b, "content"), "crtDate", Store.now());
		store.add("newsComment", c);
		ObjectNode v = Store.dup(c);
		v.put("member", memberView(m, false));
		return v;
	}

	/** New topics of the last 24 hours (from newDisTime on), and the hot ones (praised or commented). */
	Object topicCounts(Req r) {
		Date since = new Date(new Date().getTime() - 24L * 3600 * 1000);
		int newCount = 0;
		for (ObjectNode e : store.all("entry")) {
			Date d = Store.parseDate(text(e, "crtDate"));
			newCount += d != null && d.after(since) ? 1 : 0;
		}
		ArrayNode hot = arr();
		for (ObjectNode e : hotOrder()) {
			if (hot.size() < 10 && heat(e) > 0) {
				hot.add(e.get("id").asInt());
			}
		}
		return o("newCount", newCount, "newDisTime", Store.format(since, "yyyy-MM-dd HH:mm"), "hotCount", hot.size(), "hotDiscussionIds", hot);
	}

	/** The stream: liveStatus "being" between startDate and endDate, "before" until then, "end" after (or as the data says). */
	Object live(Req r) {
		List<ObjectNode> all = store.all("live");
		if (all.isEmpty()) {
			return null;
		}
		ObjectNode v = Store.dup(all.get(all.size() - 1));
		Date start = Store.parseDate(text(v, "startDate"));
		Date end = Store.parseDate(text(v, "endDate"));
		Date now = new Date();
		if (start != null) {
			v.put("liveStatus", now.before(start) ? "before" : end != null && now.after(end) ? "end" : "being");
		}
		return v;
	}

	/** The newest version of a category ("ANDROID-TQH"). */
	Object version(Req r) {
		ObjectNode best = null;
		for (ObjectNode v : store.where("version", "category", r.s("category"))) {
			if (best == null || v.path("verCode").asInt() > best.path("verCode").asInt()) {
				best = v;
			}
		}
		if (best == null) {
			throw fail("暂无版本信息");
		}
		return best;
	}

	/** RecommendApp{android, iPhone} from the apps of each platform. */
	Object apps(Req r) {
		ArrayNode android = arr();
		ArrayNode iphone = arr();
		for (ObjectNode a : store.all("app")) {
			("iPhone".equalsIgnoreCase(text(a, "platform")) ? iphone : android).add(Store.dup(a));
		}
		return o("android", android, "iPhone", iphone);
	}

	Object record(Req r) {
		member(r.s("memberId"));
		store.add("record", o("memberId", r.l("memberId"), "category", r.s("category"), "entry", r.s("entry"), "refId", r.s("id"), "crtDate", Store.now()));
		return ok();
	}

	// ---- files and pages ----

	/** An uploaded file, or a package the operators publish ("upload" records: name, text). */
	Object file(Req r) {
		byte[] data = store.file(r.s("name"));
		ObjectNode published = store.first("upload", "name", r.s("name"));
		if (data == null && published != null) {
			data = text(published, "text").getBytes(java.nio.charset.Charset.forName("UTF-8"));
		}
		if (data == null) {
			throw fail("文件不存在");
		}
		return new BackendServer.Raw(data);
	}

	private static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static BackendServer.Html page(String title, String body) {
		return new BackendServer.Html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h1>" + esc(title) + "</h1>" + body + "</body></html>");
	}

	/** A news article: its title, source and text (the data's "content", HTML). */
	Object newsPage(Req r) {
		ObjectNode n = newsItem(r.s("id"));
		return page(text(n, "title"), "<p>" + esc(text(n, "source")) + "</p><div>" + (text(n, "content") == null ? esc(text(n, "description")) : text(n, "content")) + "</div>");
	}

	Object eventPage(Req r) {
		ObjectNode e = store.get("event", r.l("id"));
		if (e == null) {
			throw fail("该活动不存在");
		}
		StringBuilder body = new StringBuilder();
		body.append("<p>").append(esc(text(e, "startDate"))).append(" - ").append(esc(text(e, "endDate"))).append("</p>");
		body.append("<p>").append(esc(text(e, "place"))).append("</p><p>").append(esc(text(e, "what"))).append("</p>");
		for (JsonNode d : e.path("details")) {
			body.append("<img src=\"").append(esc(text(d, "value"))).append("\"/>");
		}
		return page(text(e, "title"), body.toString());
	}

	/** The draw sheet of a broadcast game: its plays. */
	Object gameTablePage(Req r) {
		ObjectNode g = store.get("game", r.l("id"));
		if (g == null) {
			throw fail("该赛事不存在");
		}
		StringBuilder rows = new StringBuilder("<table>");
		for (ObjectNode p : store.where("gamePlay", "gameId", g.get("id").asLong())) {
			rows.append("<tr><td>").append(esc(text(p, "playTime"))).append("</td><td>").append(esc(text(p, "homeTeam"))).append("</td><td>").append(esc(text(p, "score"))).append("</td><td>").append(esc(text(p, "guestTeam"))).append("</td></tr>");
		}
		return page(text(g, "name") + " 赛事签表", rows.append("</table>").toString());
	}

	/** The sign table of a tournament: who plays whom, the asking member's rows marked. */
	Object signTablePage(Req r) {
		ObjectNode g = store.get("match", r.l("matchId"));
		if (g == null) {
			throw fail("该赛事不存在");
		}
		StringBuilder rows = new StringBuilder("<table>");
		for (ObjectNode t : store.where("matchTurn", "matchId", g.get("id").asLong())) {
			if (t.get("memberId").asLong() > t.get("vsMemberId").asLong()) {
				continue;
			}
			boolean mine = t.get("memberId").asText().equals(r.s("memberId")) || t.get("vsMemberId").asText().equals(r.s("memberId"));
			rows.append(mine ? "<tr class=\"mine\">" : "<tr>").append("<td>").append(t.path("turn").asInt()).append("</td><td>").append(esc(name(t.get("memberId").asLong()))).append("</td><td>VS</td><td>").append(esc(name(t.get("vsMemberId").asLong()))).append("</td></tr>");
		}
		return page(text(g, "title") + " 签表", rows.append("</table>").toString());
	}

	private String name(long memberId) {
		ObjectNode m = store.get("member", memberId);
		return m == null ? "" : text(m, "nickName");
	}
}
