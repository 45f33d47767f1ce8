package com.dalsatec.hendry.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;

import com.dalsatec.hendry.AppRun;
import com.dalsatec.hendry.R;

@RunWith(RobolectricTestRunner.class)
public class RoomsTest {

	private AppRun run;

	@BeforeClass
	public static void fix() {
		System.setProperty("hendry.location", "39.91,116.40,北京");
	}

	@AfterClass
	public static void noFix() {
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

	private void p(String what) {
		System.out.println("XX " + what + " " + run.current().getClass().getSimpleName() + " " + run.texts());
	}

	@Test
	public void explore() {
		run.home();
		p("HOME");
		run.tap(R.id.llTjqf);
		p("ROOMS");
		run.tap("通用卡优先");
		p("FILTER");
		run.tap("预订优先");
		p("BOOK");
		run.type(R.id.edtClubSearch, "海淀");
		p("SEARCH");
		run.type(R.id.edtClubSearch, "");
		p("CLEARED");
		run.tap("朝阳星牌台球俱乐部");
		p("DETAIL");
		try { run.tap(R.id.rlRecommendRoomYhq); p("COUPONS"); run.tap(R.id.btnCancel);} catch (Throwable t) { t.printStackTrace(); }
		try { run.tap(R.id.rlMapping); p("MAP"); run.back(); } catch (Throwable t) { t.printStackTrace(); }
		try { run.tap(R.id.rlRecommendRoomCollect); p("COLLECT"); run.back(); } catch (Throwable t) { t.printStackTrace(); }
	}

	@Test
	public void exploreIntent() {
		run.home();
		Intent i = new Intent(AppRun.app(), ClubRoomListActivity.class);
		i.putExtra("clubId", 2);
		try { run.open(i); p("CLUBROOMS"); } catch (Throwable t) { t.printStackTrace(); }
		try { run.open(new Intent(AppRun.app(), VenueBookActivity.class)); p("BOOK"); } catch (Throwable t) { t.printStackTrace(); }
		try { run.open(new Intent(AppRun.app(), OrderFormActivity.class)); p("ORDER"); run.type(R.id.edtPhoneNum, "13800000000"); run.tap(R.id.btnOrderCommit); p("ORDER2"); } catch (Throwable t) { t.printStackTrace(); }
	}
}
