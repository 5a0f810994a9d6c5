/*
 * Lets the user pick a province, and usually a city, from a raw JSON resource whose provinces are
 * keyed by 1-based id strings. Positions 31, 32 and 33 return the province straight away with
 * result code 1. Any other position opens CityActivity with that province's JSON; when
 * CityActivity answers with result code 1, the province and city ids and names are forwarded with
 * result code 2.
 */
package com.elnotia.jianzhi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elnotia.jianzhi.adapter.ProvinceAdapter;
import com.elnotia.jianzhi.utils.Utils;

import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class ProvinceActivity extends BaseActivity {
	private ListView mProvinceListView;
	private ProvinceAdapter mProvinceAdapter;
	/**
	 * Parsed once in getData and read again by the click handler.
	 */
	private JSONObject mJsonObject = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.province_activity);
		setTitle("选择省份");
		
		initView();
	}

	private void initView() {
		mProvinceListView = (ListView) findViewById(R.id.province_activity_listview);
		mProvinceAdapter = new ProvinceAdapter(this, null);
		String[] mProvince = getData();
		mProvinceAdapter.setDataSource(mProvince);
		mProvinceListView.setAdapter(mProvinceAdapter);
		mProvinceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(position != 31 && position != 32 && position != 33) {
					Intent intent = new Intent(ProvinceActivity.this, CityActivity.class);
					String json = null;
					try {
						// Keys are the position plus one, so position 0 reads "1"; if the lookup
						// fails, json stays null and is passed as a null extra.
						json = mJsonObject.getJSONObject((position+1)+"").toString();
					} catch (JSONException e) {
						e.printStackTrace();
					}
					intent.putExtra("provinceList", json);
					intent.putExtra("province_id", position+1);
					intent.putExtra("province_name", mProvince[position]);
					// Request code 1 is what onActivityResult checks.
					startActivityForResult(intent, 1);
				} else {
					Intent intent = getIntent();
					intent.putExtra("province_id", position+1);
					intent.putExtra("province_name", mProvince[position]);
					setResult(1, intent);
					finish();
				}
			}
		});
	}
	
	/**
	 * 读取raw资源中的JSON数据文件并转换为省份名称数组
	 */
	private String[] getData() {
		InputStream inputStream = getResources().openRawResource(R.raw.location);
		String str = Utils.getFileToString(inputStream);
		try {
			mJsonObject = new JSONObject(str);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		// The array size equals the number of keys, assuming they run from "1" to n; a missing key
		// leaves its slot null after the logged exception.
		String[] mProvince = new String[mJsonObject.length()];
        for(int i = 0; i < mJsonObject.length(); i++) {
        	try {
				mProvince[i] = mJsonObject.getJSONObject((i+1)+"").getString("province_name");
			} catch (JSONException e) {
				e.printStackTrace();
			}
        }
        
        return mProvince;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == 1){
			// Any other result code from CityActivity leaves this screen open.
			if(resultCode == 1){
				// Missing int extras read as 0 from the bundle.
				Bundle bundle = data.getExtras();
				int provincId = bundle.getInt("province_id");
				String provinceName = bundle.getString("province_name");
				int cityId = bundle.getInt("city_id");
				String cityName = bundle.getString("city_name");
				
				Intent intent = getIntent();
				intent.putExtra("province_id", provincId);
				intent.putExtra("province_name", provinceName);
				intent.putExtra("city_id", cityId);
				intent.putExtra("city_name", cityName);
				// The extras are written onto this activity's own launching intent, which is
				// returned as the result.
				setResult(2, intent);
				finish();
			}
		}
	}
}
