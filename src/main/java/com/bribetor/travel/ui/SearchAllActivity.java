/*
 * Runs a keyword search over businesses and discounts in one background task, while the info
 * results come from a SearchFragmentTwo that is replaced into its own container on each search.
 * This activity owns both result lists and binds them to their adapters once, so each search
 * clears and refills them in place and then notifies. businessIntent is shared with ShakeActivity
 * to open a business detail page from a result row.
 */
package com.bribetor.travel.ui;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.bribetor.travel.R;
import com.bribetor.travel.adapt.SearchGridViewDiscountAdapter;
import com.bribetor.travel.adapt.SearchListViewBusinessAdapter;
import com.bribetor.travel.bean.ResponseObject;
import com.bribetor.travel.client.SearchClient;
import com.bribetor.travel.util.Cache;
import com.bribetor.travel.util.Constant;
import com.bribetor.travel.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 搜索：商家、资讯（SearchFragmentTwo）、优惠
 */
public class SearchAllActivity extends BaseActivity {

	private EditText searchText;
	// 从商家列表进入时只列该类商家
	private String sortCode;
	/**
	 * These lists back the adapters; assigning new lists instead of clearing them would leave the
	 * views showing the old ones.
	 */
	private List<Map<String, String>> businessList = new ArrayList<Map<String, String>>();
	private List<Map<String, String>> discountList = new ArrayList<Map<String, String>>();
	private SearchListViewBusinessAdapter businessAdapter;
	private SearchGridViewDiscountAdapter discountAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_all);
		initTopBar("");
		// A null or empty sortCode means businesses are not filtered.
		sortCode = getIntent().getStringExtra("sortCode");
		searchText = (EditText) findViewById(R.id.search_text);

		ListView businessView = (ListView) findViewById(R.id.search_business_list);
		businessAdapter = new SearchListViewBusinessAdapter(this, businessList, R.layout.search_business_list_item);
		businessView.setAdapter(businessAdapter);
		businessView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// The row is looked up by position in businessList, which must stay in step with
				// what the adapter shows.
				startActivity(businessIntent(SearchAllActivity.this, businessList.get(position)));
			}
		});

		GridView discountView = (GridView) findViewById(R.id.search_discount_grid);
		discountAdapter = new SearchGridViewDiscountAdapter(this, discountList, R.layout.search_discount_item);
		discountView.setAdapter(discountAdapter);
		discountView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Intent it = new Intent(SearchAllActivity.this, WapDetailActivity.class);
				// Discount rows supply their own url and title for the detail page.
				it.putExtra("url", discountList.get(position).get("url"));
				it.putExtra("name", discountList.get(position).get("title"));
				startActivity(it);
			}
		});

		findViewById(R.id.search_button).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// After trim, a key of only spaces is sent as the empty string.
				String key = searchText.getText().toString().trim();
				// 资讯由新的SearchFragmentTwo按关键字加载
				getSupportFragmentManager().beginTransaction()
						.replace(R.id.search_dynamic_layout, SearchFragmentTwo.newInstance(key)).commit();
				// Each tap starts a new task; after quick repeated taps, whichever task finishes
				// last fills the lists.
				new SearchDataAsy().execute(key);
			}
		});
		// 键盘上的搜索键同搜索按钮
		searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Any editor action, not only the search key, triggers a search; returning the
				// click result marks the action as handled.
				return findViewById(R.id.search_button).performClick();
			}
		});
	}

	/**
	 * 商家详情页：按sortCode选择页面（同商家列表）
	 */
	static Intent businessIntent(Context context, Map<String, String> itemMap) {
		Intent it = new Intent(context, WapDetailActivity.class);
		it.putExtra("id", itemMap.get("id"));
		it.putExtra("name", itemMap.get("name"));
		it.putExtra("shareContent", itemMap.get("mary"));
		// The share image is added only when fileUrl is non-empty.
		if (!StringUtils.isEmpty(itemMap.get("fileUrl")))
			it.putExtra("shareimageUrl", Constant.PIC_SERVICES_GL + itemMap.get("fileUrl"));
		String url;
		// sortCode C, B and A select the scenic, hotel and agency pages; any other value, or none,
		// falls back to the business page.
		if ("C".equals(itemMap.get("sortCode"))) {
			url = Constant.SCENIC_VIEW + itemMap.get("id");
		} else if ("B".equals(itemMap.get("sortCode"))) {
			url = Constant.HOTEL_VIEW + itemMap.get("id");
		} else if ("A".equals(itemMap.get("sortCode"))) {
			url = Constant.AGENCY_VIEW + itemMap.get("id");
		} else {
			url = Constant.BUSINESS_VIEW + itemMap.get("id");
		}
		// shareUrl is the bare page address, while url adds the client flag and the cached
		// position.
		it.putExtra("shareUrl", url);
		// For example, id 42 with sortCode A at 30.5, 120.1 gives AGENCY_VIEW +
		// "42?isClient=1&lat=30.5&lng=120.1"; Cache.position must be set before this runs.
		it.putExtra("url", url + "?isClient=1&lat=" + Cache.position.getLatitude() + "&lng=" + Cache.position.getLongitude());
		return it;
	}

	/**
	 * 搜索商家和优惠
	 */
	private class SearchDataAsy extends AsyncTask<String, Integer, Boolean> {
		private ResponseObject businessRes;
		private ResponseObject discountRes;

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				// Both requests run one after the other on the same worker thread; if the first
				// throws, the second is skipped and the task reports failure.
				businessRes = new SearchClient().getBusinessList(params[0], String.valueOf(Cache.position.getLatitude()),
						String.valueOf(Cache.position.getLongitude()));
				discountRes = new SearchClient().getDiscountList(params[0]);
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// false covers an exception from either request and is shown as the general network
			// message.
			if (!result) {
				showToast(Constant.HTTP_ERROR);
				return;
			}
			// Both responses must succeed; if either fails, an error is shown and the previous
			// results stay on screen.
			if (!Constant.RESPONSE_SUCCESS.equals(businessRes.getSuccess()) || !Constant.RESPONSE_SUCCESS.equals(discountRes.getSuccess())) {
				showToast("数据请求异常");
				return;
			}
			businessList.clear();
			for (Map<String, String> map : businessRes.getList("list")) {
				// A sortCode passed in from the business list drops rows of other sorts, e.g.
				// sortCode B keeps only rows whose sortCode is B.
				if (StringUtils.isEmpty(sortCode) || sortCode.equals(map.get("sortCode"))) {
					businessList.add(map);
				}
			}
			businessAdapter.notifyDataSetChanged();
			discountList.clear();
			// Discounts are never filtered by sortCode.
			discountList.addAll(discountRes.getList("list"));
			discountAdapter.notifyDataSetChanged();
		}
	}
}
