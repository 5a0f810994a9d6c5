/*
 * Shows one place on a map. The extras decide whether a company or a job supplies the title and
 * coordinates. The map is centred there and one marker labelled with the title is added. The
 * MapView's pause, resume and destroy calls are tied to the activity's own lifecycle.
 */
package com.elnotia.jianzhi;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.elnotia.jianzhi.model.CompanyInfo;
import com.elnotia.jianzhi.model.JobInfo;
import com.elnotia.jianzhi.utils.Utils;

/**
 * 地图：以兼职(map_type 1, "job")或商家(map_type 2, "company")的位置为中心，并在该处标记
 */
public class MapActivity extends BaseActivity {
	private MapView mMapView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);

		String title;
		LatLng latLng;
		// Any map_type other than 2, including a missing one, takes the job branch, which needs a
		// job extra.
		if (getIntent().getIntExtra("map_type", 1) == 2) {
			CompanyInfo company = getIntent().getParcelableExtra("company");
			title = company.getCompanyName();
			latLng = new LatLng(company.getLatitude(), company.getLongitude());
		} else {
			JobInfo job = getIntent().getParcelableExtra("job");
			title = job.getTitle();
			latLng = new LatLng(job.getLatitude(), job.getLongitude());
		}
		setTitle(title);

		mMapView = (MapView) findViewById(R.id.bmapView);
		BaiduMap baiduMap = mMapView.getMap();
		// Only the target is set, so the zoom stays at whatever level the map starts with.
		baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(latLng).build()));
		// One marker with the title, drawn the way the job search map draws its markers.
		View view = getLayoutInflater().inflate(R.layout.map_marker_layout, null);
		((TextView) view.findViewById(R.id.tv_map_marker_title)).setText(title);
		// The marker icon is a bitmap rendered from the inflated layout, because the overlay takes
		// a bitmap rather than a view.
		baiduMap.addOverlay(new MarkerOptions().position(latLng)
				.icon(BitmapDescriptorFactory.fromBitmap(Utils.getBitmapFromView(view))));
	}

	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		mMapView.onDestroy();
		super.onDestroy();
	}
}
