/*
 * Shows the recommended-route list with pull-to-refresh and page-by-page loading, and opens a
 * route's detail page when a row is tapped. The list's tag holds its load state: 1 means more
 * pages can be fetched, 2 a page load is running, 3 everything is loaded, and 4 there is nothing
 * to show. Refreshing and scrolling to the footer set page and operType, then start
 * DiscussLoadDataAsy. Its onPostExecute appends or replaces rows, sets the tag and footer text,
 * and on failure rolls page back.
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
import com.bribetor.travel.adapt.ListViewLineAdapter;
import com.bribetor.travel.client.LineClient;
import com.bribetor.travel.util.Cache;
import com.bribetor.travel.util.Constant;
import com.bribetor.travel.util.StringUtils;
import com.bribetor.travel.view.NewDataToast;
import com.bribetor.travel.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LineListActivity extends BaseActivity {
	private PullToRefreshListView pullListView;
	private ListViewLineAdapter listItemAdapter;
	private View lvList_footer; // 底部view
	private TextView lvList_foot_more; // 底部view上的TextView
	private ProgressBar lvList_foot_progress; // 底部view上的进度圆圈
	private List<Map<String, String>> listItemData = new ArrayList<Map<String, String>>();
	private int page = 1;
	/**
	 * operType 2 marks the first load from onCreate, which neither clears the list nor closes the
	 * pull header.
	 */
	private int operType = 2; // 0刷新，1翻页

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.line_list);
		initTopBar("推荐线路");
		initListView();
		new DiscussLoadDataAsy().execute("");
	}
	
	private void initListView() {
		listItemAdapter = new ListViewLineAdapter(this, listItemData, R.layout.line_list_item);
		lvList_footer = getLayoutInflater().inflate(R.layout.listview_footer,
				null);
		lvList_foot_more = (TextView) lvList_footer
				.findViewById(R.id.listview_foot_more);
		lvList_foot_progress = (ProgressBar) lvList_footer
				.findViewById(R.id.listview_foot_progress);
		pullListView = (PullToRefreshListView) findViewById(R.id.line_list);
		pullListView.addFooterView(lvList_footer);// 添加底部view
		pullListView.setAdapter(listItemAdapter);
		pullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Position 0 and the footer are not data rows, so listItemData is indexed at
				// position - 1.
				if (position == 0 || view == lvList_footer) {
					return;
				}
				Map<String, String> itemMap = null;
				itemMap = listItemData.get(position - 1);
				// 跳转页面
				Intent it = new Intent(LineListActivity.this, WapDetailActivity.class);
				it.putExtra("name", itemMap.get("name"));
				it.putExtra("shareContent", itemMap.get("description"));
				if (!StringUtils.isEmpty(itemMap.get("fileUrl"))) {
					// The share image is set only when fileUrl is non-empty, and is prefixed with
					// the picture service base.
					it.putExtra("shareimageUrl",Constant.PIC_SERVICES_GL + itemMap.get("fileUrl"));
				}
				String url = Constant.LINE_VIEW + itemMap.get("id");
				it.putExtra("shareUrl", url);
				it.putExtra("id", itemMap.get("id"));
				// The page URL gets isClient=1 and the cached position, so id 42 gives LINE_VIEW +
				// "42?isClient=1&lat=...&lng=...", while shareUrl keeps the bare URL.
				it.putExtra("url", url + "?isClient=1" + "&lat=" + Cache.position.getLatitude() + "&lng=" + Cache.position.getLongitude());
				startActivity(it);
			}
		});
		pullListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				pullListView.onScrollStateChanged(view, scrollState);
				// 数据为空，不加载下一页
				if (listItemData.isEmpty()) {
					return;
				}
				// 判断是否滚动到底部
				boolean scrollEnd = false;
				try {
					// The end is reached when the footer is the last visible row; if the lookup
					// throws, scrollEnd stays false and no page is requested.
					if (view.getPositionForView(lvList_footer) == view
							.getLastVisiblePosition()) {
						scrollEnd = true;
					}
				} catch (Exception e) {
				}
				int lvDataState = StringUtils.toInt(pullListView.getTag());
				// Only tag 1 allows paging, and switching to 2 before the request stops further
				// scroll events from starting a second load of the same page.
				if (scrollEnd && lvDataState == 1) {
					pullListView.setTag(2);
					lvList_foot_more.setText("努力加载中...");
					lvList_foot_progress.setVisibility(View.VISIBLE);
					page += 1;
					operType = 1; // 1翻页
					new DiscussLoadDataAsy().execute("");
				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				pullListView.onScroll(view, firstVisibleItem, visibleItemCount,
						totalItemCount);
			}
		});
		pullListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A refresh always restarts at page 1, and operType 0 makes onPostExecute replace
				// the rows instead of appending.
				page = 1;
				operType = 0; // 0刷新
				lvList_foot_progress.setVisibility(View.VISIBLE);
				lvList_foot_more.setText("努力加载中···");
				new DiscussLoadDataAsy().execute("");
			}
		});
	}
	
	private class DiscussLoadDataAsy extends AsyncTask<String, Integer, Boolean> {
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected Boolean doInBackground(String... params) {
			Boolean result = true;
			try {
				LineClient client = new LineClient();
				// A response the server marks as failed still counts as true here, because
				// onPostExecute checks its success flag.
				resInfo = client.getLineList(page);
			} catch (Exception e) {
				e.printStackTrace();
				result = false;
			}
			return result;
		}
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result) {
				if (resInfo.getSuccess().equals("true")) {
					List<Map<String, String>> resList = resInfo.getList("list");
					if (resList != null && resList.size() > 0) {
						if (operType == 0) {
							listItemData.clear();
						}
						listItemData.addAll(resList);
						listItemAdapter.notifyDataSetChanged(); // 用UI线程去通知界面
						// A short page means the end: fewer rows than getPageSize() sets tag 3,
						// while a full page sets tag 1 so the next scroll loads more.
						if (resList.size() < getPageSize()) {
							pullListView.setTag(3);
							listItemAdapter.notifyDataSetChanged();
							lvList_foot_more.setText("已加载全部");
						} else if (resList.size() == getPageSize()) {
							pullListView.setTag(1);
							listItemAdapter.notifyDataSetChanged();
							lvList_foot_more.setText("更多");
						}
					} else {
						// An empty answer for page 1 clears the list and shows the waiting message
						// with tag 4; for a later page it only marks the end with tag 3.
						if (page == 1) {
							listItemData.clear();
							listItemAdapter.notifyDataSetChanged(); // 用UI线程去通知界面
							pullListView.setTag(4);
							lvList_foot_more.setText("正在更新中，请稍后查看");
						} else {
							pullListView.setTag(3);
							listItemAdapter.notifyDataSetChanged();
							lvList_foot_more.setText("");
						}
					}
					// Only a refresh closes the pull header and scrolls back to the top.
					if (operType == 0) {
						pullListView.onRefreshComplete();
						pullListView.setSelection(0);
					}
				} else {
					loadFailed();
				}
			} else {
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
			NewDataToast.makeText(LineListActivity.this, "数据加载异常", false);
			if (operType == 0) {
				pullListView.onRefreshComplete();
			} else if (operType == 1) {
				pullListView.setTag(1);
			}
			// page is rebuilt from the rows held. With a page size of 10 and 20 rows loaded, a
			// failed page 3 sets page to 2, and the next scroll raises it back to 3 and retries.
			// Resetting the tag to 1 after a paging failure is what lets that scroll start.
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
		super.onResume();
	}
}
