/*
 * Shows one attraction and the scenic spot it belongs to. onCreate reads the attraction id, name
 * and scenicId from the intent extras, binds the views and starts DiscussLoadDataAsy. That task
 * fetches the detail through ScenicClient on a background thread and fills the views on the main
 * thread. The loaded scenicInfo map is kept in scenicMap, and the two click handlers use it to
 * open the scenic spot or its full attraction list. Tapping a related attraction swaps id and name
 * in place and reruns the same load, so the user moves between attractions without a new activity.
 */
package com.bribetor.travel.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bribetor.travel.R;
import com.bribetor.travel.adapt.ListViewAttractionAdapter;
import com.bribetor.travel.client.ScenicClient;
import com.bribetor.travel.util.Cache;
import com.bribetor.travel.util.Constant;
import com.bribetor.travel.util.StringUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AttractionDetailActivity extends BaseActivity {

	private ImageView attractionImg;
	private ImageView scenicImgView;
	private TextView scenicNameView;
	private TextView scenicSummaryView;
	private TextView attractionNameView;
	private TextView attractionSummaryView;
	private String url;
	private String name;
	/**
	 * Attraction key sent to getAttractionDetail; a tap on a related row replaces it, so the next
	 * load fetches that attraction.
	 */
	private String id;
	private String imagePath;
	private String shareContent;
	private TextView attractionAllView;
	private Map<String, Object> initData;
	private RelativeLayout scenicLayout;
	/**
	 * Backing list of the related-attraction adapter, which was built over this same instance; it
	 * is only cleared and refilled, never reassigned.
	 */
	private List<Map<String, String>> attractionListData = new ArrayList<Map<String, String>>();
	private ListView attractionListView;
	private ListViewAttractionAdapter listViewAttractionAdapter;
	private String scenicId;
	/**
	 * Raw scenicInfo map from the last successful load; it stays null until then.
	 */
	private Map scenicMap;
	private ScrollView attractionView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.attraction_detail);

		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			id = bundle.getString("id");
			name = bundle.getString("name");
			scenicId = bundle.getString("scenicId");
			url = bundle.getString("url");
			shareContent = bundle.getString("shareContent");
			// Texts longer than 12 characters are cut to their first 12 plus an ellipsis, so a
			// 20-character text becomes 15 characters; shorter ones pass unchanged.
			if (!StringUtils.isEmpty(shareContent)
					&& shareContent.length() > 12) {
				shareContent = StringUtils.isEmpty(shareContent) ? "" : shareContent
						.substring(0, 12) + "...";
			}
		}
		initTopBar(name);

		// Views must be bound before the task starts, because onPostExecute writes into them.
		initView();
		new DiscussLoadDataAsy().execute("");

	}

	private void initView() {
		attractionNameView = (TextView) this.findViewById(R.id.attraction_name);
		attractionSummaryView = (TextView) this
				.findViewById(R.id.attraction_summary);
		scenicImgView = (ImageView) this.findViewById(R.id.scenic_img);
		scenicNameView = (TextView) this.findViewById(R.id.scenic_name);
		scenicSummaryView = (TextView) this.findViewById(R.id.scenic_summary);
		attractionAllView = (TextView) this.findViewById(R.id.attracton_all);
		attractionImg = (ImageView) this.findViewById(R.id.attrction_view_img);	
		attractionView = (ScrollView) this.findViewById(R.id.attraction_view);
		scenicLayout = (RelativeLayout) findViewById(R.id.scenic_layout);
		attractionListView = (ListView) this.findViewById(R.id.attraction_item_list);
		listViewAttractionAdapter = new ListViewAttractionAdapter(this,attractionListData, R.layout.attraction_list_item);
		attractionListView.setAdapter(listViewAttractionAdapter);
		// Opens the full attraction list for the current scenic spot. The name comes from
		// scenicMap, which is set only by a successful load in onPostExecute; until then a tap
		// does nothing.
		attractionAllView.setOnClickListener(new View.OnClickListener(){


			@Override
			public void onClick(View arg0) {
				if (scenicMap == null) return;
				Intent it = new Intent(AttractionDetailActivity.this,AttractionListActivity.class);
				it.putExtra("name", scenicMap.get("name").toString());
				it.putExtra("scenicId", scenicId);
				startActivity(it);
			}
	
		});

		attractionListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {


					@Override
					public void onItemClick(AdapterView<?> parent, View v,
							int position, long rowId) {
						// Related rows carry id and name as strings, while scenicId is kept, so
						// the reload stays within the same scenic spot; the scroll to the top then
						// shows the new detail from its start.
						id = attractionListData.get(position).get("id");
						name = attractionListData.get(position).get("name");
						AttractionDetailActivity.this.initTopBar(name);
						new DiscussLoadDataAsy().execute("");
						attractionView.fullScroll(ScrollView.FOCUS_UP);					}

				});
		
		// Both extras come from scenicMap, so this too does nothing before a successful load.
		scenicLayout.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				if (scenicMap == null) return;
				Intent it = new Intent(AttractionDetailActivity.this,ScenicDetailActivity.class);
				it.putExtra("name", scenicMap.get("name").toString());
				it.putExtra("scenicId", scenicMap.get("id").toString());
				startActivity(it);
			}
			
		});
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();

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
				// The response goes to the shared resInfo field, and the task's Boolean only says
				// whether the call threw; any exception becomes false.
				resInfo = (new ScenicClient()).getAttractionDetail(id,scenicId,Cache.position.getLongitude(),Cache.position.getLatitude());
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
			// A thrown call and a response whose success flag is not the string "true" end in the
			// same toast and leave the views as they were.
			if (!result || !resInfo.getSuccess().equals("true")){
				showToast("数据加载异常");

				return;
			}else{
				initData = resInfo.getData();
				Map attractionInfo = (Map)initData.get("attractionInfo");
				attractionNameView.setText(StringUtils.convertToString(attractionInfo.get("name")));
				attractionSummaryView.setText(StringUtils.convertToString(attractionInfo.get("content")));				
				// A missing or empty relationList leaves the earlier related rows in place; only a
				// non-empty list replaces them and makes the list visible.
				List<Map<String, String>> attractionList = resInfo.getList("relationList");
				if(attractionList!=null && attractionList.size()>0){
					attractionListData.clear();
					attractionListData.addAll(attractionList);
					attractionListView.setVisibility(View.VISIBLE);
					listViewAttractionAdapter.notifyDataSetChanged();
					setListViewHeightThenReturn(attractionListView);
				}
				
				Map scenicInfo = (Map)initData.get("scenicInfo");
				// This assignment comes after the success check, and it is what lets both click
				// handlers act.
				scenicMap  = (Map)initData.get("scenicInfo");
				scenicNameView.setText(" "+StringUtils.convertToString(scenicInfo.get("name")));
				scenicSummaryView.setText(StringUtils.convertToString(scenicInfo.get("mary")));
				// The URL is the PIC_SERVICES_GL prefix joined to the relative fileUrl; Picasso
				// fits and centre-crops the image and shows nopic while it loads and on error.
				if (scenicInfo.get("fileUrl") !=null && scenicInfo.get("fileUrl" )!= "") {
					String tempImgUrl=Constant.PIC_SERVICES_GL+scenicInfo.get("fileUrl").toString();
					Picasso.with(getBaseContext()).load(tempImgUrl)
							.fit().centerCrop()
							.placeholder(R.drawable.nopic).error(R.drawable.nopic)
							.into(scenicImgView);
				}
				

			}		


		}

	}
}
