/*
 * Shows business points on a map and lets the user tap one to see its name and address; an
 * optional sortId from the launching intent limits which points are drawn. onCreate centres the
 * map on the cached position, starts a location client and draws whatever pointList already holds.
 * Each location fix stores a new Cache.position, marks the user's spot and stops the client. It
 * then starts DiscussLoadDataAsy, which fetches the businesses near that position and redraws them
 * through showMap. The location button restarts this cycle, and the back button closes the
 * activity.
 */
package com.bribetor.travel.ui;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.bribetor.travel.R;
import com.bribetor.travel.bean.Position;
import com.bribetor.travel.client.IndexClient;
import com.bribetor.travel.util.Cache;
import com.bribetor.travel.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@SuppressLint("ResourceAsColor")
public class MapActivity extends BaseActivity implements View.OnClickListener {
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private LocationClient mLocClient;
	private ImageView location, mapBack;
	public MyLocationListenner myListener = new MyLocationListenner();
	/**
	 * Each entry holds string fields that showMap reads: latitude, longitude, sortIds, cnName,
	 * address and id. The list stays empty until the first load finishes.
	 */
	public List<Map<String, String>> pointList = new ArrayList<Map<String, String>>();
	/**
	 * Filter for showMap: null or empty draws every point. It is set from the intent extra or from
	 * a clicked view's string tag.
	 */
	private String sortId;
	private LayoutInflater inflater;
	private View popview;
	private InfoWindow mInfoWindow;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 隐藏标题栏
		setContentView(R.layout.main_map);
		final Bundle bundle = getIntent().getExtras();
		if(bundle!=null){
			sortId = bundle.getString("sortId");
		}
		
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMyLocationEnabled(true);// 开启定位图层
		initMapView();
		locationPosition();
		initView();

		// pointList is still empty here, so this call only clears the map; markers appear after
		// the first fix triggers a load.
		showMap(sortId);
	}

	private void initMapView() {
		// Cache.position must already be set when this activity opens; its coordinates give the
		// starting centre at zoom 14.
		LatLng cenpt = new LatLng(Cache.position.getLatitude(),
				Cache.position.getLongitude());
		MapStatus msu = new MapStatus.Builder().target(cenpt).zoom(14).build();
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
				.newMapStatus(msu);
		mBaiduMap.setMapStatus(mMapStatusUpdate);

		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(final Marker marker) {
				LatLng postion = marker.getPosition();
				// showMap builds titles as name,address,sortIds,id, so index 0 is the name and
				// index 1 the address. A comma inside either field would shift these indexes.
				String[] names = marker.getTitle().split(",");
				InfoWindow.OnInfoWindowClickListener listener = new InfoWindow.OnInfoWindowClickListener() {
					public void onInfoWindowClick() {
						mBaiduMap.hideInfoWindow();
					}
				};
				inflater = LayoutInflater.from(MapActivity.this);
				popview = inflater.inflate(R.layout.popup_overlay, null);
				((TextView) popview.findViewById(R.id.name)).setText(names[0]);
				// An empty address leaves the address text of the inflated layout unchanged.
				if(!StringUtils.isEmpty(names[1]))
				((TextView) popview.findViewById(R.id.address)).setText(names[1]);
				// The popup is drawn from a bitmap of the inflated view, offset vertically by -160
				// from the marker position; tapping it hides it again.
				mInfoWindow = new InfoWindow(
						BitmapDescriptorFactory.fromView(popview), postion, -160,
						listener);
				mBaiduMap.showInfoWindow(mInfoWindow);
				// Returning true marks the marker tap as handled.
				return true;
			}
		});
	}

	private void initView() {
		location = (ImageView) findViewById(R.id.location);
		mapBack = (ImageView) findViewById(R.id.map_back);
		location.setOnClickListener(this);
		mapBack.setOnClickListener(this);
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
		super.onDestroy();
		// 退出时销毁定位
		mLocClient.stop();
		// 关闭定位图层
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		// Clearing the field makes the location listener ignore any fix that arrives after
		// destruction.
		mMapView = null;
	}

	private class DiscussLoadDataAsy extends AsyncTask<String, Integer, Boolean> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			boolean b = true;
			try {
				// The first three arguments are empty strings, so the request depends only on the
				// latitude and longitude written by the latest fix.
				resInfo = new IndexClient().getMapList("", "", "", Cache.position.getLatitude()+"", Cache.position.getLongitude()+"");
			} catch (Exception e) {
				e.printStackTrace();
				// Any failure becomes false, so onPostExecute ignores resInfo.
				b = false;
			}
			return b;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result) {
				if (resInfo.getSuccess().equals("true")) {
					// The list is replaced wholesale. If businessList is missing or empty, showMap
					// is not called and the markers from the previous load stay on the map.
					pointList = resInfo.getList("businessList");
					if (pointList != null && !pointList.isEmpty())
						showMap(sortId);
				}
			}
		}
	}

	private void showMap(String type) {
		// A relocation loads again: the markers of the last load go first.
		mBaiduMap.clear();
		for (int i = 0; i < pointList.size(); i++) {
			String typeBusiness = pointList.get(i).get("sortIds");
			// A point is drawn when no filter is set or when its sortIds equals the filter
			// exactly; for example, type "3" skips a point whose sortIds is "3,5".
			if(StringUtils.isEmpty(type)||type.equals(typeBusiness)){
					LatLng llA = new LatLng(Double.parseDouble(pointList.get(i)
							.get("latitude")), Double.parseDouble(pointList.get(i)
							.get("longitude")));
					// The camera moves only if the first list entry passes the filter; when that
					// entry is filtered out, the view stays where it was.
					if (i == 0) {
						MapStatus msu = new MapStatus.Builder().target(llA).zoom(14)
								.build();
						MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
								.newMapStatus(msu);
						mBaiduMap.setMapStatus(mMapStatusUpdate);
					}
					// The anchor puts the bottom centre of the icon on the coordinate, so the
					// pin's tip marks the point.
					OverlayOptions ooA = new MarkerOptions()
							.position(llA)
							.anchor(.5f, 1.0f)
							.icon(BitmapDescriptorFactory
									.fromResource(R.drawable.nopic)).zIndex(9)
							.draggable(true);
					Marker mMarkerA = (Marker) mBaiduMap.addOverlay(ooA);
					// The four fields are joined with commas, and the marker click listener splits
					// them back apart.
					mMarkerA.setTitle(pointList.get(i).get("cnName")+","+pointList.get(i)
							.get("address")+","+pointList.get(i).get("sortIds")+","+pointList.get(i).get("id"));
			}
		}
	}

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null)
				return;
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			// This overwrites the shared cached position that initMapView, the location button and
			// the map request all read.
			Cache.position=new Position(location.getTime(),location.getLocType(),location.getLatitude(),location.getLongitude(),location.getDirection(),location.getRadius(),location.getProvince(),location.getCity(),location.getDistrict(),location.getAddrStr());
			
			mBaiduMap.setMyLocationData(locData);
			// Each fix starts one load and then stops the client, so only the first fix after each
			// start is handled, despite the 30-second scan span.
			new DiscussLoadDataAsy().execute("");
			mLocClient.stop();
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	@Override
	public void onClick(View v) {
		// Only a non-empty string tag replaces the filter; otherwise sortId is kept.
		if (!StringUtils.isEmpty((String) v.getTag()))
			sortId = (String) v.getTag();
		switch (v.getId()) {
		case R.id.location:
			// The camera moves at once to the old cached position; the fresh fix arrives later
			// through the listener, which then reloads and redraws.
			locationPosition();
			LatLng cenpt = new LatLng(Cache.position.getLatitude(),
					Cache.position.getLongitude());
			MapStatus msu = new MapStatus.Builder().target(cenpt).zoom(14)
					.build();
			MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
					.newMapStatus(msu);
			mBaiduMap.setMapStatus(mMapStatusUpdate);
			break;
		case R.id.map_back:
			finish();
			break;
		}
	}

	public void locationPosition() {
		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);

		// 定位初始化
		mLocClient = new LocationClient(this);
		// Every call builds a new client, and mLocClient keeps only the latest one, which is the
		// one onDestroy stops.
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// A fix is requested every 30000 ms, but the listener stops the client after the first
		// one.
		option.setScanSpan(30000);
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	/**
	 * The View parameter lets a layout bind this method as a click handler; it removes every
	 * overlay from the map.
	 */
	public void clearOverlay(View view) {
		mBaiduMap.clear();
	}
}
