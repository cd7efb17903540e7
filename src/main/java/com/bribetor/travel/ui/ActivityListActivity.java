/*
 * Shows a paged list of activities with pull-to-refresh and loads the next page on its own when
 * the footer scrolls into view; a tapped row opens ActivityDetailActivity with its name and id.
 * The first load in onCreate, a refresh and a load-more all run the same background task, told
 * apart by operType and page. The list's tag carries the paging state: the scroll listener starts
 * a load-more only in state 1, and onPostExecute sets the state from the size of the page
 * returned.
 */
package com.bribetor.travel.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bribetor.travel.R;
import com.bribetor.travel.adapt.ListViewActivityAdapter;
import com.bribetor.travel.client.ActivityClient;
import com.bribetor.travel.util.StringUtils;
import com.bribetor.travel.view.NewDataToast;
import com.bribetor.travel.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ActivityListActivity extends BaseActivity{

	private ListViewActivityAdapter listItemAdapter; // ListView适配器
	/**
	 * Backs the adapter, so it is changed in place, only in onPostExecute on the main thread, and
	 * each change is followed by notifyDataSetChanged.
	 */
	private List<Map<String,String>> listItemData = new ArrayList<Map<String,String>>();
	private ProgressBar lvList_foot_progress;
	private TextView lvList_foot_more;
	private View lvList_footer;
	private PullToRefreshListView pullListView;
	/**
	 * Incremented before a load-more, reset to 1 on refresh and recomputed from the row count
	 * after a failure.
	 */
	private int page = 1;
	/**
	 * 0 for a pull refresh, 1 for a load-more, 2 for the first load from onCreate; it decides
	 * whether rows are cleared and whether the refresh header is closed.
	 */
	private int operType = 2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		initTopBar("最新活动");
		initListView();
		new DiscussLoadDataAsy().execute("");
	}
	
	private void initListView() {
		// 初始化ListView列表数据
		listItemAdapter = new ListViewActivityAdapter(this,listItemData, R.layout.activity_list_item);
		lvList_footer = getLayoutInflater().inflate(R.layout.listview_footer, null);
		lvList_foot_more = (TextView) lvList_footer.findViewById(R.id.listview_foot_more);
		lvList_foot_progress = (ProgressBar) lvList_footer.findViewById(R.id.listview_foot_progress);

		pullListView = (PullToRefreshListView) findViewById(R.id.activity_list);
		// Added before setAdapter, which ListView needs for footers on older platform versions.
		pullListView.addFooterView(lvList_footer);
		pullListView.setAdapter(listItemAdapter);
		//绑定点击事件
		pullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				// Position 0 is the refresh header, so data rows are offset by one: position 3
				// reads listItemData index 2.
				if (position == 0 || v == lvList_footer) return;
				Intent it = new Intent(ActivityListActivity.this,ActivityDetailActivity.class);
				it.putExtra("name", listItemData.get(position - 1).get("name"));
				it.putExtra("id", listItemData.get(position - 1).get("id"));
				startActivity(it);
			}
		});

		//监听ListView滚动
		pullListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				pullListView.onScrollStateChanged(view, scrollState);
				if (listItemData.isEmpty()) return;

				//数据是否在滚动到最后一行时自动加载
				boolean autoLoad = false;

				try {
					// An exception here is ignored and leaves autoLoad false, so no page is
					// requested.
					if (view.getPositionForView(lvList_footer) == view.getLastVisiblePosition()) {
						autoLoad = true;
					}
				} catch (Exception e) {
				}

				// Tag states: 1 more rows can load, 2 a load-more is running, 3 all rows are
				// loaded, 4 the first page came back empty.
				int lvDataState = StringUtils.toInt(pullListView.getTag());
				if (autoLoad && lvDataState == 1)
				{
					// Set before the request so further scroll events cannot start a second load
					// of the same page.
					pullListView.setTag(2);
					lvList_foot_more.setText("努力加载中...");
					lvList_foot_progress.setVisibility(View.VISIBLE);
					page ++;
					operType = 1;
					new DiscussLoadDataAsy().execute("");
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				pullListView.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		});

		//下拉刷新
		pullListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				//重置状态
				page = 1;
				// Refresh leaves the paging tag alone; onPostExecute sets it again from the
				// returned page.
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
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private class DiscussLoadDataAsy extends AsyncTask<String,Integer,Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				resInfo = new ActivityClient().getActivityList(page);
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if(result){
				if(resInfo.getSuccess().equals("true")){
					List<Map<String, String>> resList = resInfo.getList("list");
					// A null list is handled the same way as an empty one.
					if(resList!=null && resList.size()>0){
						if (operType == 0) {//下拉刷新
							listItemData.clear();//先清除原有数据
						}
						listItemData.addAll(resList);
						//更新ListView的数据
						listItemAdapter.notifyDataSetChanged();
						// With a page size of 10, a 7-row page means the end (state 3,
						// auto-loading stops), while a 10-row page sets state 1 so reaching the
						// footer asks for the next page.
						if (resList.size() < getPageSize()) {//加载到没有数据
							pullListView.setTag(3);
							listItemAdapter.notifyDataSetChanged();
							lvList_foot_more.setText("已加载全部");
						} else if (resList.size() == getPageSize()) {
							pullListView.setTag(1);
							listItemAdapter.notifyDataSetChanged();
							lvList_foot_more.setText("更多");
						}
					}else {
						// An empty first page clears the list and shows the updating message; an
						// empty later page only marks everything as loaded.
						if (page == 1) { //正在更新中
							listItemData.clear();
							listItemAdapter.notifyDataSetChanged();
							pullListView.setTag(4);
							lvList_foot_more.setText("正在更新中，请稍后查看");
						} else {
							pullListView.setTag(3);
							listItemAdapter.notifyDataSetChanged();
							lvList_foot_more.setText("");
						}
					}
					//列表刷新
					if (operType == 0) {
						pullListView.onRefreshComplete();//关闭下拉刷新
						pullListView.setSelection(0);//回到第一行
					}
				}else{
					//数据加载异常 友情提示
					loadFailed();
				}
			}else{
				loadFailed();
			}
			// The footer spinner is hidden whether the load succeeded or not.
			lvList_foot_progress.setVisibility(View.GONE);
		}

		/**
		 * A failed load (the request threw or the server said no) shows the error, closes the pull
		 * header and lets paging go on from the last page the list holds.
		 */
		private void loadFailed() {
			NewDataToast.makeText(ActivityListActivity.this, "数据加载异常", false);
			if (operType == 0) {
				pullListView.onRefreshComplete();
			} else if (operType == 1) {
				pullListView.setTag(1);
			}
			// Integer division: with 20 rows and a page size of 10, a failed request for page 3
			// sets page back to 2, and the next load-more increments it to 3 again.
			page = listItemData.size() / getPageSize();
			lvList_foot_more.setText("数据加载异常");
		}
	}
}
