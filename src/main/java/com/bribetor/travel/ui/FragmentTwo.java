/*
 * Runs a fragment screen that combines a paged icon menu, a Baidu map, a people-flow line chart,
 * weather, and grids and a list of businesses and activities; tapping most of them opens a list,
 * detail or web page activity. onActivityCreated finds every view, attaches every listener and
 * adapter, then starts LoadDataAsy. Its background call fills resInfo, and onPostExecute copies
 * each non-empty section into list fields that the adapters already hold before notifying them.
 * labelListData is shared by the label pager and the map, so selecting a label page redraws the
 * map markers from that label's businesses. The location client writes its first fix into the
 * shared Cache.position, which click handlers read when they build URLs, and the map view's
 * lifecycle is forwarded from onPause, onResume and onDestroy.
 */
package com.bribetor.travel.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.PictureDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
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
import com.bribetor.travel.adapt.GridViewMainBusinessAdapter;
import com.bribetor.travel.adapt.GridViewMenuAdapter;
import com.bribetor.travel.adapt.ListViewActivityAdapter;
import com.bribetor.travel.api.ApiClient;
import com.bribetor.travel.bean.Position;
import com.bribetor.travel.bean.ResponseObject;
import com.bribetor.travel.ui.usercenter.FavoriteListActivity;
import com.bribetor.travel.util.Cache;
import com.bribetor.travel.util.Constant;
import com.bribetor.travel.util.DensityUtils;
import com.bribetor.travel.util.ImageUtils;
import com.bribetor.travel.util.StringUtils;
import com.bribetor.travel.view.GridViewForScrollView;
import com.bribetor.travel.view.InViewPager;
import com.bribetor.travel.view.ListViewForScrollView;
import com.bribetor.travel.view.MultiViewPager;
import com.bribetor.travel.view.RamatickScrollView;
import com.larvalabs.svgandroid.SVG;
import com.larvalabs.svgandroid.SVGParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.ValueShape;
import lecho.lib.hellocharts.util.ChartUtils;
import lecho.lib.hellocharts.view.LineChartView;

@SuppressLint("NewApi")
public class FragmentTwo extends Fragment {
	
	/**
	 * Holds one dot per menu page; addIndicatorImageViews fills it and the menu pager's page
	 * listener enables the dot of the current page.
	 */
	private LinearLayout indexContainer;
	/**
	 * Pages one LabelPageFragment per entry of labelListData; its page changes drive the map
	 * markers through PageChangeListener.
	 */
	private MultiViewPager pager;
	private SwipeRefreshLayout swipeView;
	/**
	 * Header shown while the scroll position is at or above the menu pager; layoutHead is the
	 * alternative header shown once it is scrolled past, and both carry the same three actions.
	 */
	private LinearLayout fragTopHeader;
	private FrameLayout layoutHead;
	private RamatickScrollView scrollview;
	private LinearLayout menuViewPager;
	private InViewPager viewPager;
	/**
	 * Views of the icon menu pages, one per group of up to eight entries, built by initMenu and
	 * handed by reference to GuidePageAdapter.
	 */
	private ArrayList<View> pageViews = new ArrayList<View>();
	/**
	 * Scroll offset at which the headers swap, recomputed on each scroll event from the menu
	 * pager's top minus the top header's height; it starts at 0.
	 */
	private float adViewTopSpace;
	private ImageView weatherIcon;
	private TextView weatherText;
	
	/**
	 * Creates the fragment with the given string stored in its arguments under the key "hello".
	 */
	static FragmentTwo newInstance(String hello){
		FragmentTwo newFragment = new FragmentTwo();
		Bundle args = new Bundle();
		args.putString("hello", hello);
		newFragment.setArguments(args);
		return newFragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Only inflates the layout; all lookups happen in onActivityCreated, once the view exists
		// and the activity is attached.
		return inflater.inflate(R.layout.fragment_two, container, false);
	}
	
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        // initViewPageView must run before initMenu, which reads viewPager and indexContainer, and
        // initBaiduMap must run before mBaiduMap gets its click listener below.
        initViewPageView();
        initMenu();
        //Baidu Map
        initBaiduMap();
        
        scrollview = (RamatickScrollView)getActivity().findViewById(R.id.frag_two_scrollview);
        layoutHead = (FrameLayout)getActivity().findViewById(R.id.frag_two_head);
        scrollview.setVerticalScrollBarEnabled(false);
        fragTopHeader = (LinearLayout)getActivity().findViewById(R.id.frag_top_header);
        menuViewPager = (LinearLayout)getView().findViewById(R.id.menu_viewPager);
        // Swaps the two headers as the page scrolls. Example: if the menu pager's top is 600 px
        // and the top header is 150 px high, the space is 450, so t = 450 keeps the top header and
        // t = 451 shows layoutHead instead.
        scrollview.setOnScrollChangedListener(new RamatickScrollView.OnScrollChangedListener() {
			@Override
			public void onScrollChanged(ScrollView who, int l, int t, int oldl,
					int oldt) {
				// Once a computed space has gone negative, every later scroll event returns here
				// and the headers stay as they were last set.
				if (adViewTopSpace < 0) {
					return;
				}
				adViewTopSpace = menuViewPager.getTop() - fragTopHeader.getHeight();
				if (t <= adViewTopSpace) {
					layoutHead.setVisibility(View.GONE);
					fragTopHeader.setVisibility(View.VISIBLE);
				} else {
					layoutHead.setVisibility(View.VISIBLE);
					fragTopHeader.setVisibility(View.GONE);
				}
			}
		});
        
        swipeView = (SwipeRefreshLayout)getActivity().findViewById(R.id.swipe_container_two);
        swipeView.setColorSchemeResources(android.R.color.holo_blue_dark,
                android.R.color.holo_blue_light,
                android.R.color.holo_green_light,
                android.R.color.holo_green_light);
        swipeView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
        	@Override
        	public void onRefresh() {
        	    // The spinner stays visible for the 3000 ms delay; only after it is hidden does a
        	    // new LoadDataAsy start, so the spinner does not cover the actual load.
        	    swipeView.setRefreshing(true);
        	    new Handler().postDelayed(new Runnable() {
        	        @Override
        	        public void run() {
        	        	swipeView.setRefreshing(false);
        	        	new LoadDataAsy().execute("");
        	        }
        	    }, 3000);
        	}
        	
        });
        
        //normal 
        fragTopHeader.findViewById(R.id.normal_saoyisao).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(), CaptureActivity.class);
				startActivity(intent);
			}
		});
        fragTopHeader.findViewById(R.id.top_normal_search).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(), SearchAllActivity.class);
				startActivity(intent);
			}
		});
        fragTopHeader.findViewById(R.id.top_normal_collect).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The favorites list opens only for a logged-in user; otherwise a toast is shown
				// and the login screen opens instead.
				if(StringUtils.isLogin()){
					Intent intent = new Intent(getContext(), FavoriteListActivity.class);
					startActivity(intent);
				}else{
					Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_LONG).show();
					Intent intent = new Intent(getContext(), LoginActivity.class);
					startActivity(intent);
				}
			}
		});
        
        // The floating header repeats the top header's three actions so they stay reachable after
        // the headers swap.
        layoutHead.findViewById(R.id.float_saoyisao).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(), CaptureActivity.class);
				startActivity(intent);
			}
		});
        layoutHead.findViewById(R.id.top_float_search).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(), SearchAllActivity.class);
				startActivity(intent);
			}
		});
        layoutHead.findViewById(R.id.top_float_collect).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(StringUtils.isLogin()){
					Intent intent = new Intent(getContext(), FavoriteListActivity.class);
					startActivity(intent);
				}else{
					Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_LONG).show();
					Intent intent = new Intent(getContext(), LoginActivity.class);
					startActivity(intent);
				}
			}
		});
        
        // The coordinates are read from Cache.position at click time, so the URL carries the
        // latest stored position.
        getActivity().findViewById(R.id.shushidu).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(), WapDetailActivity.class);
				intent.putExtra("name", "旅游舒适度");
				intent.putExtra("url", Constant.WX_SERVICES+"/h5/pubhome/comfortClient?isClient=1"
						+"&lat="+Cache.position.getLatitude()+"&lng="+Cache.position.getLongitude());
				startActivity(intent);
			}
		});
        
        // Map gestures are turned off in initBaiduMap, so a tap on the map opens the nearby-search
        // web page at the cached position.
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
			
			@Override
			public boolean onMapPoiClick(MapPoi arg0) {
				return false;
			}
			
			@Override
			public void onMapClick(LatLng arg0) {
				Intent intent = new Intent(getContext(), WapDetailActivity.class);
				intent.putExtra("url", Constant.WX_SERVICES+"/h5/business/localmap?isClient=1"
						+"&lat="+Cache.position.getLatitude()+"&lng="+Cache.position.getLongitude());
				intent.putExtra("name", "周边查询");
				startActivity(intent);
			}
		});
        
        //PeopleFlow
        chart = (LineChartView)getActivity().findViewById(R.id.lineChartView);
        // Zoom is off so the chart stays at full width inside the scroll view; value selection is
        // on because line labels show only for the selected point.
        chart.setZoomEnabled(false);
        chart.setValueSelectionEnabled(true);
		pager = (MultiViewPager) getActivity().findViewById(R.id.pager);
		// Uses the activity's fragment manager, so the label page fragments belong to the activity
		// rather than to this fragment.
		labelAdapter = new FragmentStatePagerAdapter(getActivity().getSupportFragmentManager()) {
			
			@Override
			public int getItemPosition(Object object) {
				// POSITION_NONE makes notifyDataSetChanged rebuild every page, so a refreshed label
				// list shows no pages of the previous one.
				return POSITION_NONE;
			}
			
			@Override
			public int getCount() {
				// Reads labelListData on each call, so after LoadDataAsy replaces its contents,
				// notifyDataSetChanged is enough to show the new labels.
				return labelListData.size();
			}
			
			@Override
			public Fragment getItem(int pos) {
				return LabelPageFragment.create(labelListData.get(pos));
			}
		};
		pager.setAdapter(labelAdapter);
		// Each page selection redraws the map markers for the newly selected label.
		pager.addOnPageChangeListener(new PageChangeListener());

		//Weather
		weatherIcon = (ImageView)getActivity().findViewById(R.id.weather_icon);
		// Filled by initWeather from cached data below or from each successful load.
		weatherText = (TextView)getActivity().findViewById(R.id.weather_text);
		//Activity
		getActivity().findViewById(R.id.jc_hd).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(getActivity(), ActivityListActivity.class);
				startActivity(intent);
			}
		});
        
		//Shopping
		shoppingGridView = (GridViewForScrollView)getActivity().findViewById(R.id.grid_view_shopping);
		// The adapter keeps a reference to shoppingListData, so LoadDataAsy updates the grid by
		// changing that list in place and calling notifyDataSetChanged.
		shoppingListAdapter = new GridViewMainBusinessAdapter(getActivity(), shoppingListData, R.layout.attraction_gridview_list_view);
		shoppingGridView.setAdapter(shoppingListAdapter);
		shoppingGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
	        public void onItemClick(AdapterView<?> parent, View v,
	                int position, long id) {
				Intent it = new Intent(v.getContext(), WapDetailActivity.class);
				// The position indexes shoppingListData directly, which matches the grid because
				// the adapter shows that same list.
				Map<String, String> itemMap = shoppingListData.get(position);
				it.putExtra("id", itemMap.get("id"));
				it.putExtra("name", itemMap.get("name"));
				it.putExtra("shareContent", itemMap.get("mary"));
	    		// Only the first comma-separated file becomes the share image; for "a.jpg,b.jpg"
	    		// the extra is PIC_SERVICES_GL followed by "a.jpg".
	    		if (!StringUtils.isEmpty(itemMap.get("fileUrl"))) {
	    			it.putExtra("shareimageUrl",
	    					Constant.PIC_SERVICES_GL+ itemMap.get("fileUrl").split(",")[0]);
	    		}
	    		// The share URL is the bare business page; the opened URL adds isClient=1 and the
	    		// current cached coordinates.
	    		String url = Constant.BUSINESS_VIEW + itemMap.get("id");
				it.putExtra("shareUrl", url);
				it.putExtra("url",url + "?isClient=1"
						+"&lat="+Cache.position.getLatitude()+"&lng="+Cache.position.getLongitude());
				v.getContext().startActivity(it);
	        }

		});
		// Opens the full business list for sort code "F", the same code the menu's shopping entry
		// passes.
		getActivity().findViewById(R.id.shopping_right).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(getActivity(), BusinessListActivity.class);
				intent.putExtra("sortCode", "F");
				startActivity(intent);
			}
		});
        
		//Eat
		eatGridView = (GridViewForScrollView)getActivity().findViewById(R.id.grid_view_eat);
		// Same item handling as the shopping grid, but reading eatListData; its "more" button
		// passes sort code "H".
		eatListAdapter = new GridViewMainBusinessAdapter(getActivity(), eatListData, R.layout.attraction_gridview_list_view);
		eatGridView.setAdapter(eatListAdapter);
		eatGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
	        public void onItemClick(AdapterView<?> parent, View v,
	                int position, long id) {
				Intent it = new Intent(v.getContext(), WapDetailActivity.class);
				Map<String, String> itemMap = eatListData.get(position);
				it.putExtra("id", itemMap.get("id"));
				it.putExtra("name", itemMap.get("name"));
				it.putExtra("shareContent", itemMap.get("mary"));
	    		if (!StringUtils.isEmpty(itemMap.get("fileUrl"))) {
	    			it.putExtra("shareimageUrl",
	    					Constant.PIC_SERVICES_GL+ itemMap.get("fileUrl").split(",")[0]);
	    		}
	    		String url = Constant.BUSINESS_VIEW + itemMap.get("id");
				it.putExtra("shareUrl", url);
				it.putExtra("url",url + "?isClient=1"
						+"&lat="+Cache.position.getLatitude()+"&lng="+Cache.position.getLongitude());
				v.getContext().startActivity(it);
	        }

		});
		getActivity().findViewById(R.id.eat_right).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(getActivity(), BusinessListActivity.class);
				intent.putExtra("sortCode", "H");
				startActivity(intent);
			}
		});
		
		//Play
		playGridView = (GridViewForScrollView)getActivity().findViewById(R.id.grid_view_play);
		// Same item handling as the shopping grid, but reading playListData; its "more" button
		// passes sort code "G".
		playListAdapter = new GridViewMainBusinessAdapter(getActivity(), playListData, R.layout.attraction_gridview_list_view);
		playGridView.setAdapter(playListAdapter);
		playGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
	        public void onItemClick(AdapterView<?> parent, View v,
	                int position, long id) {
				Intent it = new Intent(v.getContext(), WapDetailActivity.class);
				Map<String, String> itemMap = playListData.get(position);
				it.putExtra("id", itemMap.get("id"));
				it.putExtra("name", itemMap.get("name"));
				it.putExtra("shareContent", itemMap.get("mary"));
	    		if (!StringUtils.isEmpty(itemMap.get("fileUrl"))) {
	    			it.putExtra("shareimageUrl",
	    					Constant.PIC_SERVICES_GL+ itemMap.get("fileUrl").split(",")[0]);
	    		}
	    		String url = Constant.BUSINESS_VIEW + itemMap.get("id");
				it.putExtra("shareUrl", url);
				it.putExtra("url",url + "?isClient=1"
						+"&lat="+Cache.position.getLatitude()+"&lng="+Cache.position.getLongitude());
				v.getContext().startActivity(it);
	        }

		});
		getActivity().findViewById(R.id.play_right).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(getActivity(), BusinessListActivity.class);
				intent.putExtra("sortCode", "G");
				startActivity(intent);
			}
		});
		
		//Activity
		activityListAdapter = new ListViewActivityAdapter(getActivity(), activityListData, R.layout.activity_list_item);
		// Like the grids, the adapter shares activityListData, and a tap opens the detail screen
		// with that row's id and name.
		activityListView = (ListViewForScrollView)getActivity().findViewById(R.id.activity_list);
		activityListView.setAdapter(activityListAdapter);
		activityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parentView, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), ActivityDetailActivity.class);
				intent.putExtra("id", activityListData.get(position).get("id"));
				intent.putExtra("name", activityListData.get(position).get("name"));
				startActivity(intent);
			}

		});
		getActivity().findViewById(R.id.to_activity_list).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(getActivity(), ActivityListActivity.class);
				startActivity(intent);
			}
		});

		// Shows weather already held in Cache.weatherMap right away, before the network load
		// finishes.
		if (Cache.weatherMap!=null && Cache.weatherMap.size() > 0) {
			this.initWeather(Cache.weatherMap);
		}
		
		// Focus goes to the menu pager so the scroll view does not jump to another focused child
		// when the screen first lays out.
		viewPager.setFocusable(true);
		viewPager.setFocusableInTouchMode(true);
		viewPager.requestFocus();
		
		// While a finger drags across the menu pager, pull-to-refresh is disabled so the
		// horizontal swipe is not taken as a refresh; it is re-enabled on release or cancel.
		viewPager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_MOVE:
					swipeView.setEnabled(false);
					break;
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					swipeView.setEnabled(true);
					break;
				default:
					break;
				}
				// Returning false lets the pager still handle the touch and page normally.
				return false;
			}
        });
		
		// First data load; later loads come only from pull-to-refresh.
		new LoadDataAsy().execute("");
    }
    
    /**
     * Written by LoadDataAsy on its background thread and read in its onPostExecute, so a second
     * overlapping load can replace it before the first one's onPostExecute runs.
     */
    protected ResponseObject resInfo;
    /**
     * 首页主业务信息
     */
    private class LoadDataAsy extends AsyncTask<String, Integer, Boolean>{
    	
    	String msg = "";
    	
    	@Override
    	protected void onPreExecute() {
    		super.onPreExecute();
    	}
    	
		@Override
		protected Boolean doInBackground(String... params) {
			// Returns true only if getSecFramData returned without throwing; any exception is
			// logged and yields false, which shows the load-failure toast.
			Boolean b = false;
			try {
				resInfo = new ApiClient().getSecFramData();
				b = true;
			} catch (Exception e) {
				e.printStackTrace();
				msg = e.getMessage();
			}
			
			return b;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// The screen was left meanwhile: there is nothing to show the result on.
			if (getActivity() == null) {
				return;
			}
			// A false result means the request threw; a true result with a success field other
			// than "true" means the server rejected it, and both show the same toast.
			if (result) {
				if (resInfo.getSuccess().equals("true")) {
					//Weather
					if (resInfo.getMap("weatherMap") != null) {
						// Copies into the shared static map instead of replacing it, so other
						// readers of Cache.weatherMap see the new values too.
						Cache.weatherMap.clear();
						Cache.weatherMap.putAll(resInfo.getMap("weatherMap"));
						initWeather(Cache.weatherMap);
					}
					//People flow
					if(resInfo.getString("peopleFlow") != null && resInfo.getString("peopleFlow") != ""){
						String peopleFlow = resInfo.getString("peopleFlow");
						String dateStr = resInfo.getString("dateStr");
						initPeopleFlow(peopleFlow, dateStr);
					}
					//Shopping
					List<Map<String, String>> shoppingList = resInfo.getList("shoppingList");
					// Each section is replaced only when the response holds a non-empty list; an
					// empty or absent list keeps what is already shown.
					if (shoppingList != null && shoppingList.size() > 0) {
						shoppingListData.clear();
						shoppingListData.addAll(shoppingList);
						shoppingListAdapter.notifyDataSetChanged();
					}
					//Eat
					List<Map<String, String>> eatList = resInfo.getList("eatList");
					if (eatList != null && eatList.size() > 0) {
						eatListData.clear();
						eatListData.addAll(eatList);
						eatListAdapter.notifyDataSetChanged();
					}
					//Play
					List<Map<String, String>> playList = resInfo.getList("playList");
					if (playList != null && playList.size() > 0) {
						playListData.clear();
						playListData.addAll(playList);
						playListAdapter.notifyDataSetChanged();
					}
					//Activity
					List<Map<String, String>> activityList = resInfo.getList("activityList");
					if (activityList != null && activityList.size() > 0) {
						activityListData.clear();
						activityListData.addAll(activityList);
						activityListAdapter.notifyDataSetChanged();
					}
					//Label
					List<Map<String, Object>> labelList = (List<Map<String, Object>>) resInfo.getData().get("labelList");
					// After the pager is rebuilt, markers are drawn for the first label, since
					// showMapMarker needs an index into the new list.
					if (labelList != null && labelList.size() > 0) {
						labelListData.clear();
						labelListData.addAll(labelList);
						labelAdapter.notifyDataSetChanged();
						showMapMarker(0, labelListData );
					}
				} else {
					// Existing lists stay unchanged when the load fails, so the screen keeps its
					// previous content.
					Toast.makeText(getActivity(), "数据加载异常",Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(getActivity(), "数据加载异常",Toast.LENGTH_LONG).show();;
			}
		}
	}
	
	/**
	 * Redraws the map for one label: clears all overlays, adds a marker per business in that
	 * label's businessList, then adds the user's cached position on top.
	 */
	private void showMapMarker(int pos, List<Map<String, Object>> labelListData) {
		// Clearing first keeps markers from an earlier label off the map.
		mBaiduMap.clear();
		List<Map<String, String>> businessList = (List<Map<String, String>>) labelListData.get(pos).get("businessList");
		// An empty businessList leaves only the location marker, and the map centre unchanged.
		for(int i = 0; i < businessList.size(); i++){
			Map<String, String> map = businessList.get(i);
			LatLng llA = new LatLng(Double.parseDouble(StringUtils.convertToString(map.get("latitude"))), 
					Double.parseDouble(StringUtils.convertToString(map.get("longitude"))));
			// The map is re-centred on every business at zoom 12, so the final centre is the last
			// business in the list.
			MapStatus msu =  new MapStatus.Builder().target(llA).zoom(12).build();;
			MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(msu);  
			mBaiduMap.setMapStatus(mMapStatusUpdate);

			// Checks run in the order C, B, H, F, so a code containing several of them takes the
			// first match; a code with none keeps map_big_01.
			String sortCode = map.get("sortCode");
			int descriptorId = R.raw.map_big_01;
			if(sortCode.contains("C")){
				//C是景区
				descriptorId = R.raw.map_small_06;
			}else if(sortCode.contains("B")){
				descriptorId = R.raw.map_small_07;
			}else if(sortCode.contains("H")){
				//H是餐饮
				descriptorId = R.raw.map_small_04;
			}else if(sortCode.contains("F")){
				//F是购物
				descriptorId = R.raw.map_small_05;
			}
			// The SVG icon is turned into a bitmap, because the marker descriptor is built from a
			// Bitmap; the 0.5 anchors centre the icon on the coordinate.
			OverlayOptions ooA = new MarkerOptions().position(llA)
					.anchor(0.5f, 0.5f).icon(BitmapDescriptorFactory.fromBitmap(ImageUtils.drawableToBitmap(getSvgDrawable(descriptorId))))
					.draggable(true);
			Marker mMarkerA = (Marker) (mBaiduMap.addOverlay(ooA));
			// The title packs cnName, address, sortIds and id into one comma-joined string, so a
			// comma inside a name or address shifts the fields for anyone who splits it.
			mMarkerA.setTitle( map.get("cnName") + "," + map.get("address") + "," + map.get("sortIds") + ","+ map.get("id"));
		}
		// zIndex 11 places the location marker above the business markers, which use the default
		// z-index.
		LatLng llLoc = new LatLng(Cache.position.getLatitude(), Cache.position.getLongitude());
		OverlayOptions locOoA = new MarkerOptions().position(llLoc)
				.anchor(0.5f, 0.5f).icon(BitmapDescriptorFactory.fromResource(R.drawable.dingwei))
				.zIndex(11).draggable(true);
		mBaiduMap.addOverlay(locOoA);
	}
    
	/**
	 * Parses the raw SVG resource on each call, so showMapMarker parses one file per marker.
	 */
	private PictureDrawable getSvgDrawable(int descriptorId) {
		SVG svg = SVGParser.getSVGFromResource(this.getResources(), descriptorId);
		return new PictureDrawable(svg.getPicture());
	}
	
    /*
	 * Baidu Map
	 */
	BaiduMap mBaiduMap;
	/**
	 * Set to null in onDestroy; the location listener checks it and ignores fixes that arrive
	 * after the map is gone.
	 */
	TextureMapView mMapView;
	LocationClient mLocClient;
	boolean isFirstLoc = true;// 是否首次定位
	public MyLocationListenner myListener = new MyLocationListenner();
	
	/**
	 * Sets up a static map with every gesture and zoom control disabled, then starts the location
	 * client with GPS on, bd09ll coordinates and a 10000 ms scan interval.
	 */
	private void initBaiduMap() {
		mMapView = (TextureMapView) getActivity().findViewById(R.id.frag_bmapView);
		mBaiduMap = mMapView.getMap();
		UiSettings mUiSettings = mBaiduMap.getUiSettings();
		mUiSettings.setZoomGesturesEnabled(false); //地图缩放手势
		mUiSettings.setRotateGesturesEnabled(false); //地图旋转手势
		mUiSettings.setOverlookingGesturesEnabled(false); //地图俯视手势
		mUiSettings.setCompassEnabled(false);//指南针图标
		// This call disables everything at once, including the gestures not turned off
		// individually above.
		mUiSettings.setAllGesturesEnabled(false); //地图所有手势使能
		mMapView.showZoomControls(false);   //缩放控件
        // 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);
		// 定位初始化
		mLocClient = new LocationClient(getActivity());
		// The listener must be registered before start() so the first fix is delivered to it.
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setAddrType("all");
		option.setOpenGps(true);// 打开GPS
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setScanSpan(10000);
		mLocClient.setLocOption(option);
		// Location arrives asynchronously; until it does, every URL built from Cache.position uses
		// whatever position it already held.
		mLocClient.start();
	}
	
	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {
		
		@Override
		public void onReceiveLocation(BDLocation location) {
			//map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null) {
				return;
			}
			// Copies the fix into the shared Cache.position, which the map markers and every URL
			// with lat and lng read.
			Cache.position = new Position(location.getTime(),location.getLocType(),
					location.getLatitude(),location.getLongitude(),
					location.getDirection(),location.getRadius(),
					location.getProvince(),location.getCity(),
					location.getDistrict(),location.getAddrStr());
			// Stops after the first non-null fix, so the 10000 ms scan interval does not produce
			// repeated updates.
			mLocClient.stop();
		}
		
		/**
		 * Left empty, so POI results are ignored.
		 */
		public void onReceivePoi(BDLocation poiLocation) {
		}
		
	}
	
	// 切换标签页时刷新地图标注
	class PageChangeListener implements ViewPager.OnPageChangeListener{
		
		@Override
		public void onPageSelected(int pos) {
			// Uses the current labelListData, so a selected page always matches the list the label
			// pager was built from.
			showMapMarker(pos, labelListData);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
		
	}
	
	/**
	 * Only looks up the menu pager and its dot container; initMenu depends on both being set
	 * first.
	 */
	private void initViewPageView() {
		indexContainer = (LinearLayout) getView().findViewById(R.id.viewGroup_tow);
		viewPager = (InViewPager) getView().findViewById(R.id.viewPager_tow);
	}
	
	@SuppressLint("NewApi")
	private void initMenu() {
		// Clearing first lets initMenu run again without stacking pages from an earlier call.
		pageViews.clear();
		List<Map<String, Object>> menuList = initMenuData();
		// Pages hold eight entries each and the count is rounded up: the 16 entries built by
		// initMenuData give ceil(16 / 8.0) = 2 pages, and 20 entries would give 3.
		int page = (int) Math.ceil(menuList.size() / 8.0);
		for (int i = 0; i < page; i++) {
			View view = ((LayoutInflater) getActivity().getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.frag_two_menu, null);
			GridViewForScrollView gridView = (GridViewForScrollView) view.findViewById(R.id.frag_tow_menu);
			List<Map<String, Object>> pageList = null;
			// The last page takes whatever remains; for 20 entries, page 3 gets subList(16, 20)
			// with 4 items.
			if (i == page-1) {
				pageList = menuList.subList(i * 8, menuList.size());
			} else {
				pageList = menuList.subList(i * 8, (i + 1) * 8);
			}
			gridView.setAdapter(new GridViewMenuAdapter(getContext(), pageList, R.layout.attraction_gridview_wx_view));
			// Each page gets a listener over its own sublist, so the tapped position indexes that
			// page rather than the full menu.
			gridView.setOnItemClickListener(new MenuOnItemClickListener(pageList));
			pageViews.add(view);
		}
		
		viewPager.setAdapter(new GuidePageAdapter (getActivity(), pageViews));
		viewPager.setFocusable(true);
		
		// The dot count and the listener's modulus both come from the same page count, keeping
		// dots and pages in step.
		addIndicatorImageViews(page);
		setViewPagerChangeListener(page);
	}
	
	@SuppressLint("NewApi")
	private List<Map<String, Object>> initMenuData() {
		List<Map<String, Object>> menuList = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = new HashMap<String, Object>();
		Intent intent = new Intent(getActivity(), BusinessListActivity.class);
		intent.putExtra("sortCode", "C");
		map.put("icon", R.drawable.frag_tow_menu_001);
		map.put("name", "景区");
		map.put("intent", intent);
		menuList.add(map);
		Map<String, Object> map1 = new HashMap<String, Object>();
		Intent intent1 = new Intent(getActivity(), BusinessListActivity.class);
		intent1.putExtra("sortCode", "H");
		map1.put("icon", R.drawable.frag_tow_menu_002);
		map1.put("name", "美食");
		map1.put("intent", intent1);
		menuList.add(map1);
		Map<String, Object> map2 = new HashMap<String, Object>();
		Intent intent2 = new Intent(getActivity(), BusinessListActivity.class);
		intent2.putExtra("sortCode", "B");
		map2.put("icon", R.drawable.frag_tow_menu_003);
		map2.put("name", "酒店");
		map2.put("intent", intent2);
		menuList.add(map2);
		Map<String, Object> map3 = new HashMap<String, Object>();
		Intent intent3 = new Intent(getActivity(), BusinessListActivity.class);
		intent3.putExtra("sortCode", "F");
		map3.put("icon", R.drawable.frag_tow_menu_004);
		map3.put("name", "购物");
		map3.put("intent", intent3);
		menuList.add(map3);
		Map<String, Object> map4 = new HashMap<String, Object>();
		Intent intent4 = new Intent(getActivity(), BusinessListActivity.class);
		intent4.putExtra("sortCode", "G");
		map4.put("icon", R.drawable.frag_tow_menu_005);
		map4.put("name", "娱乐");
		map4.put("intent", intent4);
		menuList.add(map4);
		Map<String, Object> map5 = new HashMap<String, Object>();
		Intent intent5 = new Intent(getActivity(), BusinessListActivity.class);
		intent5.putExtra("sortCode", "E");
		map5.put("icon", R.drawable.frag_tow_menu_006);
		map5.put("name", "交通");
		map5.put("intent", intent5);
		menuList.add(map5);
		Map<String, Object> map6 = new HashMap<String, Object>();
		Intent intent6 = new Intent(getActivity(), BusinessListActivity.class);
		intent6.putExtra("sortCode", "A");
		map6.put("icon", R.drawable.frag_tow_menu_007);
		map6.put("name", "旅行社");
		map6.put("intent", intent6);
		menuList.add(map6);
		Map<String, Object> map7 = new HashMap<String, Object>();
		Intent intent7 = new Intent(getActivity(), CommonListActivity.class);
		map7.put("icon", R.drawable.frag_tow_menu_008);
		map7.put("name", "热点资讯");
		map7.put("intent", intent7);
		menuList.add(map7);
		Map<String, Object> map8 = new HashMap<String, Object>();
		// Coordinates in these menu URLs are fixed when the menu is built in onActivityCreated,
		// unlike the click handlers, which read Cache.position on each tap.
		Intent intent8 = new Intent(getActivity(), WapDetailActivity.class);
		//zxc
		intent8.putExtra("url", Constant.WX_SERVICES+"/h5/business/facilities/zxc?isClient=1"
				+"&lat="+Cache.position.getLatitude()+"&lng="+Cache.position.getLongitude());
		map8.put("icon", R.drawable.frag_tow_menu_009);
		map8.put("name", "自行车");
		map8.put("intent", intent8);
		menuList.add(map8);
		Map<String, Object> map9 = new HashMap<String, Object>();
		Intent intent9 = new Intent(getActivity(), WapDetailActivity.class);
		//zxfwjgZX
		intent9.putExtra("url", Constant.FACILITIES+"ZXFWJGZX");
		map9.put("icon", R.drawable.frag_tow_menu_010);
		map9.put("name", "咨询点");
		map9.put("intent", intent9);
		menuList.add(map9);
		Map<String, Object> map10 = new HashMap<String, Object>();
		Intent intent10 = new Intent(getActivity(), WapDetailActivity.class);
		intent10.putExtra("url", Constant.FACILITIES+"ZXFWJGYL");
		map10.put("icon", R.drawable.frag_tow_menu_011);
		map10.put("name", "医疗救助");
		map10.put("intent", intent10);
		menuList.add(map10);
		Map<String, Object> map11 = new HashMap<String, Object>();
		Intent intent11 = new Intent(getActivity(), WapDetailActivity.class);
		intent11.putExtra("url", "http://renewal.example/Mobile/index");
		map11.put("icon", R.drawable.frag_tow_menu_012);
		map11.put("name", "年票续费");
		map11.put("intent", intent11);
		menuList.add(map11);
		Map<String, Object> map12 = new HashMap<String, Object>();
		Intent intent12 = new Intent(getActivity(), WapDetailActivity.class);
		intent12.putExtra("url", Constant.WX_SERVICES+"/h5/business/facilities/cs?isClient=1"
				+"&lat="+Cache.position.getLatitude()+"&lng="+Cache.position.getLongitude());
		map12.put("icon", R.drawable.frag_tow_menu_013);
		map12.put("name", "公共厕所");
		map12.put("intent", intent12);
		menuList.add(map12);
		Map<String, Object> map13 = new HashMap<String, Object>();
		Intent intent13 = new Intent(getActivity(), WapDetailActivity.class);
		intent13.putExtra("url", Constant.FACILITIES+"ZXFWJGFW");
		map13.put("icon", R.drawable.frag_tow_menu_014);
		map13.put("name", "游客中心");
		map13.put("intent", intent13);
		menuList.add(map13);
		Map<String, Object> map14 = new HashMap<String, Object>();
		Intent intent14 = new Intent(getActivity(), WapDetailActivity.class);
		intent14.putExtra("url", Constant.FACILITIES+"ZXFWJGCL");
		map14.put("icon", R.drawable.frag_tow_menu_015);
		map14.put("name", "车辆救援");
		map14.put("intent", intent14);
		menuList.add(map14);
		Map<String, Object> map15 = new HashMap<String, Object>();
		Intent intent15 = new Intent(getActivity(), WapDetailActivity.class);
		intent15.putExtra("url", Constant.WX_SERVICES+"/h5/business/localmap?isClient=1"
				+"&lat="+Cache.position.getLatitude()+"&lng="+Cache.position.getLongitude());
		map15.put("icon", R.drawable.frag_tow_menu_016);
		map15.put("name", "周边查询");
		map15.put("intent", intent15);
		menuList.add(map15);
		return menuList;
	}
	
	/**
	 * Adds one 7 dp dot per page, each after the first offset by a 7 dp left margin, and enables
	 * only the first so it marks page 0.
	 */
	private void addIndicatorImageViews(int size) {
		indexContainer.removeAllViews();
		for (int i = 0; i < size; i++) {
			ImageView iv = new ImageView(getActivity());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					DensityUtils.dp2px(getActivity(), 7),
					DensityUtils.dp2px(getActivity(), 7));
			if (i != 0) {
				lp.leftMargin = DensityUtils.dp2px(getActivity(), 7);
			}
			iv.setLayoutParams(lp);
			iv.setBackgroundResource(R.drawable.xml_round_orange_grey_sel);
			// The selector background draws enabled and disabled dots differently, so enabled
			// state is what marks the current page.
			iv.setEnabled(false);
			if (i == 0) {
				iv.setEnabled(true);
			}
			indexContainer.addView(iv);
		}
	}
	
	/**
	 * On each page change, disables every dot and then enables the one at position modulo size;
	 * the size check avoids a division by zero when there are no pages.
	 */
	private void setViewPagerChangeListener(final int size) {
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				if (size > 0) {
					// With 2 pages, position 1 lights dot 1 and position 2 would light dot 0
					// again.
					int newPosition = position % size;
					for (int i = 0; i < size; i++) {
						indexContainer.getChildAt(i).setEnabled(false);
						if (i == newPosition)
							indexContainer.getChildAt(i).setEnabled(true);
					}
				}
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
	}
	
	/**
	 * Pages a fixed list of pre-built views; the same View instances are reused on each
	 * instantiation instead of being inflated again.
	 */
	class GuidePageAdapter extends PagerAdapter {
		private int count = 1;
		public List<View> pageViews;
		public Context context;
		
		public GuidePageAdapter(Context context, List<View> pageViews) {
			this.context = context;
			this.pageViews = pageViews;
		}
		
		@Override
		public int getCount() {
			return pageViews.size();
		}
		
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
		
		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}
		
		/**
		 * Removes the page view from the pager, looking it up by index in pageViews.
		 */
		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((InViewPager) arg0).removeView(pageViews.get(arg1));
		}
		
		@Override
		public void finishUpdate(View arg0) {
		}
		
		/**
		 * Returns the view itself as the page key, which isViewFromObject matches by identity.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = pageViews.get(position);
			// Removing first avoids the IllegalStateException that addView throws for a view that
			// still has a parent, for example a page instantiated again before it was destroyed.
			container.removeView(view);
			container.addView(view);
			return view;
		}
		
		@Override
		public Parcelable saveState() {
			// Returning null stores no pager state, so after recreation the pages come from
			// pageViews as they are then.
			return null;
		}
		
		@Override
		public void startUpdate(View arg0) {
		}
		
		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}
		
	}
	
	/**
	 * Opens the Intent prepared in initMenuData for the tapped entry of one menu page.
	 */
	private class MenuOnItemClickListener implements AdapterView.OnItemClickListener{
		private List<Map<String, Object>> menuList;

		public MenuOnItemClickListener(List<Map<String, Object>> menuList) {
			this.menuList = menuList;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = (Intent) menuList.get(position).get("intent");
			startActivity(intent);
		}

	}

	/**
	 * Shows the first daily forecast's min~max temperature and an icon picked from the current
	 * condition code. Example: min 12, max 20 and code "101" give "12~20℃" and day_101.
	 */
	public void initWeather(Map weatherMap) {
		List<Map<String, Object>> daily_forecast = (List<Map<String, Object>>)weatherMap.get("daily_forecast");
		if (daily_forecast != null && daily_forecast.size() > 0) {
			Map tmp = (Map) daily_forecast.get(0).get("tmp");
			// Temperatures come from daily_forecast[0], but the icon code comes from now.cond, so
			// they can describe different periods.
			Map cond = (Map)((Map)weatherMap.get("now")).get("cond");
			// If both limits are absent the temperature text is hidden and the icon is left as it
			// was; one missing limit prints as "null" in the text.
			if (tmp.get("max") == null && tmp.get("min") == null) {
				weatherText.setVisibility(View.GONE);
			} else {
				weatherText.setText(tmp.get("min")+"~"+tmp.get("max")+"℃");
				String tempUi = cond.get("code").toString();
				// An empty code falls back to "100", which also chooses day_100.
				if (StringUtils.isEmpty(tempUi)) {
					tempUi = "100";
				}
				// A code with no matching case, such as 505, shows day_100 through the default
				// branch.
				switch (Integer.parseInt(tempUi)) {
				case 100:
					weatherIcon.setImageResource(R.drawable.day_100);
					break;
				case 101:
					weatherIcon.setImageResource(R.drawable.day_101);
					break;
				case 102:
					weatherIcon.setImageResource(R.drawable.day_102);
					break;
				case 103:
					weatherIcon.setImageResource(R.drawable.day_103);
					break;
				case 104:
					weatherIcon.setImageResource(R.drawable.day_104);
					break;
				case 200:
					weatherIcon.setImageResource(R.drawable.day_200);
					break;
				case 201:
					weatherIcon.setImageResource(R.drawable.day_201);
					break;
				case 202:
					weatherIcon.setImageResource(R.drawable.day_202);
					break;
				case 203:
					weatherIcon.setImageResource(R.drawable.day_203);
					break;
				case 204:
					weatherIcon.setImageResource(R.drawable.day_204);
					break;
				case 205:
					weatherIcon.setImageResource(R.drawable.day_205);
					break;
				case 206:
					weatherIcon.setImageResource(R.drawable.day_206);
					break;
				case 207:
					weatherIcon.setImageResource(R.drawable.day_207);
					break;
				case 208:
					weatherIcon.setImageResource(R.drawable.day_208);
					break;
				case 209:
					weatherIcon.setImageResource(R.drawable.day_209);
					break;
				case 210:
					weatherIcon.setImageResource(R.drawable.day_210);
					break;
				case 211:
					weatherIcon.setImageResource(R.drawable.day_211);
					break;
				case 212:
					weatherIcon.setImageResource(R.drawable.day_212);
					break;
				case 213:
					weatherIcon.setImageResource(R.drawable.day_213);
					break;
				case 301:
					weatherIcon.setImageResource(R.drawable.day_301);
					break;
				case 302:
					weatherIcon.setImageResource(R.drawable.day_302);
					break;
				case 303:
					weatherIcon.setImageResource(R.drawable.day_303);
					break;
				case 304:
					weatherIcon.setImageResource(R.drawable.day_304);
					break;
				case 305:
					weatherIcon.setImageResource(R.drawable.day_305);
					break;
				case 306:
					weatherIcon.setImageResource(R.drawable.day_306);
					break;
				case 307:
					weatherIcon.setImageResource(R.drawable.day_307);
					break;
				case 308:
					weatherIcon.setImageResource(R.drawable.day_308);
					break;
				case 309:
					weatherIcon.setImageResource(R.drawable.day_309);
					break;
				case 310:
					weatherIcon.setImageResource(R.drawable.day_310);
					break;
				case 311:
					weatherIcon.setImageResource(R.drawable.day_311);
					break;
				case 312:
					weatherIcon.setImageResource(R.drawable.day_312);
					break;
				case 313:
					weatherIcon.setImageResource(R.drawable.day_313);
					break;
				case 400:
					weatherIcon.setImageResource(R.drawable.day_400);
					break;
				case 401:
					weatherIcon.setImageResource(R.drawable.day_401);
					break;
				case 402:
					weatherIcon.setImageResource(R.drawable.day_402);
					break;
				case 403:
					weatherIcon.setImageResource(R.drawable.day_403);
					break;
				case 404:
					weatherIcon.setImageResource(R.drawable.day_404);
					break;
				case 405:
					weatherIcon.setImageResource(R.drawable.day_405);
					break;
				case 406:
					weatherIcon.setImageResource(R.drawable.day_406);
					break;
				case 407:
					weatherIcon.setImageResource(R.drawable.day_407);
					break;
				case 500:
					weatherIcon.setImageResource(R.drawable.day_500);
					break;
				case 501:
					weatherIcon.setImageResource(R.drawable.day_501);
					break;
				case 502:
					weatherIcon.setImageResource(R.drawable.day_502);
					break;
				case 503:
					weatherIcon.setImageResource(R.drawable.day_503);
					break;
				case 504:
					weatherIcon.setImageResource(R.drawable.day_504);
					break;
				case 507:
					weatherIcon.setImageResource(R.drawable.day_507);
					break;
				case 508:
					weatherIcon.setImageResource(R.drawable.day_508);
					break;
				default:
					weatherIcon.setImageResource(R.drawable.day_100);
					break;
				}
			}
		}
	}
	
    /**
     * The chart view and the data last given to it; initPeopleFlow builds a new data object on
     * each call.
     */
    private LineChartView chart;
    private LineChartData data;
    
    /**
     * Draws one cubic, filled white line with a point per comma-separated value, labelling each x
     * position with the matching entry of dateStr.
     */
    public void initPeopleFlow(String peopleFlow, String dateStr) {
    	
    	// If either string is empty, both become 18 zeros, so the chart shows 18 points at zero
    	// instead of being empty.
    	if(StringUtils.isEmpty(peopleFlow) || StringUtils.isEmpty(dateStr)){
    		peopleFlow = "0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0";
    		dateStr = "0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0";
    	}
    	// The two arrays are paired by index: "120,80" with "9:00,10:00" gives the points (0, 120)
    	// and (1, 80) labelled "9:00" and "10:00".
    	String[] peopleNum = peopleFlow.split(",");
    	String[] dateNum = dateStr.split(",");
        List<Line> lines = new ArrayList<Line>();
        List<PointValue> values = new ArrayList<PointValue>();
        List<AxisValue> axisValues = new ArrayList<AxisValue>();
        if(peopleNum != null && peopleNum.length > 0){
        	for (int j = 0; j < peopleNum.length; ++j) {
        		// Each value must parse as an int; a decimal like "12.5" throws
        		// NumberFormatException.
        		int temp = Integer.valueOf(peopleNum[j]);
        		values.add(new PointValue(j, Float.valueOf(temp)));
        		axisValues.add(new AxisValue(j).setLabel(dateNum[j]));
        	}
        }
        Line line = new Line(values);
        line.setColor(Color.parseColor("#FFFFFF"));
        line.setShape(shape);
        line.setCubic(true);
        line.setFilled(true);
        line.setHasLabels(true);
        line.setPointRadius(4);
        // Labels appear only for the point the user selects, which is why value selection is
        // enabled on the chart.
        line.setHasLabelsOnlyForSelected(true);
        line.setHasLines(true);
        line.setHasPoints(hasPoints);
        if (pointsHaveDifferentColor){
            line.setPointColor(ChartUtils.COLOR_ORANGE);
        }
        lines.add(line);
        data = new LineChartData(lines);
        
        // hasAxes is true, so the x axis uses the date labels and the y axis draws white grid
        // lines.
        if (hasAxes) {
            Axis axisX = new Axis(axisValues);
            axisX.setLineColor(Color.parseColor("#FFFFFF"));
            axisX.setTextColor(Color.parseColor("#D0FFFFFF"));
            axisX.setTextSize(10);
            Axis axisY = new Axis().setHasLines(true);
            axisY.setTextColor(Color.parseColor("#FFFFFF"));
            axisY.setLineColor(Color.parseColor("#FFFFFF"));
            data.setAxisXBottom(axisX);
            data.setAxisYLeft(axisY);
        } else {
            data.setAxisXBottom(null);
            data.setAxisYLeft(null);
        }
        
        // The fill is drawn from the line down to the base value; negative infinity places that
        // base below every point, so the whole area under the line is filled.
        data.setBaseValue(Float.NEGATIVE_INFINITY);
        chart.setLineChartData(data);
        
    }
    
    /*
     * ListView
     */
	private ListViewActivityAdapter activityListAdapter;
	private ListViewForScrollView activityListView;
	private GridViewMainBusinessAdapter shoppingListAdapter;
	private GridViewForScrollView shoppingGridView;
	private GridViewMainBusinessAdapter eatListAdapter;
	private GridViewForScrollView eatGridView;
	private GridViewMainBusinessAdapter playListAdapter;
	private GridViewForScrollView playGridView;
	private FragmentStatePagerAdapter labelAdapter;
	/**
	 * Each list is owned here and shared by reference with its adapter; LoadDataAsy changes them
	 * in place, so replacing a list object would disconnect it from the adapter.
	 */
	private List<Map<String, String>> shoppingListData = new ArrayList<Map<String, String>>();
	private List<Map<String, String>> eatListData = new ArrayList<Map<String, String>>();
	private List<Map<String, String>> playListData = new ArrayList<Map<String, String>>();
	private List<Map<String, String>> activityListData = new ArrayList<Map<String, String>>();
	private List<Map<String, Object>> labelListData = new ArrayList<Map<String, Object>>();
	
	/**
	 * Chart settings read by initPeopleFlow when it builds the line and axes.
	 */
	private boolean hasPoints = true;
	private ValueShape shape = ValueShape.CIRCLE;
	private boolean pointsHaveDifferentColor = false;
	private boolean hasAxes = true;
	private boolean hasAxesNames = true;


	@Override
	public void onPause() {
		// TextureMapView needs its host's pause and resume passed on so the map stops and restarts
		// rendering with the fragment.
		mMapView.onPause();
		super.onPause();
	}

	@Override
	public void onResume() {
		mMapView.onResume();
		super.onResume();
	}
	
	@Override
	public void onDestroy() {
		// 停止定位，销毁地图（之后收到的位置不再处理）
		mLocClient.stop();
		// Destroys the map view, then clears the field, so any location fix that arrives later is
		// dropped by the listener's null check.
		mMapView.onDestroy();
		mMapView = null;
		super.onDestroy();
	}
	
}
