/*
 * Lets the user pick a city within a province passed in as a JSON string extra, and returns the
 * choice to the caller. The province's city object is read as entries keyed "1", "2" and so on up
 * to its length, turned into a name array for ProvinceAdapter, and a tapped row sends back the
 * province id and name with city_id set to the row position plus one and result code 1.
 */
package com.elnotia.jianzhi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elnotia.jianzhi.adapter.ProvinceAdapter;

import org.json.JSONException;
import org.json.JSONObject;

public class CityActivity extends BaseActivity {
	private JSONObject mJsonObject = null;
	private ListView mCityListView;
	private ProvinceAdapter mCityAdapter;
	private JSONObject item;
	private String provinceList;
	private int provinceId;
	private String provinceName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.city_activity);
		setTitle("选择城市");
		initView();
	}

	private void initView() {
		provinceList = getIntent().getExtras().getString("provinceList"); //省
		provinceId = getIntent().getExtras().getInt("province_id");		   //省id
		provinceName = getIntent().getExtras().getString("province_name");  //省名
		try {
			item = new JSONObject(provinceList);    //json数据
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mCityListView = (ListView) findViewById(R.id.city_activity_listview);
		mCityAdapter = new ProvinceAdapter(this, null);
		// Final so the click listener can map a row position back to its name.
		final String mCity[] = getData(item);
		mCityAdapter.setDataSource(mCity);
		mCityListView.setAdapter(mCityAdapter);
		mCityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// Reuses the launching intent, so the result carries its original extras plus
				// these.
				Intent intent = getIntent();
				intent.putExtra("province_id", provinceId);
				intent.putExtra("province_name", provinceName);
				// Position plus one matches the one-based keys getData reads; e.g. tapping the
				// third row returns city_id 3, the entry stored under key "3".
				intent.putExtra("city_id", position + 1);
				intent.putExtra("city_name", mCity[position]);
				setResult(1, intent);
				finish();
			}

		});
	}

	/**
	 * 获取数据
	 * 
	 * @param jsonObject
	 * @return
	 */
	private String[] getData(JSONObject jsonObject) {
		JSONObject cityObject = null;
		try {
			cityObject = jsonObject.getJSONObject("city");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// Sized by the number of keys, so the keys are expected to run from 1 without gaps; a key
		// that cannot be read leaves its slot null after the printed exception.
		String mCity[] = new String[cityObject.length()];
		for (int i = 0; i < cityObject.length(); i++) {// 获取最大的城市数据的长度
			try {
				mCity[i] = cityObject.getJSONObject((i + 1) + "").getString(
						"city_name");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return mCity;
	}

}
