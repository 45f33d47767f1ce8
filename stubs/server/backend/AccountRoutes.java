/*
 * Stand-in for the app's REST backend: members. Register, log in (e-mail/login name + password, or a
 * Weibo account), profile and avatar, password, follows and fans, friends, the message box, private
 * letters, people lists and search, push binding and feedback.
 */
package backend;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.node.ObjectNode;

import com.dalsatec.hendry.entity.Chat;
import com.dalsatec.hendry.entity.Member;
import com.dalsatec.hendry.entity.MemberMessage;
import com.dalsatec.hendry.entity.Status;

class AccountRoutes extends Area {

	/** Profile properties a member may change through postMember (the avatar changes only by upload). */
	private static final String[] PROFILE = { "nickName", "name", "sex", "birth", "mobile", "qq", "address", "introduce", "email", "tqq", "tsina" };

	AccountRoutes(BackendServer server) {
		super(server);
	}

	@Override
	void register() {
		post("/api/tqh/v2/member/register", Member.class, "register");
		post("/api/tqh/v2/member/login", Member.class, "login");
		post("/api/tqh/v2/member/weibo/login", Member.class, "weiboLogin");
		post("/api/tqh/v2/club/update/{id}/member", Member.class, "updateMember");
		post("/api/v3/users/{id}/avatar/upload", Member.class, "uploadAvatar");
		put("/api/v3/users/member/{id}/password", Status.class, "resetPassword");
		get("/api/tqh/v2/member/{id}/details", Member.class, "details");
		get("/api/tqh/v2/member/{id}/memberInfo", Status.class, "detailComplete");
		post("/api/tqh/v2/member/focus", Status.class, "addFocus");
		post("/api/v5/member/focus/cancel", Status.class, "cancelFocus");
		get("/api/tqh/v2/member/isfocus", Status.class, "isFocus");
		get("/api/tqh/v2/member/focus/{id}/index", Member[].class, "focusList");
		get("/api/tqh/v2/member/fans/{id}/index", Member[].class, "fansList");
		get("/api/v5/member/{id}/friends", Member[].class, "friends");
		post("/api/tqh/v2/member/{id}/request/friend", Status.class, "requestFriend");
		post("/api/tqh/v2/member/{friendId}/proccess/friend", Status.class, "answerFriend");
		post("/api/tqh/v2/member/{memberId}/deleteFriend", Status.class, "deleteFriend");
		get("/api/tqh/v2/member/{memberId}/messages", MemberMessage[].class, "messages");
		delete("/api/tqh/v2/member/messages/{id}", Status.class, "deleteMessage");
		post("/api/tqh/v2/member/chat", Status.class, "postChat");
		get("/api/tqh/v2/member/{id}/friendMessages", Chat[].class, "chats");
		get("/api/tqh/v2/member/niubiMember", Member[].class, "good");
		get("/api/tqh/v2/member/nearbyMember", Member[].class, "nearby");
		get("/api/tqh/v2/member/search", Member[].class, "search");
		post("/api/tqh/v2/push/addMessage", Status.class, "pushBinding");
		post("/api/tqh/v2/public/feedback", Status.class, "feedback");
	}

	// ---- account ----

	private ObjectNode byField(String field, String value) {
		return value == null ? null : store.first("member", field, value);
	}

	private void checkNickName(String nickName, ObjectNode self) {
		ObjectNode other = byField("nickName", nickName);
		if (other != null && other != self) {
			throw new BackendServer.ApiError("昵称已被占用", "302");
		}
	}

	private ObjectNode signedIn(ObjectNode m, String locality) {
		if (locality != null) {
			m.put("lastCity", locality);
		}
		return memberView(m, true);
	}

	Object register(Req r) {
		ObjectNode b = r.obj();
		String email = text(b, "email");
		String loginName = text(b, "loginName");
		if (email == null || text(b, "password") == null || text(b, "nickName") == null) {
			throw fail("请填写邮箱、昵称和密码");
		}
		if (byField("email", email) != null) {
			throw fail("该邮箱已被注册");
		}
		if (byField("loginName", loginName) != null) {
			throw fail("该登录名已被注册");
		}
		checkNickName(text(b, "nickName"), null);
		ObjectNode m = obj();
		copy(b, m, "email", "loginName", "password", "nickName", "app");
		copy(b, m, PROFILE);
		m.put("bonusPoint", 0);
		m.put("crtDate", Store.now());
		store.add("member", m);
		return signedIn(m, r.s("locality"));
	}

	Object login(Req r) {
		ObjectNode b = r.obj();
		ObjectNode m = null;
		String account = text(b, "email");
		if (text(b, "memberId") != null) {
			m = store.get("member", text(b, "memberId"));
		} else if (account != null) {
			m = byField("email", account);
			if (m == null) {
				m = byField("loginName", account);
			}
		}
		if (m == null) {
			throw fail("该用户不存在");
		}
		String password = text(m, "password");
		if (password != null && !password.equalsIgnoreCase(String.valueOf(text(b, "password")))) {
			throw fail("用户名或密码错误");
		}
		return signedIn(m, r.s("locality"));
	}

	/** A Sina or Tencent Weibo account: the member that has its id, else a new member made from it. */
	Object weiboLogin(Req r) {
		ObjectNode b = r.obj();
		ObjectNode m = byField("tsinaId", text(b, "tsinaId"));
		if (m == null) {
			m = byField("tqqId", text(b, "tqqId"));
		}
		if (m == null) {
			if (text(b, "tsinaId") == null && text(b, "tqqId") == null) {
				throw fail("微博账号信息不完整");
			}
			checkNickName(text(b, "nickName"), null);
			m = obj();
			copy(b, m, "nickName", "avatar", "sex", "address", "tsina", "tsinaId", "tqq", "tqqId", "app");
			m.put("bonusPoint", 0);
			m.put("crtDate", Store.now());
			store.add("member", m);
		}
		return signedIn(m, r.s("locality"));
	}

	Object updateMember(Req r) {
		ObjectNode m = member(r.s("id"));
		ObjectNode b = r.obj();
		if (text(b, "nickName") != null) {
			checkNickName(text(b, "nickName"), m);
		}
		copy(b, m, PROFILE);
		return memberView(m, true);
	}

	Object uploadAvatar(Req r) {
		ObjectNode m = member(r.s("id"));
		Req.Part source = r.parts().get("source");
		if (source == null || source.data.length == 0) {
			throw fail("请选择头像图片");
		}
		m.put("avatar", server.getBaseUrl() + "/upload/" + store.putFile(source.filename, source.data));
		return memberView(m, true);
	}

	Object resetPassword(Req r) {
		ObjectNode b = r.obj();
		ObjectNode m = member(r.s("id") != null ? r.s("id") : text(b, "memberId"));
		String old = text(m, "password");
		if (old != null && !old.equalsIgnoreCase(String.valueOf(text(b, "oldPassword")))) {
			throw fail("原密码错误");
		}
		if (text(b, "password") == null) {
			throw fail("新密码不能为空");
		}
		m.put("password", text(b, "password"));
		return ok();
	}

	Object details(Req r) {
		return memberView(member(r.s("id")), true);
	}

	/** Whether the profile is filled in (nickname, sex, birthday, mobile): "success", else "false". */
	Object detailComplete(Req r) {
		ObjectNode m = member(r.s("id"));
		boolean complete = text(m, "nickName") != null && text(m, "sex") != null && text(m, "birth") != null && text(m, "mobile") != null;
		return Store.status(complete ? "success" : "false", null);
	}

	// ---- follows ----

	/** Focus{member: the one followed, fans: the follower}. */
	Object addFocus(Req r) {
		JsonNode b = r.json();
		ObjectNode target = memberIn(b.get("member"));
		ObjectNode fan = memberIn(b.get("fans"));
		long targetId = target.get("memberId").asLong();
		long fanId = fan.get("memberId").asLong();
		if (targetId == fanId) {
			throw fail("不能关注自己");
		}
		if (store.first("focus", "memberId", targetId, "fansId", fanId) != null) {
			throw fail("您已经关注过TA了");
		}
		store.add("focus", o("memberId", targetId, "fansId", fanId, "crtDate", Store.now()));
		notify(targetId, "fn", fanId, fanId, fan.path("nickName").asText() + "关注了您", null);
		return ok();
	}

	Object cancelFocus(Req r) {
		ObjectNode f = store.first("focus", "memberId", r.l("memberId"), "fansId", r.l("fansId"));
		if (f == null) {
			throw fail("您还没有关注TA");
		}
		store.remove("focus", f);
		return ok();
	}

	/** Does memberId follow refMemberId: "success" when so, else "false" (MemberDetailActivity reads it so). */
	Object isFocus(Req r) {
		boolean yes = store.first("focus", "memberId", r.l("refMemberId"), "fansId", r.l("memberId")) != null;
		return Store.status(yes ? "success" : "false", null);
	}

	Object focusList(Req r) {
		member(r.s("id"));
		return memberViews(page(membersOf(ids(newestFirst(store.where("focus", "fansId", r.l("id"))), "memberId")), r));
	}

	Object fansList(Req r) {
		member(r.s("id"));
		return memberViews(page(membersOf(ids(newestFirst(store.where("focus", "memberId", r.l("id"))), "fansId")), r));
	}

	// ---- friends ----

	private ObjectNode friendship(Object a, Object b) {
		ObjectNode f = store.first("friend", "memberId", a, "friendId", b);
		return f != null ? f : store.first("friend", "memberId", b, "friendId", a);
	}

	Object friends(Req r) {
		long id = member(r.s("id")).get("memberId").asLong();
		List<Long> ids = new ArrayList<Long>();
		for (ObjectNode f : store.all("friend")) {
			if (f.get("memberId").asLong() == id) {
				ids.add(f.get("friendId").asLong());
			} else if (f.get("friendId").asLong() == id) {
				ids.add(f.get("memberId").asLong());
			}
		}
		return memberViews(membersOf(ids));
	}

	/** {id} asks requestMemberId to be friends. */
	Object requestFriend(Req r) {
		ObjectNode from = member(r.s("id"));
		ObjectNode to = member(r.s("requestMemberId"));
		long fromId = from.get("memberId").asLong();
		long toId = to.get("memberId").asLong();
		if (fromId == toId) {
			throw fail("不能添加自己为好友");
		}
		if (friendship(fromId, toId) != null) {
			throw fail("你们已经是好友了");
		}
		if (store.first("friendRequest", "fromId", fromId, "toId", toId, "state", "0") != null) {
			throw fail("您已经发送过好友请求");
		}
		ObjectNode req = store.add("friendRequest", o("fromId", fromId, "toId", toId, "state", "0", "crtDate", Store.now()));
		notify(toId, "fr", fromId, req.get("id").asLong(), from.path("nickName").asText() + "请求加您为好友", null);
		return ok();
	}

	/** friendId answers request id (accepted true/false). */
	Object answerFriend(Req r) {
		ObjectNode req = store.get("friendRequest", r.l("id"));
		if (req == null || !req.path("toId").asText().equals(r.s("friendId"))) {
			throw fail("该好友请求不存在");
		}
		if (!"0".equals(req.path("state").asText())) {
			throw fail("该好友请求已处理");
		}
		boolean accepted = r.b("accepted");
		req.put("state", accepted ? "1" : "2");
		long fromId = req.get("fromId").asLong();
		long toId = req.get("toId").asLong();
		if (accepted && friendship(fromId, toId) == null) {
			store.add("friend", o("memberId", fromId, "friendId", toId, "crtDate", Store.now()));
		}
		notify(fromId, "fr", toId, req.get("id").asLong(), member(toId).path("nickName").asText() + (accepted ? "同意了您的好友请求" : "拒绝了您的好友请求"), null);
		return ok();
	}

	Object deleteFriend(Req r) {
		ObjectNode f = friendship(r.l("memberId"), r.l("friendId"));
		if (f == null) {
			throw fail("你们还不是好友");
		}
		store.remove("friend", f);
		return ok();
	}

	// ---- message box and letters ----

	Object messages(Req r) {
		member(r.s("memberId"));
		List<ObjectNode> out = new ArrayList<ObjectNode>();
		for (ObjectNode n : page(newestFirst(store.where("message", "toMemberId", r.l("memberId"))), r)) {
			ObjectNode v = Store.dup(n);
			if (n.has("refMemberId")) {
				v.put("refMember", memberViewOf(n.get("refMemberId").asText()));
			}
			out.add(v);
		}
		return out;
	}

	Object deleteMessage(Req r) {
		ObjectNode n = store.get("message", r.l("id"));
		if (n == null) {
			throw fail("该消息不存在");
		}
		store.remove("message", n);
		return ok();
	}

	private static String senderId(JsonNode chat) {
		String id = text(chat, "memberId");
		if (id == null && chat.has("member")) {
			id = text(chat.get("member"), "memberId");
		}
		return id;
	}

	/** A private letter: Chat{memberId or member (sender), friendId (receiver), content}. */
	Object postChat(Req r) {
		ObjectNode b = r.obj();
		ObjectNode from = member(senderId(b));
		ObjectNode to = member(text(b, "friendId"));
		if (text(b, "content") == null) {
			throw fail("消息不能为空");
		}
		ObjectNode c = obj();
		c.put("memberId", from.get("memberId").asLong());
		c.put("friendId", to.get("memberId").asLong());
		c.put("content", text(b, "content"));
		c.put("crtDate", Store.now());
		store.add("chat", c);
		notify(to.get("memberId").asLong(), "sl", from.get("memberId").asLong(), c.get("id").asLong(), from.path("nickName").asText() + "给您发了私信", text(b, "content"));
		return ok();
	}

	/** The letters between {id} and friendId, newest first. */
	Object chats(Req r) {
		long a = member(r.s("id")).get("memberId").asLong();
		long b = member(r.s("friendId")).get("memberId").asLong();
		List<ObjectNode> both = new ArrayList<ObjectNode>();
		for (ObjectNode c : store.all("chat")) {
			long from = c.get("memberId").asLong();
			long to = c.get("friendId").asLong();
			if ((from == a && to == b) || (from == b && to == a)) {
				ObjectNode v = Store.dup(c);
				v.put("member", memberViewOf(from));
				both.add(v);
			}
		}
		return page(newestFirst(both), r);
	}

	// ---- people ----

	/** Members by points, most first. */
	Object good(Req r) {
		List<ObjectNode> all = new ArrayList<ObjectNode>(store.all("member"));
		sortBy(all, "bonusPoint", true);
		return memberViews(page(all, r));
	}

	/** Members whose last city is lastCity, the asking member left out. */
	Object nearby(Req r) {
		List<ObjectNode> out = new ArrayList<ObjectNode>();
		for (ObjectNode m : newestFirst(store.all("member"))) {
			if (r.s("lastCity") != null && !r.s("lastCity").equals(text(m, "lastCity"))) {
				continue;
			}
			if (m.get("memberId").asText().equals(r.s("memberId"))) {
				continue;
			}
			out.add(m);
		}
		return memberViews(page(out, r));
	}

	Object search(Req r) {
		String nick = r.s("nickName");
		List<ObjectNode> out = new ArrayList<ObjectNode>();
		for (ObjectNode m : store.all("member")) {
			if (nick == null || m.path("nickName").asText().contains(nick)) {
				out.add(m);
			}
		}
		return memberViews(page(out, r));
	}

	// ---- device and feedback ----

	Object pushBinding(Req r) {
		ObjectNode b = r.obj();
		b.put("crtDate", Store.now());
		store.add("push", b);
		return ok();
	}

	Object feedback(Req r) {
		ObjectNode b = r.obj();
		if (text(b, "content") == null) {
			throw fail("反馈内容不能为空");
		}
		b.put("crtDate", Store.now());
		store.add("feedback", b);
		return ok();
	}
}
