/*
 * Stand-in for the app's REST backend: games. The tournaments members sign up for ("matchs", entity
 * Games: list and filter, sign-up, order and payment notice, sign-in with photo, pairings, result
 * confirmation, rankings) and the broadcast games of the home screen (GameList, Game, GamePlay).
 */
package backend;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;

import com.dalsatec.hendry.entity.EventResultEntry;
import com.dalsatec.hendry.entity.EventTurnInfo;
import com.dalsatec.hendry.entity.GameList;
import com.dalsatec.hendry.entity.GamePlay;
import com.dalsatec.hendry.entity.Games;
import com.dalsatec.hendry.entity.PayStatus;
import com.dalsatec.hendry.entity.PlayerSignInfo;
import com.dalsatec.hendry.entity.SignUpInfo;
import com.dalsatec.hendry.entity.SignUpResponse;
import com.dalsatec.hendry.entity.Status;

class GameRoutes extends Area {

	GameRoutes(BackendServer server) {
		super(server);
	}

	@Override
	void register() {
		get("/api/v2dot4/matchs/allMatchs", Games[].class, "all");
		get("/api/v2dot4/matchs/{memberId}/matchs", Games[].class, "mine");
		get("/api/v2dot4/matchs/{matchId}/{memberId}/matchsign", SignUpInfo.class, "signUpInfo");
		post("/api/v2dot4/matchs/{id}/sign", SignUpResponse.class, "signUp");
		post("/api/v2dot4/matchs/{id}/addOrder", SignUpResponse.class, "order");
		post("/api/v2dot4/matchs/orderCallback", PayStatus.class, "paid");
		post("/api/v2dot4/matchs/{matchId}/checkout/{memberId}", Status.class, "signIn");
		get("/api/v2dot4/matchs/{matchId}/{memberId}/checkout", PlayerSignInfo.class, "signInInfo");
		get("/api/v2dot4/matchs/{matchId}/{memberId}/schedule", EventTurnInfo[].class, "schedule");
		post("/api/v2dot4/matchs/{pmgId}/comfirm", Status.class, "confirm");
		get("/api/v2dot4/matchs/{matchId}/result", EventResultEntry[].class, "results");
		get("/api/v2dot4/matchs/{matchId}/result/{memberId}", EventResultEntry.class, "myResult");
		get("/api/tqh/v2/game/index", GameList.class, "gameList");
		get("/api/tqh/v2/game/gamePlay/index", GamePlay[].class, "gamePlays");
	}

	ObjectNode match(Object id) {
		ObjectNode g = store.get("match", id);
		if (g == null) {
			throw fail("该赛事不存在");
		}
		return g;
	}

	ObjectNode matchView(ObjectNode g) {
		ObjectNode v = Store.dup(g);
		ObjectNode place = store.get("place", g.path("placeId").asText());
		if (place != null) {
			v.put("place", venueView(place, null, null, null));
		}
		if (!v.has("matchNumber")) {
			v.put("matchNumber", "");
		}
		if (!v.has("signable")) {
			v.put("signable", "0".equals(text(g, "status")));
		}
		return v;
	}

	private List<ObjectNode> views(List<ObjectNode> games) {
		List<ObjectNode> out = new ArrayList<ObjectNode>();
		for (ObjectNode g : games) {
			out.add(matchView(g));
		}
		return out;
	}

	/** Filters: city, status ("0" signing up, "1" playing, "2" over), category ("1" single, "2" team); empty or "-1" means any. */
	Object all(Req r) {
		List<ObjectNode> out = new ArrayList<ObjectNode>();
		for (ObjectNode g : store.all("match")) {
			if (any(r.s("city")) || r.s("city").equals(text(g, "city"))) {
				if ((any(r.s("status")) || r.s("status").equals(text(g, "status"))) && (any(r.s("category")) || r.s("category").equals(text(g, "category")))) {
					out.add(g);
				}
			}
		}
		return views(page(out, r));
	}

	private static boolean any(String filter) {
		return filter == null || filter.equals("-1");
	}

	/** The games the member signed up for, of one status ("-1": all). */
	Object mine(Req r) {
		member(r.s("memberId"));
		List<ObjectNode> out = new ArrayList<ObjectNode>();
		for (ObjectNode s : newestFirst(store.where("signUp", "memberIds", r.l("memberId")))) {
			ObjectNode g = store.get("match", s.get("matchId").asText());
			if (g != null && (any(r.s("status")) || r.s("status").equals(text(g, "status")))) {
				out.add(g);
			}
		}
		return views(out);
	}

	private ObjectNode signUpOf(Object matchId, Object memberId) {
		return store.first("signUp", "matchId", matchId, "memberIds", memberId);
	}

	/** The member's sign-up for the game, or no content when there is none. */
	Object signUpInfo(Req r) {
		ObjectNode s = signUpOf(r.l("matchId"), r.l("memberId"));
		return s == null ? null : Store.dup(s);
	}

	/** SignUpInfo{memberIds (the member), name, sex, phone, idNo, stuId, leaderName, teamMembers}. */
	Object signUp(Req r) {
		ObjectNode g = match(r.s("id"));
		ObjectNode b = r.obj();
		ObjectNode m = member(text(b, "memberIds"));
		long matchId = g.get("id").asLong();
		long memberId = m.get("memberId").asLong();
		if (!matchView(g).path("signable").asBoolean()) {
			throw fail("该比赛不可报名");
		}
		if (signUpOf(matchId, memberId) != null) {
			throw fail("您已经报名过此赛事");
		}
		for (ObjectNode s : store.where("signUp", "memberIds", memberId)) {
			ObjectNode other = store.get("match", s.get("matchId").asText());
			if (other != null && text(g, "matchNumber") != null && text(g, "matchNumber").equals(text(other, "matchNumber")) && String.valueOf(text(g, "category")).equals(text(other, "category"))) {
				throw fail("您已经报名过此赛事其他赛区的比赛,不可再报名！");
			}
		}
		int limit = g.path("limit").asInt();
		if (limit > 0 && store.count("signUp", "matchId", matchId) >= limit) {
			throw fail("报名人数已满");
		}
		if (text(b, "name") == null && text(b, "leaderName") == null) {
			throw fail("报名信息不完整！");
		}
		ObjectNode s = obj();
		copy(b, s, "name", "sex", "phone", "idNo", "stuId", "leaderName", "teamMembers");
		s.put("matchId", matchId);
		s.put("memberIds", memberId);
		s.put("payed", false);
		s.put("crtDate", Store.now());
		store.add("signUp", s);
		return o("status", "success", "signId", s.get("id").asLong(), "orderNumber", null);
	}

	/** OrderInfo{memberId, signId, total, note}: gives the sign-up its order number. */
	Object order(Req r) {
		ObjectNode g = match(r.s("id"));
		ObjectNode b = r.obj();
		ObjectNode s = store.get("signUp", text(b, "signId"));
		if (s == null || s.get("matchId").asLong() != g.get("id").asLong() || !s.path("memberIds").asText().equals(text(b, "memberId"))) {
			throw fail("报名信息不存在");
		}
		if (s.path("payed").asBoolean()) {
			throw fail("您已经缴费");
		}
		if (text(s, "orderNumber") == null) {
			s.put("orderNumber", "TQH" + Store.format(new java.util.Date(), "yyyyMMddHHmmss") + s.get("id").asLong());
		}
		s.put("total", text(b, "total") == null ? g.path("price").asText() : text(b, "total"));
		return o("status", "success", "signId", s.get("id").asLong(), "orderNumber", text(s, "orderNumber"));
	}

	/** The payment notice of an order: the sign-up becomes paid. */
	Object paid(Req r) {
		ObjectNode s = store.first("signUp", "orderNumber", r.s("orderNumber"));
		if (s == null || (r.s("signId") != null && !s.get("id").asText().equals(r.s("signId")))) {
			throw fail("订单不存在");
		}
		s.put("payed", true);
		return Store.status("success", null);
	}

	private boolean needsPay(ObjectNode g, ObjectNode signUp) {
		BigDecimal price = g.has("price") && !g.get("price").isNull() ? new BigDecimal(g.get("price").asText()) : BigDecimal.ZERO;
		return price.signum() > 0 && !signUp.path("payed").asBoolean();
	}

	/** Sign-in with a photo (part "source") and the place (lat, lng); signed-in players are paired in turn. */
	Object signIn(Req r) {
		ObjectNode g = match(r.s("matchId"));
		ObjectNode m = member(r.s("memberId"));
		long matchId = g.get("id").asLong();
		long memberId = m.get("memberId").asLong();
		ObjectNode s = signUpOf(matchId, memberId);
		if (s == null) {
			throw fail("您还未报名，请先报名");
		}
		if (needsPay(g, s)) {
			throw fail("您还未缴费，请先缴费");
		}
		if (store.first("playerSign", "matchId", matchId, "memberId", memberId) != null) {
			throw fail("您已经签到过了");
		}
		Req.Part source = r.parts().get("source");
		ObjectNode sign = obj();
		sign.put("matchId", matchId);
		sign.put("memberId", memberId);
		if (source != null && source.data.length > 0) {
			sign.put("img", server.getBaseUrl() + "/upload/" + store.putFile(source.filename, source.data));
		}
		sign.put("lat", r.parts().containsKey("lat") ? r.parts().get("lat").text() : null);
		sign.put("lng", r.parts().containsKey("lng") ? r.parts().get("lng").text() : null);
		sign.put("crtDate", Store.now());
		store.add("playerSign", sign);
		pair(matchId, memberId);
		return ok();
	}

	/** Pairs the player with the earliest signed-in player who has no opponent yet (round 1). */
	private void pair(long matchId, long memberId) {
		for (ObjectNode other : store.where("playerSign", "matchId", matchId)) {
			long otherId = other.get("memberId").asLong();
			if (otherId != memberId && store.first("matchTurn", "matchId", matchId, "memberId", otherId) == null) {
				store.add("matchTurn", o("matchId", matchId, "turn", 1, "memberId", otherId, "vsMemberId", memberId, "confirm", false));
				store.add("matchTurn", o("matchId", matchId, "turn", 1, "memberId", memberId, "vsMemberId", otherId, "confirm", false));
				return;
			}
		}
	}

	Object signInInfo(Req r) {
		ObjectNode sign = store.first("playerSign", "matchId", r.l("matchId"), "memberId", r.l("memberId"));
		return sign == null ? null : o("img", text(sign, "img") == null ? "" : text(sign, "img"));
	}

	/** The member's rounds (from the member's side), or no content before any pairing. */
	Object schedule(Req r) {
		List<ObjectNode> turns = store.where("matchTurn", "matchId", r.l("matchId"), "memberId", r.l("memberId"));
		if (turns.isEmpty()) {
			return null;
		}
		List<ObjectNode> out = new ArrayList<ObjectNode>();
		for (ObjectNode t : turns) {
			ObjectNode v = Store.dup(t);
			v.put("name", playerName(t.get("matchId").asLong(), t.get("memberId").asLong()));
			v.put("vsName", playerName(t.get("matchId").asLong(), t.get("vsMemberId").asLong()));
			v.put("pic", avatar(t.get("memberId").asLong()));
			v.put("vsPic", avatar(t.get("vsMemberId").asLong()));
			out.add(v);
		}
		return out;
	}

	private String playerName(long matchId, long memberId) {
		ObjectNode s = signUpOf(matchId, memberId);
		if (s != null && text(s, "name") != null) {
			return text(s, "name");
		}
		if (s != null && text(s, "leaderName") != null) {
			return text(s, "leaderName");
		}
		ObjectNode m = store.get("member", memberId);
		return m == null ? "" : m.path("nickName").asText();
	}

	private String avatar(long memberId) {
		ObjectNode m = store.get("member", memberId);
		return m == null ? null : text(m, "avatar");
	}

	/** The player confirms a scored round by signing (part "source"). */
	Object confirm(Req r) {
		ObjectNode t = store.get("matchTurn", r.l("pmgId"));
		if (t == null) {
			throw fail("该场比赛不存在");
		}
		if (text(t, "result") == null) {
			throw fail("比赛结果尚未录入");
		}
		if (t.path("confirm").asBoolean()) {
			throw fail("比赛结果已经确认");
		}
		Req.Part source = r.parts().get("source");
		if (source == null || source.data.length == 0) {
			throw fail("请您先签名确认比赛结果");
		}
		t.put("signature", server.getBaseUrl() + "/upload/" + store.putFile(source.filename, source.data));
		t.put("confirm", true);
		return ok();
	}

	/** The ranking from the scored rounds: wins, then points; no content while nothing is scored. */
	private List<ObjectNode> ranking(long matchId) {
		final Map<Long, int[]> score = new LinkedHashMap<Long, int[]>();
		for (ObjectNode t : store.where("matchTurn", "matchId", matchId)) {
			if (text(t, "result") == null) {
				continue;
			}
			int[] s = score.get(t.get("memberId").asLong());
			if (s == null) {
				s = new int[2];
				score.put(t.get("memberId").asLong(), s);
			}
			s[0] += "1".equals(text(t, "result")) ? 1 : 0;
			s[1] += t.path("point").asInt();
		}
		List<Long> players = new ArrayList<Long>(score.keySet());
		Collections.sort(players, new Comparator<Long>() {
			@Override
			public int compare(Long a, Long b) {
				int[] x = score.get(a);
				int[] y = score.get(b);
				return x[0] != y[0] ? y[0] - x[0] : y[1] - x[1];
			}
		});
		List<ObjectNode> out = new ArrayList<ObjectNode>();
		for (int i = 0; i < players.size(); i++) {
			long memberId = players.get(i);
			ObjectNode m = store.get("member", memberId);
			out.add(o("id", matchId * 1000 + i + 1, "matchId", matchId, "memberId", memberId, "ranking", i + 1, "name", playerName(matchId, memberId), "oname", m == null ? "" : m.path("nickName").asText(), "img", avatar(memberId)));
		}
		return out;
	}

	Object results(Req r) {
		List<ObjectNode> all = ranking(match(r.s("matchId")).get("id").asLong());
		return all.isEmpty() ? null : page(all, r);
	}

	Object myResult(Req r) {
		for (ObjectNode e : ranking(match(r.s("matchId")).get("id").asLong())) {
			if (e.get("memberId").asText().equals(r.s("memberId"))) {
				return e;
			}
		}
		return null;
	}

	// ---- broadcast games (home screen) ----

	private ObjectNode gameView(ObjectNode game, boolean withPlays) {
		ObjectNode v = Store.dup(game);
		if (withPlays) {
			ArrayNode plays = arr();
			for (ObjectNode p : store.where("gamePlay", "gameId", game.get("id").asLong())) {
				plays.add(Store.dup(p));
			}
			v.put("gamePlays", plays);
		}
		return v;
	}

	/** GameList{name, games} of a code (such as "siluoke"). */
	Object gameList(Req r) {
		ObjectNode list = store.first("gameList", "code", r.s("code"));
		if (list == null) {
			throw fail("暂无相关赛事");
		}
		ArrayNode games = arr();
		for (ObjectNode g : store.where("game", "code", r.s("code"))) {
			games.add(gameView(g, true));
		}
		ObjectNode v = Store.dup(list);
		v.put("games", games);
		return v;
	}

	/** The plays of a code's games on a day ("yyyy-MM-d"), each with its game. */
	Object gamePlays(Req r) {
		String day = Store.day(r.s("date"));
		List<ObjectNode> out = new ArrayList<ObjectNode>();
		for (ObjectNode g : store.where("game", "code", r.s("code"))) {
			for (ObjectNode p : store.where("gamePlay", "gameId", g.get("id").asLong())) {
				if (day == null || day.equals(Store.day(text(p, "playTime")))) {
					ObjectNode v = Store.dup(p);
					v.put("game", gameView(g, false));
					out.add(v);
				}
			}
		}
		return out;
	}
}
