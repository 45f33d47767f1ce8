/*
 * Lets the user pick a city from an expandable list whose first group holds a single entry for the
 * current GPS city, followed by the application's provinces. Picking a city saves it through
 * MainApplication.setCity and its fields, then starts a geocode on MKSearch. For a real city with
 * a code, it also opens MainActivity and finishes. The geocode result comes back in toCoordinates,
 * which stores the latitude and longitude. Analytics calls run only outside production mode.
 */
package com.dalsatec.hendry.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.baidu.mapapi.search.MKSearch;
import com.baidu.mobstat.StatService;
import com.dalsatec.hendry.R;
import com.dalsatec.hendry.adapter.MainLocationExpandableListViewAdapter;
import com.dalsatec.hendry.api.AndroidServerFactory;
import com.dalsatec.hendry.app.MainApplication;
import com.dalsatec.hendry.entity.City;
import com.dalsatec.hendry.entity.Province;
import com.dalsatec.hendry.utils.MySearchListener;
import com.dalsatec.hendry.utils.startIntent;
import com.dalsatec.hendry.widget.ModelActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class LocationSelectActivity extends ModelActivity implements View.OnClickListener,MySearchListener.OnCityGetCoordinatesListener {
	private MainApplication main;
 	private ExpandableListView expandableListView;
	private Province[] provinces;
	/**
	 * Created anew on each city pick and destroyed in toCoordinates once coordinates arrive.
	 */
	private MKSearch mSearch = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
 		if (!AndroidServerFactory.PRODUCTION_MODEL) {
			MobclickAgent.onError(this);
		}
		setContentView(R.layout.main_location_activity);
		setTitle(getResources().getString(R.string.select_city));
		findView(); 
		initView();
		
	}

	private void findView() {
		getButtonBack().setBackgroundResource(R.drawable.close_btn);
		getButtonBack().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	private void initView() {
		main = MainApplication.getInstance();
   		expandableListView = (ExpandableListView) findViewById(R.id.expandableListView);
		expandableListView.setGroupIndicator(null);
		List<Province> tmp = new ArrayList<Province>();
		// Extra first group holding one city built from the application's current city and code.
		Province currentLocation = new Province();
		currentLocation.setProvince("GPS定位");
		City[] citys = new City[1];
		City city = new City();
		city.setCity(MainApplication.getInstance().city);
		city.setCode(MainApplication.getInstance().cityCode);
   		
		// A null or empty current city is shown as placeholder text, which the click handler later
		// refuses to navigate with.
		if(city.getCity()==null||city.getCity().equals(""))
 			city.setCity("无");
		citys[0] = city;
		currentLocation.setCities(citys);
		tmp.add(currentLocation);
		for(int i=0;i<MainApplication.getInstance().provinces.length;i++){
			tmp.add(MainApplication.getInstance().provinces[i]);
		}
		provinces = tmp.toArray(new Province[tmp.size()]);
		final MainLocationExpandableListViewAdapter adapter = new MainLocationExpandableListViewAdapter(this, provinces);
		expandableListView.setAdapter(adapter);
		// The first group is expanded so the current city is visible at once.
		expandableListView.expandGroup(0);
		expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				String province_code = provinces[groupPosition].getCities()[childPosition].getCode();
  				String province_city = provinces[groupPosition].getCities()[childPosition].getCity();
				// The GPS group's label is no province: its city keeps the current one's.
				String province_name = groupPosition == 0 ? main.province : provinces[groupPosition].getProvince();
 				main.setCity(LocationSelectActivity.this,province_name+province_city, province_city, province_code,province_name,null,null);
 				main.city = province_city;
 				main.cityCode = province_code;
				main.province = province_name;
				main.mAddr = province_name+province_city;
				// Each pick makes a new search, initialised with the shared map manager; its
				// listener reports back to toCoordinates.
				mSearch = new MKSearch(); 
				MySearchListener s = new MySearchListener(LocationSelectActivity.this);
 				s.setListener(LocationSelectActivity.this);
				mSearch.init(MainApplication.getInstance().mBMapMan, s);
				mSearch.geocode(province_city, province_city);
				// Only a real city, not empty or the placeholder, with a non-empty code leaves the
				// screen; otherwise the list stays open, although the choice was already saved
				// above.
				if(province_city!=null && !province_city.equals("") && !province_city.equals("无")
						&& province_code!=null && !province_code.equals("")){	
					new startIntent(LocationSelectActivity.this, MainActivity.class);
					finish();
				}
				// Returning false marks the click as not handled.
				return false;
			}
		});
	}
 
	/**
	 * Left empty; the back button uses its own listener set in findView.
	 */
	@Override
	public void onClick(View v) {
		
	}

	@Override
	public void onResume() {
		super.onResume();
 		if (!AndroidServerFactory.PRODUCTION_MODEL) {
			MobclickAgent.onResume(this);
			StatService.onResume(this);
		}
	}
 
	@Override
	public void onPause() {
		super.onPause();
		if (!AndroidServerFactory.PRODUCTION_MODEL) {
			MobclickAgent.onPause(this);
			StatService.onPause(this);
		}
	}

	@Override
	public void toCoordinates(Double latitude, Double longitude) {
		// A null latitude stores nothing and leaves the search undestroyed.
		if(latitude != null){
			main.setLat(String.valueOf(latitude));
			main.setLng(String.valueOf(longitude));
    		main.setLatAndLng(LocationSelectActivity.this,String.valueOf(latitude),String.valueOf(longitude));
			mSearch.destory();
		}
	}
}
