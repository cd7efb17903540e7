/*
 * Shows a single activity. It reads id, name and fileUrl from the launching intent, sets the title
 * bar, starts a background load of the activity info, and builds a two-tab pager whose details and
 * dynamics fragments get the same id. When the load returns, the header texts, a date range, the
 * picture list and the header image are filled in; tapping the header opens a preview of those
 * pictures. While resumed, the activity is registered on the default EventBus, and Boolean events,
 * such as those posted by ActivityDynamicFragment's scroll listener, set the drag layout's touch
 * mode.
 */
package com.bribetor.travel.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.travel.R;
import com.bribetor.travel.adapt.ModelPagerAdapter;
import com.bribetor.travel.adapt.PagerModelManager;
import com.bribetor.travel.bean.ResponseObject;
import com.bribetor.travel.client.ActivityClient;
import com.bribetor.travel.util.Constant;
import com.bribetor.travel.util.StringUtils;
import com.bribetor.travel.view.DragTopLayout;
import com.bribetor.travel.view.PagerSlidingTabStrip;
import com.squareup.picasso.Picasso;
import com.ypy.eventbus.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ActivityDetailActivity extends BaseActivity {
	private DragTopLayout dragLayout;
	private ViewPager viewPager;
	/**
	 * Filled only by a successful load with a non-empty picList; until then it is empty and header
	 * taps do nothing.
	 */
	private List<Map<String, String>> initPicListData = new ArrayList<Map<String, String>>();	//头部滑动内容
	private ModelPagerAdapter adapter;
	private PagerSlidingTabStrip pagerSlidingTabStrip;
	
	private Map<String, Object> initData;
	/**
	 * Written by the background task and read in its onPostExecute on the main thread.
	 */
	private ResponseObject resInfo;
	
	private ImageView topImageView;	// 头部图像
	private TextView activityNumView;	// 活动第N期
	private TextView activityTitleView;	// 活动标题
	private TextView activityTimeView;	// 活动时间
	private TextView activityImgCntView;	// 活动图片总数

	private String id;
	private String name,fileUrl;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail);
		Bundle bundle = this.getIntent().getExtras();
		// Without extras, id, name and fileUrl stay null, and the title bar, both fragments and
		// the load all receive null.
		if (bundle != null) {
			id = bundle.getString("id");
			name = bundle.getString("name");
			fileUrl = bundle.getString("fileUrl");
		}
		initTopBar(name);
		viewPager = (ViewPager)findViewById(R.id.view_pager_drug);
		dragLayout = (DragTopLayout)findViewById(R.id.drag_layout);
		topImageView = (ImageView)findViewById(R.id.image_view);
		topImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (initPicListData != null && initPicListData.size() > 0) {
					Intent it = new Intent(ActivityDetailActivity.this, ImagePreviewActivity.class);
					Bundle bundle = new Bundle();
					// The preview receives the loaded picture maps as a serializable extra,
					// together with a fixed platform value of "1".
					bundle.putSerializable("imageList", (Serializable)initPicListData);
					bundle.putString("platform", "1");
					it.putExtras(bundle);
					ActivityDetailActivity.this.startActivity(it);
				}
			}
		});
		activityNumView = (TextView)findViewById(R.id.activity_view_num);
		activityTitleView = (TextView)findViewById(R.id.activity_view_title);
		activityTimeView = (TextView)findViewById(R.id.activity_view_time);
		activityImgCntView = (TextView)findViewById(R.id.activity_img_cnt);
		pagerSlidingTabStrip=(PagerSlidingTabStrip)findViewById(R.id.tabs);
		// onPostExecute is posted to the main thread, so it runs only after onCreate has finished
		// building the pager below.
		new DiscussLoadDataAsy().execute("");
		dragLayout.toggleTopView();
		dragLayout.openTopView(true);
		dragLayout.setCollapseOffset(0);
		
		PagerModelManager factory = new PagerModelManager();
		// Titles and fragments are matched by index, so index 0 is the details tab and index 1 the
		// dynamics tab; both lists must stay the same length and order.
		factory.addCommonFragment(getFragments(), getTitles());

		adapter = new ModelPagerAdapter(getSupportFragmentManager(), factory);

		viewPager.setAdapter(adapter);
		pagerSlidingTabStrip.setViewPager(viewPager);
	}
	

	private List<String> getTitles(){
		List<String> mTitles=new ArrayList<String>();
		mTitles.add("详情");
		mTitles.add("动态");
		return mTitles;
	}
	
	private List<Fragment> getFragments(){
		List<Fragment> mFragments=new ArrayList<Fragment>();
		Fragment mFragment1=new ActivityInfoFragment(id);
		Fragment mFragment2=new ActivityDynamicFragment(id);
		mFragments.add(mFragment1);
		mFragments.add(mFragment2);
		return mFragments;
	}
	
	/**
	 * EventBus delivers by parameter type, so every Boolean posted on the default bus while this
	 * activity is registered lands here and sets the drag layout's touch mode.
	 */
	public void onEvent(Boolean b) {
		try {
			dragLayout.setTouchMode(b);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Registering in onResume and unregistering in onPause limits event delivery to the
			// foreground and keeps the two calls paired; a failure in either call is only printed.
			EventBus.getDefault().register(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		try {
			EventBus.getDefault().unregister(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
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
				// Runs off the main thread; any exception turns into false, which onPostExecute
				// reports with a toast.
				resInfo = new ActivityClient().getActivityInfo(id);
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean rs) {
			super.onPostExecute(rs);
			// Both a thrown exception and a success field other than "true" fall through to the
			// error toast.
			if (rs && resInfo.getSuccess().equals("true")) {
				initData = resInfo.getData();
				Map<String,Object> activityInfo = (Map<String,Object>)initData.get("activityInfo");
				activityNumView.setText(StringUtils.convertToString(activityInfo.get("times")));
				activityTitleView.setText(StringUtils.convertToString(activityInfo.get("name")));
				activityImgCntView.setText(StringUtils.convertToString(activityInfo.get("fileCnt")));
				String bDate = "", eDate = "";
				if (activityInfo.get("beginDate") != null && !"".equals(activityInfo.get("beginDate"))) {
					// The first ten characters are split on hyphens, and Integer.parseInt drops
					// leading zeros, so a month of 05 and a day of 07 display as 5月7日; a value
					// shorter than ten characters makes substring throw.
					String[] beginDates = activityInfo.get("beginDate").toString().substring(0, 10).split("-");
					bDate = beginDates[0] + "年" + Integer.parseInt(beginDates[1]) + "月" + Integer.parseInt(beginDates[2]) + "日";
				}
				if (activityInfo.get("endDate") != null && !"".equals(activityInfo.get("endDate"))) {
					String[] endDates = activityInfo.get("endDate").toString().substring(0, 10).split("-");
					// The end part omits the year, so the line reads begin year, month and day, a
					// dash, then end month and day; a missing date leaves its side empty, but the
					// dash is still shown.
					eDate = Integer.parseInt(endDates[1]) + "月" + Integer.parseInt(endDates[2]) + "日";
				}
				activityTimeView.setText(bDate + "—" + eDate);
				List<Map<String, String>> picList = resInfo.getList("picList");
				// An empty or absent picList leaves the current preview list as it is instead of
				// clearing it.
				if (picList != null  && picList.size() > 0) {
					initPicListData.clear();
					initPicListData.addAll(picList);
				}
				// The stored fileUrl is replaced by the picture service prefix plus the response's
				// fileUrl; Picasso shows the nopic drawable while loading and when loading fails.
				fileUrl = Constant.PIC_SERVICES + activityInfo.get("fileUrl");
				Picasso.with(getBaseContext())
				.load(fileUrl)
				.fit()
				.centerCrop()
				.placeholder(R.drawable.nopic) //占位图片
				.error(R.drawable.nopic)
				.into(topImageView);
			
			}else {
				Toast.makeText(ActivityDetailActivity.this, "数据加载异常",
						Toast.LENGTH_LONG).show();
			}
		}
	}
}
