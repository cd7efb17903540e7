/*
 * Shows a paged, pull-to-refresh list of preference entries from BusinessClient.getPreferenceList;
 * tapping an entry opens WapDetailActivity with its url and name. page and operType are set by
 * three triggers and read by DiscussLoadDataAsy when it runs: first load (2), pull refresh (0,
 * page 1) and scrolling to the footer (1, next page). The list view's tag holds the paging state:
 * 1 more available, 2 loading, 3 all loaded, 4 nothing to show. Only tag 1 lets a scroll to the
 * footer start another load. onPostExecute replaces the rows on refresh, appends them otherwise,
 * and sets the tag from the size of the returned page.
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
import com.bribetor.travel.adapt.ListViewPreferenceAdapter;
import com.bribetor.travel.client.BusinessClient;
import com.bribetor.travel.util.StringUtils;
import com.bribetor.travel.view.NewDataToast;
import com.bribetor.travel.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PreferenceListActivity extends BaseActivity{
	
	/**
	 * Backs the adapter directly, so every change is followed by notifyDataSetChanged.
	 */
	private List<Map<String, String>> listItemData = new ArrayList<Map<String,String>>();
	private PullToRefreshListView pullListView;
	private ListViewPreferenceAdapter listItemAdapter;
	private TextView lvList_foot_more;
	/**
	 * 1-based page number sent to the server; advanced before each scroll load, reset to 1 on
	 * refresh and recomputed after a failure.
	 */
	private int page=1;
	private ProgressBar lvList_foot_progress;
	/**
	 * 0 refresh, 1 load more, 2 first load; decides whether rows are cleared and whether the pull
	 * header is closed.
	 */
	private int operType = 2;
	private View lvList_footer;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		initTopBar("最新优惠");
		initListView();
		new DiscussLoadDataAsy().execute("");
	}
	
	private void initListView() {
		listItemAdapter = new ListViewPreferenceAdapter(this, listItemData, R.layout.preference_list_item);
		lvList_footer = getLayoutInflater().inflate(R.layout.listview_footer,null);
		lvList_foot_more = (TextView) lvList_footer.findViewById(R.id.listview_foot_more);
		lvList_foot_progress = (ProgressBar)lvList_footer.findViewById(R.id.listview_foot_progress);
		pullListView = (PullToRefreshListView) findViewById(R.id.activity_list);
		pullListView.addFooterView(lvList_footer);
		pullListView.setAdapter(listItemAdapter);
		pullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
				// Position 0 is skipped and the others are shifted down by one, so tapping
				// position 3 opens listItemData index 2; taps on the footer are ignored too.
				if((arg2==0)||arg1==lvList_footer){
					return;
				}
				Map<String,String> dataMap = listItemData.get(arg2-1);
				Intent it=new Intent(getApplicationContext(),WapDetailActivity.class);
				it.putExtra("url", dataMap.get("url"));
				it.putExtra("name", dataMap.get("name"));
				startActivity(it);
			}
		});
		pullListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				pullListView.onScrollStateChanged(view, scrollState);
				if (!listItemData.isEmpty()) {
					boolean isLastRow = false;
					try{
						// Any exception while locating the footer just leaves isLastRow false.
						if(view.getPositionForView(lvList_footer) == view.getLastVisiblePosition()){
							isLastRow = true;
						}
					}catch(Exception e){
					}
					
					int lvDataState = StringUtils.toInt(pullListView.getTag());
					// Setting tag 2 at once keeps further scroll events from starting a second
					// request for the same page.
					if (isLastRow && lvDataState == 1) {
						pullListView.setTag(2);
						lvList_foot_more.setText("努力加载中...");
						lvList_foot_progress.setVisibility(View.VISIBLE);

						page +=1;
						operType = 1;
						new DiscussLoadDataAsy().execute("");
					}
				}
				}

			@Override
			public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
				pullListView.onScroll(arg0, arg1, arg2, arg3);
			}
		});

		pullListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Refresh restarts from page 1; operType 0 makes the result replace the list
				// instead of appending.
				page =1;
				operType = 0;
				lvList_foot_progress.setVisibility(View.VISIBLE);
				lvList_foot_more.setText("努力加载中···");
				new DiscussLoadDataAsy().execute("");
			}
		});
	}
	
	private class DiscussLoadDataAsy extends AsyncTask<String, Integer, Boolean> {
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			Boolean b = false;
			try {
				BusinessClient client = new BusinessClient();
				// page is read when the task runs, so it reflects whichever trigger started this
				// task.
				resInfo = client.getPreferenceList(page) ;
				b = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return b;
		}

		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result) {
				if (resInfo.getSuccess().equals("true")) {
					List<Map<String,String>> resList = resInfo.getList("preferenceList");
					if (resList != null && resList.size() > 0) {
						// Only a refresh clears old rows; first and load-more results are
						// appended.
						if(operType == 0){
							listItemData.clear();
						}
						listItemData.addAll(resList);
						listItemAdapter.notifyDataSetChanged();
						// A short page marks the end: with a page size of 10, 7 rows give tag 3,
						// while exactly 10 give tag 1 so scrolling can fetch the next page.
						if (resList.size() < getPageSize()) {
							pullListView.setTag(3);// 所有数据加载完毕
							listItemAdapter.notifyDataSetChanged();
							lvList_foot_more.setText("已加载全部");
						} else if (resList.size() == getPageSize()) {
							pullListView.setTag(1);// 显示"更多"
							listItemAdapter.notifyDataSetChanged();
							lvList_foot_more.setText("更多");
						}
					} else {
						// An empty reply on page 1 empties the list and shows an updating notice
						// (tag 4); on a later page it just ends paging with tag 3 and a blank
						// footer.
						if( page == 1){
							listItemData.clear();
							listItemAdapter.notifyDataSetChanged();
							pullListView.setTag(4);
							lvList_foot_more.setText("正在更新中，请稍后查看");
						}else{
							pullListView.setTag(3);
							listItemAdapter.notifyDataSetChanged();
							lvList_foot_more.setText("");
						}
					}
					
					// Only a refresh has an open pull header to close, and it scrolls back to the
					// top.
					if(operType == 0){
						pullListView.onRefreshComplete();
						pullListView.setSelection(0);
					}
				} else {
					loadFailed();
				}
			} else {
				loadFailed();
			}
			
			// The footer spinner is hidden after any load, whether or not it succeeded.
			lvList_foot_progress.setVisibility(View.GONE);
		}

		/**
		 * A failed load (the request threw or the server said no) shows the error, closes the pull
		 * header and lets paging go on from the last page the list holds.
		 */
		private void loadFailed() {
			NewDataToast.makeText(PreferenceListActivity.this, "数据加载异常", false);
			if (operType == 0) {
				pullListView.onRefreshComplete();
			} else if (operType == 1) {
				// Tag 1 lets the next scroll to the footer retry.
				pullListView.setTag(1);
			}
			// Recomputes page from the rows held, so the next load-more, which adds 1, asks for
			// the failed page again: 20 rows with a page size of 10 give 2, and the retry requests
			// page 3.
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
