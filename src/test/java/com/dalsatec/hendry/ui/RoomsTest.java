/*
 * Drives the room screens through AppRun against the backend's sample data, with the device placed
 * in 北京 by a system property set once for the class. Each test builds a fresh AppRun in setUp and
 * stops it in tearDown. rooms() can replace that run with one started from an extended copy of the
 * sample data. rows() reads the names the list's adapter renders, including rows off screen. Tests
 * start from the home screen or open an activity by Intent, then check shown text, the current
 * activity and the order of the room list under each filter.
 */
package com.dalsatec.hendry.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendServer;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.RouteOverlay;
import com.dalsatec.hendry.AppRun;
import com.dalsatec.hendry.R;
import com.dalsatec.hendry.widget.PullDownView;

/** Card rooms as anyone sees them, on a device with a fix in 北京. */
@RunWith(RobolectricTestRunner.class)
public class RoomsTest {

	/**
	 * Replaced in setUp and again by rooms(), which stops the old run first; tearDown stops
	 * whichever run is current at the end.
	 */
	private AppRun run;

	/**
	 * Runs before any AppRun of this class exists; the value is latitude, longitude and city name,
	 * separated by commas.
	 */
	@BeforeClass
	public static void locateInBeijing() {
		System.setProperty("hendry.location", "39.91,116.40,北京");
	}

	@AfterClass
	public static void noFix() {
		// Cleared after the class so that classes run later in the same JVM do not inherit the 北京
		// location.
		System.clearProperty("hendry.location");
	}

	@Before
	public void setUp() throws Exception {
		run = new AppRun();
	}

	@After
	public void tearDown() {
		run.stop();
	}

	/** The sample rooms and these, which the operators add in 北京: {name, lat, lng, order}. */
	private void rooms(Object[]... rooms) throws IOException {
		ObjectMapper json = new ObjectMapper();
		// The sample data must parse to a JSON object; its "place" array gets one new object per
		// room.
		ObjectNode data = (ObjectNode) json.readTree(BackendServer.sampleData());
		for (Object[] room : rooms) {
			// addObject appends to the existing array, so the sample rooms keep their places ahead
			// of the added ones.
			ObjectNode p = ((ArrayNode) data.get("place")).addObject();
			p.put("name", (String) room[0]);
			p.put("addr", "北京市" + room[0]);
			p.put("city", "010");
			// The casts need latitude and longitude as Double literals (39.912, not 39) and the
			// order as a String such as "0"; any other type throws ClassCastException.
			p.put("latitude", (Double) room[1]);
			p.put("longitude", (Double) room[2]);
			p.put("order", (String) room[3]);
		}
		// Each call writes its own temp file, which is removed when the JVM exits.
		File file = File.createTempFile("rooms", ".json");
		file.deleteOnExit();
		json.writeValue(file, data);
		// The running app is stopped before the new run starts from the file, so the caller must
		// navigate again, as the test does with run.home().
		run.stop();
		run = new AppRun(file);
	}

	/** The room names the list holds, top to bottom (as the user scrolls through them). */
	private List<String> rows() {
		ListView list = ((PullDownView) run.view(R.id.pdv_cooper_shops_list)).getListView();
		// The list's adapter is a HeaderViewListAdapter around the room adapter; unwrapping it
		// keeps header and footer rows such as 查看更多 out of the count.
		ListAdapter rooms = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < rooms.getCount(); i++) {
			// Each row is built with getView(i, null, list), so rows off screen are read too; trim
			// drops surrounding whitespace so the names compare plainly.
			names.add(((TextView) rooms.getView(i, null, list).findViewById(R.id.txtRecommendRoomName)).getText().toString().trim());
		}
		return names;
	}

	/**
	 * The title button opens the order menu and the entry with the given label is tapped; callers
	 * read the list again afterwards through rows().
	 */
	private void filter(String order) {
		run.tap(R.id.btnInfo);
		run.tap(order);
	}

	@Test
	public void discountButtonListsRoomsWithCouponsFirstAndTheirDistance() {
		run.home();
		// Opens the list with coupon order chosen; only the two sample rooms are listed for 北京.
		run.tap(R.id.btnRecRoom);
		assertTrue(run.current() instanceof RecommendRoomListActivity);
		assertTrue(run.shows("优惠券优先"));
		assertEquals(Arrays.asList("朝阳星牌台球俱乐部", "海淀乔氏台球会所"), rows());
		// Distances are shown in km with one decimal, measured from the 北京 fix set for the class.
		assertTrue(run.shows("5.2km"));
		assertTrue(run.shows("10.8km"));
	}

	@Test
	public void eachFilterPutsItsRoomsFirstAndMoreLoadsTheNextPage() throws IOException {
		// 16 added rooms and the 2 sample rooms make 18 in 北京: one near the fix, one with order
		// "1", and 14 far rooms at latitudes 40.30 to 40.43.
		Object[][] rooms = new Object[16][];
		rooms[0] = new Object[] { "东城近邻球房", 39.912, 116.402, "0" };
		rooms[1] = new Object[] { "西城预订球房", 39.925, 116.38, "1" };
		for (int i = 0; i < 14; i++) {
			rooms[2 + i] = new Object[] { "远郊球房" + i, 40.3 + i * 0.01, 116.7, "0" };
		}
		rooms(rooms);
		run.home();
		run.tap(R.id.llTjqf);
		assertTrue(run.shows("通用卡优先"));
		// Only the first four rows are compared in each order; the 14 far rooms follow them.
		assertEquals(Arrays.asList("朝阳星牌台球俱乐部", "海淀乔氏台球会所", "东城近邻球房", "西城预订球房"), rows().subList(0, 4));
		filter("距离优先");
		// Distance order puts the two rooms added near the fix ahead of both sample rooms.
		assertEquals(Arrays.asList("东城近邻球房", "西城预订球房", "朝阳星牌台球俱乐部", "海淀乔氏台球会所"), rows().subList(0, 4));
		filter("优惠券优先");
		assertEquals(Arrays.asList("朝阳星牌台球俱乐部", "东城近邻球房", "西城预订球房", "海淀乔氏台球会所"), rows().subList(0, 4));
		filter("预订优先");
		assertEquals(Arrays.asList("西城预订球房", "朝阳星牌台球俱乐部", "东城近邻球房", "海淀乔氏台球会所"), rows().subList(0, 4));
		assertTrue(run.shows("预订优先"));
		// 18 rooms in 北京: a page of 15, then the footer loads the other 3
		assertEquals(15, rows().size());
		run.tap("查看更多");
		assertEquals(18, rows().size());
		// Index 17 is the 18th row, the far room added last (i = 13, latitude 40.43).
		assertEquals("远郊球房13", rows().get(17));
	}

	@Test
	public void searchFindsRoomsByNameAndAnEmptyBoxBringsBackTheList() {
		run.home();
		run.tap(R.id.llTjqf);
		// Typing filters the list by name within the current city.
		run.type(R.id.edtClubSearch, "海淀");
		assertEquals(Arrays.asList("海淀乔氏台球会所"), rows());
		run.type(R.id.edtClubSearch, "九球");
		// 浦东九球馆 is in 上海, not in the current city
		assertEquals(0, rows().size());
		assertTrue(run.shows("暂无相关内容"));
		// An empty query brings back the full 北京 list.
		run.type(R.id.edtClubSearch, "");
		assertEquals(Arrays.asList("朝阳星牌台球俱乐部", "海淀乔氏台球会所"), rows());
	}

	@Test
	public void clubRoomListShowsTheRoomsOfTheClub() {
		run.home();
		Intent intent = new Intent(AppRun.app(), ClubRoomListActivity.class);
		// clubId is put as an int; only that club's rooms are listed, so the other sample room
		// must not show.
		intent.putExtra("clubId", 2);
		run.open(intent);
		assertTrue(run.shows("朝阳星牌台球俱乐部"));
		assertTrue(run.shows("斯诺克 40元/小时"));
		assertFalse(run.shows("海淀乔氏台球会所"));
		run.tap("朝阳星牌台球俱乐部");
		assertTrue(run.current() instanceof ClubRoomDetailActivity);
		assertTrue(run.shows("12张斯诺克台"));
	}

	@Test
	public void roomDetailShowsPriceIntroPhoneScoreAndOnlyTheOffersItHas() {
		run.home();
		run.tap(R.id.llTjqf);
		run.tap("朝阳星牌台球俱乐部");
		assertTrue(run.current() instanceof ClubRoomDetailActivity);
		assertTrue(run.shows("斯诺克 40元/小时"));
		assertTrue(run.shows("12张斯诺克台"));
		assertTrue(run.shows("010-65000001"));
		assertTrue(run.shows("4.5"));
		// For the first room both offer rows must be on screen; the second room is checked the
		// other way below.
		assertTrue(run.view(R.id.rlRecommendRoomYhq).isShown());
		assertTrue(run.view(R.id.rlRecommendRoomBook).isShown());
		run.back();
		run.tap("海淀乔氏台球会所");
		assertTrue(run.shows("学生凭证八折"));
		// no coupons and no booking there
		assertEquals(null, run.view(R.id.rlRecommendRoomYhq));
		assertEquals(null, run.view(R.id.rlRecommendRoomBook));
	}

	@Test
	public void mapShowsTheRouteToTheRoomAndItsNameOnTheMarker() {
		run.home();
		run.tap(R.id.llTjqf);
		run.tap("朝阳星牌台球俱乐部");
		run.tap(R.id.rlMapping);
		assertTrue(run.current() instanceof VenueMapActivity);
		assertEquals("地图加载完成", ShadowToast.getTextOfLatestToast());
		MapView map = run.view(R.id.bmapView);
		VenueMapActivity.MyItemizedOverlay marker = null;
		boolean route = false;
		// Every overlay is scanned: route becomes true if any is a RouteOverlay, and the last
		// MyItemizedOverlay found is kept; with no marker, marker.onTap would throw
		// NullPointerException.
		for (Overlay overlay : map.getOverlays()) {
			route |= overlay instanceof RouteOverlay;
			if (overlay instanceof VenueMapActivity.MyItemizedOverlay) {
				marker = (VenueMapActivity.MyItemizedOverlay) overlay;
			}
		}
		assertTrue(route);
		assertFalse(run.shows("朝阳星牌台球俱乐部"));
		// Tapping item 0 of the marker is what brings the room name on screen.
		marker.onTap(0);
		assertTrue(run.shows("朝阳星牌台球俱乐部"));
	}

	@Test
	public void bookingScreensShowTheWeekTheCourtsAndTheOrder() {
		run.home();
		// Opened with a bare Intent, without extras.
		run.open(new Intent(AppRun.app(), VenueBookActivity.class));
		assertTrue(run.shows("星期"));
		assertTrue(run.shows("6号"));
		assertTrue(run.shows("13:03"));
		run.open(new Intent(AppRun.app(), OrderFormActivity.class));
		assertTrue(run.shows("01号场地"));
		run.type(R.id.edtPhoneNum, "13800000000");
		run.tap(R.id.btnOrderCommit);
		// After commit the number shows as text and the input field is no longer found on screen.
		assertTrue(run.shows("13800000000"));
		assertEquals(null, run.view(R.id.edtPhoneNum));
	}
}
