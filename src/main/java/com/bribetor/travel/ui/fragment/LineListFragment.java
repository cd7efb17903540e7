/*
 * Shows a paged list of lines of one type, with pull-to-refresh and a footer that loads the next
 * page when it scrolls into view. newInstance puts the type into the arguments, and
 * onActivityCreated reads it, builds the adapter over dataList, wires the listeners and starts the
 * first load. LoadDataAsy fetches page `page` through LineClient and merges the rows into
 * dataList. The list view's tag holds the paging state: 1 means more can load, 2 means loading, 3
 * means all loaded and 4 means empty. operType records what started a load: 0 for a refresh, 1 for
 * the next page and 2 for the first load.
 */
package com.bribetor.travel.ui.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bribetor.travel.R;
import com.bribetor.travel.adapt.ListViewLineAdapter;
import com.bribetor.travel.bean.ResponseObject;
import com.bribetor.travel.client.LineClient;
import com.bribetor.travel.ui.WapDetailActivity;
import com.bribetor.travel.util.Cache;
import com.bribetor.travel.util.Constant;
import com.bribetor.travel.util.ReadProperties;
import com.bribetor.travel.util.StringUtils;
import com.bribetor.travel.view.NewDataToast;
import com.bribetor.travel.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LineListFragment extends Fragment {

	private static final String TAG = "LineListFragment";
	private View view;
	private PullToRefreshListView pullListView;
	private ListViewLineAdapter adapter;
	private TextView lvList_foot_more;
	private ProgressBar lvList_foot_progress;
	private View lvList_footer;
	/**
	 * The adapter holds this same list object, which is only cleared and appended to and never
	 * replaced, so notifyDataSetChanged sees each change.
	 */
	private List<Map<String, String>> dataList = new ArrayList<Map<String, String>>();
	protected ResponseObject resInfo;
	private String type;
	/**
	 * 1-based number of the page to request; the page size comes from getPageSize.
	 */
	private int page = 1;
	private int operType = 2;

	public static LineListFragment newInstance(String type) {
		LineListFragment fragment = new LineListFragment();
		Bundle args = new Bundle();
		args.putString("type", type);
		fragment.setArguments(args);
		return fragment;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d(TAG, "onCreateView");
		view = inflater.inflate(R.layout.comment_fragment_two, container, false);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The type is only present when the fragment was made through newInstance; otherwise
		// getArguments() returns null.
		type = getArguments().getString("type");
		adapter = new ListViewLineAdapter(getActivity(), dataList, R.layout.line_list_item);
		lvList_footer = getActivity().getLayoutInflater().inflate(
				R.layout.listview_footer, null);
		lvList_foot_more = (TextView) lvList_footer
				.findViewById(R.id.listview_foot_more);
		lvList_foot_progress = (ProgressBar) lvList_footer
				.findViewById(R.id.listview_foot_progress);

		pullListView = (PullToRefreshListView) view.findViewById(R.id.comment_list);
		pullListView.addFooterView(lvList_footer);
		pullListView.setAdapter(adapter);
		pullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				if (position != 0) {// 非列表头
					if (itemView != lvList_footer) {// 非列表尾
						// Position 0 is the pull header, so data item i sits at position i+1; for
						// example, clicking position 3 opens dataList.get(2).
						Map<String, String> itemMap = dataList.get(position - 1);
						Intent it = new Intent(getActivity(), WapDetailActivity.class);
						it.putExtra("name", itemMap.get("name"));
						it.putExtra("shareContent", itemMap.get("description"));
						if (!StringUtils.isEmpty(itemMap.get("fileUrl"))) {
							it.putExtra("shareimageUrl", Constant.PIC_SERVICES_GL
									+ itemMap.get("fileUrl"));
						}
						String url = Constant.LINE_VIEW + itemMap.get("id");
						it.putExtra("shareUrl", url);
						it.putExtra("id", itemMap.get("id"));
						// The detail page gets isClient=1 and the cached coordinates as query
						// parameters, while shareUrl keeps the plain LINE_VIEW + id address.
						it.putExtra("url",url + "?isClient=1&lat="+Cache.position.getLatitude()+"&lng="+Cache.position.getLongitude());
						startActivity(it);
					}
				}
			}
		});
		pullListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			public void onScrollStateChanged(AbsListView view, int scrollState) {

				pullListView.onScrollStateChanged(view, scrollState);

				// With no rows there is no next page to ask for.
				if (dataList.isEmpty()) {
					return;
				}

				boolean scrollEnd = false;
				try {
					// The footer being the last visible position means the list is scrolled to its
					// end; if this check throws, scrollEnd stays false.
					if (view.getPositionForView(lvList_footer) == view
							.getLastVisiblePosition())
						scrollEnd = true;
				} catch (Exception e) {
				}

				int state = StringUtils.toInt(pullListView.getTag());
				// Only state 1 starts a load, and setting 2 at once stops further scroll events
				// from starting a second request while this one runs; states 3 and 4 end paging.
				if (scrollEnd && state == 1) {
					pullListView.setTag(2);
					lvList_foot_more.setText("努力加载中...");
					lvList_foot_progress.setVisibility(View.VISIBLE);
					page++;
					operType = 1;
					new LoadDataAsy().execute("");
				}
			}

			// 滚动时一直回调,直到停止滚动时才停止回调。单击时回调一次。
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				pullListView.onScroll(view, firstVisibleItem, visibleItemCount,
						totalItemCount);
			}
		});
		pullListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			public void onRefresh() {
				// A refresh restarts at page 1, but the old rows are cleared only if the new page
				// returns rows.
				page = 1;
				operType = 0;
				lvList_foot_progress.setVisibility(View.VISIBLE);
				lvList_foot_more.setText("努力加载中···");
				new LoadDataAsy().execute("");
			}
		});
		
		new LoadDataAsy().execute("");
	}
	
	private class LoadDataAsy extends AsyncTask<String, Integer, Boolean> {
		private String msg;

		protected void onPreExecute() {
			super.onPreExecute();
		}

		protected Boolean doInBackground(String... params) {
			boolean flag = false;
			try {
				// resInfo is written on the background thread and read in onPostExecute. A failed
				// request leaves the list unchanged.
				resInfo = new LineClient().getLineList(type,page);
				flag = true;
			} catch (Exception e) {
				e.printStackTrace();
				flag = false;
				msg = e.getMessage();
			}
			return flag;
		}

		protected void onPostExecute(Boolean r) {
			super.onPostExecute(r);
			if (r) {
				if (resInfo.getSuccess().equals("true")) {
					List<Map<String, String>> resList = resInfo.getList("list");
					if (resList != null && resList.size() > 0) {
						// A refresh replaces the rows; the first load and next-page loads append.
						if (operType == 0) {// 下拉刷新
							dataList.clear();
						}
						dataList.addAll(resList);
						adapter.notifyDataSetChanged();

						// Example: with a page size of 10, 7 rows mark the last page (tag 3) and
						// 10 rows allow another (tag 1); more than 10 rows leave the tag as it
						// was.
						if (resList.size() < getPageSize()) {// 判断是否最后一页
							pullListView.setTag(3);
							adapter.notifyDataSetChanged();
							lvList_foot_more.setText("已加载全部");
						} else if (resList.size() == getPageSize()) {
							pullListView.setTag(1);
							adapter.notifyDataSetChanged();
							lvList_foot_more.setText("更多");
						}
					} else {// 判断是否是初次加载
						// An empty first page clears the list and shows the updating note; an
						// empty later page means the previous full page was the last.
						if (page == 1) {
							dataList.clear();
							adapter.notifyDataSetChanged();
							pullListView.setTag(4);
							lvList_foot_more.setText("正在更新中，请稍后查看");
						} else {
							pullListView.setTag(3);
							adapter.notifyDataSetChanged();
							lvList_foot_more.setText("");
						}
					}
					// Only a refresh has a pull header to close, and it also scrolls back to the
					// top.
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
			lvList_foot_progress.setVisibility(View.GONE);
		}

		/**
		 * A failed load (the request threw or the server said no) shows the error, closes the pull
		 * header and lets paging go on from the last page the list holds.
		 */
		private void loadFailed() {
			NewDataToast.makeText(getActivity(), "数据加载异常", false);
			if (operType == 0) {
				pullListView.onRefreshComplete();
			} else if (operType == 1) {
				pullListView.setTag(1);
			}
			// Integer division recovers the last full page: 20 rows with a page size of 10 give
			// page 2, so after a failed request for page 3 the next scroll adds one and asks for
			// page 3 again.
			page = dataList.size() / getPageSize();
			lvList_foot_more.setText("数据加载异常");
		}
	}
	
	/**
	 * 获取页记录数量
	 */
	protected int getPageSize() {
		// Read from the "list.pagesize" property on every call.
		return ReadProperties.getPropertyByInt("list.pagesize");
	}
	
}
