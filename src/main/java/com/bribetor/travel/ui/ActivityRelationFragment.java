/*
 * Lists content items related to one activity and opens a tapped item in WapDetailActivity. After
 * the view is created, it reads the id from the arguments and sends one background request through
 * CompetionClient.getCompetionDynamic for page 1. The rows returned replace those in
 * dynamicDataList, which backs the adapter, and an empty result hides the list. A request that
 * throws changes nothing on screen, and a response whose success field is not "true" shows a
 * toast.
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
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Toast;

import com.bribetor.travel.R;
import com.bribetor.travel.adapt.ListViewNewsAdapter;
import com.bribetor.travel.bean.ResponseObject;
import com.bribetor.travel.client.CompetionClient;
import com.bribetor.travel.util.Constant;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The lint check for the id constructor is suppressed because that constructor stores the id in
 * the arguments, so a recreation through the no-arg constructor still finds it.
 */
@SuppressLint("ValidFragment")
public class ActivityRelationFragment extends Fragment {

	private ListView dynamicListView;
	private ListViewNewsAdapter dynamicAdapter;
	/**
	 * Shared with the adapter, so it is changed in place and followed by notifyDataSetChanged
	 * rather than replaced.
	 */
	private List<Map<String,String>> dynamicDataList = new ArrayList<Map<String,String>>();
	protected ResponseObject resInfo;
	private ScrollView scrollView;

	private String id;

	public ActivityRelationFragment() {
	}

	public ActivityRelationFragment(String id) {
		Bundle args = new Bundle();
		args.putString("id", id);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_activity_relation, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Read before the task starts, since doInBackground sends this id.
		id = getArguments().getString("id");
		initView();
		new DiscussLoadDataAsy().execute("");
	}

	private void initView() {
		// Looked up in the host activity's hierarchy, not in the fragment's own view.
		dynamicListView = (ListView) getActivity().findViewById(R.id.activity_relation_list);
		dynamicAdapter = new ListViewNewsAdapter(getActivity(), dynamicDataList, R.layout.common_list_item);
		dynamicListView.setAdapter(dynamicAdapter);
		dynamicListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				// This list has no header, so position indexes dynamicDataList directly; the row's
				// contentId is both the id extra and the suffix appended to
				// Constant.NEWS_VIEW_URL.
				Intent it = new Intent(v.getContext(),WapDetailActivity.class);
				it.putExtra("id", dynamicDataList.get(position).get("contentId"));
				it.putExtra("type", "travelnote");
				String url = Constant.NEWS_VIEW_URL+dynamicDataList.get(position).get("contentId");
				it.putExtra("url", url);
				it.putExtra("name", dynamicDataList.get(position).get("title"));
				startActivity(it);
			}
		});
	}

	private class DiscussLoadDataAsy extends AsyncTask<String,Integer,Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				// Only page 1 is requested; resInfo is set here on the worker thread before
				// onPostExecute reads it.
				resInfo = new CompetionClient().getCompetionDynamic(id,1);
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
					List<Map<String, String>> dynamicList = resInfo.getList("list");
					// The rows replace those of an earlier view of this fragment.
					dynamicDataList.clear();
					dynamicDataList.addAll(dynamicList);
					dynamicAdapter.notifyDataSetChanged();
					// An empty result hides the list instead of showing it empty.
					if(dynamicDataList.size()==0){
						dynamicListView.setVisibility(View.GONE);
					}
				}else{
					Toast.makeText(getActivity(), "数据加载异常", Toast.LENGTH_LONG).show();
				}
			}
		}
	}
}
