/*
 * Stand-in for the app's REST backend: card rooms ("球房", entity Venue) and what members hold there.
 * Recommended rooms by city and order, search by name, the rooms of a member card, collected rooms,
 * collect/uncollect, room coupons and claiming them, member coupons and cards and using them with the
 * room's password, and corrections of a room's info.
 */
package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.codehaus.jackson.node.ObjectNode;

import com.dalsatec.hendry.entity.Card;
import com.dalsatec.hendry.entity.Coupon;
import com.dalsatec.hendry.entity.CouponDetai;
import com.dalsatec.hendry.entity.Status;
import com.dalsatec.hendry.entity.Venue;

class VenueRoutes extends Area {

	private final Random random = new Random(20140610L);

	VenueRoutes(BackendServer server) {
		super(server);
	}

	@Override
	void register() {
		get("/api/tqh/v2/place/list", Venue[].class, "recommended");
		get("/api/tqh/v2/place/find", Venue[].class, "search");
		get("/api/tqh/v2/member/vip/{id}/places", Venue[].class, "ofCard");
		get("/api/tqh/v2/member/{id}/places", Venue[].class, "collected");
		post("/api/tqh/v2/place/{id}/collect", Status.class, "collect");
		post("/api/tqh/v2/place/{id}/cancle", Status.class, "uncollect");
		get("/api/tqh/v2/place/{id}/join/{memberId}", Status.class, "isCollected");
		get("/api/tqh/v2/place/{id}/coupons", CouponDetai[].class, "coupons");
		post("/api/tqh/v2/place/{id}/coupon/get", Status.class, "claim");
		get("/api/tqh/v2/member/{id}/coupons", Coupon[].class, "memberCoupons");
		post("/api/tqh/v2/member/coupon/{id}/use", Status.class, "useCoupon");
		get("/api/tqh/v2/member/{id}/vips", Card[].class, "memberCards");
		post("/api/tqh/v2/member/vip/{id}/use", Status.class, "useCard");
		post("/api/tqh/v2/place/{memberId}/placeFeedBack", Status.class, "feedback");
	}

	private ObjectNode place(Object id) {
		ObjectNode p = store.get("place", id);
		if (p == null) {
			throw fail("该球房不存在");
		}
		return p;
	}

	private List<ObjectNode> views(List<ObjectNode> places, Req r, Object viewerId) {
		List<ObjectNode> out = new ArrayList<ObjectNode>();
		for (ObjectNode p : places) {
			out.add(venueView(p, dbl(r, "lat"), dbl(r, "lng"), viewerId));
		}
		return out;
	}

	private static List<ObjectNode> inCity(List<ObjectNode> places, String city) {
		List<ObjectNode> out = new ArrayList<ObjectNode>();
		for (ObjectNode p : places) {
			if (city == null || city.equals(text(p, "city"))) {
				out.add(p);
			}
		}
		return out;
	}

	/** Nearest first (when the request gives lat/lng), after those that have what type asks for. */
	private List<ObjectNode> ordered(List<ObjectNode> views, Integer type) {
		final String first = type == null ? null : type == 2 ? "order" : type == 3 ? "coupon" : type == 4 ? "vip" : null;
		Collections.sort(views, new Comparator<ObjectNode>() {
			@Override
			public int compare(ObjectNode a, ObjectNode b) {
				if (first != null) {
					int x = "1".equals(text(a, first)) ? 0 : 1;
					int y = "1".equals(text(b, first)) ? 0 : 1;
					if (x != y) {
						return x - y;
					}
				}
				return Double.compare(distance(a), distance(b));
			}
		});
		return views;
	}

	private static double distance(ObjectNode v) {
		return v.has("distance") ? Double.parseDouble(v.get("distance").asText()) : Double.MAX_VALUE;
	}

	/** type: 1 distance, 2 booking, 3 coupons, 4 member cards first. */
	Object recommended(Req r) {
		return page(ordered(views(inCity(store.all("place"), r.s("city")), r, null), r.i("type", 1)), r);
	}

	Object search(Req r) {
		List<ObjectNode> out = new ArrayList<ObjectNode>();
		for (ObjectNode p : inCity(store.all("place"), r.s("city"))) {
			if (r.s("name") == null || p.path("name").asText().contains(r.s("name"))) {
				out.add(p);
			}
		}
		return page(ordered(views(out, r, null), null), r);
	}

	/** The rooms of the city that take member card (Vip) {id}. */
	Object ofCard(Req r) {
		ObjectNode vip = store.get("vip", r.l("id"));
		if (vip == null) {
			throw fail("该会员卡不存在");
		}
		List<ObjectNode> out = new ArrayList<ObjectNode>();
		for (ObjectNode p : inCity(store.all("place"), r.s("city"))) {
			if (contains(vip.path("placeIds"), p.get("id").asLong())) {
				out.add(p);
			}
		}
		return page(ordered(views(out, r, null), null), r);
	}

	Object collected(Req r) {
		long memberId = member(r.s("id")).get("memberId").asLong();
		List<ObjectNode> out = new ArrayList<ObjectNode>();
		for (ObjectNode c : newestFirst(store.where("placeCollect", "memberId", memberId))) {
			ObjectNode p = store.get("place", c.get("placeId").asText());
			if (p != null) {
				out.add(p);
			}
		}
		return page(views(out, r, memberId), r);
	}

	Object collect(Req r) {
		ObjectNode p = place(r.s("id"));
		ObjectNode m = member(r.s("memberId"));
		if (store.first("placeCollect", "placeId", p.get("id").asLong(), "memberId", m.get("memberId").asLong()) != null) {
			throw fail("您已经收藏过该球房");
		}
		store.add("placeCollect", o("placeId", p.get("id").asLong(), "memberId", m.get("memberId").asLong(), "crtDate", Store.now()));
		return ok();
	}

	Object uncollect(Req r) {
		ObjectNode c = store.first("placeCollect", "placeId", r.l("id"), "memberId", r.l("memberId"));
		if (c == null) {
			throw fail("您还没有收藏该球房");
		}
		store.remove("placeCollect", c);
		return ok();
	}

	Object isCollected(Req r) {
		return yesNo(store.first("placeCollect", "placeId", r.l("id"), "memberId", r.l("memberId")) != null);
	}

	/** A coupon of a room as the app reads it (CouponDetai), with its room. */
	private ObjectNode couponView(ObjectNode c) {
		ObjectNode v = Store.dup(c);
		v.remove("password");
		ObjectNode p = store.get("place", c.path("placeId").asText());
		if (p != null) {
			v.put("place", venueView(p, null, null, null));
		}
		return v;
	}

	Object coupons(Req r) {
		List<ObjectNode> out = new ArrayList<ObjectNode>();
		for (ObjectNode c : liveCoupons(place(r.s("id")).get("id").asLong())) {
			out.add(couponView(c));
		}
		return out;
	}

	/** Member memberId claims coupon {id}: one of each per member. */
	Object claim(Req r) {
		ObjectNode c = store.get("coupon", r.l("id"));
		if (c == null || !liveCoupons(c.path("placeId").asLong()).contains(c)) {
			throw fail("该优惠券已失效");
		}
		long memberId = member(r.s("memberId")).get("memberId").asLong();
		if (store.first("memberCoupon", "couponId", c.get("id").asLong(), "memberId", memberId) != null) {
			throw fail("您已经领取过该优惠券");
		}
		int total = c.path("total").asInt();
		if (total > 0 && store.count("memberCoupon", "couponId", c.get("id").asLong()) >= total) {
			throw fail("该优惠券已领完");
		}
		store.add("memberCoupon", o("couponId", c.get("id").asLong(), "memberId", memberId, "sequence", String.format("%08d", random.nextInt(100000000)), "status", "1", "crtDate", Store.now()));
		return ok();
	}

	/** A member's coupon: status "1" usable, "2" used, "5" expired. */
	private ObjectNode memberCouponView(ObjectNode mc) {
		ObjectNode v = Store.dup(mc);
		ObjectNode c = store.get("coupon", mc.path("couponId").asText());
		if (c != null) {
			v.put("coupon", couponView(c));
			Date end = Store.parseDate(text(c, "endTime"));
			if ("1".equals(text(mc, "status")) && end != null && end.before(new Date())) {
				v.put("status", "5");
			}
		}
		return v;
	}

	Object memberCoupons(Req r) {
		List<ObjectNode> out = new ArrayList<ObjectNode>();
		for (ObjectNode mc : page(newestFirst(store.where("memberCoupon", "memberId", member(r.s("id")).get("memberId").asLong())), r)) {
			out.add(memberCouponView(mc));
		}
		return out;
	}

	/** Member coupon {id} is used when password is the room's (the coupon's) password. */
	Object useCoupon(Req r) {
		ObjectNode mc = store.get("memberCoupon", r.l("id"));
		if (mc == null) {
			throw fail("该优惠券不存在");
		}
		if (!"1".equals(memberCouponView(mc).path("status").asText())) {
			throw fail("优惠券不能用");
		}
		ObjectNode c = store.get("coupon", mc.path("couponId").asText());
		checkPassword(c, r.s("password"));
		mc.put("status", "2");
		mc.put("useDate", Store.now());
		ObjectNode s = ok();
		s.put("category", "use");
		return s;
	}

	/** The password of a coupon or card is its own, else its room's. */
	private void checkPassword(ObjectNode rec, String password) {
		if (password == null) {
			throw fail("请输入密码");
		}
		String want = rec == null ? null : text(rec, "password");
		if (want == null && rec != null) {
			ObjectNode p = store.get("place", rec.path("placeId").asText());
			want = p == null ? null : text(p, "password");
		}
		if (want == null || !want.equals(password)) {
			throw fail("密码错误");
		}
	}

	Object memberCards(Req r) {
		List<ObjectNode> out = new ArrayList<ObjectNode>();
		for (ObjectNode card : page(store.where("card", "memberId", member(r.s("id")).get("memberId").asLong()), r)) {
			ObjectNode v = Store.dup(card);
			ObjectNode vip = store.get("vip", card.path("vipId").asText());
			if (vip != null) {
				ObjectNode vv = Store.dup(vip);
				vv.remove("password");
				v.put("vip", vv);
			}
			out.add(v);
		}
		return out;
	}

	/** Card {id} is used with its member card's password; each use is kept. */
	Object useCard(Req r) {
		ObjectNode card = store.get("card", r.l("id"));
		if (card == null) {
			throw fail("该会员卡不存在");
		}
		ObjectNode vip = store.get("vip", card.path("vipId").asText());
		checkPassword(vip, r.s("password"));
		store.add("cardUse", o("cardId", card.get("id").asLong(), "memberId", card.path("memberId").asLong(), "crtDate", Store.now()));
		return ok();
	}

	/** VenueFeedBack{id (the room), name, addr, tel, supports} from member memberId: kept for the operators. */
	Object feedback(Req r) {
		member(r.s("memberId"));
		ObjectNode b = r.obj();
		if (text(b, "name") == null) {
			throw fail("球房名称不能为空");
		}
		b.put("placeId", place(text(b, "id")).get("id").asLong());
		b.remove("id");
		b.put("memberId", r.l("memberId"));
		b.put("crtDate", Store.now());
		store.add("placeFeedback", b);
		return ok();
	}
}
