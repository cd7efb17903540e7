/*
 * Shows a paged list of travel notes with pull-to-refresh and load-more on scroll, and opens a
 * tapped note in WapDetailActivity. Every load goes through DiscussLoadDataAsy, which fetches the
 * page held in page. The listeners set page and operType first: 2 for the first load, 0 for
 * refresh, 1 for load more. The list's tag records the paging state that onPostExecute sets: 1
 * means more pages can follow, 2 means a load-more is running, 3 means all are loaded and 4 means
 * the first page came back empty. The scroll listener starts a new page only in state 1.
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
import com.bribetor.travel.adapt.ListViewTravelnoteAdapter;
import com.bribetor.travel.client.TravelnoteClient;
import com.bribetor.travel.util.Constant;
import com.bribetor.travel.util.StringUtils;
import com.bribetor.travel.view.NewDataToast;
import com.bribetor.travel.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 游记列表
 */
public class TravelnoteListActivity extends BaseActivity {
	private View lvList_footer; // 加载更多
	private TextView lvList_foot_more; // 加载更多
	private ProgressBar lvList_foot_progress; // 加载滚动
	private PullToRefreshListView pullListView;
	private ListViewTravelnoteAdapter listItemAdapter;
	private List<Map<String, String>> listItemData = new ArrayList<Map<String, String>>();

	/**
	 * Pages are counted from 1; refresh resets to 1 and each load-more adds one.
	 */
	private int page = 1;// 初始页码
	/**
	 * Starts at 2, so the first load neither clears the list nor ends a refresh.
	 */
	private int operType = 2;// 操作类型

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.travelnote_list);
		initTopBar("最新游记");
		initListView();
		
		new DiscussLoadDataAsy().execute("");
	}

	private void initListView() {
		listItemAdapter = new ListViewTravelnoteAdapter(this, listItemData, R.layout.travelnote_list_item);
		lvList_footer = getLayoutInflater().inflate(R.layout.listview_footer, null);
		lvList_foot_more = (TextView) lvList_footer.findViewById(R.id.listview_foot_more);
		lvList_foot_progress = (ProgressBar) lvList_footer.findViewById(R.id.listview_foot_progress);
		pullListView = (PullToRefreshListView) findViewById(R.id.travelnote_list);
		pullListView.addFooterView(lvList_footer); // 底部加载条
		pullListView.setAdapter(listItemAdapter); // 添加初始数据

		// 单击事件
		pullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Position 0 and the footer are not data rows, so data index is position minus
				// one.
				if (position == 0 || v == lvList_footer)
					return;
				Intent it = new Intent(v.getContext(), WapDetailActivity.class);
				String url = Constant.TRAVEL_NOTE_VIEW_URL + listItemData.get(position - 1).get("noteId");

				it.putExtra("url", url);
				it.putExtra("id", listItemData.get(position - 1).get("noteId"));
				it.putExtra("type", "travelnote");
				it.putExtra("name", listItemData.get(position - 1).get("title"));
				// The share image is the picture service base joined with the note's fileUrl.
				it.putExtra("shareimageUrl", Constant.PIC_SERVICES + listItemData.get(position - 1).get("fileUrl"));
				it.putExtra("shareUrl", url);
				it.putExtra("shareContent", listItemData.get(position - 1).get("summary"));
				v.getContext().startActivity(it);
			}
		});

		// 滑动时剩余一行开始加载
		pullListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The list's own scroll handling is called first so pull-to-refresh keeps working
				// with this listener installed.
				pullListView.onScrollStateChanged(view, scrollState);
				if (listItemData.isEmpty()) {
					return;
				}
				boolean scrollEnd = false;
				try {
					// If the footer is not attached getPositionForView may throw; the empty catch
					// then leaves scrollEnd false.
					if (view.getPositionForView(lvList_footer) == view.getLastVisiblePosition()) { // 是否滚动到最后一行
						scrollEnd = true;
					}
				} catch (Exception e) {
				}
				int lvDataState = StringUtils.toInt(pullListView.getTag());
				if (scrollEnd && lvDataState == 1) { // 已经滚动到最下方并且已经停止滚动
					// Moving to state 2 at once keeps further scroll events from starting a second
					// load for the same page.
					pullListView.setTag(2); // 改变状态为加载更多
					lvList_foot_more.setText("努力加载中...");
					lvList_foot_progress.setVisibility(View.VISIBLE);
					page++;
					operType = 1;
					new DiscussLoadDataAsy().execute("");
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				pullListView.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		});

		// 下拉刷新
		pullListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			public void onRefresh() {
				page = 1; // 页码初始化
				operType = 0; // 操作状态为：下拉刷新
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

	
	/**
	 * 加载游记列表数据
	 */
	private class DiscussLoadDataAsy extends AsyncTask<String, Integer, Boolean> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected Boolean doInBackground(String... params) {
			try {
				resInfo = new TravelnoteClient().getTravelnoteList(page);
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result) {
				if (resInfo.getSuccess().equals("true")) {
					List<Map<String, String>> resList = resInfo.getList("list");
					if (null != resList && resList.size() > 0) {
						// Only a refresh drops the old rows; first load and load-more append.
						if (operType == 0) { // 下拉刷新
							listItemData.clear(); // 清楚原有数据
						}
						listItemData.addAll(resList);
						listItemAdapter.notifyDataSetChanged();

						// A short page ends paging; a full page allows another. For example, if
						// getPageSize() returned 10, 7 rows give state 3 and 10 rows give state 1;
						// a page larger than getPageSize() leaves the tag as it was.
						if (resList.size() < getPageSize()) {
							pullListView.setTag(3);
							listItemAdapter.notifyDataSetChanged();// 通知listView刷新
							lvList_foot_more.setText("已加载全部");
						} else if (resList.size() == getPageSize()) {
							pullListView.setTag(1);
							listItemAdapter.notifyDataSetChanged();// 通知listView刷新
							lvList_foot_more.setText("更多");
						}
					} else {
						// An empty first page shows the "being updated" text and state 4, which
						// the scroll listener never acts on; an empty later page just ends paging.
						if (page == 1) {
							listItemData.clear();
							listItemAdapter.notifyDataSetChanged();// 通知listView刷新
							pullListView.setTag(4);
							lvList_foot_more.setText("正在更新中，请稍后查看");
						} else {
							pullListView.setTag(3);
							listItemAdapter.notifyDataSetChanged();// 通知listView刷新
							lvList_foot_more.setText("");
						}
					}
					if (operType == 0) { // 下拉刷新
						pullListView.onRefreshComplete();
						pullListView.setSelection(0);
					}
				} else {
					loadFailed();

				}
			} else {
				loadFailed();
			}
			// The footer spinner is hidden after success and failure alike.
			lvList_foot_progress.setVisibility(View.GONE);
		}

		/**
		 * A failed load (the request threw or the server said no) shows the error, closes the pull
		 * header and lets paging go on from the last page the list holds.
		 */
		private void loadFailed() {
			NewDataToast.makeText(TravelnoteListActivity.this, "数据加载异常", false);
			if (operType == 0) {
				pullListView.onRefreshComplete();
			} else if (operType == 1) {
				pullListView.setTag(1);
			}
			// Integer division gives the pages fully held. With 20 rows and a page size of 10,
			// page becomes 2, so the next scroll asks for page 3 again; with no rows it becomes 0
			// until a refresh sets it to 1.
			page = listItemData.size() / getPageSize();
			lvList_foot_more.setText("数据加载异常");
		}
	}
}
