/*
 * Shows the news found for a search text as a list and opens a tapped item in WapDetailActivity.
 * newInstance stores the text in the arguments, onCreateView reads it back and inflates the
 * layout, and onActivityCreated binds the list to the adapter before it starts LoadDataAsy. The
 * task fetches on a background thread into resInfo, then on the main thread fills dataList, the
 * list the adapter was built with.
 */
package com.bribetor.travel.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.bribetor.travel.R;
import com.bribetor.travel.adapt.SearchListViewDynamicAdapter;
import com.bribetor.travel.bean.ResponseObject;
import com.bribetor.travel.client.SearchClient;
import com.bribetor.travel.util.Constant;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 搜索-动态
 * 
 */
public class SearchFragmentTwo extends Fragment {
	private static final String TAG = "SearchFragmentTwo";

	/**
	 * Taken from the "hello" argument, so each instance, also one the system makes again, loads
	 * the news of its own text.
	 */
	private String searchText;

	private ListView listView; 
	private SearchListViewDynamicAdapter adapter; // 创建适配器
	private List<Map<String, String>> dataList = new ArrayList<Map<String, String>>();

	protected ResponseObject resInfo;

	static SearchFragmentTwo newInstance(String searchText) {
		SearchFragmentTwo newFragment = new SearchFragmentTwo();
		Bundle bundle = new Bundle();
		bundle.putString("hello", searchText);
		newFragment.setArguments(bundle);

		return newFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		searchText = getArguments().getString("hello");
		Log.d(TAG, TAG + "-----onCreateView" + searchText);
		return inflater.inflate(R.layout.search_fragment_two, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The view is looked up through the activity; onActivityCreated runs after onCreateView,
		// so the inflated layout is already in the activity's hierarchy by now.
		listView = (ListView) getActivity().findViewById(R.id.search_dynamic_list);
		adapter = new SearchListViewDynamicAdapter(getActivity(), dataList, R.layout.search_dynamic_list_item);
		listView.setAdapter(adapter);

		// One load runs each time onActivityCreated is called, so a recreated fragment fetches
		// again.
		new LoadDataAsy().execute("");

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Intent it = new Intent(v.getContext(), WapDetailActivity.class);
				// The list has no header, so the tapped position indexes dataList directly.
				Map<String, String> itemMap = dataList.get(position);
				String url = Constant.NEWS_VIEW_URL + itemMap.get("contentId");
				it.putExtra("id", itemMap.get("contentId"));
				it.putExtra("type", "content");
				it.putExtra("name", itemMap.get("title"));
				it.putExtra("url", url);
				it.putExtra("shareUrl", url);
				it.putExtra("shareContent", itemMap.get("summary"));
				v.getContext().startActivity(it);
			}
		});
	}

	/**
	 * 初始化数据加载
	 */
	private class LoadDataAsy extends AsyncTask<String, Integer, Boolean> {
		private String msg;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				// resInfo is written here off the main thread and read only in onPostExecute,
				// which runs after this method returns.
				resInfo = new SearchClient().getDynamicList(searchText);
			} catch (Exception e) {
				e.printStackTrace();
				// The message is kept for the toast in onPostExecute, which may not touch the UI
				// from here.
				msg = e.getMessage();
				return false;
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// The screen was left meanwhile: there is nothing to show the result on.
			if (getActivity() == null) {
				return;
			}
			if (result) {
				// Success is reported as the string "true", not a boolean.
				if (resInfo.getSuccess().equals("true")) {
					List<Map<String, String>> list = resInfo.getList("list"); // 存放数据

					// The rows are replaced in the same list object the adapter was given, so
					// notifyDataSetChanged sees the new rows.
					dataList.clear();
					dataList.addAll(list);
					adapter.notifyDataSetChanged();
				} else {
					Toast.makeText(getActivity(), "数据请求异常", Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
			}
		}
	}

}
