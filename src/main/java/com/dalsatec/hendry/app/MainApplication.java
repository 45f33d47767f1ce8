/*
 * Holds app-wide state in a singleton set in onCreate: the current, located and last-used cities,
 * the province and city lists read from a SQLite city database, the logged-in member, and the
 * Pomelo private-chat connection. At startup the member and last city are read first, DateBaseUtil
 * prepares the city database before readProvinces opens it, and the code-to-name maps are built
 * from the provinces. locate then may replace the current city. login re-checks the stored account
 * and, on success, queryEntry asks the gate for a connector and enter joins the chat room.
 * Current-city changes go to the "location" preferences, which readLastCity loads on the next
 * start.
 */
package com.dalsatec.hendry.app;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;
import com.dalsatec.hendry.api.AndroidServerFactory;
import com.dalsatec.hendry.asynctask.LoginPost;
import com.dalsatec.hendry.asynctask.WeiBoLoginAndRegistPost;
import com.dalsatec.hendry.db.DateBaseUtil;
import com.dalsatec.hendry.db.DbMember;
import com.dalsatec.hendry.entity.City;
import com.dalsatec.hendry.entity.GroundClubStatus;
import com.dalsatec.hendry.entity.Member;
import com.dalsatec.hendry.entity.Province;
import com.dalsatec.hendry.utils.OnAsyncTaskUpdateListener;
import com.netease.pomelo.DataCallBack;
import com.netease.pomelo.PomeloClient;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 应用全局状态：当前城市、定位城市、上次城市，省市列表，登录的会员，私信聊天连接。
 */
public class MainApplication extends Application {

	/**
	 * Set in onCreate, so getInstance returns null before the Application has been created.
	 */
	private static MainApplication instance;

	/**
	 * 城市库，由DatabaseHelper第一次建库时从raw/city_db导入到应用的数据库目录
	 */
	private static final String CITY_DB = "/data/data/com.dalsatec.hendry/databases/city_db";
	/**
	 * 上次选择的城市
	 */
	private static final String LOCATION_DB = "location";
	/**
	 * 设备定位（"纬度,经度"或"纬度,经度,城市"），没有设置时表示定位失败
	 */
	private static final String LOCATION_PROPERTY = "hendry.location";
	/**
	 * 百度地图key
	 */
	private static final String BAIDU_MAP_KEY = "";

	// 当前城市
	public String city;
	public String cityCode;
	public String province;
	public String mAddr;
	public String lat;
	public String lng;

	// 定位到的城市
	public String myCity;
	public String myCityCode;
	public String myProvince;
	public String myAddr;
	public String myLat;
	public String myLng;

	// 上次登录的城市
	public String lastCity;
	public String lastCityCode;
	public String lastProvince;
	public String lastmAddr;
	public String lastLat;
	public String lastLng;

	/**
	 * null：还没有定位结果；true：定位城市和上次城市一致（或没有上次城市）；false：不一致
	 */
	public Boolean isLocateAndLastLike = null;

	/**
	 * Starts as an empty array so initProvinceMap and callers can iterate even when there is no
	 * city database.
	 */
	public Province[] provinces = new Province[0];

	public BMapManager mBMapMan;

	/**
	 * 私信聊天的连接
	 */
	public PomeloClient client;
	/**
	 * True only after the connector answered enter without an "error" field for the current
	 * client; isOnLine also requires client to be non-null.
	 */
	private boolean onLine = false;
	private List<String> onLineFocusMemberList = new ArrayList<String>();

	private Member member;
	private OnLoginChangeListener loginChangeListener;

	/**
	 * Both maps are keyed by city code: provinceMap gives the province name and cityMap the city
	 * name; initProvinceMap fills them.
	 */
	private HashMap<String, String> provinceMap;
	private HashMap<String, String> cityMap;

	private GroundClubStatus[] hotStatus;
	private GroundClubStatus[] officeStatus;

	public interface OnLoginChangeListener {
		void onLoginChange(Member member);
	}

	public static MainApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		mBMapMan = new BMapManager(this);
		mBMapMan.init(BAIDU_MAP_KEY, new MKGeneralListener() {
			@Override
			public void onGetNetworkState(int error) {
			}

			@Override
			public void onGetPermissionState(int error) {
			}
		});
		// Reads the stored member before any login, so getMember may return a member whose session
		// login has not yet re-checked.
		member = new DbMember(this).getMember();
		// Must run before locate, which compares the located city against lastCity.
		readLastCity();
		// 第一次打开本地库时建表并导入城市库
		DateBaseUtil.getInstance(this);
		// readProvinces returns an empty array when the file is absent, so this relies on the
		// DateBaseUtil call above having created it.
		provinces = readProvinces();
		initProvinceMap();
		locate();
	}

	private void readLastCity() {
		SharedPreferences preferences = getSharedPreferences(LOCATION_DB, Context.MODE_PRIVATE);
		lastmAddr = preferences.getString("mAddr", null);
		lastCity = preferences.getString("city", null);
		lastCityCode = preferences.getString("cityCode", null);
		lastProvince = preferences.getString("province", null);
		lastLat = preferences.getString("lat", null);
		lastLng = preferences.getString("lng", null);
	}

	/**
	 * 从城市库读出全部省份和城市
	 */
	private Province[] readProvinces() {
		List<Province> list = new ArrayList<Province>();
		File file = new File(CITY_DB);
		if (!file.exists()) {
			return new Province[0];
		}
		SQLiteDatabase db = null;
		try {
			db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
			// Provinces come in id order and each one's cities in id order, with one query per
			// province; n provinces mean n+1 queries.
			Cursor provinceCursor = db.rawQuery("select id, name from province order by id", null);
			while (provinceCursor.moveToNext()) {
				Province p = new Province();
				p.setProvince(provinceCursor.getString(1));
				List<City> cities = new ArrayList<City>();
				Cursor cityCursor = db.rawQuery(
						"select name, code from city where province_id = ? order by id",
						new String[] { String.valueOf(provinceCursor.getInt(0)) });
				while (cityCursor.moveToNext()) {
					City c = new City();
					c.setCity(cityCursor.getString(0));
					c.setCode(cityCursor.getString(1));
					cities.add(c);
				}
				cityCursor.close();
				p.setCities(cities.toArray(new City[cities.size()]));
				list.add(p);
			}
			provinceCursor.close();
		} catch (SQLiteException e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return list.toArray(new Province[list.size()]);
	}

	/**
	 * 设备定位：有定位结果时找出所在城市（给出城市名时按名字，否则取城市库中最近的城市），
	 * 当前城市切换到定位城市，并和上次城市比较。没有定位结果时isLocateAndLastLike保持null。
	 */
	private void locate() {
		String fix = System.getProperty(LOCATION_PROPERTY);
		if (fix == null || fix.trim().equals("")) {
			return;
		}
		// E.g. "31.2,121.5,X" gives lat 31.2, lng 121.5 and city name X; "31.2,121.5" looks up the
		// nearest city instead. A single value or unparsable numbers leave all located fields
		// untouched.
		String[] parts = fix.split(",");
		if (parts.length < 2) {
			return;
		}
		double fixLat, fixLng;
		try {
			fixLat = Double.parseDouble(parts[0].trim());
			fixLng = Double.parseDouble(parts[1].trim());
		} catch (NumberFormatException e) {
			return;
		}
		String cityName = parts.length > 2 ? parts[2].trim() : null;
		String[] located = findCity(cityName, fixLat, fixLng);
		if (located == null) {
			return;
		}
		myProvince = located[0];
		myCity = located[1];
		myCityCode = located[2];
		myAddr = myProvince + myCity;
		myLat = String.valueOf(fixLat);
		myLng = String.valueOf(fixLng);
		// 当前城市就是定位城市，记为最近一次的城市（内存中的上次城市不变，供提示使用）
		setCity(this, myAddr, myCity, myCityCode, myProvince, myLat, myLng);
		// True when there was no previous city or it has the same name; the comparison is by name,
		// not by code.
		isLocateAndLastLike = lastCity == null || lastCity.equals("") || lastCity.equals(myCity);
	}

	/**
	 * {省份, 城市, 区号}，找不到时为null
	 */
	private String[] findCity(String cityName, double fixLat, double fixLng) {
		File file = new File(CITY_DB);
		if (!file.exists()) {
			return null;
		}
		String[] found = null;
		SQLiteDatabase db = null;
		try {
			db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
			Cursor cursor = null;
			// A given name is matched exactly first. Only if it matches no row does the
			// nearest-city query run, so an unknown name still yields a result.
			if (cityName != null && !cityName.equals("")) {
				cursor = db.rawQuery("select p.name, c.name, c.code from city c, province p"
						+ " where p.id = c.province_id and c.name = ?", new String[] { cityName });
				if (cursor.moveToFirst()) {
					found = new String[] { cursor.getString(0), cursor.getString(1), cursor.getString(2) };
				}
				cursor.close();
			}
			if (found == null) {
				// Orders by squared difference in degrees, a flat approximation of distance; e.g.
				// a fix at (30,120) ranks a city at (30.5,120.5), score 0.5, ahead of one at
				// (31,120), score 1.0.
				cursor = db.rawQuery("select p.name, c.name, c.code from city c, province p"
						+ " where p.id = c.province_id"
						+ " order by (c.lat - ?) * (c.lat - ?) + (c.lng - ?) * (c.lng - ?) limit 1",
						new String[] { String.valueOf(fixLat), String.valueOf(fixLat),
								String.valueOf(fixLng), String.valueOf(fixLng) });
				if (cursor.moveToFirst()) {
					found = new String[] { cursor.getString(0), cursor.getString(1), cursor.getString(2) };
				}
				cursor.close();
			}
		} catch (SQLiteException e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return found;
	}

	/**
	 * 切换当前城市，并保存为上次登录的城市。lat、lng可为null（之后由setLatAndLng保存）
	 */
	public void setCity(Context context, String mAddr, String city, String cityCode,
			String province, String lat, String lng) {
		this.mAddr = mAddr;
		this.city = city;
		this.cityCode = cityCode;
		this.province = province;
		this.lat = lat;
		this.lng = lng;
		// commit writes synchronously, so the next start's readLastCity sees this city.
		Editor editor = context.getSharedPreferences(LOCATION_DB, Context.MODE_PRIVATE).edit();
		editor.putString("mAddr", mAddr);
		editor.putString("city", city);
		editor.putString("cityCode", cityCode);
		editor.putString("province", province);
		editor.putString("lat", lat);
		editor.putString("lng", lng);
		editor.commit();
	}

	/**
	 * 保存当前城市的经纬度
	 */
	public void setLatAndLng(Context context, String lat, String lng) {
		this.lat = lat;
		this.lng = lng;
		// Only the lat and lng keys are replaced; the other stored city keys stay as the last
		// setCity left them.
		Editor editor = context.getSharedPreferences(LOCATION_DB, Context.MODE_PRIVATE).edit();
		editor.putString("lat", lat);
		editor.putString("lng", lng);
		editor.commit();
	}

	/**
	 * These single-field setters change memory only and are not persisted, unlike setCity(Context,
	 * ...).
	 */
	public void setCity(String city) {
		this.city = city;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public String getCityCode() {
		return cityCode;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getProvince() {
		return province;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLat() {
		return lat;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	public String getLng() {
		return lng;
	}

	/**
	 * 城市区号对应的省份名和城市名
	 */
	public void initProvinceMap() {
		// Both maps are rebuilt from scratch on each call; a code that appears under two provinces
		// keeps the later one.
		HashMap<String, String> pMap = new HashMap<String, String>();
		HashMap<String, String> cMap = new HashMap<String, String>();
		for (Province p : provinces) {
			if (p.getCities() == null) {
				continue;
			}
			for (City c : p.getCities()) {
				pMap.put(c.getCode(), p.getProvince());
				cMap.put(c.getCode(), c.getCity());
			}
		}
		provinceMap = pMap;
		cityMap = cMap;
	}

	public HashMap<String, String> getProvinceMap() {
		return provinceMap;
	}

	public HashMap<String, String> getCityMap() {
		return cityMap;
	}

	public Member getMember() {
		return member;
	}

	/**
	 * 只改内存中的会员（DbMember保存时会调用这里）
	 */
	public void setMember(Member member) {
		this.member = member;
	}

	public void setLoginChangeListener(OnLoginChangeListener listener) {
		this.loginChangeListener = listener;
	}

	/**
	 * 用保存的帐号重新登录，结果（会员或null）交给OnLoginChangeListener
	 */
	public void login(final Context context) {
		// With no stored account the listener is still called, posted to the main thread, with the
		// current member.
		final Member stored = new DbMember(context).getMember();
		if (stored == null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					notifyLoginChange();
				}
			});
			return;
		}
		OnAsyncTaskUpdateListener listener = new OnAsyncTaskUpdateListener() {
			@Override
			public void getData(Object result, String message) {
				// A Member result is saved through DbMember and starts the chat login. A non-null
				// message without a Member deletes the stored account, while a null message, e.g.
				// after a network error, keeps it.
				if (result instanceof Member) {
					new DbMember(context).update((Member) result);
					queryEntry();
				} else if (message != null) {
					// 服务器不再接受保存的帐号
					new DbMember(context).delete();
				}
				// Reports the field member, not result, so the listener sees whatever DbMember
				// left there.
				notifyLoginChange();
			}
		};
		// An account with a tsina or tqq id and no password uses WeiBoLoginAndRegistPost; every
		// other account uses LoginPost.
		if ((stored.getTsinaId() != null || stored.getTqqId() != null) && stored.getPassword() == null) {
			new WeiBoLoginAndRegistPost(context, stored).setListener(listener);
		} else {
			new LoginPost(context, stored).setListener(listener);
		}
	}

	private void notifyLoginChange() {
		if (loginChangeListener != null) {
			loginChangeListener.onLoginChange(member);
		}
	}

	/**
	 * 登录私信聊天：向gate查询connector地址，再进入"siliao"房间
	 */
	public void queryEntry() {
		// Captured once so the callbacks below use the same member even if the field changes
		// later.
		final Member m = member;
		if (m == null) {
			return;
		}
		// Drops any existing connection and marks offline first, so isOnLine stays false until the
		// new enter succeeds.
		if (client != null) {
			client.disconnect();
			client = null;
		}
		onLine = false;
		final PomeloClient gate = new PomeloClient(AndroidServerFactory.getChatHost(),
				AndroidServerFactory.getChatPort());
		gate.init();
		JSONObject msg = new JSONObject();
		try {
			msg.put("uid", m.getMemberId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		gate.request("gate.gateHandler.queryEntry", msg, new DataCallBack() {
			@Override
			public void responseData(JSONObject msg) {
				// The gate connection serves only this lookup and is closed before connecting to
				// the returned host and port.
				gate.disconnect();
				try {
					enter(msg.getString("host"), msg.getInt("port"), m);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void enter(String host, int port, Member m) {
		JSONObject msg = new JSONObject();
		try {
			msg.put("username", m.getNickName());
			msg.put("rid", "siliao");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		final PomeloClient connector = new PomeloClient(host, port);
		if (client != null) {
			client.disconnect();
			onLine = false;
		}
		client = connector;
		connector.init();
		connector.request("connector.entryHandler.enter", msg, new DataCallBack() {
			@Override
			public void responseData(JSONObject msg) {
				// Checking client keeps a reply from a connector that a later enter replaced from
				// marking the app online.
				if (client == connector && !msg.has("error")) {
					onLine = true;
				}
			}
		});
	}

	public PomeloClient getClient() {
		return client;
	}

	/**
	 * 是否已进入私信聊天
	 */
	public boolean isOnLine() {
		return client != null && onLine;
	}

	/**
	 * 在线的关注成员id
	 */
	public List<String> getOnLineFocusMemberList() {
		return onLineFocusMemberList;
	}

	/**
	 * 登录后检查未读私信：聊天服务器没有提供未读私信的查询，私信在消息列表中提示
	 */
	public void getIsUnknownMessage() {
	}

	public GroundClubStatus[] getHotStatus() {
		return hotStatus;
	}

	public void setHotStatus(GroundClubStatus[] hotStatus) {
		this.hotStatus = hotStatus;
	}

	public GroundClubStatus[] getOfficeStatus() {
		return officeStatus;
	}

	public void setOfficeStatus(GroundClubStatus[] officeStatus) {
		this.officeStatus = officeStatus;
	}

}
