/*
 * Shows the details of one activity in a fragment. Once the view exists, it reads the id from the
 * arguments, binds the text views and starts a background task that asks ActivityClient for that
 * activity. The response lands in resInfo, and onPostExecute, on the main thread, copies fields of
 * its "activityInfo" map into the views. Touches on the scroll view publish the result of
 * AttachUtil.isScrollViewAttach on the default EventBus.
 */
package com.bribetor.travel.ui;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.travel.R;
import com.bribetor.travel.adapt.ListViewNewsAdapter;
import com.bribetor.travel.bean.ResponseObject;
import com.bribetor.travel.client.ActivityClient;
import com.bribetor.travel.util.HtmlRegexpUtils;
import com.bribetor.travel.view.AttachUtil;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The id constructor puts the id into the fragment arguments, so a fragment the system recreates
 * through the no-arg constructor keeps it; the lint check for the id constructor is suppressed here.
 */
@SuppressLint("ValidFragment")
public class ActivityInfoFragment extends Fragment {
	private TextView activityDateView,activityScheduleView,linkPhoneView,addressView,contentView;
	private ScrollView scrollView;
	private ListView dynamicListView;
	private ListViewNewsAdapter dynamicAdapter;
	private List<Map<String,String>> dynamicDataList = new ArrayList<Map<String,String>>();
	/**
	 * Written by doInBackground on the worker thread and read in onPostExecute; AsyncTask runs the
	 * two in that order.
	 */
	protected ResponseObject resInfo;
	private String id;

	public ActivityInfoFragment() {
	}

	public ActivityInfoFragment(String id) {
		Bundle args = new Bundle();
		args.putString("id", id);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_activity_info, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Must be read before the task starts, since doInBackground sends this id.
		id = getArguments().getString("id");
		initView();
		new DiscussLoadDataAsy().execute("");
	}
	private void initView() {
		// These views are looked up in the host activity's hierarchy rather than in the fragment's
		// own view, unlike the scroll view below.
		activityDateView = (TextView) getActivity().findViewById(R.id.activity_date);
		activityScheduleView = (TextView) getActivity().findViewById(R.id.activity_schedule);
		linkPhoneView = (TextView) getActivity().findViewById(R.id.activity_link_phone);
		addressView = (TextView) getActivity().findViewById(R.id.activity_address);
		contentView = (TextView) getActivity().findViewById(R.id.activity_content);
		
		
		scrollView = (ScrollView) getView().findViewById(R.id.scroll_view_info);
		scrollView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				//这里调用判断是否滑到底部方法
				EventBus.getDefault().post(AttachUtil.isScrollViewAttach(scrollView));
				// Returning false leaves the touch unconsumed, so the scroll view still scrolls;
				// the post above runs for every touch event, moves included.
				return false;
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
				// Any exception makes the task return false, and onPostExecute then changes
				// nothing and shows no toast.
				resInfo = new ActivityClient().getActivityInfo(id);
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
				// Success is a string compared with "true"; any other value shows the error toast.
				if(resInfo.getSuccess().equals("true")){
					Map<String, String> activityInfo = resInfo.getMap("activityInfo");
					// A successful response without this map leaves the views unchanged.
					if(activityInfo!=null){
						// Joins the two dates around " 至 "; a missing key appears as the text
						// null, as Java string concatenation renders it.
						activityDateView.setText(activityInfo.get("beginDate")+" 至 "+activityInfo.get("endDate"));
						activityScheduleView.setText(activityInfo.get("schedule"));
						linkPhoneView.setText(activityInfo.get("linkPhone"));
						
						// Lets the content view scroll its own text when the text is longer than
						// the view.
						contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
						// The content goes through HtmlRegexpUtils.fiterHtmlTag with the tag name
						// "img" before Html.fromHtml turns the markup into styled text.
						contentView.setText(Html.fromHtml(HtmlRegexpUtils.fiterHtmlTag(activityInfo.get("content"), "img")));
						addressView.setText(activityInfo.get("address"));
					}
				}else{
					Toast.makeText(getActivity(), "数据加载异常", Toast.LENGTH_LONG).show();
				}
			}
		}
	}
}
