/*
 * Shows the detail page of one business: its photo, name, summary, opening hours, average spend,
 * address, distance, theme, comments and nearby food, scenic and hotel grids, plus a small map
 * marker. onCreate reads the key fields from the intent, sets up a display-only map and binds the
 * views and click handlers. Loading starts in onResume, where DiscussLoadDataAsy fetches the
 * detail for the current sortCode and businessId off the main thread and fills every view in
 * onPostExecute. Tapping a food or hotel item rewrites those two fields and reloads this same
 * screen in place. The address row opens a popup that offers the installed navigation apps.
 */
package com.bribetor.travel.ui;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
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
import com.bribetor.travel.adapt.GridViewBusinessAdapter;
import com.bribetor.travel.adapt.ListViewScenicCommentAdapter;
import com.bribetor.travel.client.BusinessClient;
import com.bribetor.travel.util.Cache;
import com.bribetor.travel.util.Constant;
import com.bribetor.travel.util.StringUtils;
import com.bribetor.travel.util.UIHelper;
import com.bribetor.travel.view.OverlayManager;
import com.bribetor.travel.view.SelectMapRoutePopupWindow;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * initTopBar, showToast, callPhone, loadingDialog and resInfo are not declared here, so they are
 * inherited from BaseActivity or its ancestors.
 */
public class BusinessDetailActivity extends BaseActivity{
	
	private RelativeLayout addressLayout;
	private LinearLayout openTimeLayout;
	private TextView businessNameView;
	private TextView summaryView, spendView;
	private TextView imgCountView;
	private TextView springTime, winterTime;
	private TextView commentAll;
	private TextView address,distance;
	private TextView addressView;
	private TextView businessTheme,themeName,themeCnt,themeSummary;
	private ImageView businessImgView;
	private ImageView telIcon,themeImg;
	private ImageView downView;
	private LinearLayout foodLayout,scenicLayout,hotelLayout,writeComment;
	private LinearLayout themeLayout,themeViewLayout;
	private GridView foodView,scenicView,hotelView;
	private ListView commentListView;
	private ScrollView scrollView;
	private GridViewBusinessAdapter gridViewfoodAdapter,gridViewscenicAdapter,gridViewHotelAdapter;
	private ListViewScenicCommentAdapter listViewCommentAdapter;
	/**
	 * businessId and sortCode together select what each detail request loads. The food and hotel
	 * item clicks overwrite them, along with name, before reloading.
	 */
	private String businessId,url,sortCode,name;
	/**
	 * Capped in onCreate to its first 12 characters plus "..." when longer. For example, a
	 * 15-character text becomes 12 characters followed by "...".
	 */
	private String shareContent;
	private PackageManager pm ;
	/**
	 * These two package names serve both for the installed-app checks and as the target of the
	 * navigation intents.
	 */
	private  static String packnameBaidu="com.baidu.BaiduMap";
	private  static String packnameGd="com.autonavi.minimap";
	private View commentLine,themeLine;
	/**
	 * These four lists are the backing data handed to the adapters in initView. Each refresh uses
	 * clear/addAll and then notifyDataSetChanged, so the same list objects stay in place.
	 */
	private List<Map<String, String>> foodListData = new ArrayList<Map<String, String>>();
	private List<Map<String, String>> scenicListData = new ArrayList<Map<String, String>>();
	private List<Map<String, String>> hotelListData = new ArrayList<Map<String, String>>();
	private List<Map<String, String>> commentListData = new ArrayList<Map<String, String>>();
	//简介是否已展开：0 收起，1 展开
	private  int maryFlag=0;
	/**
	 * Holds the data map of the latest successful response. businessInfo and labelInfo are read
	 * from it.
	 */
	private Map<String,Object> initData;
	
	/**
	 * 地图相关的
	 */
	BaiduMap mBaiduMap;
	TextureMapView mMapView;
	boolean useDefaultIcon = false;
	OverlayManager routeOverlay = null;
	
	//存放图片
	private List<Map<String,String>> imageList = new ArrayList<Map<String,String>>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.business_detail);
		// Without extras, every key field stays null and the first request is made with null
		// values.
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			name = bundle.getString("name");
			businessId = bundle.getString("id");
			sortCode = bundle.getString("sortCode");
			url = bundle.getString("url");
			shareContent=bundle.getString("shareContent");
			// Shortening happens only when the text is longer than 12 characters; shorter or empty
			// text is kept unchanged.
			if(!StringUtils.isEmpty(shareContent)&&shareContent.length()>12){
				shareContent=StringUtils.isEmpty(shareContent)?"":shareContent.substring(0, 12)+"...";
			}
		}
		 
		// The views and map must exist before onResume starts the first load, because
		// onPostExecute writes straight into them.
		initTopBar(name);
		initBaiduMap();
		initView();
		scrollView=(ScrollView) findViewById(R.id.business_scroll_view);
		// Starts the page at the top rather than at whatever child first takes focus.
		scrollView.smoothScrollTo(0, 0);
	}
	
	/**
	 * The map is display-only: every gesture is off and the zoom buttons are hidden, so the
	 * visible area changes only through showMap.
	 */
	private void initBaiduMap(){
		//获取地图控件引用
		mMapView = (TextureMapView) findViewById(R.id.business_map_view_new);
		mBaiduMap = mMapView.getMap();
		//取消手势
		UiSettings mUiSettings = mBaiduMap.getUiSettings();
		mUiSettings.setZoomGesturesEnabled(false);
		mUiSettings.setRotateGesturesEnabled(false);
		mUiSettings.setOverlookingGesturesEnabled(false);
		mUiSettings.setCompassEnabled(false);
		mUiSettings.setAllGesturesEnabled(false);
		//隐藏缩放控件
		mMapView.showZoomControls(false);
	}
	
	/**
	 * Looks up every view, creates the three grid adapters and the comment adapter over the field
	 * lists, and wires all listeners. It runs again on each food or hotel item click, which
	 * replaces the adapters and listeners but keeps the same backing lists.
	 */
	private void initView(){
		businessImgView = (ImageView) findViewById(R.id.business_imgShow);
		businessNameView = (TextView) findViewById(R.id.business_name);
		imgCountView = (TextView) findViewById(R.id.business_imgShowMore);
		summaryView = (TextView) findViewById(R.id.business_introduce);
		downView=(ImageView) findViewById(R.id.down_view);
		springTime = (TextView) findViewById(R.id.spring_time);
		winterTime = (TextView) findViewById(R.id.winter_time);
		spendView = (TextView) findViewById(R.id.average_spend);
		openTimeLayout = (LinearLayout) findViewById(R.id.open_time_layout);
		addressLayout = (RelativeLayout) findViewById(R.id.address_layout);
		//地址和距离
		addressView =(TextView) findViewById(R.id.business_address);
		//评论-查看全部
		commentAll = (TextView) findViewById(R.id.business_comment_all);
		//主题
		themeViewLayout =(LinearLayout) findViewById(R.id.theme_view_layout);
		themeLayout = (LinearLayout) findViewById(R.id.theme_layout);
		businessTheme = (TextView) findViewById(R.id.business_theme); 
		themeName = (TextView) findViewById(R.id.business_theme_name); 
		themeImg = (ImageView) findViewById(R.id.business_theme_image); 
		themeCnt = (TextView) findViewById(R.id.relation_cnt_theme); 
		themeSummary = (TextView) findViewById(R.id.business_theme_summary); 
		foodLayout = (LinearLayout) findViewById(R.id.food_layout);
		scenicLayout = (LinearLayout) findViewById(R.id.scenic_layout);
		hotelLayout  = (LinearLayout) findViewById(R.id.hotel_layout);
		
		telIcon = (ImageView) findViewById(R.id.tel_icon);
		address = (TextView) findViewById(R.id.address);
		distance = (TextView) findViewById(R.id.distance);
		commentLine=findViewById(R.id.comment_line);
		themeLine=findViewById(R.id.theme_line);
		writeComment=(LinearLayout) findViewById(R.id.write_comment);
		// A user who is not logged in goes to LoginActivity with request code 1. Otherwise the
		// comment form gets the current businessId and sortCode, which the in-place reloads may
		// have changed since onCreate.
		writeComment.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if(!StringUtils.isLogin()){
						Intent intent = new Intent(BusinessDetailActivity.this, LoginActivity.class);
						startActivityForResult(intent, 1);
						showToast("请先登录");
					}else{
						Intent it = new Intent(BusinessDetailActivity.this, CommentOnAddActivity.class);
						it.putExtra("id", businessId);
						it.putExtra("moduleId", sortCode);
						startActivity(it);
					}
				}
		});
		
		//全文与收起
		downView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// maryFlag 0 means collapsed: the click expands to 100000 lines and shows the up
				// icon. Flag 1 collapses back to 5 lines with the down icon.
				if(maryFlag==0){
					findViewById(R.id.down_view).setBackgroundResource(R.drawable.up_new);
					summaryView.setMaxLines(100000);
					maryFlag=1;
				}else if(maryFlag==1){
					findViewById(R.id.down_view).setBackgroundResource(R.drawable.down_new);
					summaryView.setMaxLines(5);
					maryFlag=0;
					
				}
				
			}
		});
		
		telIcon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The tag holds linkPhone, set in onPostExecute. Before the first successful load
				// the tag is null.
				callPhone((String)telIcon.getTag());
			}
		});
		
		// The three category rows open the list screen with a fixed sortCode: H for food, B for
		// hotels and C for scenic spots, the same codes this class uses.
		foodLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Intent it = new Intent(BusinessDetailActivity.this, BusinessListActivity.class);
				it.putExtra("sortCode", "H");
				startActivity(it);
			}
		});
		
		hotelLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Intent it = new Intent(BusinessDetailActivity.this, BusinessListActivity.class);
				it.putExtra("sortCode", "B");
				startActivity(it);
			}
		});
		
		
		scenicLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Intent it = new Intent(BusinessDetailActivity.this, BusinessListActivity.class);
				it.putExtra("sortCode", "C");
				startActivity(it);
			}
		});
		
		foodView = (GridView) findViewById(R.id.grid_view_food);
		gridViewfoodAdapter = new GridViewBusinessAdapter(this, foodListData, R.layout.attraction_gridview_list_view);
		foodView.setAdapter(gridViewfoodAdapter);
		scenicView = (GridView) findViewById(R.id.grid_view_scenic);
		gridViewscenicAdapter = new GridViewBusinessAdapter(this, scenicListData, R.layout.attraction_gridview_list_view);
		scenicView.setAdapter(gridViewscenicAdapter);
		hotelView = (GridView) findViewById(R.id.grid_view_hotel);
		gridViewHotelAdapter = new GridViewBusinessAdapter(this, hotelListData, R.layout.attraction_gridview_list_view);
		hotelView.setAdapter(gridViewHotelAdapter);
		commentListView = (ListView) findViewById(R.id.business_comment_list);
		listViewCommentAdapter = new ListViewScenicCommentAdapter(this, commentListData, R.layout.scenic_comment_item);
		commentListView.setAdapter(listViewCommentAdapter);
		// Scenic items open a separate screen rather than reloading this one, passing the same id
		// as both "id" and "scenicId".
		scenicView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Intent it = new Intent(BusinessDetailActivity.this, ScenicDetailActivity.class);
				it.putExtra("sortCode", "C");
				it.putExtra("id", scenicListData.get(position).get("id"));
				it.putExtra("scenicId", scenicListData.get(position).get("id"));
				it.putExtra("name", scenicListData.get(position).get("name"));
				startActivity(it);
			}
		});
		
		// Reloads this screen for the chosen food item. It updates the key fields and title,
		// re-runs initView, clears the old comments so none linger while loading, starts a new
		// request and scrolls to the top.
		foodView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				sortCode="H";
				businessId=foodListData.get(position).get("id");
				name=foodListData.get(position).get("name");
				initTopBar(name);
				initView();
				commentListData.clear();
				new DiscussLoadDataAsy().execute("");
				//一直滚动到最顶端
				scrollView.fullScroll(ScrollView.FOCUS_UP);
			}
		});
		
		// Same in-place reload as the food grid, but with sortCode B for hotels.
		hotelView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				sortCode="B";
				businessId=hotelListData.get(position).get("id");
				name=hotelListData.get(position).get("name");
				initTopBar(name);
				initView();
				commentListData.clear();
				new DiscussLoadDataAsy().execute("");
				//一直滚动到最顶端
				scrollView.fullScroll(ScrollView.FOCUS_UP);
			}
		});
		
		commentAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The full comment list is a web page whose URL is Constant.COMMENT_LIST_URL with
				// businessId appended. For example, businessId 42 gives that prefix followed by
				// "42".
				Intent it = new Intent(BusinessDetailActivity.this, WapDetailActivity.class);
				it.putExtra("id", businessId);
				it.putExtra("type", "");
				String url = Constant.COMMENT_LIST_URL+businessId;
				it.putExtra("url", url);
				it.putExtra("name", name+"评论");
				startActivity(it);
			}
		});
		
		//监听图片点击，跳入图片预览
		imgCountView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the preview only when the last response returned at least one picture.
				if(imageList!=null && imageList.size()>0){
					Intent intent = new Intent(getApplicationContext(),ImagePreviewActivity.class);
					intent.putExtra("imageList", (Serializable)imageList);
					startActivity(intent);
				}
			}
		});
	}
	
	/**
	 * Centers the map on the business at zoom 14 and places a marker. clear() first removes the
	 * markers of a previously shown business after an in-place reload.
	 */
	private void showMap(Map map) {
		mBaiduMap.clear();
		String latitude = StringUtils.convertToString(map.get("latitude"));
		String longitude = StringUtils.convertToString(map.get("longitude"));
		String address = StringUtils.convertToString(map.get("address"));
		// Coordinates arrive as strings. A value that is not numeric makes Double.parseDouble
		// throw on the UI thread.
		LatLng llA = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
		MapStatus msu = new MapStatus.Builder().target(llA).zoom(14).build();
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(msu);
		mBaiduMap.setMapStatus(mMapStatusUpdate);
		OverlayOptions ooA = new MarkerOptions().position(llA).icon(BitmapDescriptorFactory.fromResource(R.drawable.dingwei)).draggable(true);
		if(ooA != null){
			mBaiduMap.addOverlay(ooA);
		}
		
		Marker mMarkerA = (Marker) (mBaiduMap.addOverlay(ooA));
		// The title joins eight fields with commas in this order: name, distance, id, longitude,
		// latitude, address, type, cnName. A missing field appears as "null".
		mMarkerA.setTitle(map.get("name")+","+map.get("distance")+","+map.get("id")+","+map.get("longitude")+","+map.get("latitude")+","+map.get("address")+","+map.get("type")+","+map.get("cnName"));
		// The listener captures this business's coordinates and is replaced on every showMap. A
		// response without coordinates never reaches here, so the row keeps whatever listener it
		// had before.
		addressLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initRoutePlanView(latitude,longitude,address);
			}
		});
	}
	
	
	/**
	 * 点击定位与标记跳转至地图导航
	 */
	private void initRoutePlanView(final String endLat,final String endLong,final String endAddress){
		// Builds the popup with one row per navigation app. The route always starts at the cached
		// current position, Cache.position, and ends at the passed coordinates. Both row listeners
		// are set up first; only installed apps' rows are then made visible.
		try {
			final SelectMapRoutePopupWindow menuWindow = new SelectMapRoutePopupWindow(BusinessDetailActivity.this, R.layout.map_select);
			LinearLayout gdMapView = (LinearLayout)menuWindow.mMenuView.findViewById(R.id.gaode_app);
			LinearLayout bdMapView = (LinearLayout)menuWindow.mMenuView.findViewById(R.id.baidu_app);
			final double beginLat = Cache.position.getLatitude();
			final double beginLong = Cache.position.getLongitude();
			final String beginAddress = Cache.position.getAddr();
			gdMapView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					// For the first app, slat/slon/sname give the route start and dlat/dlon give
					// the end. dname uses the activity's name field, not endAddress. setPackage
					// limits the intent to that one app.
					Intent intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse("androidamap://route?sourceApplication="+getString(R.string.app_name)
									+"&slat="+beginLat+"&slon="+beginLong+"&sname="+beginAddress
									+"&dlat="+endLat+"&dlon="+endLong+"&dname="+name
									+"&dev=0&m=0&t=2"));
					intent.setPackage(packnameGd);
					startActivity(intent);
					menuWindow.dismiss();
				}
			});
			
			bdMapView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					try {
						// Intent.getIntent parses an intent: URI that carries its own scheme and
						// package. If parsing fails, the exception is only printed and the popup
						// stays open.
						Intent intent = Intent.getIntent("intent://map/direction?" +
							"origin=latlng:"+beginLat+","+beginLong+"|name:"+beginAddress+		//起点  
							"&destination=latlng:"+endLat+","+endLong+"|name:"+endAddress+	//终点  
							"&mode=driving"+          //导航路线方式  
							"&region=洛阳"+
							"&referer=Autohome|GasStation#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");   
						startActivity(intent);
						menuWindow.dismiss();
					} catch (URISyntaxException e) {
						e.printStackTrace();
					}
				}
			});
			
			boolean hasGd = UIHelper.isInstalled(this, packnameGd);
			boolean hasBaidu = UIHelper.isInstalled(this, packnameBaidu);
			// The popup appears only when at least one of the two apps is installed; otherwise
			// just a toast is shown.
			if(!hasGd && !hasBaidu){
				//未安装任何导航应用
				showToast("未安装任何抵用应用");
			}else {
				// For each installed app, its own label and icon are loaded into its row. A
				// NameNotFoundException from getApplicationInfo jumps to the outer catch, and the
				// popup is then not shown.
				pm =this.getPackageManager();
				if(hasGd){
					gdMapView.setVisibility(View.VISIBLE);
					ApplicationInfo info = pm.getApplicationInfo(packnameGd, 0);
					((TextView)gdMapView.findViewById(R.id.app_name)).setText(info.loadLabel(pm));
					((ImageView)gdMapView.findViewById(R.id.app_icon)).setBackgroundDrawable(info.loadIcon(pm));
				}
				if(hasBaidu){
					bdMapView.setVisibility(View.VISIBLE);
					ApplicationInfo info = pm.getApplicationInfo(packnameBaidu, 0);
					((TextView)bdMapView.findViewById(R.id.app_name)).setText(info.loadLabel(pm));
					((ImageView)bdMapView.findViewById(R.id.app_icon)).setBackgroundDrawable(info.loadIcon(pm));
				}
				//显示窗口
				menuWindow.showAtLocation((View) findViewById(R.id.business_detail), 
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
			
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * A fresh load starts on every resume, not only the first. This way, returning from login or
	 * from writing a comment refetches the page.
	 */
	@Override
	public void onResume() {
		//在activity执行onResume时执行mMapView. onResume ()，实现地图生命周期管理
    	mMapView.onResume();
	 	new DiscussLoadDataAsy().execute("");
		super.onResume();
	}
	
    @Override
    public void onPause() {
        //在activity执行onPause时执行mMapView. onPause ()，实现地图生命周期管理
    	mMapView.onPause();
        super.onPause();
     }
	
	/**
	 * The location layer is switched off before the map view is destroyed. mMapView is null
	 * afterwards.
	 */
	@Override
	protected void onDestroy() {
	    super.onDestroy();
	    //退出时关闭定位图层
        mBaiduMap.setMyLocationEnabled(false);
	    //在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
	    mMapView.onDestroy();
	    mMapView = null;
    }


    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity. Every key returns false, so none is reported as handled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
		}
		return false;
	}
	
	/**
	 * The request reads sortCode and businessId at the time it runs. Its result goes into the
	 * inherited resInfo field, which both the background and UI threads use.
	 */
	private class DiscussLoadDataAsy extends AsyncTask<String, Integer, Boolean> {
		
		@Override
		protected void onPreExecute() {
			// The loading dialog is shown before every request and hidden at the end of
			// onPostExecute on both the success and failure paths.
			loadingDialog.show();
			super.onPreExecute();
		}
		
		@Override
		protected Boolean doInBackground(String... params) {
			try {
				// Longitude comes before latitude in this call. Any exception, including a parse
				// or network failure, turns into a false result.
				resInfo = new BusinessClient().getBusinessDetail(sortCode, businessId, Cache.position.getLongitude(), Cache.position.getLatitude());
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// Short-circuiting skips resInfo entirely when the background call failed. Success
			// also requires the response flag to be the string "true".
			if (result && resInfo.getSuccess().equals("true")) {
				initData = resInfo.getData();
				Map businessInfo = (Map) initData.get("businessInfo");
				// The map is drawn only when both coordinates are present and non-empty. Otherwise
				// the previous map state stays as it was.
				if(businessInfo.get("latitude") != null && !"".equals(businessInfo.get("latitude"))
						&& businessInfo.get("longitude") != null && !"".equals(businessInfo.get("longitude"))){
					showMap(businessInfo);
				}
				
				// The hours block is hidden only when both values are null. When both are empty
				// strings, the block stays visible but both lines hide.
				if(businessInfo.get("wsTime") == null && businessInfo.get("saTime") == null){
					openTimeLayout.setVisibility(View.GONE);
					springTime.setVisibility(View.GONE);
					winterTime.setVisibility(View.GONE);
				}else {
					openTimeLayout.setVisibility(View.VISIBLE);
					
					if(businessInfo.get("wsTime") != null && !"".equals(businessInfo.get("wsTime"))){
						springTime.setVisibility(View.VISIBLE);
						String time = businessInfo.get("wsTime").toString();
						String sTime;
						if(time.length() >= 10){
							// wsTime is read as two five-character times joined together, for
							// example "08:0018:00" becomes "08:00-18:00". A shorter value is
							// shown as it is.
							sTime = time.substring(0, 5)+"-"+time.substring(5,10);
						}else{
							sTime = time;
						}
						SpannableStringBuilder style=new SpannableStringBuilder("冬春季："+sTime);   
						// The colour span skips the four-character season label and covers only
						// the time. For example, "08:00-18:00" (11 characters) is coloured from
						// index 4 to 15.
						style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.sys_orange)),4,4+sTime.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);   
						springTime.setText(style);
						
					}else{
						springTime.setVisibility(View.GONE);
					}
					
					if(businessInfo.get("saTime") != null && !"".equals(businessInfo.get("saTime"))){
						winterTime.setVisibility(View.VISIBLE);
						String time = businessInfo.get("saTime").toString();
						String sTime;
						if(time.length() >= 10){
							// Same five-plus-five character split as wsTime.
							sTime = time.substring(0, 5)+"-"+time.substring(5,10);
						}else{
							sTime = time;
						}
						SpannableStringBuilder style=new SpannableStringBuilder("夏秋季："+sTime);   
						style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.sys_orange)),4,4+sTime.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
						winterTime.setText(style);
						
					}else{
						winterTime.setVisibility(View.GONE);
					}
				}
				
				// The average-spend line is shown only for a non-empty averg value.
				if(businessInfo.get("averg") != null && !"".equals(businessInfo.get("averg"))){
					spendView.setVisibility(View.VISIBLE);
					spendView.setText(StringUtils.convertToString("人均消费"+businessInfo.get("averg")));
				}else{
					spendView.setVisibility(View.GONE);
				}
				
				address.setText(StringUtils.convertToString(businessInfo.get("address")));
				// Distance is shown exactly as the server sent it, with " KM" appended. A missing
				// value shows as "null".
				distance.setText("距离 " + businessInfo.get("distance") + "KM");
				telIcon.setTag(StringUtils.convertToString(businessInfo.get("linkPhone")));
				
				Map labelInfo = (Map) initData.get("labelInfo");
				// The theme section and its dividers appear only when the response includes
				// labelInfo. Its image URL is Constant.PIC_SERVICES followed by the label's
				// fileUrl.
				if(labelInfo != null ){
					themeLine.setVisibility(View.VISIBLE);
					themeLayout.setVisibility(View.VISIBLE);
					themeViewLayout.setVisibility(View.VISIBLE);
					themeSummary.setVisibility(View.VISIBLE);
					businessTheme.setText("收录"+name+"的主题");
					themeName.setText(StringUtils.convertToString(labelInfo.get("labelName")));
					themeCnt.setText(StringUtils.convertToString(labelInfo.get("businessCnt"))+"个商家");
					themeSummary.setText(StringUtils.convertToString(labelInfo.get("summary")));
					String showImgUrl = Constant.PIC_SERVICES + labelInfo.get("fileUrl");
					Picasso.with(getBaseContext()).load(showImgUrl).fit().centerCrop()
							.placeholder(R.drawable.nopic)
							.error(R.drawable.nopic)
							.into(themeImg);
				}else{
					themeLine.setVisibility(View.GONE);
					themeLayout.setVisibility(View.GONE);
					themeViewLayout.setVisibility(View.GONE);
					themeSummary.setVisibility(View.GONE);
				}
				// Only the first picture is shown, and imgCount is the total count. With no
				// pictures, the URL is just the Constant.PIC_SERVICES_GL prefix, so Picasso falls
				// back to the nopic drawable on error, and the count reads 0.
				List<Map<String,String>> listItems = resInfo.getList("picList");
				imageList = resInfo.getList("picList");
				String showImgUrl="";
				int imgCount=0;
				if(listItems != null && listItems.size() > 0){
					showImgUrl = listItems.get(0).get("fileUrl");
					imgCount=listItems.size();
				}
				String picUrl = Constant.PIC_SERVICES_GL+ showImgUrl;
				Picasso.with(getBaseContext()).load(picUrl).fit().centerCrop()
						.placeholder(R.drawable.nopic)
						.error(R.drawable.nopic)
						.into(businessImgView);
				
				businessNameView.setText(StringUtils.convertToString(businessInfo.get("name")));
				imgCountView.setText(StringUtils.convertToString(imgCount));
				summaryView.setText(StringUtils.convertToString(businessInfo.get("summary")));
				
				List<Map<String, String>> commentList = resInfo.getList("commentList");
				// Comments are replaced as a whole. An empty or missing list hides the comment
				// divider and the "view all" link instead of clearing the adapter.
				if(commentList != null && commentList.size() > 0){
					commentLine.setVisibility(View.VISIBLE);
					commentAll.setVisibility(View.VISIBLE);
					commentListData.clear();
					commentListData.addAll(commentList);
					listViewCommentAdapter.notifyDataSetChanged();
				} else {
					commentLine.setVisibility(View.GONE);
					commentAll.setVisibility(View.GONE);
				}
				
				// Each grid is refreshed only when its new list is non-empty. An empty or missing
				// list keeps the previous items on screen.
				List<Map<String, String>> newFoodList = resInfo.getList("foodList");
				if (newFoodList != null && newFoodList.size() > 0) {
					foodListData.clear();
					foodListData.addAll(newFoodList);
					gridViewfoodAdapter.notifyDataSetChanged();
				} 
				List<Map<String, String>> newScenicList = resInfo.getList("scenicList");
				if (newScenicList != null && newScenicList.size() > 0) {
					scenicListData.clear();
					scenicListData.addAll(newScenicList);
					gridViewscenicAdapter.notifyDataSetChanged();
				} 
				List<Map<String, String>> newHotelList = resInfo.getList("hotelList");
				if (newHotelList != null && newHotelList.size() > 0) {
					hotelListData.clear();
					hotelListData.addAll(newHotelList);
					gridViewHotelAdapter.notifyDataSetChanged();
				} 
			}else{
				// Shown both when the request threw an exception and when the server reported
				// failure.
				showToast("数据加载异常");
			}
			loadingDialog.hide();
		}
	}
}
