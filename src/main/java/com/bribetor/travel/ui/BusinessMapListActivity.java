/*
 * Shows stores from the server both as a swipeable pager of cards and as markers on a Baidu map,
 * and keeps the two in step. onCreate reads sortCode, theme, themeText and hasAll from the intent
 * extras, builds the pager and the map, then starts two background loads. One load fills
 * listItemData and redraws the markers. The other fills themeList and TagCloudTags for the theme
 * popup. Swiping a card redraws the markers with that item enlarged and centred, tapping a marker
 * turns the pager, and the sort buttons or a theme tag change the query fields and start a new
 * list load.
 */
package com.bribetor.travel.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.PictureDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.bribetor.travel.R;
import com.bribetor.travel.bean.ResponseObject;
import com.bribetor.travel.client.StoreClient;
import com.bribetor.travel.util.Cache;
import com.bribetor.travel.util.ImageUtils;
import com.bribetor.travel.util.StringUtils;
import com.bribetor.travel.view.MultiViewPager;
import com.bribetor.travel.view.SelectAddPopupWindow;
import com.bribetor.travel.view.TagCloudView;
import com.larvalabs.svgandroid.SVG;
import com.larvalabs.svgandroid.SVGParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class BusinessMapListActivity extends BaseActivity implements View.OnClickListener,
		TagCloudView.OnTagClickListener {

	private MultiViewPager pager;
	private FragmentStatePagerAdapter adapter;

	/**
	 * Shared list: the adapter reads it for page count and page data, showMapMarker reads it for
	 * markers, and each list load clears and refills it. Every entry needs parseable "latitude"
	 * and "longitude" values and a non-null "sortCode", or marker drawing throws.
	 */
	private List<Map<String, String>> listItemData = new ArrayList<Map<String, String>>(); // 展示LIST

	TextureMapView mMapView;
	BaiduMap mBaiduMap;

	/**
	 * Query parameters sent with every list load; theme and themeText are replaced when a theme
	 * tag is tapped.
	 */
	private String sortCode;
	private String theme;
	private String themeText;

	private SelectAddPopupWindow menuWindow;
	private TagCloudView tagCloudView;

	private List<Map<String, String>> themeList = new ArrayList<Map<String, String>>(); // 主题数据展示LIST
	/**
	 * Sort flags sent as "0"/"1" strings. The click handler always sets exactly one of them to
	 * "1", and the initial state sorts by evaluation.
	 */
	private String distanceOrder = "0";
	private String evaluationOrder = "1";
	/**
	 * Parallel to themeList by index: tag i is themeList.get(i).get("name"), so a tapped tag
	 * position indexes themeList directly.
	 */
	private List<String> TagCloudTags = new ArrayList<String>();
	/**
	 * Index of the highlighted tag; it stays -1 until the theme load finds a match.
	 */
	private int currentPostion = -1;
	/**
	 * When true, the theme load puts a first entry named 全部 that has no "code", so choosing it
	 * sets theme to null.
	 */
	private boolean hasAll = true; // 是否显示全部

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.business_map_list);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			sortCode = bundle.getString("sortCode");
			theme = bundle.getString("theme");
			themeText = bundle.getString("themeText");
			// A missing extra keeps the default of true.
			hasAll = bundle.getBoolean("hasAll", true);
		}

		initTopBar("");
		// The theme label is highlighted and shown only when a theme text was passed in.
		if (!StringUtils.isEmpty(themeText)) {
			((TextView) findViewById(R.id.theme_text)).setText(themeText);
			((TextView) findViewById(R.id.theme_text)).setTextColor(this
					.getResources().getColor(R.color.sys_orange));
			findViewById(R.id.theme_view).setVisibility(View.VISIBLE);
		}

		headOperate.setVisibility(View.VISIBLE);
		headOperate.setText("列表");
		headOperate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// finish() simply returns to whichever screen started this one.
				finish();
			}
		});

		// Both inits run before the loads start, so adapter, pager and mBaiduMap are set by the
		// time onPostExecute uses them.
		initListView();
		initBaiduMap();

		new DiscussLoadDataAsy().execute("");
		// The theme popup reads TagCloudTags, which stays empty until this load returns.
		new ThemeDiscussLoadDataAsy().execute("");

	}

	/**
	 * 
	 * @Description: 初始化地图
	 * @return void 返回类型
	 * @throws
	 */
	private void initBaiduMap() {
		mMapView = (TextureMapView) findViewById(R.id.business_map_view);// 显示地图视图
		mBaiduMap = mMapView.getMap();// 获取地图
		UiSettings mUiSettings = mBaiduMap.getUiSettings(); // 获取地图配置对象
		// Only zoom gestures are enabled, so the map stays flat and north-up while markers are
		// redrawn.
		mUiSettings.setZoomGesturesEnabled(true);
		mUiSettings.setRotateGesturesEnabled(false);
		mUiSettings.setOverlookingGesturesEnabled(false);
		mUiSettings.setCompassEnabled(false);
		mMapView.showZoomControls(false);// 隐藏缩放控件

		// 点击标记时切换到对应的页面
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				// Marker titles hold the item's list index as a string (set in showMapMarker), so
				// this is the pager position; selecting it fires onPageSelected, which redraws the
				// markers. The own-location marker has no title and turns no page.
				String idx = marker.getTitle();
				if (idx != null)
					BusinessMapListActivity.this.pager.setCurrentItem(Integer
							.valueOf(idx));
				return true;
			}
		});

	}

	/**
	 * 
	 * @param context
	 * @param themeList
	 * @Description: 主题弹出框
	 * @return void 返回类型
	 * @throws
	 */
	public void popWindows(Activity context,
			final List<Map<String, String>> themeList) {
		// A new popup is built on every open, and its tags are drawn from TagCloudTags with
		// currentPostion highlighted.
		menuWindow = new SelectAddPopupWindow(context,
				R.layout.business_list_theme_select);
		tagCloudView = (TagCloudView) menuWindow.mMenuView
				.findViewById(R.id.tag_cloud_view_8);
		tagCloudView.setOnTagClickListener(this);
		tagCloudView.setTags(TagCloudTags, currentPostion);
		// 显示窗口
		View view = findViewById(R.id.business_head);
		// Right-aligns the popup with the header bar. For a 600 px popup under a 1080 px header,
		// xoffInPixels is -480, so the popup shifts 480 px right and its right edge lands at 1080.
		int xoffInPixels = menuWindow.getWidth() - view.getWidth();
		menuWindow.showAsDropDown(view, -xoffInPixels, 0);
	}

	@Override
	public void onTagClick(int position) {
		// -1 means no tag; any other value indexes themeList and TagCloudTags alike.
		if (position != -1) {
			currentPostion = position;
			tagCloudView.setTags(TagCloudTags, currentPostion);
			themeText = themeList.get(position).get("name");
			// For the 全部 entry there is no "code", so theme becomes null.
			theme = themeList.get(position).get("code");
			((TextView) findViewById(R.id.theme_text)).setText(themeText);
			// Reloads with the new theme and keeps the current sort flags.
			new DiscussLoadDataAsy().execute("");
			menuWindow.dismiss();
		}
	}

	/**
	 * 
	 * @Description: 初始化listView
	 * @return void 返回类型
	 * @throws
	 */
	@SuppressWarnings("deprecation")
	private void initListView() {
		// 搜索框
		headSearch = (TextView) findViewById(R.id.head_search);
		headSearch.setVisibility(View.VISIBLE);
		headSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The search screen gets the current sortCode.
				Intent intent = new Intent(getApplicationContext(),
						SearchAllActivity.class);
				intent.putExtra("sortCode", sortCode);
				startActivity(intent);
			}
		});

		pager = (MultiViewPager) findViewById(R.id.business_mult_pager);

		adapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {
			@Override
			public int getItemPosition(Object object) {
				// POSITION_NONE makes notifyDataSetChanged destroy and rebuild every page. Without
				// it, the state adapter would keep the old fragments and show stale cards after a
				// reload.
				return POSITION_NONE;
			}

			@Override
			public int getCount() {
				return listItemData.size();
			}

			@Override
			public Fragment getItem(int position) {
				// Each card receives its item map through fragment arguments.
				return BusinessPageFragment.create(listItemData.get(position));
			}
		};

		pager.setAdapter(adapter);
		// Page changes drive marker redraws, which keeps map and pager in step.
		pager.setOnPageChangeListener(new PageChangeListener());
		findViewById(R.id.commentOn).setOnClickListener(this);
		findViewById(R.id.distance).setOnClickListener(this);
		findViewById(R.id.theme).setOnClickListener(this);

		if (!StringUtils.isEmpty(themeText))
			((TextView) findViewById(R.id.theme_text)).setText(themeText);
	}

	/**
	 * 
	 * @Description: 显示地图标记
	 * @param position
	 * @param dataList
	 * @return void 返回类型
	 * @throws
	 */
	private void showMapMarker(int position, List<Map<String, String>> dataList) {
		// clear() removes every overlay, including the own-location marker, so that marker is
		// added again at the end.
		mBaiduMap.clear();
		for (int i = 0; i < dataList.size(); i++) {
			Map<String, String> map = dataList.get(i);
			LatLng latLng = new LatLng(Double.parseDouble(map.get("latitude")),
					Double.parseDouble(map.get("longitude")));
			OverlayOptions option;

			// map_big_01 is the fallback when sortCode contains none of the listed letters. The
			// first matching letter wins, so a code holding both "C" and "B" gets the C icon; the
			// local sortCode shadows the field.
			int bitMapIdx = R.raw.map_big_01;
			String sortCode = map.get("sortCode");
			// The selected item gets the large icon and zIndex 10, above the others at 9, and the
			// camera centres on it at zoom 13.
			if (i == position) {
				if (sortCode.contains("C"))
					bitMapIdx = R.raw.map_big_06;
				else if (sortCode.contains("B"))// HOTEL
					bitMapIdx = R.raw.map_big_07;
				else if (sortCode.contains("H"))// SHOPPING
					bitMapIdx = R.raw.map_big_04;
				else if (sortCode.contains("F"))// RESTAURANT
					bitMapIdx = R.raw.map_big_05;
				else if (sortCode.contains("G"))// GOV
					bitMapIdx = R.raw.map_big_02;
				else if (sortCode.contains("A"))// AGENCY
					bitMapIdx = R.raw.map_big_03;
				else if (sortCode.contains("E"))// FESTIVAL
					bitMapIdx = R.raw.map_big_01;

				MapStatus mapStatus = new MapStatus.Builder().target(latLng)
						.zoom(13).build();
				MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
						.newMapStatus(mapStatus);
				mBaiduMap.setMapStatus(mMapStatusUpdate);

				option = new MarkerOptions()
						.position(latLng)
						// 覆盖物位置点，第一个点为该覆盖物的经纬度
						.anchor(0.5f, 0.5f)
						// 覆盖物图片的锚点，即坐标位置在图标中的位置，使用比例来描述该位置
						.icon(BitmapDescriptorFactory.fromBitmap(ImageUtils
								.drawableToBitmap(getSvgDrawable(bitMapIdx))))
						// 覆盖物的图标
						.zIndex(10)
						// 设置覆盖物Index
						.draggable(true);
			} else {
				if (sortCode.contains("C"))
					bitMapIdx = R.raw.map_small_06;
				else if (sortCode.contains("B"))// HOTEL
					bitMapIdx = R.raw.map_small_07;
				else if (sortCode.contains("H"))// SHOPPING
					bitMapIdx = R.raw.map_small_04;
				else if (sortCode.contains("F"))// RESTAURANT
					bitMapIdx = R.raw.map_small_05;
				else if (sortCode.contains("G"))// GOV
					bitMapIdx = R.raw.map_small_02;
				else if (sortCode.contains("A"))// AGENCY
					bitMapIdx = R.raw.map_small_03;
				else if (sortCode.contains("E"))// FESTIVAL
					bitMapIdx = R.raw.map_small_01;

				option = new MarkerOptions()
						.position(latLng)
						// 覆盖物位置点，第一个点为该覆盖物的经纬度
						.anchor(0.5f, 0.5f)
						// 覆盖物图片的锚点，即坐标位置在图标中的位置，使用比例来描述该位置
						.icon(BitmapDescriptorFactory.fromBitmap(ImageUtils
								.drawableToBitmap(getSvgDrawable(bitMapIdx))))
						// 覆盖物的图标
						.zIndex(9)
						// 设置覆盖物Index
						.draggable(true);
			}

			// The title is the list index as a string, which the marker click listener turns back
			// into a pager position.
			Marker marker = (Marker) mBaiduMap.addOverlay(option);
			marker.setTitle(String.valueOf(i));
		}
		// 加入当前定位所在地址
		LatLng llLoc = new LatLng(Cache.position.getLatitude(),
				Cache.position.getLongitude());
		OverlayOptions positionOption = new MarkerOptions()
				.position(llLoc)
				// 覆盖物位置点，第一个点为该覆盖物的经纬度
				.anchor(0.5f, 0.5f)
				// 覆盖物图片的锚点，即坐标位置在图标中的位置，使用比例来描述该位置
				.icon(BitmapDescriptorFactory
						.fromResource(R.drawable.dingwei))
				// 覆盖物的图标
				.zIndex(11)
				// 设置覆盖物Index
				.draggable(true);
		mBaiduMap.addOverlay(positionOption);
	}

	/**
	 * 
	 * @param resId
	 * @return
	 * @Description: 获取矢量图片
	 * @return PictureDrawable 返回类型
	 * @throws
	 */
	private PictureDrawable getSvgDrawable(int resId) {
		// The SVG raw resource is parsed on every call, once per marker per redraw, then turned
		// into a bitmap by the caller because markers take bitmap icons.
		SVG svg = SVGParser.getSVGFromResource(getResources(), resId);
		return new PictureDrawable(svg.getPicture());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The map view must receive the host's destroy, pause and resume calls, as here and in
		// onPause and onResume.
		mMapView.onDestroy();
	}

	/**
	 * 
	 * @Description: 页面切换事件
	 */
	class PageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// The swiped-to card becomes the enlarged, centred marker.
			showMapMarker(position, listItemData);
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}

	}

	/**
	 * 
	 * @Description: 异步加载数据
	 */
	private class DiscussLoadDataAsy extends AsyncTask<String, Integer, Boolean> {
		// Each load keeps its own reply: the list and theme loads run back to back.
		private ResponseObject resInfo;
		String msg = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			// True only when the request returned without throwing; the reply's own success flag
			// is checked later on the main thread.
			boolean result = false;
			try {
				// 调用查询方法
				resInfo = new StoreClient().getStoreListNew(1, sortCode,
						String.valueOf(Cache.position.getLatitude()),
						String.valueOf(Cache.position.getLongitude()),
						distanceOrder, evaluationOrder, theme);
				result = true;
			} catch (Exception e) {
				e.printStackTrace();
				// Shown as a toast by onPostExecute when the request threw.
				msg = e.getMessage();
			}
			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result) {
				// Success is a string compared with "true".
				if (resInfo.getSuccess().equals("true")) {
					List<Map<String, String>> resList = resInfo.getList("list");
					// Clearing first makes the list hold only the latest reply; a missing or empty
					// reply leaves it empty.
					listItemData.clear();
					if (resList != null && resList.size() > 0) {
						listItemData.addAll(resList);
					}
					// Markers are drawn explicitly because setCurrentItem(0) does not fire
					// onPageSelected when the pager is already on page 0; an empty list clears them.
					showMapMarker(0, listItemData);
					// With POSITION_NONE, every page is rebuilt from the new data.
					adapter.notifyDataSetChanged();
					if (!listItemData.isEmpty()) {
						// An empty list has no page 0 to select.
						pager.setCurrentItem(0);
					}
				} else {
					showToast("数据加载异常");
				}
			} else {
				showToast(msg);
			}
		}
	}

	/**
	 * 
	 * @Description: 异步加载主题数据
	 */
	private class ThemeDiscussLoadDataAsy extends
			AsyncTask<String, Integer, Boolean> {
		// Each load keeps its own reply: the list and theme loads run back to back.
		private ResponseObject resInfo;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			boolean result = false;
			try {
				// 调用查询方法
				resInfo = new StoreClient().getStoreThemeList(sortCode, theme);
				result = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result) {
				if (resInfo.getSuccess().equals("true")) {
					Map<String, String> map = new HashMap<String, String>();
					// This entry holds only "name", so tapping it sets theme to null.
					if (hasAll) {
						map.put("name", "全部");
						themeList.add(map);
					}
					if (resInfo.getList("themeList") != null)
						themeList.addAll(resInfo.getList("themeList"));

					// Sets the highlight: a null theme selects tag 0, otherwise the index whose
					// "code" equals theme. For example, theme "T2" with codes [none, T1, T2] gives
					// 2; no match leaves -1.
					for (int i = 0; i < themeList.size(); i++) {
						Map<String, String> themeMap = themeList.get(i);
						TagCloudTags.add(themeMap.get("name"));
						if (theme == null) {
							currentPostion = 0;
						} else if (theme.equals(themeMap.get("code"))) {
							currentPostion = i;
						}
					}
				} else {
					showToast("数据加载异常");
				}
			}
		}
	}

	/*
	 * (非 Javadoc) <p>Title: onClick</p> <p>Description: </p>
	 * 
	 * @param v
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		Resources res = this.getResources();
		// Any click first closes an open theme popup.
		if (menuWindow != null)
			menuWindow.dismiss();
		switch (v.getId()) {
		case R.id.distance:// 距离
			((TextView) findViewById(R.id.comment_text)).setTextColor(res
					.getColor(R.color.gray));
			findViewById(R.id.comment_view).setVisibility(View.GONE);
			((TextView) findViewById(R.id.distance_text)).setTextColor(res
					.getColor(R.color.sys_orange));
			findViewById(R.id.distance_view).setVisibility(View.VISIBLE);
			// Distance sort: the distance tab is highlighted, the comment tab greyed, and the list
			// reloads.
			evaluationOrder = "0";
			distanceOrder = "1";
			new DiscussLoadDataAsy().execute("");

			break;
		case R.id.commentOn:// 评论数量
			((TextView) findViewById(R.id.distance_text)).setTextColor(res
					.getColor(R.color.gray));
			findViewById(R.id.distance_view).setVisibility(View.GONE);
			((TextView) findViewById(R.id.comment_text)).setTextColor(res
					.getColor(R.color.sys_orange));
			findViewById(R.id.comment_view).setVisibility(View.VISIBLE);
			// Comment sort: the mirror of the distance case.
			evaluationOrder = "1";
			distanceOrder = "0";
			new DiscussLoadDataAsy().execute("");
			break;

		case R.id.theme:

			((TextView) findViewById(R.id.theme_text)).setTextColor(res
					.getColor(R.color.sys_orange));
			findViewById(R.id.theme_view).setVisibility(View.VISIBLE);
			// Only opens the popup; the reload waits for a tag tap.
			popWindows(this, themeList);
			break;

		default:
			break;
		}
	}

	/*
	 * (非 Javadoc) <p>Title: onPause</p> <p>Description: </p>
	 * 
	 * @see android.app.Activity#onPause()
	 */
	@Override
	public void onPause() {
		// Map pause is forwarded before the activity's own pause.
		mMapView.onPause();
		super.onPause();
	}

	/*
	 * (非 Javadoc) <p>Title: onResume</p> <p>Description: </p>
	 * 
	 * @see android.app.Activity#onResume()
	 */
	@Override
	public void onResume() {
		// Map resume is forwarded before the activity's own resume.
		mMapView.onResume();
		super.onResume();
	}

}
