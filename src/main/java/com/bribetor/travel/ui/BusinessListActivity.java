/*
 * Shows a paged list of stores loaded through StoreClient, filtered by sortCode and a theme and
 * sorted by rating or distance. Later pages load when the user scrolls to the end, and a pull or a
 * sort change reloads from page 1. Every load runs DiscussLoadDataAsy, which reads the shared
 * fields page, operType, distanceOrder, evaluationOrder and theme at run time, so callers set
 * those fields before calling execute. ThemeDiscussLoadDataAsy fills the theme tags once, and
 * picking a tag in the popup changes theme and reloads. The list's tag value records paging state
 * between loads.
 */
package com.bribetor.travel.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bribetor.travel.R;
import com.bribetor.travel.adapt.ListViewBusinessAdapter;
import com.bribetor.travel.bean.ResponseObject;
import com.bribetor.travel.client.StoreClient;
import com.bribetor.travel.util.Cache;
import com.bribetor.travel.util.Constant;
import com.bribetor.travel.util.StringUtils;
import com.bribetor.travel.view.PullToRefreshListView;
import com.bribetor.travel.view.SelectAddPopupWindow;
import com.bribetor.travel.view.TagCloudView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class BusinessListActivity extends BaseActivity implements View.OnClickListener,TagCloudView.OnTagClickListener{

	private TextView lvList_foot_more,maryView;
	private ProgressBar lvList_foot_progress;
	private View lvList_footer;
	
	private ImageView themeImgView;
	
	private PullToRefreshListView pullListView;
	/**
	 * listItemAdapter is built over this same list object, so rows added or cleared here appear
	 * after notifyDataSetChanged.
	 */
	private List<Map<String, String>> listItemData = new ArrayList<Map<String, String>>();
	private ListViewBusinessAdapter listItemAdapter; 
	
	/**
	 * Page numbers start at 1. A refresh, a resume or a sort click sets this back to 1, a scroll
	 * to the end adds one, and failed recomputes it from the rows held.
	 */
	private int page = 1;
	/**
	 * 0 means the reply replaces the rows and ends the pull refresh, and 1 means it is appended
	 * after a scroll. Any other value, such as this starting 2, appends without ending a refresh.
	 */
	private int operType = 2;
	/**
	 * Stays null until the distance button is pressed. The two order flags are then always set as
	 * an opposite pair of "1" and "0".
	 */
	private String distanceOrder;
	private String evaluationOrder = "1";   //默认按评分排序
	private String sortCode;      //一级菜单code
	private String theme;
	private String themeText;
	private boolean hasAll=true;     //是否需要"全部" 选项
	
	private SelectAddPopupWindow menuWindow;
	private TagCloudView tagCloudView;
	/**
	 * Both lists are filled in the same loop, so tag i in TagCloudTags names themeList entry i,
	 * and a tag position can index themeList directly.
	 */
	List<Map<String, String>> themeList = new ArrayList<Map<String, String>>();
	private List<String> TagCloudTags = new ArrayList<String>();
	
	/**
	 * Index of the marked tag. -1 marks none, which stays the case when the given theme matches no
	 * code.
	 */
	private int currentPostion = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.business_list);
		Bundle bd = getIntent().getExtras();
		if(bd != null){
			sortCode = bd.getString("sortCode");
			theme = bd.getString("theme");
			themeText = bd.getString("themeText");
			hasAll = bd.getBoolean("hasAll", true);
		}
		initTopBar("");
		initListView();
		if(!StringUtils.isEmpty(themeText))
		{
			((TextView) this.findViewById(R.id.theme_text))
					.setText(themeText);
					((TextView) this.findViewById(R.id.theme_text)).setTextColor(getResources()
					.getColor(R.color.sys_orange));
			findViewById(R.id.theme_view).setVisibility(View.VISIBLE);
		}
		// The store list and the theme tags load side by side. Each task keeps its own reply.
		new DiscussLoadDataAsy().execute("");
		new ThemeDiscussLoadDataAsy().execute("");
	}
	
	

	
	 /**弹出主题选择菜单
	  * @param context
	  * @param themeList
	  */
	public void popWindows(Activity context,List<Map<String, String>> themeList){
			 // A new popup is built on every opening, and its tags are set from the already loaded
			 // TagCloudTags with the current mark.
			 menuWindow = new SelectAddPopupWindow(
					context, R.layout.business_list_theme_select);
			 //主题标签
			tagCloudView = (TagCloudView) menuWindow.mMenuView.findViewById(R.id.tag_cloud_view_8);
			tagCloudView.setOnTagClickListener(this);
			tagCloudView.setTags(TagCloudTags,currentPostion);
			//获取标题栏
			View headView = findViewById(R.id.business_head);
			//显示窗口
			int xoffInPixels = menuWindow.getWidth() - headView.getWidth();
			menuWindow.showAsDropDown(headView, -xoffInPixels, 0);
	}

	@Override
	public void onTagClick(int position) {
		// Returns -1 are ignored, so the popup stays open.
		if(position != -1){
			currentPostion = position;
			tagCloudView.setTags(TagCloudTags,currentPostion);
			// When hasAll added the "全部" entry at position 0, that map has no "code", so choosing
			// it sets theme to null.
			themeText = themeList.get(position).get("name");
			theme = themeList.get(position).get("code");
			((TextView) this.findViewById(R.id.theme_text)).setText(themeText);
			// The popup opens only from the theme button, whose onClick already set page to 1 and
			// operType to 0, so this load replaces the list.
			new DiscussLoadDataAsy().execute("");
			menuWindow.dismiss();
		}
	}
	
	private void initListView(){
		headSearch = (TextView)findViewById(R.id.head_search);
		headOperate = (TextView)findViewById(R.id.head_operate);
		headOperate.setVisibility(View.VISIBLE);
		headOperate.setText("地图");
		headOperate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//无数据时不打开地图
				if(listItemData == null || listItemData.size() == 0){
					return;
				}
				// Passes the same extra keys that onCreate reads, so the map screen opens with the
				// current filter.
				Intent intent = new Intent(BusinessListActivity.this,BusinessMapListActivity.class);
				intent.putExtra("sortCode", sortCode);
				intent.putExtra("theme", theme);
				intent.putExtra("themeText", themeText);
				intent.putExtra("hasAll", hasAll);
				startActivity(intent);
			}
		});
		headSearch.setVisibility(View.VISIBLE);
		headSearch.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),SearchAllActivity.class);
				intent.putExtra("sortCode", sortCode);
				startActivity(intent);
			}
		});
		//排序与主题切换
		findViewById(R.id.commentOn).setOnClickListener(this);
		findViewById(R.id.distance).setOnClickListener(this);
		findViewById(R.id.theme).setOnClickListener(this);
		
		LayoutInflater inflater = (LayoutInflater) getBaseContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		
		View mHeader = inflater.inflate(R.layout.business_list_sub_head, null);
		listItemAdapter = new ListViewBusinessAdapter(this, listItemData, R.layout.business_list_item);
		lvList_footer = getLayoutInflater().inflate(R.layout.listview_footer, null);
		lvList_foot_more = (TextView) lvList_footer.findViewById(R.id.listview_foot_more);
		lvList_foot_progress = (ProgressBar) lvList_footer.findViewById(R.id.listview_foot_progress);
		
		pullListView = (PullToRefreshListView)findViewById(R.id.businessList);
		pullListView.addHeaderView(mHeader);
		pullListView.addFooterView(lvList_footer);
		pullListView.setAdapter(listItemAdapter);
		
		themeImgView = (ImageView)findViewById(R.id.business_theme_img);
		maryView = (TextView)findViewById(R.id.business_theme_mary);
		
		maryView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Lifts the three-line cap that each successful load puts on the summary.
				maryView.setMaxLines(Integer.MAX_VALUE);
			}
		});
		if(!StringUtils.isEmpty(themeText)){
			((TextView) this.findViewById(R.id.theme_text)).setText(themeText);
		}
		//详情页面
		pullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				// Rows 0 and 1 are treated as non-data rows, and so is the footer.
				if(position == 0 || v == lvList_footer || position == 1)
				{
					return;
				}
				Intent it = new Intent(v.getContext(),
						WapDetailActivity.class);
				// Data rows start at position 2, so position 2 opens listItemData[0].
				Map<String, String> itemMap = listItemData.get(position-2);
				it.putExtra("id",itemMap.get("id"));
				it.putExtra("name", itemMap.get("name"));
				it.putExtra("shareContent", itemMap.get("mary"));   //分享内容
				if(!StringUtils.isEmpty(itemMap.get("fileUrl")))
				it.putExtra("shareimageUrl", Constant.PIC_SERVICES_GL+itemMap.get("fileUrl"));  //分享图片路径
				// The row's sortCode picks the page base: "C", "B" and "A" each have their own
				// constant, and any other value, null included, uses BUSINESS_VIEW.
				String url ="";
				if("C".equals(itemMap.get("sortCode")))
				{
					url =Constant.SCENIC_VIEW+itemMap.get("id");
				}else if("B".equals(itemMap.get("sortCode")))
				{
					url =Constant.HOTEL_VIEW+itemMap.get("id");
				}else if("A".equals(itemMap.get("sortCode")))
				{
					url = Constant.AGENCY_VIEW+itemMap.get("id");
				}else{
					url =Constant.BUSINESS_VIEW+itemMap.get("id");
				}
				it.putExtra("shareUrl", url);  //分享的url路径
				// The shared link is the bare url, while the opened page also gets isClient=1 and
				// the cached latitude and longitude.
				it.putExtra("url", url+"?isClient=1&lat="+Cache.position.getLatitude()+"&lng="+Cache.position.getLongitude());   //访问的路径
				v.getContext().startActivity(it);
			}
		});
		
		//滚动到底部加载更多
		pullListView.setOnScrollListener(new AbsListView.OnScrollListener(){

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				pullListView.onScrollStateChanged(view, scrollState);
				//数据为空--不用继续下面代码了
				if(listItemData.isEmpty())
					return;
				
				//判断是否滚动到底部
				boolean scrollEnd = false;
				try {
					// The end is reached when the footer is the last visible row. An exception
					// counts as not at the end.
					if(view.getPositionForView(lvList_footer) == view.getLastVisiblePosition()){
						scrollEnd = true;
					}
				} catch (Exception e) {
					scrollEnd = false;
				}
				
				// Tag states: 1 means more pages may exist, 2 means a page is loading, 3 means all
				// rows are loaded, and 4 means the first page came back empty.
				int lvDataState = StringUtils.toInt(pullListView.getTag());
				if(scrollEnd && lvDataState == 1){
					// Switching to 2 right away stops further scroll events from starting another
					// load before this one finishes.
					pullListView.setTag(2);
					lvList_foot_more.setText("努力加载中...");
					lvList_foot_progress.setVisibility(View.VISIBLE);
					page += 1;
					operType = 1;
					new DiscussLoadDataAsy().execute("");
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				pullListView.onScroll(view, firstVisibleItem, visibleItemCount,totalItemCount);
			}
			
		});
		
		//设置下拉刷新监听
		pullListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// A pull always restarts at page 1 and replaces the rows.
				page = 1;
				operType = 0;
				lvList_foot_progress.setVisibility(View.VISIBLE);
				lvList_foot_more.setText("努力加载中···");
				new DiscussLoadDataAsy().execute("");
			}
		});
		
		
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		//重新请求刷新页面
		page = 1;
		operType = 0;
		new DiscussLoadDataAsy().execute("");
	}


	@Override
	public void onClick(View v) {
		Resources res=getResources();
		// Every button resets paging, the theme button included, so the tag chosen from its popup
		// also reloads from page 1.
		page = 1;
		operType = 0;
		if(menuWindow!=null)menuWindow.dismiss();
		
		switch(v.getId()){
		case R.id.distance:
			//选择距离是默认进行距离排序
			distanceOrder = "1";
			evaluationOrder = "0";
			((TextView) this.findViewById(R.id.comment_text)).setTextColor(res
					.getColor(R.color.gray));
			this.findViewById(R.id.comment_view).setVisibility(View.GONE);
			
			((TextView) this.findViewById(R.id.distance_text)).setTextColor(res.getColor(R.color.sys_orange));
			this.findViewById(R.id.distance_view).setVisibility(View.VISIBLE);
			new DiscussLoadDataAsy().execute("");
			break;
		case R.id.commentOn:
			evaluationOrder = "1";
			distanceOrder = "0";
			((TextView) this.findViewById(R.id.distance_text))
					.setTextColor(res
							.getColor(R.color.gray));
			this.findViewById(R.id.distance_view).setVisibility(View.GONE);
			
			((TextView) this.findViewById(R.id.comment_text)).setTextColor(res.getColor(R.color.sys_orange));
			this.findViewById(R.id.comment_view).setVisibility(View.VISIBLE);
			new DiscussLoadDataAsy().execute("");
			break;	
		case R.id.theme:
			((TextView) this.findViewById(R.id.theme_text)).setTextColor(res.getColor(R.color.sys_orange));
			this.findViewById(R.id.theme_view).setVisibility(View.VISIBLE);
			// Passes themeList, but the tags shown come from TagCloudTags, which was filled from
			// that same list.
			popWindows(this,themeList);
			break;	
		}
	}
	
	private class ThemeDiscussLoadDataAsy extends AsyncTask<String, Integer, Boolean>{
		// Each load keeps its own reply: the list and theme loads run back to back.
		private ResponseObject resInfo;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
		}

		@Override
		protected Boolean doInBackground(String... params) {
			boolean res = false;
			try {
				resInfo = new StoreClient().getStoreThemeList(sortCode,theme);
				res = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return res;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if(result){
				if(resInfo.getSuccess().equals("true") ){
					Map<String,String> map = new HashMap<String, String>();
					// The "全部" entry goes in first so that it takes position 0, the same position
					// that a null theme marks below.
					if(hasAll){
						map.put("name", "全部");
						themeList.add(map);
					}
					if(resInfo.getList("themeList") !=null){
						themeList.addAll(resInfo.getList("themeList"));
					}
					// With theme null every pass sets position 0. Otherwise the last entry whose
					// code equals theme is marked.
					for(int i=0;i<themeList.size();i++){
						Map<String,String> data = themeList.get(i);
						TagCloudTags.add(data.get("name"));
						if(theme == null)
							{
							//当景点主题是null的时候不过滤任何数据
							currentPostion = 0;
							}
						else{
							if(theme.equals(data.get("code")))
								currentPostion = i;
						}
					}
				}
				else{
					 showToast("数据加载异常");
				}
			}
		}
	}
	
	
	private class DiscussLoadDataAsy extends AsyncTask<String, Integer, Boolean>{
		// Each load keeps its own reply: the list and theme loads run back to back.
		private ResponseObject resInfo;
		String msg = "";
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			boolean res = false;
			try {
				// The field values are read when the task runs, so whatever the click or scroll
				// handler set just before execute is what gets requested.
				resInfo = new StoreClient().getStoreList(page,sortCode,Cache.position.getLatitude()+"",Cache.position.getLongitude()+"",distanceOrder, evaluationOrder,theme);
				res = true;
			} catch (Exception e) {
				e.printStackTrace();
				msg = e.getMessage();
			}
			return res;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if(result){
				if(resInfo.getSuccess().equals("true") ){
						// A reply with themeInfo shows the theme picture and a three-line summary.
						// Without it, both views are hidden.
						Map<String, String> map = resInfo.getMap("themeInfo");
						if(map != null)
						{
							themeImgView.setVisibility(View.VISIBLE);
							maryView.setVisibility(View.VISIBLE);
							maryView.setText(map.get("summary"));
							maryView.setMaxLines(3);
							String picURL = Constant.PIC_SERVICES
									+ map.get("fileUrl");
							Picasso.with(BusinessListActivity.this).load(picURL)
									.centerCrop().fit()
									.placeholder(R.drawable.nopic)
									.error(R.drawable.nopic).into(themeImgView);
						}
						else
						{
							themeImgView.setVisibility(View.GONE);
							maryView.setVisibility(View.GONE);
						}
						
						List<Map<String, String>> resList = resInfo.getList("list");
						if(resList != null  && resList.size() > 0){
							// Only a replace clears first. A scroll load adds the new page after
							// the rows already held.
							if(operType == 0){
								listItemData.clear();
							}
							listItemData.addAll(resList);
							// A reply shorter than getPageSize marks the list complete (3).
							// Exactly a full page marks more possible (1), so with a page size of
							// 10, a 10-row reply lets the next scroll ask for the following page.
							listItemAdapter.notifyDataSetChanged();
							//判断剩余的数据是否还有
							if(resList.size()<getPageSize()){
								//已加载全部
								pullListView.setTag(3);
								listItemAdapter.notifyDataSetChanged();
								lvList_foot_more.setText("已加载全部");
							}
							else if(resList.size()==getPageSize())
							{
								//可能还有更多
								pullListView.setTag(1);
								listItemAdapter.notifyDataSetChanged();
								lvList_foot_more.setText("更多");
							}
							
						}else{
							// An empty page 1 clears any old rows and shows the updating message
							// (4). An empty later page just marks the list complete.
							if(page == 1){
								listItemData.clear();
								listItemAdapter.notifyDataSetChanged();
								pullListView.setTag(4);
								lvList_foot_more.setText("正在更新中，请稍后查看");
							}else{
								//已加载全部
								pullListView.setTag(3);
								listItemAdapter.notifyDataSetChanged();
								lvList_foot_more.setText("");
							}
						}
						// Only a replace ends the pull animation and scrolls back to the top.
						if(operType == 0){
							pullListView.onRefreshComplete();
							pullListView.setSelection(0);
						}
					}
					else{
						 showToast("数据加载异常");
						 failed();
					}
				// Hides the spinner on any reply that came back, success or not.
				lvList_foot_progress.setVisibility(View.GONE);
			}
			else{
				showToast(msg);
				failed();
			}
		}
		
		/**
		 * A failed load keeps the rows shown: a pull ends, and paging goes on from the last page
		 * the list holds, so the next scroll to the end asks for the failed page again.
		 */
		private void failed(){
			// A scroll load that was marked 2 goes back to 1, so a later scroll can try again.
			if(operType == 0){
				pullListView.onRefreshComplete();
			}else if(operType == 1){
				pullListView.setTag(1);
			}
			// Integer division: with a page size of 10 and 25 rows held, page becomes 2, and the
			// next scroll adds one to request page 3. With no rows, page becomes 0.
			page = listItemData.size() / getPageSize();
			lvList_foot_more.setText("数据加载异常");
			lvList_foot_progress.setVisibility(View.GONE);
		}
	}
}
