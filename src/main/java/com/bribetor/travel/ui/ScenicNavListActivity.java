/*
 * Shows a paged list of tour stops for one scenic spot in a pull-to-refresh list. Three triggers
 * start DiscussLoadDataAsy, which fetches page `page` through ScenicClient: the first load
 * (operType 2), a pull refresh (operType 0, page 1), and scrolling to the footer (operType 1, page
 * incremented). The list's tag holds the load state: 1 means more pages may follow, 2 loading, 3
 * all loaded, 4 nothing to show. Only tag 1 lets a scroll start the next page. Tapping a row opens
 * ScenicNavDetailActivity with that stop's name and id.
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
import com.bribetor.travel.adapt.ListViewScenicNavAdapter;
import com.bribetor.travel.client.ScenicClient;
import com.bribetor.travel.util.StringUtils;
import com.bribetor.travel.view.NewDataToast;
import com.bribetor.travel.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 *景点导览列表
 */
public class ScenicNavListActivity extends BaseActivity {
	
	private ListViewScenicNavAdapter listItemAdapter;
	/**
	 * Shared with the adapter and changed in place, so each change must be followed by
	 * notifyDataSetChanged.
	 */
	private List<Map<String,String>> listItemData = new ArrayList<Map<String,String>>();	
	private PullToRefreshListView pullListView;
	private View lvList_footer;
	private ProgressBar lvList_foot_progress;
	private TextView lvList_foot_more;
	
	private String name;		//景点名称
	private String scenicId;	//景点Id
	/**
	 * Starts at 1; incremented before a load-more, reset by refresh, and recomputed by loadFailed.
	 */
	private int page=1;			//当期页
	/**
	 * 0 = refresh, 1 = load more, 2 = first load; only 0 replaces the list instead of appending to
	 * it.
	 */
	private int operType=2;		//默认加载

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scenic_nav_list);
		Bundle bundle = getIntent().getExtras(); 
		if(bundle != null){
			name = bundle.getString("name"); 
			scenicId = bundle.getString("scenicId"); 
		}
		// With no name extra, Java string concatenation puts "null" in front of the title.
		initTopBar(name+"内部导览");
		
		//初始化
		initListView();
		
		//读取数据
		new DiscussLoadDataAsy().execute("");
	}
	
	/**
	 * 初始化listView
	 */
	private void initListView(){
		listItemAdapter = new ListViewScenicNavAdapter(this, listItemData,R.layout.scenic_nav_item);
		lvList_footer = getLayoutInflater().inflate(R.layout.listview_footer, null);
		lvList_foot_more = (TextView) lvList_footer.findViewById(R.id.listview_foot_more);
		lvList_foot_progress = (ProgressBar) lvList_footer.findViewById(R.id.listview_foot_progress);
		pullListView = (PullToRefreshListView)findViewById(R.id.scenic_nav_list);
		// The footer row doubles as the "more" and progress indicator and marks the end of the
		// list for the scroll check.
		pullListView.addFooterView(lvList_footer);
		pullListView.setAdapter(listItemAdapter);
		pullListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				// Position 0 is skipped and data rows are read at position - 1, so for example
				// position 3 maps to listItemData index 2.
				if (position==0||v == lvList_footer) 
				{
					return;
				} 								
				Intent it = new Intent(ScenicNavListActivity.this,
						ScenicNavDetailActivity.class);
				it.putExtra("name", listItemData.get(position-1).get("name"));
				it.putExtra("id", listItemData.get(position-1).get("id"));
				startActivity(it);
			}
		});
		pullListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The event is forwarded to pullListView's own handler before the paging check
				// below.
				pullListView.onScrollStateChanged(view, scrollState);
				if (listItemData.isEmpty()) 
					return;
								
				boolean scrollEnd = false;
				try 					
				{						
					// The list counts as scrolled to the end when the footer is the last visible
					// row; any exception from the lookup counts as not at the end.
					if (view.getPositionForView(lvList_footer) == view.getLastVisiblePosition())
					{
						scrollEnd = true;
					}
				} 					
				catch (Exception e){
					scrollEnd = false;
				}
								
				// Setting the tag to 2 before loading stops further scroll events from starting a
				// second load.
				int lvDataState = StringUtils.toInt(pullListView.getTag());
				if(scrollEnd && lvDataState == 1)
				{
					pullListView.setTag(2);
					lvList_foot_more.setText("努力加载中...");
					lvList_foot_progress.setVisibility(View.VISIBLE);
					page++;
					operType = 1;
					new DiscussLoadDataAsy().execute("");
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				pullListView.onScroll(view, firstVisibleItem, visibleItemCount,
						totalItemCount);
			}
		});
		pullListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Resets to page 1 with operType 0 so that the result replaces the list.
				page=1;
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
		// A refresh closes the header; a load-more re-arms tag 1 so scrolling can try again.
		if(operType == 0){
			pullListView.onRefreshComplete();
		}else if(operType == 1){
			pullListView.setTag(1);
		}
		// For example, 20 rows with a page size of 10 give page 2, and the next load-more
		// increments that to 3; an empty list gives 0.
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
			try{
				ScenicClient client = new ScenicClient();
				// page and scenicId are read when the task runs, after the caller has updated
				// them.
				resInfo = client.getScenicNavList(page,scenicId);
				return true;
			}catch(Exception e){
				e.printStackTrace();
				return false;		
			}
		}

		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if(result){
				//判断是否请求成功
				if(resInfo.getSuccess().equals("true")){
					List<Map<String,String>> resList = resInfo.getList("list");
					// A non-empty page is appended, after clearing the list first when this is a
					// refresh.
					if(resList != null && resList.size()>0){
						if(operType == 0)
						{
							listItemData.clear();
						}
						listItemData.addAll(resList);
						listItemAdapter.notifyDataSetChanged();
						// A short page marks the end with tag 3, a full page re-arms tag 1, and a
						// larger page matches neither branch and leaves the tag as it was.
						if (resList.size()<getPageSize())
						{
							pullListView.setTag(3);
							listItemAdapter.notifyDataSetChanged();
							lvList_foot_more.setText("");
						}
						else if(resList.size() == getPageSize())
						{
							pullListView.setTag(1);
							listItemAdapter.notifyDataSetChanged();
							lvList_foot_more.setText("更多");
						}
					}else{
						// An empty first page clears the list and shows the "updating" notice with
						// tag 4; an empty later page just marks the end.
						if(page==1){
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
					// A refresh closes the header and scrolls back to the top.
					if(operType == 0){
						pullListView.onRefreshComplete();
						pullListView.setSelection(0);
					}
				}else{
					NewDataToast.makeText(ScenicNavListActivity.this, "数据加载异常", false);
					loadFailed();
				}
				// Hidden after any response that arrived; the failure path hides it inside
				// loadFailed.
				lvList_foot_progress.setVisibility(View.GONE);
			}else{
				NewDataToast.makeText(ScenicNavListActivity.this, "数据加载异常", false);
				loadFailed();
			}
		}
    }
}
