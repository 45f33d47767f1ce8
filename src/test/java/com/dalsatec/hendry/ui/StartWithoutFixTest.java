package com.dalsatec.hendry.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;

import com.baidu.mapapi.search.MKSearch;

import com.dalsatec.hendry.AppRun;
import com.dalsatec.hendry.R;
import com.dalsatec.hendry.app.MainApplication;
import com.dalsatec.hendry.utils.MySearchListener;

/** The start on a device with no location fix: the app asks for the city. */
@RunWith(RobolectricTestRunner.class)
public class StartWithoutFixTest {

	private AppRun run;

	@Before
	public void setUp() throws Exception {
		run = new AppRun();
	}

	@After
	public void tearDown() {
		run.stop();
	}

	@Test
	public void withoutAFixTheCityIsPickedFromTheList() {
		run.launch();
		run.tap(R.id.imGuide_One);
		run.tap(R.id.imGuide_Two);
		run.tap(R.id.imGuide_Three);
		run.tap(R.id.btnOk);
		assertTrue(run.current() instanceof LocationSelectActivity);
		run.tap("广东");
		run.tap("广州");
		assertTrue(run.current() instanceof MainActivity);
		assertEquals("广州", MainApplication.getInstance().city);
		assertEquals("020", MainApplication.getInstance().lastCityCode == null ? MainApplication.getInstance().cityCode : MainApplication.getInstance().cityCode);
		// the picked city's centre, from the map search
		assertEquals("23.1291", MainApplication.getInstance().getLat());
		assertEquals("113.2644", MainApplication.getInstance().getLng());

		// the list opened again: its first entry, the current city, keeps its province
		run.open(new Intent(AppRun.app(), LocationSelectActivity.class));
		run.tap("广州");
		assertEquals("广东", MainApplication.getInstance().province);
		assertEquals("广东广州", MainApplication.getInstance().mAddr);

		// a name the map search doesn't hold: the screen is told so and the coordinates stay
		LocationSelectActivity select = run.open(new Intent(AppRun.app(), LocationSelectActivity.class));
		MySearchListener listener = new MySearchListener(select);
		listener.setListener(select);
		MKSearch search = new MKSearch();
		search.init(MainApplication.getInstance().mBMapMan, listener);
		search.geocode("火星", "火星");
		run.settle();
		assertEquals("获取不到该城市经纬度！", ShadowToast.getTextOfLatestToast());
		assertEquals("23.1291", MainApplication.getInstance().getLat());
	}
}
