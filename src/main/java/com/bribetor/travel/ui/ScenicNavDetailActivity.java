/*
 * Shows the stops of one scenic tour, both as a swipeable pager and as map markers. onCreate reads
 * the tour id and name from the intent, sets up the map, attaches an empty pager, and starts a
 * background load through ScenicClient. On success, the returned dataList builds one pager page
 * and one indicator dot per stop. The map then gets one marker per stop, joined by a polyline and
 * centred on stop 0. Selecting a page recolours the dots and redraws the map around that stop,
 * reading the shared dataList field.
 */
package com.bribetor.travel.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.bribetor.travel.R;
import com.bribetor.travel.client.ScenicClient;
import com.bribetor.travel.util.Constant;
import com.bribetor.travel.util.StringUtils;
import com.bribetor.travel.view.InViewPager;
import com.bribetor.travel.view.NewDataToast;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;

/**
 * 景点导览详细对象
 */
public class ScenicNavDetailActivity extends BaseActivity {
	/**
	 * Stop records from the last successful load, or null before one arrives; the page listener
	 * passes it to showMapMarker on every page change.
	 */
	private List<Map<String,String>> dataList;
	private LinearLayout group_top;
	private ImageView imageView_top;
	/**
	 * Rebuilt by initData with one dot per page, so dot index i always matches pager page i.
	 */
	private ImageView[] imageViews_top;//滚动区小圆点
	/**
	 * The adapter hands out these exact views, so the pager's page count changes only when
	 * initData refills this list.
	 */
	private ArrayList<View> pageViews_top = new ArrayList<View>();	
	private GuidePageAdapter topAdapter;
	private InViewPager viewPager;
	private String id,name;
	
	private ImageView viewImg;
	private TextView viewTitle,viewSummary;
	
	/**
	 * Pager index advanced by ViewPagerTask; it wraps modulo advertIds.length.
	 */
	private int currentItem = 0;
	private String[] advertIds;
	private ScheduledExecutorService scheduledExecutorService;
	
    @SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scenic_nav_detail);
		//获取上个页面传来的值
		Bundle bundle = getIntent().getExtras(); 
		// Without extras, id and name stay null and the null id is passed on to
		// getScenicNavDetail.
		if(bundle != null){
			id = bundle.getString("id"); 
			name = bundle.getString("name");
		}
		initTopBar(name);
		
		// The map and pager are created here, before the load is started, so onPostExecute finds
		// mBaiduMap, viewPager and group_top already set.
		initBaiduMap();
		
		//初始化ViewPage
		initViewPageView();
		
		//读取数据
		new DiscussLoadDataAsy().execute("");
	}
    
    
    //百度地图定义属性
    BaiduMap mBaiduMap;
    TextureMapView mMapView;
    Polyline mColorfulPolyline;
    Polyline mPolyline;
    Polyline mTexturePolyline;
    
    //百度地图属性实例化
    @SuppressWarnings("deprecation")
	private void initBaiduMap(){
    	// This map view's lifecycle is forwarded by onResume, onPause and onDestroy below.
    	mMapView = (TextureMapView) findViewById(R.id.scenic_nav_map_view);  
    	mBaiduMap = mMapView.getMap();
    	UiSettings mUiSettings = mBaiduMap.getUiSettings();
    	mUiSettings.setZoomGesturesEnabled(true);			//允许多指缩放  
    	mUiSettings.setRotateGesturesEnabled(false);
    	mUiSettings.setOverlookingGesturesEnabled(false);	//禁止地图斜视
    	mUiSettings.setCompassEnabled(false);				//设置是否显示指南针
    	mMapView.showZoomControls(false);					//是否显示地图默认缩放控件
	}
    
	
    /**
     * 初始化pagerView
     */
    @SuppressWarnings("deprecation")
	private void initViewPageView(){
    	//滚动图片
		topAdapter = new GuidePageAdapter();
		//小圆点
		group_top = (LinearLayout)findViewById(R.id.scenic_nav_group);		
		viewPager = (InViewPager)findViewById(R.id.scenic_nav_pager_view);
		// The adapter is attached while pageViews_top is still empty, so the pager shows nothing
		// until initData fills it.
		viewPager.setAdapter(topAdapter);
    }
   
    /**
     * 初始化数据
     * @param list 导览数据
     */
    @SuppressWarnings("deprecation")
	@SuppressLint({ "NewApi", "InflateParams" })
	private void initData(final List<Map<String, String>> list){
		if (list != null && list.size() > 0) {
			//viewPager初始化数据
			pageViews_top.clear();
			group_top.removeAllViews();
	        for (int i = 0; i < list.size(); i++) {
	        	// Each stop gets its own freshly inflated page, stored in pageViews_top for the
	        	// adapter to serve.
	        	View view = ((LayoutInflater)getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.scenic_nav_detail_sub, null);
	        	if(view!=null){
	        		view.setOnClickListener(new OnClickListener() {
	        			@Override
	        			public void onClick(View arg0) {
	        			}
	        		});
	            }
	        	// Each page holds its own stop's text.
	        	viewTitle = (TextView) view.findViewById(R.id.nav_detatil_name);
	        	viewSummary = (TextView) view.findViewById(R.id.nav_detail_summary);
	    		viewImg = (ImageView) view.findViewById(R.id.nav_view_image);
	    		// viewTitle, viewSummary and viewImg are overwritten on each pass, so after the
	    		// loop they point into the last stop's page.
	    		viewTitle.setText(StringUtils.convertToString(list.get(i).get("name")));
	    		viewSummary.setText(StringUtils.convertToString(list.get(i).get("summary")));
	    		// The image address is Constant.PIC_SERVICES followed by the stop's fileUrl; nopic
	    		// is shown while loading and on error.
	    		String picUrl = Constant.PIC_SERVICES+StringUtils.convertToString(list.get(i).get("fileUrl"));
	    		Picasso.with(this).load(picUrl)
	    		.fit().centerCrop()
	    		.placeholder(R.drawable.nopic)
	    		.error(R.drawable.nopic).into(viewImg);
	            pageViews_top.add(view);
	        }

	        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	        // Left margin of 8 pixels, as setMargins takes pixels, spaces the dots apart.
	        params.setMargins(8, 0, 0, 0);
	        imageViews_top = new ImageView[pageViews_top.size()];
	        for (int i = 0; i < pageViews_top.size(); i++) {
	        	imageView_top = new ImageView(this);
	            imageViews_top[i] = imageView_top;
	            imageViews_top[i].setLayoutParams(params);
	            // Dot 0 starts orange because the pager opens on page 0; every other dot starts
	            // black.
	            if (i == 0) {
	            	imageViews_top[i].setBackgroundResource(R.drawable.orange_poion);
	            } else {
	            	imageViews_top[i].setBackgroundResource(R.drawable.black_poion);
	            }
	            group_top.addView(imageViews_top[i]);
	        }
	        // Setting the adapter again makes the pager rebuild its pages from the refilled list.
	        viewPager.setAdapter(topAdapter);
			topAdapter.notifyDataSetChanged();
			viewPager.setFocusable(true);
		}
		// The listener is attached on every call, even when the list was null or empty.
		viewPager.setOnPageChangeListener(new GuidePageChangeListener2());
	}
    
	/**
	 * 显示地图标注
	 */
	@SuppressWarnings("deprecation")
	private void showMapMarker(int pos,List<Map<String,String>> list){
		// clear() removes every overlay, so each call redraws all markers, the current-stop marker
		// and the line from scratch.
		mBaiduMap.clear();
		List<LatLng> points = new ArrayList<LatLng>();
		for(int i=0;i<list.size();i++){
	    	  //定义Maker坐标点
		      LatLng llA = new LatLng(Double.parseDouble(list.get(i).get("latitude")),Double.parseDouble(list.get(i).get("longitude")));
			  //定义Marker图标
			  //构建MarkerOption，用于标注在地图上
			  OverlayOptions ooA = new MarkerOptions()
			      .position(llA)
			      .anchor(0.5f,1)
			      .icon(BitmapDescriptorFactory.fromResource(R.drawable.ditu_mark_1+i))
			      .zIndex(1)					//覆盖物置顶
			      .draggable(true);				//允许拖动
			  // For the selected stop, the map recentres on it at zoom 12 and a ditu_now marker is
			  // added at zIndex 1. The stop's own marker is then raised to zIndex 2 so it draws
			  // above ditu_now.
			  if(i==pos){	
				  //修改当前视觉效果
				  MapStatus msu = new MapStatus
					      .Builder()
					      .target(llA)
					      .zoom(12)
					      .build();
				  MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
					      .newMapStatus(msu);
				  mBaiduMap.setMapStatus(mMapStatusUpdate);
				  //构建MarkerOption，用于标注在地图上
				  OverlayOptions currentOoa = new MarkerOptions()
				      .position(llA)
				      .anchor(0.5f,0.5f)
				      .icon(BitmapDescriptorFactory.fromResource(R.drawable.ditu_now))
				      .zIndex(1)					//覆盖物置顶
				      .draggable(true);				//允许拖动
				  mBaiduMap.addOverlay(currentOoa);
				  //置顶
				  ((MarkerOptions) ooA).zIndex(2);
			  }
			  //在地图上添加MarkerA，并追加标题信息
			  Marker mMarkerA = (Marker) (mBaiduMap.addOverlay(ooA));
			  // The title joins cnName, address, sortIds and id with commas, for example
			  // "Gate,North Rd,3,17".
			  mMarkerA.setTitle(list.get(i).get("cnName")+","
					  		   +list.get(i).get("address")+","
					  		   +list.get(i).get("sortIds")+","
					  		   +list.get(i).get("id"));
			  points.add(llA);
    	}
		//折线显示类定义
		OverlayOptions ooPolyline = new PolylineOptions()
			.width(15)										//定义折线粗度
			.color(getResources().getColor(R.color.line_blue))	//定义折线颜色
			.points(points);										//定义要素
		mColorfulPolyline = (Polyline) mBaiduMap.addOverlay(ooPolyline);
	}
	
	  @Override
	  public void onResume() {
	      // Map lifecycle is forwarded alongside the activity's own.
	      mMapView.onResume();
	      super.onResume();	
	  }
		
	  @Override
	  public void onPause() {
	      mMapView.onPause();
	      super.onPause();		
	  }

	  @Override
	  protected void onDestroy() {
		  super.onDestroy();
		  // The map view is destroyed after the activity's own onDestroy, then the reference is
		  // dropped.
		  mMapView.onDestroy();
		  mMapView = null;
	  }    

	
	/**
	 *viewPager的PagerAdapter 
	 */
	class GuidePageAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			// The page count follows pageViews_top, so it is zero until initData runs.
			return pageViews_top.size();
		}
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
		
		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}
		
		 @Override
	     public void destroyItem(View arg0, int arg1, Object arg2)
	     {
			 ((InViewPager) arg0).removeView(pageViews_top.get(arg1));
	     }

	     @Override
	     public Object instantiateItem(View arg0, int arg1)
	     {
	    	 // The stored view itself is the page key, which is why isViewFromObject compares by
	    	 // identity.
	    	 View view = pageViews_top.get(arg1);
	    	 view.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {		
					}
				}
			 );

	         ((InViewPager) arg0).addView(pageViews_top.get(arg1));
	         return pageViews_top.get(arg1);
	     }

	   
	     @Override
	     public void restoreState(Parcelable arg0, ClassLoader arg1)
	     {
	     }

	     @Override
	     public Parcelable saveState()
	     {
	         // No pager state is saved, so restoreState has nothing to read.
	         return null;
	     }

	     @Override
	     public void startUpdate(View arg0)
	     {
	     }


	     @Override
	     public void finishUpdate(View arg0)
	     {
	     }
		 
	}
	
	/**
	*设置GuidePageChangeListener
	*滚动图片右下指示器原点 滑动时标记当前原点为选中
	*/
	class GuidePageChangeListener2 implements ViewPager.OnPageChangeListener{	
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}		
		@SuppressLint("ResourceAsColor")
		@Override
		public void onPageSelected(int arg0) {
		   // The selected dot is set orange, every other dot black, and the map is redrawn once,
		   // when i reaches the selected index. imageViews_top is only built by initData, which
		   // also creates the pages, so a selection implies it exists.
		   for(int i=0;i < imageViews_top.length;i++){
			   imageViews_top[arg0].setBackgroundResource(R.drawable.orange_poion);
			   if(arg0==i){
				   showMapMarker(arg0,dataList);
			   }
			   if (arg0 != i) {
				   imageViews_top[i].setBackgroundResource(R.drawable.black_poion);
			   }
		    }
		}
	}
	
	/**
     * 换行切换任务
     * 
     */
    private class ViewPagerTask implements Runnable {
        public void run() {
            // The index wraps to the start; for example, with three ids it goes 2 to 0.
            currentItem = (currentItem + 1) % advertIds.length;
            // The pager is changed in handleMessage, on the handler's thread, not on the thread
            // running this task.
            handler.obtainMessage().sendToTarget();
        }
    }
    
    /**
     * 换行切换
     * 
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            viewPager.setCurrentItem(currentItem);
        }
    };
	
    
    private class DiscussLoadDataAsy extends AsyncTask<String, Integer, Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			try{
				ScenicClient client = new ScenicClient();
				// Runs off the UI thread; the response is kept in resInfo for onPostExecute to
				// read.
				resInfo = client.getScenicNavDetail(id);
				return true;
			}catch(Exception e){
				e.printStackTrace();
				return false;		
			}
		}

		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// A false result, from an exception, ends here with no message and no change to the
			// screen.
			if(result){
				//判断是否请求成功
				if(resInfo.getSuccess().equals("true")){
					// Stored in the field before initData so that later page changes redraw the
					// map from the same list.
					dataList =  resInfo.getList("dataList");
					
					initData(dataList);
					// Centres the map on stop 0, matching the pager's first page and the orange
					// dot 0.
					showMapMarker(0,dataList);
				}else{
					NewDataToast.makeText(ScenicNavDetailActivity.this, "数据加载异常", false);
				}
			}
		}
    }
}
