/*
 * Lists the attractions of one scenic spot page by page, with pull-to-refresh and load-more on
 * scroll. Each fetch runs through DiscussLoadDataAsy, which reads the page and operType fields
 * when it runs, so callers set them before execute. operType 0 replaces the rows on refresh, 1
 * appends on load-more, and the initial 2 appends to the empty list. The list's tag holds the
 * paging state: 1 lets the next scroll to the footer load more, 2 marks a load in progress, 3
 * means all rows are loaded and 4 means the first page was empty.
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
import com.bribetor.travel.adapt.ListViewAttractionAdapter;
import com.bribetor.travel.client.ScenicClient;
import com.bribetor.travel.util.Cache;
import com.bribetor.travel.util.StringUtils;
import com.bribetor.travel.view.NewDataToast;
import com.bribetor.travel.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AttractionListActivity extends BaseActivity {

	private List<Map<String, String>> listItemData = new ArrayList<Map<String, String>>();
	private String scenicId;
	private String name;
	private PullToRefreshListView pullListView;
	private View lvList_footer;
	private TextView lvList_foot_more;
	private ProgressBar lvList_foot_progress;
	private ListViewAttractionAdapter listItemAdapter;
	/**
	 * One-based page number sent to getAttractionList; load-more raises it, refresh resets it to 1
	 * and loadFailed recomputes it.
	 */
	private int page = 1;
	private int operType = 2;	// 操作类型
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.attraction_list);		
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			scenicId = bundle.getString("scenicId");
			name = bundle.getString("name");
		}
		initTopBar(name);
		initListView();
		new DiscussLoadDataAsy().execute("");
	}	

	/**
	 * 初始化列表
	 */
	private void initListView() {
		listItemAdapter = new ListViewAttractionAdapter(this, listItemData, R.layout.attraction_list_item);		
		// 底部加载更多（包括进度条）
		lvList_footer = getLayoutInflater().inflate(R.layout.listview_footer, null);
		lvList_foot_more = (TextView) lvList_footer.findViewById(R.id.listview_foot_more);
		lvList_foot_progress = (ProgressBar) lvList_footer.findViewById(R.id.listview_foot_progress);
		pullListView = (PullToRefreshListView) this.findViewById(R.id.attraction_list);
		pullListView.addFooterView(lvList_footer); // 底部加载更多
		pullListView.setAdapter(listItemAdapter);
		
		pullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v,int position, long id) {
				// Position 0 is skipped and rows are read at position - 1, so a tap on position 3
				// opens listItemData entry 2; the footer carries no data and is ignored.
				if (position != 0 && v != lvList_footer) {
					Intent it = new Intent(v.getContext(), AttractionDetailActivity.class);
					it.putExtra("name", listItemData.get(position-1).get("name"));
					it.putExtra("id", listItemData.get(position-1).get("id"));	
					it.putExtra("scenicId", listItemData.get(position-1).get("scenicId"));	
					startActivity(it);
				}
			}
		});
		
		pullListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				pullListView.onScrollStateChanged(view, scrollState);
				// With no rows there is nothing to page, so the footer check is skipped.
				if (listItemData.isEmpty())	return;
				boolean scrollEnd = false;
				try {
					// Any exception from the position lookup leaves scrollEnd false, so no load
					// starts.
					if (view.getPositionForView(lvList_footer) == view
							.getLastVisiblePosition())
						scrollEnd = true;
				} catch (Exception e) {}
				int lvDataState = StringUtils.toInt(pullListView.getTag());
				// Only tag 1 starts a load, and tag 2 is set at once so that further scroll events
				// start no second load while this one runs.
				if (scrollEnd	&& lvDataState == 1) {
					pullListView.setTag(2);
					lvList_foot_more.setText("努力加载中...");
					lvList_foot_progress.setVisibility(View.VISIBLE);
					page++;
					operType = 1;
					new DiscussLoadDataAsy().execute("");
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
				pullListView.onScroll(view, firstVisibleItem, visibleItemCount,
						totalItemCount);
			}
		});
		pullListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Refresh restarts from page 1 with operType 0, so onPostExecute clears the old
				// rows and closes the pull header.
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
	protected void onRestart() {
		super.onRestart();

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
	}
	
	/**
	 * After a failed load the pull header closes, a load-more puts the tag back to 1, and paging
	 * goes on from the last page the list holds, so scrolling to the end asks for that page again.
	 */
	private void loadFailed() {
		if (operType == 0) {
			pullListView.onRefreshComplete();
		} else if (operType == 1) {
			pullListView.setTag(1);
		}
		// Integer division: with a page size of 20 and 40 rows held, page becomes 2, and the next
		// load-more raises it to 3.
		page = listItemData.size() / getPageSize();
		lvList_foot_more.setText("数据加载异常");
		lvList_foot_progress.setVisibility(View.GONE);
	}

	private class DiscussLoadDataAsy extends AsyncTask<String, Integer, Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			boolean sign;
			try {
				// The result lands in the shared resInfo field; the Boolean only says whether the
				// call threw.
				resInfo = (new ScenicClient()).getAttractionList(page, scenicId,Cache.position.getLongitude(),Cache.position.getLatitude());
				sign = true;
			} catch (Exception e) {
				e.printStackTrace();
				sign = false;
			}
	           
			return sign;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			
			if (result) {
				if (!resInfo.getSuccess().equals("true")){
					NewDataToast.makeText(AttractionListActivity.this, "数据加载异常", false);
					loadFailed();
				}else{
					List<Map<String, String>> resList = resInfo.getList("list");
					if(resList!=null && resList.size()>0){
						// Only a refresh clears first; the first load and load-more append.
						if (operType == 0) {
							listItemData.clear();
						}
						listItemData.addAll(resList);						
						listItemAdapter.notifyDataSetChanged();
						// With a page size of 20, a reply of 13 rows sets tag 3 and ends paging,
						// while exactly 20 rows set tag 1 so the next scroll to the footer asks
						// for more.
						if (resList.size()<getPageSize()) {
							pullListView.setTag(3);
							listItemAdapter.notifyDataSetChanged();
							lvList_foot_more.setText("已加载全部");
						} else if (resList.size()==getPageSize()) {
							pullListView.setTag(1);
							listItemAdapter.notifyDataSetChanged();
							lvList_foot_more.setText("更多");
						}
					} else {
						// An empty reply on page 1 empties the list and sets tag 4; on a later
						// page it only ends paging with tag 3.
						if (page == 1) {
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
					// A refresh also closes the pull header and jumps back to the top; on success
					// nothing else does this.
					if (operType == 0) {
						pullListView.onRefreshComplete();
						pullListView.setSelection(0);
					}
				}			
				lvList_foot_progress.setVisibility(View.GONE);				
			} else {
				NewDataToast.makeText(AttractionListActivity.this, "数据加载异常", false);
				loadFailed();
			}

		}

	}
}
