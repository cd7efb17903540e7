/*
 * Shows a pull-to-refresh list of news items for the type passed in the "type" extra, with a
 * swipeable headline banner above it. Each load runs DiscussLoadDataAsy off the main thread. Its
 * result goes to initImgInfo, which rebuilds the banner pages, dot indicators and auto-advance
 * timer, and also appends to or replaces the list rows. The fields page and operType carry each
 * request between the scroll, refresh and load code, and the list's tag records whether more pages
 * can be fetched. A scheduled task advances the banner and hands each page change to the main
 * thread through handler.
 */
package com.bribetor.travel.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bribetor.travel.R;
import com.bribetor.travel.adapt.ListViewWXNewsAdapter;
import com.bribetor.travel.client.WXNewsClient;
import com.bribetor.travel.util.Constant;
import com.bribetor.travel.util.DensityUtils;
import com.bribetor.travel.util.StringUtils;
import com.bribetor.travel.view.InViewPager;
import com.bribetor.travel.view.NewDataToast;
import com.bribetor.travel.view.PullToRefreshListView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 微信新闻列表
 */
public class WXNewsListActivity extends BaseActivity{
	
	private ListViewWXNewsAdapter listItemAdapter;
	private PullToRefreshListView pullListView;
	private View lvList_footer;
	private TextView lvList_foot_more;
	private TextView viewNewTitle;
	private ProgressBar lvList_foot_progress;

	
	private ImageView imageView_top;
	private InViewPager viewPager2;
	private LinearLayout group_top;
	private GuidePageAdapter2 topAdapter;
	/**
	 * Pages shown by the banner adapter: one placeholder page at first, then one image page per
	 * headline.
	 */
	private ArrayList<View> pageViews_top = new ArrayList<View>();
	/**
	 * Dot indicators, where index i marks banner page i.
	 */
	private ImageView[] imageViews_top;
	/**
	 * Rows backing the list adapter; the item click handler indexes the same list.
	 */
	private List<Map<String,String>> listItemData = new ArrayList<Map<String,String>>();
	
	/**
	 * One-based page number of the current or next request.
	 */
	private int page = 1;
	/**
	 * 0 means a refresh that replaces the rows, 1 a load-more that appends, and 2 the first load,
	 * which appends without closing the pull header.
	 */
	private int operType = 2;
	private String name="";
	private String type="";
	/**
	 * Headlines from the last non-empty headList; banner clicks and titles index it by page
	 * position.
	 */
	private List<Map<String, String>> imgList;
	private ScheduledExecutorService scheduledExecutorService;
	private int currentItem ;
	/**
	 * Only its length is read, as the number of pages the auto-advance cycles through.
	 */
	private String[] advertIds;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_list_wx);
		// Without extras, name and type stay empty strings and the request is sent with an empty
		// type.
		Bundle bundle=getIntent().getExtras();
		if(bundle!=null){
			name = bundle.getString("name");
			type = bundle.getString("type");
		}
		initTopBar(name);
		initListView();
		initViewPageView();
		// First load: page 1 with operType 2.
		new DiscussLoadDataAsy().execute("");
	}
	
	private void initListView() {
		LayoutInflater inflater=(LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View mHeader = inflater.inflate(R.layout.news_list_main_sub, null);
		listItemAdapter = new ListViewWXNewsAdapter(this, listItemData,R.layout.common_list_item_wx);// 创建新的资讯适配器
		lvList_footer = getLayoutInflater().inflate(R.layout.listview_footer,null);//加载listview底部加载时布局
		lvList_foot_more = (TextView) lvList_footer.findViewById(R.id.listview_foot_more);
		lvList_foot_progress = (ProgressBar) lvList_footer.findViewById(R.id.listview_foot_progress);
		// 获取listview
		pullListView = (PullToRefreshListView) findViewById(R.id.newList); 
		// 添加底部
		pullListView.addFooterView(lvList_footer); 
		// The header and footer are added before setAdapter, which older ListView versions
		// require.
		pullListView.addHeaderView(mHeader);
		// 为listview添加适配器
		pullListView.setAdapter(listItemAdapter); 
		pullListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View v,int position, long id) {
				if (position <= 1 || v == lvList_footer)return;
				Intent it = new Intent(v.getContext(), WapDetailActivity.class);
				// Data rows start at list position 2, so position minus 2 indexes listItemData.
				// The two header rows (0 and 1) and the footer row are ignored.
				Map<String, String> itemMap = listItemData.get(position-2);
				String url = itemMap.get("wx_content_url");
				it.putExtra("url",url);
				it.putExtra("shareUrl", url);
				it.putExtra("name", itemMap.get("title"));
				if(!StringUtils.isEmpty(itemMap.get("fileUrl"))){
					it.putExtra("shareimageUrl", Constant.WX_SERVICES+"/320/"+itemMap.get("fileUrl"));
				}
				it.putExtra("shareContent", StringUtils.stringFilterHtml(itemMap.get("summary")));
				it.putExtra("hasShare", true);
				startActivity(it);
			}
		});
		pullListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			/**
			 * 滚动状态改变时
			 */
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Forwarding the event keeps the list's own pull-to-refresh handling working.
				pullListView.onScrollStateChanged(view, scrollState);// 上拉加载更多
				if (listItemData.isEmpty()){
					return;
				}
				boolean scrollEnd = false;// 判断是否滚动到底部 
				// Any exception from the position lookup is swallowed and leaves scrollEnd false,
				// so no load starts.
				try {
					if (view.getPositionForView(lvList_footer) == view.getLastVisiblePosition())
						// 判断是否为最后一个值
						scrollEnd = true;
				} catch (Exception e) {
				}
				// 假如有 且 滚动到底部
				int lvDataState = StringUtils.toInt(pullListView.getTag());
				// Only state 1 starts a load, and it switches to 2 at once, so further scroll
				// events start no duplicate request until onPostExecute sets the state again.
				if (scrollEnd && lvDataState == 1) {
					pullListView.setTag(2);
					lvList_foot_more.setText("努力加载中...");
					lvList_foot_progress.setVisibility(View.VISIBLE);
					page = page + 1;
					operType = 1; 
					
					new DiscussLoadDataAsy().execute("");
				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				pullListView.onScroll(view, firstVisibleItem, visibleItemCount,totalItemCount);
			}
		});
		// 下拉刷新
		pullListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// A refresh starts again from page 1, and onPostExecute clears the rows because
				// operType is 0.
				page = 1;// 重设页数
				operType = 0; // 设置标记为刷新
				lvList_foot_progress.setVisibility(View.VISIBLE);
				lvList_foot_more.setText("努力加载中···");
				new DiscussLoadDataAsy().execute("");
			}
		});
	}
	
	private void initViewPageView(){

		// A placeholder page gives the banner something to show before the first reply.
		ImageView iv1 = new ImageView(this);
		iv1.setBackgroundResource(R.drawable.nopic);

		pageViews_top.add(iv1);

		imageViews_top = new ImageView[pageViews_top.size()]; 
		
		topAdapter = new GuidePageAdapter2();
		
		group_top = (LinearLayout)findViewById(R.id.viewGroup2);
		viewNewTitle=(TextView)findViewById(R.id.view_news_title);
		viewPager2 = (InViewPager)findViewById(R.id.viewPager2);
		
		viewPager2.setAdapter(topAdapter);
	}
	
	@SuppressLint("NewApi")
	private void initImgInfo(List<Map<String,String>> imgList){
		viewNewTitle.setVisibility(View.VISIBLE);
		// A null or empty headList leaves the current banner pages, their data, dots and timer as they are.
		if(imgList!=null&&imgList.size()>0){
			this.imgList = imgList;

			pageViews_top.clear();
			
			group_top.removeAllViews();
			
			// Sized to the headline count so that ViewPagerTask cycles over exactly these pages.
			advertIds=new String[imgList.size()];
			
			for (int i = 0; i < imgList.size(); i++) {
				// Banner images use the plain path, while share images use the "/320/" path.
				String picURL =Constant.WX_SERVICES+"/"+StringUtils.convertToString(imgList.get(i).get("fileUrl"));			
				ImageView iv = new ImageView(this);
				iv.setScaleType(ImageView.ScaleType.FIT_XY);
				
				// Picasso loads asynchronously and shows nopic both while loading and on failure.
				Picasso.with(this)
	             .load(picURL)
	             .fit()
	             .placeholder(R.drawable.nopic) 
	             .error(R.drawable.nopic)   
	             .into(iv); 

				pageViews_top.add(iv);
			}
			imageViews_top = new ImageView[pageViews_top.size()]; 
			
			// Dots are 7 dp squares; every dot after the first gets a 7 dp left margin.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DensityUtils.dp2px(this, 7), DensityUtils.dp2px(this, 7)); 
			for(int i=0;i<pageViews_top.size();i++){
				if(i!=0)
				lp.leftMargin = DensityUtils.dp2px(this, 7);
				
				imageView_top = new ImageView(this);

				imageViews_top[i] = imageView_top;
				
				imageViews_top[i].setLayoutParams(lp);
				
				// The first dot is highlighted and the title shows headline 0, matching page 0
				// after the adapter is set again.
				if(i==0){
					viewNewTitle.setText(imgList.get(i).get("title"));
					imageViews_top[i].setBackgroundResource(R.drawable.orange_poion);
				}else{
					imageViews_top[i].setBackgroundResource(R.drawable.black_poion);
				}
					
				group_top.addView(imageViews_top[i]);
			}
			
			// The adapter is set again because getItemPosition keeps the default
			// POSITION_UNCHANGED, so notifying alone would keep the old page views.
			viewPager2.setAdapter(topAdapter);
			topAdapter.notifyDataSetChanged();
			viewPager2.setFocusable(true);
			viewPager2.setOnPageChangeListener(new GuidePageChangeListener2());
			
			// 每次加载只保留一个自动轮播任务
			if (scheduledExecutorService != null) {
				scheduledExecutorService.shutdown();
			}
			scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
			// The first advance comes 10 s after the load, then each next one 20 s after the
			// previous run ends.
			scheduledExecutorService.scheduleWithFixedDelay(new ViewPagerTask(), 10, 20, TimeUnit.SECONDS);
		}
		
		// The listener is set even when headList was empty.
		viewPager2.setOnPageChangeListener(new GuidePageChangeListener2());
	}
	
	/**
	 * Serves the views held in pageViews_top directly, so each page object is its own view.
	 */
	class GuidePageAdapter2 extends PagerAdapter {
		@Override
		public int getCount() {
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
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((InViewPager) arg0).removeView((View) arg2);
		}
		
		@Override
		public Object instantiateItem(View arg0, final int position) { 
			View view = pageViews_top.get(position);
			view.setOnClickListener(new View.OnClickListener() {  
	            public void onClick(View v) {
	            	Intent it = new Intent(v.getContext(), WapDetailActivity.class);
					// Pages are built from imgList in the same order, so the page position indexes
					// its data; the placeholder page of a type without headlines opens nothing.
					if (imgList == null || position >= imgList.size()) return;
					Map<String, String> itemMap = imgList.get(position);
					String url = itemMap.get("wx_content_url");
					it.putExtra("url",url);
					it.putExtra("shareUrl", url);
					it.putExtra("name", itemMap.get("title"));
					if(!StringUtils.isEmpty(itemMap.get("fileUrl"))){
						it.putExtra("shareimageUrl", Constant.WX_SERVICES+"/320/"+itemMap.get("fileUrl"));
					}
					it.putExtra("shareContent", StringUtils.stringFilterHtml(itemMap.get("summary")));
					it.putExtra("hasShare", true);
					startActivity(it);
	            }  
	        }); 
			((InViewPager) arg0).addView(pageViews_top.get(position));
			return pageViews_top.get(position);
		}
		
		/**
		 * No state is saved or restored; pages are rebuilt from fresh data.
		 */
		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}
		
		@Override
		public Parcelable saveState() {
			return null;
		}
		
		@Override
		public void startUpdate(View arg0) {
		}
		
		@Override
		public void finishUpdate(View arg0) {
		}
	}
	
	/**
	 * Created on the main thread, so handleMessage runs there; ViewPagerTask runs on the executor
	 * thread and cannot touch views itself.
	 */
	private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            viewPager2.setCurrentItem(currentItem);
        }
         
    };
    
	class GuidePageChangeListener2 implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {   
		}
		
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		
		/**
		 * Highlights the selected dot, darkens the rest and shows the selected headline's title.
		 * With 3 dots and page 1 selected, dot 1 turns orange and dots 0 and 2 turn black.
		 */
		@Override
		public void onPageSelected(int arg0) {
			for (int i = 0; i < imageViews_top.length; i++) {
				imageViews_top[arg0].setBackgroundResource(R.drawable.orange_poion);
				if(arg0 == i){
					viewNewTitle.setText(imgList.get(i).get("title"));
				}
				if (arg0 != i) {
					imageViews_top[i].setBackgroundResource(R.drawable.black_poion);
				}
			}
		}   
	}
	
	
	
	/**
	 * Loads one page of rows and headlines; doInBackground does the request and onPostExecute
	 * applies it on the main thread.
	 */
	private class DiscussLoadDataAsy extends AsyncTask<String, Integer, Boolean> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			Boolean b;
			try { 
				// Fetches the requested page for this type. Any exception is reported as a failed
				// load, which onPostExecute treats as a failed reply.
				resInfo = new WXNewsClient().getWXNewsList(type,"",page);
				b = true;
			} catch (Exception e) {
				e.printStackTrace();
				b = false;
			}
			return b;
		}

		/**
		 * Runs on the main thread, so it can update the list, footer and banner directly.
		 */
		protected void onPostExecute (Boolean result) {
			super.onPostExecute(result);
			if (result) {
				// Only a success value of "true" counts; any other value is handled as a failed
				// load.
				if(resInfo.getSuccess().equals("true")){
					List<Map<String, String>> resList = resInfo.getList("contentList");
					// The banner is rebuilt on every successful reply, including load-more pages.
					initImgInfo(resInfo.getList("headList"));
					if(resList!=null&&resList.size()>0){
						if(operType == 0)
							listItemData.clear();// 清空
						listItemData.addAll(resList);
						listItemAdapter.notifyDataSetChanged();
						// A short page means the last one. With a page size of 10, 7 rows set tag
						// 3 ("已加载全部"), while exactly 10 rows set tag 1 so scrolling can load page
						// 2.
						if (resList.size()<getPageSize()) {
							pullListView.setTag(3);
							listItemAdapter.notifyDataSetChanged();
							lvList_foot_more.setText("已加载全部");
						}else if (resList.size()==getPageSize()) {
							pullListView.setTag(1);
							listItemAdapter.notifyDataSetChanged();
							lvList_foot_more.setText("更多");
						}
					}else {
						// An empty first page clears the rows and marks the list empty (tag 4); an
						// empty later page only marks it complete (tag 3).
						if(page == 1){
							listItemData.clear();// 清空
							listItemAdapter.notifyDataSetChanged();
							pullListView.setTag(4);
							lvList_foot_more.setText("正在更新中，请稍后查看");
						}else{
							pullListView.setTag(3);
							listItemAdapter.notifyDataSetChanged();
							lvList_foot_more.setText("");//不显示文字
						}
					}
					// Closes the pull header and scrolls back to the top after a refresh.
					if (operType == 0) {
						pullListView.onRefreshComplete();//加载完后隐藏进度条
						pullListView.setSelection(0);//重设listview,定位到第一个
					}
				}else{
					loadFailed();
				}
			}else{
				loadFailed();
			}
			// The footer spinner is hidden whatever the outcome.
			lvList_foot_progress.setVisibility(View.GONE);
		}

		/**
		 * A failed load (the request threw or the server said no) shows the error, closes the pull
		 * header and lets paging go on from the last page the list holds.
		 */
		private void loadFailed() {
			NewDataToast.makeText(WXNewsListActivity.this, "数据加载异常",false);
			if (operType == 0) {
				pullListView.onRefreshComplete();
			} else if (operType == 1) {
				pullListView.setTag(1);
			}
			// Page is derived from the rows held. With a page size of 10, 25 rows give page 2, so
			// the next scroll load asks for page 3.
			page = listItemData.size() / getPageSize();
			lvList_foot_more.setText("数据加载异常");
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the banner timer so it no longer posts page changes after the activity is gone.
		if (scheduledExecutorService != null) {
			scheduledExecutorService.shutdown();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	private class ViewPagerTask implements Runnable{
        public void run() {
            // Cycles through the headline pages. With 3 headlines, currentItem goes 0, 1, 2 and
            // then back to 0.
            currentItem = (currentItem + 1) % advertIds.length;  
            handler.obtainMessage().sendToTarget();           
        }
    }
}
