/*
 * Shows the signed-in user's favorites as a pull-to-refresh list that loads one page at a time
 * from UserCenterClient. Tapping an item opens it in WapDetailActivity. The first load in
 * onCreate, every onResume, a pull-down refresh and scrolling the footer into view each set the
 * shared fields page and operType, then start a DiscussLoadDataAsy task. The task fetches in the
 * background and, on the UI thread, merges the page into listItemData, which backs the adapter.
 * The list view's tag holds the paging state (1 more, 2 loading, 3 all loaded, 4 empty) and gates
 * further load-more requests.
 */
package com.bribetor.travel.ui.usercenter;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bribetor.travel.R;
import com.bribetor.travel.adapt.ListViewFavoriteAdapter;
import com.bribetor.travel.client.UserCenterClient;
import com.bribetor.travel.ui.BaseActivity;
import com.bribetor.travel.ui.WapDetailActivity;
import com.bribetor.travel.util.Cache;
import com.bribetor.travel.util.Constant;
import com.bribetor.travel.util.StringUtils;
import com.bribetor.travel.view.NewDataToast;
import com.bribetor.travel.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 用户收藏
 */
public class FavoriteListActivity extends BaseActivity {

	private ListViewFavoriteAdapter listItemAdapter;  
	private PullToRefreshListView pullListView;
	/**
	 * Shared by the adapter and the task. The task clears or appends to this list and then
	 * notifies the adapter, and click positions index into it.
	 */
	private List<Map<String, String>> listItemData = new ArrayList<Map<String, String>>();
	
	private int page = 1;     //初始页面 
	private View lvList_footer;         //ListView底部View
	private TextView lvList_foot_more;   //提示文字
	private ProgressBar lvList_foot_progress;  //提示进度动画
	/**
	 * Set by each trigger before it starts a task. onPostExecute and loadFailed read it to decide
	 * whether to clear the list first and whether to close the refresh header.
	 */
	private int operType = 2; //刷新方式：0刷新，1加载更多，2初始加载
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.favorite_list);
		initTopBar("我的收藏");
		initListView();
		// Loads page 1 with operType 2, so the result is appended to the empty list and no refresh
		// header is closed. onResume, which follows onCreate, starts its own page-1 load.
		new DiscussLoadDataAsy().execute("");
	}
	
	/**
	 * 初始ListView
	 */
	@SuppressWarnings("deprecation")
	private void initListView() {
		//新建收藏列表适配器
		listItemAdapter = new ListViewFavoriteAdapter(this,listItemData,R.layout.favorite_list_item);
		lvList_footer = getLayoutInflater().inflate(R.layout.listview_footer, null);
		lvList_foot_more = (TextView)lvList_footer.findViewById(R.id.listview_foot_more);
		lvList_foot_progress = (ProgressBar)lvList_footer.findViewById(R.id.listview_foot_progress);
		pullListView = (PullToRefreshListView)findViewById(R.id.favorite_list);
		pullListView.addFooterView(lvList_footer);//添加底部视图，在setAdapter前调用
		pullListView.setAdapter(listItemAdapter);
		pullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// 点击头部、底部栏无效
				if (position == 0 || v == lvList_footer) {
					// 什么也不做呀
				} else {// 详情
					Intent it = new Intent(FavoriteListActivity.this,WapDetailActivity.class);
					// Position 0 is the pull header, so the data index is position minus one.
					// Tapping position 3 opens listItemData entry 2.
					Map<String, String> itemMap = listItemData.get(position-1);
					
					it.putExtra("name", itemMap.get("name"));
					it.putExtra("shareContent", itemMap.get("mary"));
					String favoriteType = itemMap.get("favorite_type");
					//如果不是游记或文章，分享图片路径要取GL
					if(!StringUtils.isEmpty(itemMap.get("fileUrl")))
					{
						String shareimageUrl = "";
						// Articles and travel notes take their share image from PIC_SERVICES and
						// every other type from PIC_SERVICES_GL. Without a fileUrl no share image
						// extra is added.
						if("content".equals(favoriteType) || "travelnote".equals(favoriteType))
						{
							shareimageUrl = Constant.PIC_SERVICES + itemMap.get("fileUrl");
						}else{
							shareimageUrl = Constant.PIC_SERVICES_GL + itemMap.get("fileUrl");
						}
						it.putExtra("shareimageUrl", shareimageUrl);
					}
					String itemId = itemMap.get("id");
					String url = "";
					// The detail URL is the type's view prefix plus the item id. Items whose
					// favorite_type matches none of the five names are treated as businesses and
					// split by the type field: B is a hotel, A an agency, anything else the
					// business view.
					if("content".equals(favoriteType)){
						url = Constant.NEWS_VIEW_URL+itemId;
						it.putExtra("type", "content");
					}else if("travelnote".equals(favoriteType))
					{
						url = Constant.TRAVEL_NOTE_VIEW_URL+itemId;
						it.putExtra("type", "travelnote");
					} 
					else if("scenic".equals(favoriteType)){
						url = Constant.SCENIC_VIEW + itemId;
					}else if("line".equals(favoriteType))
					{
						url = Constant.LINE_VIEW + itemId;
					}else if("attraction".equals(favoriteType))
					{
						url = Constant.ATTRACTIONS_VIEW + itemId;
					}else{//取商家
						if("B".equals(itemMap.get("type"))){
							url = Constant.HOTEL_VIEW + itemId;
						}else if("A".equals(itemMap.get("type"))){
							url = Constant.AGENCY_VIEW + itemId;
						}
						else{//旅游点
							url = Constant.BUSINESS_VIEW + itemId;
						}
					}
					it.putExtra("id",itemId);
					it.putExtra("shareUrl",url);
					// Only the loaded URL gets the client and location parameters; shareUrl keeps
					// the bare form. For a scenic item with id 42 the shared link is SCENIC_VIEW
					// plus 42, while the loaded one also appends ?isClient=1&lat=…&lng=… from
					// Cache.position.
					url = url + "?isClient=1"+ "&lat=" + Cache.position.getLatitude() + "&lng=" +Cache.position.getLongitude();
					it.putExtra("url", url);
					
					startActivity(it);
				}
			}
		});
		//给ListView绑定滚动监听  自定义
		pullListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				pullListView.onScrollStateChanged(view, scrollState);
				if(!listItemData.isEmpty()){
					boolean scrollEnd = false;
					try {
						// Load-more fires only when the footer is the last visible row. Any
						// exception from the position lookup counts as not at the end.
						if(view.getPositionForView(lvList_footer) == view.getLastVisiblePosition())
							scrollEnd = true;
					} catch (Exception e) {
						scrollEnd = false;
					}
					int lvDataState = StringUtils.toInt(pullListView.getTag());
					//状态1：还有更多数据
					if(scrollEnd && lvDataState==1){
						// Moving the tag from 1 to 2 before starting the task stops later scroll
						// events from launching a second load until the result sets the tag again.
						pullListView.setTag(2);//状态2：加载中
						lvList_foot_more.setText("努力加载中...");
						lvList_foot_progress.setVisibility(View.VISIBLE);
						page++;
						operType = 1;
						new DiscussLoadDataAsy().execute("");
					}
				}
			}
			//滚动时一直回调，直到停止滚动时才停止回调。单击时回调一次。
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				pullListView.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount); 
			}
		});
		//给ListView绑定刷新监听  自定义
		pullListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			//下拉刷新数据
			public void onRefresh() {
				// Refresh restarts at page 1 with operType 0, so the result replaces the list
				// instead of being appended.
				page = 1;
				operType = 0;
				lvList_foot_progress.setVisibility(View.VISIBLE);
				lvList_foot_more.setText("努力加载中···");
				new DiscussLoadDataAsy().execute("");
			}
		});
	}
	
	//收藏列表接口参数：页码、用户ID
	private class DiscussLoadDataAsy extends AsyncTask<String, Integer, Boolean> {

		protected void onPreExecute() {
			super.onPreExecute();
		}

		protected Boolean doInBackground(String... params) {
			try {
				// The response is kept in resInfo for onPostExecute. Any exception makes the task
				// report false, which leads to loadFailed.
				resInfo = new UserCenterClient().favoriteList(page,Cache.userId);
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			return true;
		}

		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result) {
				if (resInfo.getSuccess().equals("true")) {
					List<Map<String,String>> resList = resInfo.getList("favoriteList");
					int size = 0 ;
					if(resList!=null)
						size = resList.size();
					// An empty or missing list on page 1 means there are no favorites, so the list
					// is cleared and the tag set to 4. On a later page it only means the previous
					// page was the last.
					if(resList==null || size<=0){
						if(page == 1){
							listItemData.clear();
							listItemAdapter.notifyDataSetChanged();
							pullListView.setTag(4);//状态4：无数据
							lvList_foot_more.setText("正在更新中，请稍后查看");
						}else{
							pullListView.setTag(3);//状态3：已加载全部
							listItemAdapter.notifyDataSetChanged();
							lvList_foot_more.setText("");
						}
					}else{
						if(operType == 0)//如果是刷新，则将以前的数据清空
							listItemData.clear();
						listItemData.addAll(resList);
						listItemAdapter.notifyDataSetChanged();
						// A page shorter than getPageSize is taken as the last one. A full page
						// may have more behind it, so the tag returns to 1 and scrolling can load
						// the next.
						if(size < getPageSize()){
							pullListView.setTag(3);
							listItemAdapter.notifyDataSetChanged();
							lvList_foot_more.setText("已加载全部");
						}else if(size == getPageSize()){
							pullListView.setTag(1);//listView下拉加载状态
							listItemAdapter.notifyDataSetChanged();
							lvList_foot_more.setText("更多");
						}
					}
					// Only a refresh closes the header and jumps back to the top; load-more keeps
					// the scroll position.
					if(operType == 0){//操作类型为下拉刷新
						pullListView.onRefreshComplete();
						pullListView.setSelection(0);
					}
				} else 
				{
					loadFailed();
				}
				lvList_foot_progress.setVisibility(View.GONE);
			} else {
				loadFailed();
			}

		}

		/** 加载失败：提示，收起下拉刷新，加载更多时标记恢复为1，页码回到列表已有的页数，以便再次加载 */
		private void loadFailed() {
			NewDataToast.makeText(FavoriteListActivity.this, "数据加载异常", false);
			lvList_foot_progress.setVisibility(View.GONE);
			if (operType == 0) {
				pullListView.onRefreshComplete();
			} else if (operType == 1) {
				pullListView.setTag(1);
			}
			// Integer division gives the number of full pages already shown, so the next
			// load-more, which increments page first, asks for the failed page again. With 20
			// items and a page size of 10, page becomes 2 and the retry requests page 3.
			page = listItemData.size() / getPageSize();
			lvList_foot_more.setText("数据加载异常");
		}
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	@Override
	protected void onResume() {
		// Each resume reloads page 1 as a refresh, replacing the list with the server's current
		// data.
		super.onResume();
		page = 1;     	//初始页面 
		operType = 0;
		new DiscussLoadDataAsy().execute("");
	}
}
