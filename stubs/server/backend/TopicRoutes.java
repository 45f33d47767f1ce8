/*
 * Stand-in for the app's REST backend: topics ("discussions", entity Entry). Publish (text, pictures,
 * tags, target clubs, polls), the feeds (newest nationwide or by city, recommended, hot, videos, by tag,
 * by member, collected), detail, comments and replies, praise, votes, collect, read marks, tags and
 * picture upload.
 */
package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;

import com.dalsatec.hendry.entity.Entry;
import com.dalsatec.hendry.entity.EntryCommentList;
import com.dalsatec.hendry.entity.Member;
import com.dalsatec.hendry.entity.PicAndVideo;
import com.dalsatec.hendry.entity.Status;
import com.dalsatec.hendry.entity.Tag;

class TopicRoutes extends Area {

	TopicRoutes(BackendServer server) {
		super(server);
	}

	@Override
	void register() {
		post("/api/tqh/v2/club/dscn/addDiscussion", Status.class, "addEntry");
		get("/api/tqh/v2/club/{id}/discussion/details", Entry.class, "detail");
		get("/api/tqh/v2/club/discussions/index", Entry[].class, "cityFeed");
		get("/api/tqh/v2/club/discussions/national", Entry[].class, "nationalFeed");
		get("/api/tqh/v2/club/discussions/video", Entry[].class, "videos");
		get("/api/tqh/v2/club/hotTopic", Entry[].class, "hot");
		get("/api/tqh/v2/club/discussion/tag/{id}", Entry[].class, "byTag");
		get("/api/tqh/v2/member/{id}/discussions", Entry[].class, "byMember");
		get("/api/tqh/v2/member/{id}/discussion", Entry[].class, "collected");
		post("/api/tqh/v2/club/discussion/{id}/collect", Status.class, "collect");
		post("/api/tqh/v2/club/discussion/{id}/cancle", Status.class, "uncollect");
		get("/api/tqh/v2/club/discussion/{id}/join/{memberId}", Status.class, "isCollected");
		get("/api/tqh/v2/club/discussion/{id}/read", Status.class, "read");
		post("/api/tqh/v2/club/discussion/comments", Status.class, "addComment");
		get("/api/tqh/v2/club/{id}/comments", EntryCommentList[].class, "comments");
		post("/api/tqh/v2/club/discussion/praise", Status.class, "praise");
		get("/api/tqh/v2/club/tqhPraises", Member[].class, "praisers");
		post("/api/tqh/v2/club/dscn/vote", Status.class, "vote");
		get("/api/tqh/v2/public/tags", Tag[].class, "recentTags");
		get("/api/tqh/v2/public/tags/{id}/index", Tag[].class, "clubTags");
		post("/api/tqh/v2/public/pic/upload", PicAndVideo.class, "upload");
	}

	// ---- publish ----

	/** Entry{clubs[] or club, content, owner, city, details, disTags, votes, entry, value}. */
	Object addEntry(Req r) {
		ObjectNode b = r.obj();
		ObjectNode owner = memberIn(b.get("owner"));
		String content = text(b, "content");
		if (content == null || content.trim().length() == 0) {
			throw fail("内容不能为空");
		}
		ArrayNode clubIds = arr();
		List<JsonNode> clubs = new ArrayList<JsonNode>();
		for (JsonNode c : b.path("clubs")) {
			clubs.add(c);
		}
		if (b.path("club").isObject()) {
			clubs.add(b.get("club"));
		}
		for (JsonNode c : clubs) {
			String id = text(c, "id");
			if (id != null && !id.equals("0") && !contains(clubIds, id)) {
				clubIds.add(club(id).get("id").asLong());
			}
		}
		ObjectNode e = obj();
		e.put("name", text(b, "name") != null ? text(b, "name") : content);
		copy(b, e, "title", "content", "city", "entry", "value");
		e.put("ownerId", owner.get("memberId").asLong());
		e.put("clubIds", clubIds);
		e.put("crtDate", Store.now());
		ArrayNode details = arr();
		for (JsonNode d : b.path("details")) {
			if (text(d, "name") != null) {
				details.add(o("name", text(d, "name"), "value", text(d, "value")));
			}
		}
		e.put("details", details);
		ArrayNode tagIds = arr();
		for (JsonNode dt : b.path("disTags")) {
			ObjectNode tag = tagOf(dt.path("tag"));
			if (tag != null && !contains(tagIds, tag.get("id").asLong())) {
				tagIds.add(tag.get("id").asLong());
				tag.put("upDate", Store.now());
			}
		}
		e.put("tagIds", tagIds);
		ArrayNode votes = arr();
		for (JsonNode v : b.path("votes")) {
			if (text(v, "title") == null) {
				continue;
			}
			ObjectNode opt = obj();
			opt.put("id", store.next("voteOption"));
			opt.put("title", text(v, "title"));
			opt.put("box", text(v, "box") == null ? "s" : text(v, "box"));
			String end = text(v, "eDate") != null ? text(v, "eDate") : text(v, "endDate");
			opt.put("eDate", end);
			votes.add(opt);
		}
		e.put("votes", votes);
		e.put("ref", 0);
		store.add("entry", e);
		addPoints(owner, 5);
		return ok();
	}

	/** The stored tag a request names by id, or by name (a new tag is made for a new name). */
	private ObjectNode tagOf(JsonNode t) {
		ObjectNode tag = text(t, "id") == null ? null : store.get("tag", text(t, "id"));
		if (tag == null && text(t, "name") != null) {
			tag = store.first("tag", "name", text(t, "name"));
			if (tag == null) {
				tag = store.add("tag", o("name", text(t, "name"), "crtDate", Store.now()));
			}
		}
		return tag;
	}

	Object detail(Req r) {
		return entryView(entry(r.s("id")));
	}

	// ---- feeds ----

	private Object feed(List<ObjectNode> entries, Req r) {
		return entryViews(page(newestFirst(entries), r));
	}

	/** type 1: newest of the city; type 2: the recommended ones (ref 1) of the city and nationwide. */
	Object cityFeed(Req r) {
		String city = r.s("city");
		boolean rec = r.i("type", 1) == 2;
		List<ObjectNode> out = new ArrayList<ObjectNode>();
		for (ObjectNode e : store.all("entry")) {
			String ec = text(e, "city");
			if (rec ? (e.path("ref").asInt() == 1 && (ec == null || ec.equals(city))) : (city == null || city.equals(ec))) {
				out.add(e);
			}
		}
		return feed(out, r);
	}

	/** type 1: newest nationwide; type 2: the recommended ones. */
	Object nationalFeed(Req r) {
		if (r.i("type", 1) == 2) {
			return feed(store.where("entry", "ref", 1), r);
		}
		return feed(store.all("entry"), r);
	}

	Object videos(Req r) {
		List<ObjectNode> out = new ArrayList<ObjectNode>();
		for (ObjectNode e : store.all("entry")) {
			for (JsonNode d : e.path("details")) {
				if ("video".equals(text(d, "name"))) {
					out.add(e);
					break;
				}
			}
		}
		return feed(out, r);
	}

	/** Most praised and commented first, newer first among equals. */
	Object hot(Req r) {
		return entryViews(page(hotOrder(), r));
	}


	Object byTag(Req r) {
		List<ObjectNode> out = new ArrayList<ObjectNode>();
		for (ObjectNode e : store.all("entry")) {
			if (contains(e.path("tagIds"), r.s("id"))) {
				out.add(e);
			}
		}
		return feed(out, r);
	}

	Object byMember(Req r) {
		member(r.s("id"));
		return feed(store.where("entry", "ownerId", r.l("id")), r);
	}

	Object collected(Req r) {
		member(r.s("id"));
		List<ObjectNode> out = new ArrayList<ObjectNode>();
		for (ObjectNode c : newestFirst(store.where("topicCollect", "memberId", r.l("id")))) {
			ObjectNode e = store.get("entry", c.get("entryId").asText());
			if (e != null) {
				out.add(e);
			}
		}
		return entryViews(page(out, r));
	}

	// ---- collect and read ----

	Object collect(Req r) {
		ObjectNode e = entry(r.s("id"));
		ObjectNode m = member(r.s("memberId"));
		if (store.first("topicCollect", "entryId", e.get("id").asLong(), "memberId", m.get("memberId").asLong()) != null) {
			throw fail("您已经收藏过该话题");
		}
		store.add("topicCollect", o("entryId", e.get("id").asLong(), "memberId", m.get("memberId").asLong(), "crtDate", Store.now()));
		return ok();
	}

	Object uncollect(Req r) {
		ObjectNode c = store.first("topicCollect", "entryId", r.l("id"), "memberId", r.l("memberId"));
		if (c == null) {
			throw fail("您还没有收藏该话题");
		}
		store.remove("topicCollect", c);
		return ok();
	}

	/** "true"/"false": TopicDetailActivity reads "success" only as the answer to its own collect taps. */
	Object isCollected(Req r) {
		return yesNo(store.first("topicCollect", "entryId", r.l("id"), "memberId", r.l("memberId")) != null);
	}

	Object read(Req r) {
		ObjectNode e = entry(r.s("id"));
		if (r.s("memberId") != null && store.first("topicRead", "entryId", e.get("id").asLong(), "memberId", r.l("memberId")) == null) {
			store.add("topicRead", o("entryId", e.get("id").asLong(), "memberId", r.l("memberId"), "crtDate", Store.now()));
		}
		return ok();
	}

	// ---- comments (on topics "d" and on events "e") ----

	/** EntryComment{member, content, thumbnail, entry, entryId, refId, level}. */
	Object addComment(Req r) {
		ObjectNode b = r.obj();
		ObjectNode m = memberIn(b.get("member"));
		long memberId = m.get("memberId").asLong();
		String kind = text(b, "entry") == null ? "d" : text(b, "entry");
		String content = text(b, "content");
		if ((content == null || content.trim().length() == 0) && text(b, "thumbnail") == null) {
			throw fail("请输入评论");
		}
		long targetId = b.path("entryId").asLong();
		ObjectNode reply = null;
		if (b.path("refId").asLong() > 0) {
			reply = store.get("entryComment", b.get("refId").asText());
			if (reply == null) {
				throw fail("该评论不存在");
			}
		}
		ObjectNode c = obj();
		c.put("entry", kind);
		c.put("entryId", targetId);
		c.put("memberId", memberId);
		c.put("content", content == null ? "" : content);
		c.put("thumbnail", text(b, "thumbnail"));
		c.put("level", reply == null ? 1 : 2);
		if (reply != null) {
			c.put("refId", reply.get("id").asLong());
		}
		c.put("crtDate", Store.now());
		if (kind.equals("e")) {
			ObjectNode ev = store.get("event", targetId);
			if (ev == null) {
				throw fail("该活动不存在");
			}
			store.add("entryComment", c);
			notify(ev.path("memberId").asLong(), "en", memberId, targetId, m.path("nickName").asText() + "评论了您的活动", content);
		} else {
			ObjectNode e = entry(targetId);
			store.add("entryComment", c);
			notify(e.path("ownerId").asLong(), "dc", memberId, targetId, m.path("nickName").asText() + "评论了您的话题", content);
			if (reply != null) {
				notify(reply.path("memberId").asLong(), "mr", memberId, targetId, m.path("nickName").asText() + "回复了您的评论", content);
			}
		}
		addPoints(m, 2);
		return ok();
	}

	/** Level-1 comments of a topic or event, newest first, each with its replies (oldest first). */
	Object comments(Req r) {
		String kind = r.s("entry") == null ? "d" : r.s("entry");
		List<ObjectNode> top = new ArrayList<ObjectNode>();
		for (ObjectNode c : store.where("entryComment", "entry", kind, "entryId", r.l("id"))) {
			if (c.path("level").asInt() <= 1) {
				top.add(c);
			}
		}
		List<ObjectNode> out = new ArrayList<ObjectNode>();
		for (ObjectNode c : page(newestFirst(top), r)) {
			ObjectNode v = commentView(c);
			ArrayNode replies = arr();
			for (ObjectNode rc : store.where("entryComment", "refId", c.get("id").asLong())) {
				replies.add(commentView(rc));
			}
			v.put("comments", replies);
			out.add(v);
		}
		return out;
	}

	private ObjectNode commentView(ObjectNode c) {
		ObjectNode v = Store.dup(c);
		v.put("member", memberViewOf(c.get("memberId").asText()));
		return v;
	}

	// ---- praise and votes ----

	/** EntryPhrase{member, projectId, entry}. */
	Object praise(Req r) {
		ObjectNode b = r.obj();
		ObjectNode m = memberIn(b.get("member"));
		String kind = text(b, "entry") == null ? "d" : text(b, "entry");
		long projectId = b.path("projectId").asLong();
		ObjectNode e = kind.equals("d") ? entry(projectId) : null;
		long memberId = m.get("memberId").asLong();
		if (store.first("praise", "entry", kind, "projectId", projectId, "memberId", memberId) != null) {
			throw fail("您已经赞过了");
		}
		store.add("praise", o("entry", kind, "projectId", projectId, "memberId", memberId, "crtDate", Store.now()));
		if (e != null) {
			notify(e.path("ownerId").asLong(), "dp", memberId, projectId, m.path("nickName").asText() + "赞了您的话题", null);
		}
		return ok();
	}

	Object praisers(Req r) {
		String kind = r.s("entry") == null ? "d" : r.s("entry");
		return memberViews(membersOf(ids(newestFirst(store.where("praise", "entry", kind, "projectId", r.l("projectid"))), "memberId")));
	}

	/** votes: option ids, "3" or "3,7"; the body is the voting member. */
	Object vote(Req r) {
		ObjectNode m = memberIn(r.json());
		long memberId = m.get("memberId").asLong();
		String votes = r.s("votes");
		if (votes == null) {
			throw fail("请选择投票项");
		}
		List<Long> optionIds = new ArrayList<Long>();
		for (String s : votes.split("[,;\\s]+")) {
			if (s.length() > 0) {
				optionIds.add(Long.valueOf(s));
			}
		}
		ObjectNode entry = null;
		JsonNode first = null;
		for (ObjectNode e : store.all("entry")) {
			for (JsonNode opt : e.path("votes")) {
				if (opt.get("id").asLong() == optionIds.get(0)) {
					entry = e;
					first = opt;
				}
			}
		}
		if (entry == null) {
			throw fail("该投票不存在");
		}
		for (Long id : optionIds) {
			if (!contains(idArray(entry), id)) {
				throw fail("投票项不属于同一个投票");
			}
		}
		if ("s".equals(text(first, "box")) && optionIds.size() > 1) {
			throw fail("该投票只能选择一项");
		}
		String end = text(first, "eDate");
		if (Store.parseDate(end) != null && Store.parseDate(end).before(new java.util.Date())) {
			throw fail("投票已截止");
		}
		if (store.first("voteCast", "entryId", entry.get("id").asLong(), "memberId", memberId) != null) {
			throw fail("您已经投过票了");
		}
		for (Long id : optionIds) {
			store.add("voteCast", o("entryId", entry.get("id").asLong(), "optionId", id, "memberId", memberId));
		}
		return ok();
	}

	private static ArrayNode idArray(ObjectNode entry) {
		ArrayNode a = arr();
		for (JsonNode opt : entry.path("votes")) {
			a.add(opt.get("id").asLong());
		}
		return a;
	}

	// ---- tags and uploads ----

	/** Tags, the most recently used first. */
	Object recentTags(Req r) {
		List<ObjectNode> all = new ArrayList<ObjectNode>(store.all("tag"));
		Collections.sort(all, new Comparator<ObjectNode>() {
			@Override
			public int compare(ObjectNode a, ObjectNode b) {
				return (text(b, "upDate") == null ? "" : text(b, "upDate")).compareTo(text(a, "upDate") == null ? "" : text(a, "upDate"));
			}
		});
		return page(all, r);
	}

	/** A club's tags (its own, then those its topics use); without any, the general tags. */
	Object clubTags(Req r) {
		List<ObjectNode> out = new ArrayList<ObjectNode>(store.where("tag", "clubId", r.l("id")));
		for (ObjectNode e : entriesOfClub(r.l("id"))) {
			for (JsonNode tagId : e.path("tagIds")) {
				ObjectNode t = store.get("tag", tagId.asText());
				if (t != null && !out.contains(t)) {
					out.add(t);
				}
			}
		}
		if (out.isEmpty()) {
			out = store.where("tag", "clubId", null);
		}
		return page(out, r);
	}

	/** A picture or video (multipart part "source"); answers its URL on this server. */
	Object upload(Req r) {
		Req.Part source = r.parts().get("source");
		if (source == null || source.data.length == 0) {
			throw fail("上传文件为空");
		}
		String name = store.putFile(source.filename, source.data);
		return o("url", server.getBaseUrl() + "/upload/" + name, "category", r.s("category"));
	}
}
