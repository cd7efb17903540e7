/*
 * Lists the news items related to one activity for the dynamics tab of the activity detail screen.
 * onViewCreated reads the activity id from the arguments, wires the list, and starts a background
 * load whose result replaces the list contents. The list height is then recomputed, and an empty
 * result hides the list. Tapping a row opens WapDetailActivity with a content URL and share
 * fields. Every scroll callback posts a Boolean on the default EventBus, which the hosting detail
 * activity uses to set its drag touch mode.
 */
package com.bribetor.travel.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.bribetor.travel.R;
import com.bribetor.travel.adapt.ListViewNewsAdapter;
import com.bribetor.travel.bean.ResponseObject;
import com.bribetor.travel.client.ActivityClient;
import com.bribetor.travel.util.Constant;
import com.bribetor.travel.util.StringUtils;
import com.bribetor.travel.view.AttachUtil;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The activity id constructor puts the id into the arguments, so a fragment the system recreates
 * through the no-arg constructor keeps it; the ValidFragment lint check is suppressed for it.
 */
@SuppressLint("ValidFragment")
public class ActivityDynamicFragment extends Fragment {
	private ListView dynamicListView;
	private ListViewNewsAdapter dynamicAdapter;
	/**
	 * The adapter is given this same list object, so reloads change it in place with clear and
	 * addAll instead of replacing it.
	 */
	private List<Map<String, String>> dynamicDataList = new ArrayList<Map<String, String>>();
	protected ResponseObject resInfo;
	private String id;
	
	public  ActivityDynamicFragment(){
	}
	
	public  ActivityDynamicFragment(String id){
		Bundle args = new Bundle();
		args.putString("id", id);
		setArguments(args);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_activity_dynamic,container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		id = getArguments().getString("id");
		initView();
		new DiscussLoadDataAsy().execute("");
	}
	
	private void initView() {
		dynamicListView = (ListView)getActivity().findViewById(R.id.activity_dynamic_list);
		dynamicAdapter = new ListViewNewsAdapter(getActivity(), dynamicDataList, R.layout.common_list_item);
		dynamicListView.setAdapter(dynamicAdapter);
		dynamicListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Intent it = new Intent(v.getContext(), WapDetailActivity.class);
				Map<String, String> itemMap = dynamicDataList.get(position);
				// contentId is used both as the id extra and to build the URL, which is also sent
				// as shareUrl, so viewing and sharing point to the same address.
				it.putExtra("id", itemMap.get("contentId"));
				it.putExtra("type", "content");
				String url = Constant.NEWS_VIEW_URL + itemMap.get("contentId");
				it.putExtra("url", url);
				// A share image is attached only when the row has a non-empty fileUrl, with the
				// picture service prefix added.
				if (!StringUtils.isEmpty(itemMap.get("fileUrl"))) {
					it.putExtra("shareimageUrl", Constant.PIC_SERVICES + itemMap.get("fileUrl"));
				}
				it.putExtra("name", itemMap.get("title"));
				it.putExtra("shareUrl", url);
				it.putExtra("shareContent", itemMap.get("summary"));
				startActivity(it);
			}
		});
		dynamicListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Posts on every onScroll call, including scrolls triggered by layout, so the
				// receiver gets frequent repeated values.
				EventBus.getDefault().post(AttachUtil.isAdapterViewAttach(view)); 
			}
		});
	}
	
	/**
	 * 数据加载
	 */
	private class DiscussLoadDataAsy extends AsyncTask<String, Integer, Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				resInfo = new ActivityClient().getActivityDynamic(id);
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean rs) {
			super.onPostExecute(rs);
			// A thrown exception leaves the list unchanged and shows no toast; only a success
			// field other than "true" triggers the error message.
			if (rs) {
				if(resInfo.getSuccess().equals("true")){
					List<Map<String, String>> dynamicList = resInfo.getList("relationNewsList");
					dynamicDataList.clear();
					dynamicDataList.addAll(dynamicList);
					dynamicAdapter.notifyDataSetChanged();
					// Called after the adapter is notified, so the height helper works on the new
					// rows.
					BaseActivity.setListViewHeightThenReturn(dynamicListView);
					// An empty result hides the list entirely instead of showing an empty area.
					if (dynamicDataList.size() == 0) {
						dynamicListView.setVisibility(View.GONE);
					}
				}else {
					Toast.makeText(getActivity(), "数据加载异常",Toast.LENGTH_LONG).show();
				}
			}
		}
	}
	
}
