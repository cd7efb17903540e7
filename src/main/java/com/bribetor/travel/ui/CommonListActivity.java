/*
 * Shows a paged news list with pull-to-refresh, a header slideshow of headline images, and opening
 * of a detail screen when a row or slide is tapped. onCreate builds the list and slideshow views
 * and starts DiscussLoadDataAsy. That task fetches the current page into resInfo in the
 * background, then fills the list, sets the paging state and, for page 1, rebuilds the slideshow.
 * Scrolling to the footer or pulling down changes page and operType before it starts another task.
 * A background thread started by startADRotate posts to mHandler every five seconds to advance the
 * slideshow until onDestroy sets isStopThread.
 */
package com.bribetor.travel.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bribetor.travel.R;
import com.bribetor.travel.adapt.ListViewNewsAdapter;
import com.bribetor.travel.client.CommonClient;
import com.bribetor.travel.util.Constant;
import com.bribetor.travel.util.DensityUtils;
import com.bribetor.travel.util.StringUtils;
import com.bribetor.travel.view.InViewPager;
import com.bribetor.travel.view.NewDataToast;
import com.bribetor.travel.view.PullToRefreshListView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 公共列表
 */
@SuppressLint("HandlerLeak") 
public class CommonListActivity extends BaseActivity {
	/**
	 * Message code the rotation thread sends to mHandler to move the slideshow one page on.
	 */
	private final static int TYPE_CHANGE_AD = 0;
	private ArrayList<View> pageViews = new ArrayList<View>();
	private InViewPager viewPager2;
	private LinearLayout indexContainer; // 引导图片的背景容器
	private TextView viewNewTitle;
	/**
	 * Volatile so the rotation thread sees the write made in onDestroy on the main thread.
	 */
	private volatile boolean isStopThread = false;

	private ListViewNewsAdapter listItemAdapter; // ListViewNews数据适配器
	private PullToRefreshListView pullListView; // 下拉刷新 ListView
	private List<Map<String, String>> listItemData = new ArrayList<Map<String, String>>();// ListViewNews数据
	private TextView lvList_foot_more; // listview底部显示内容
	private ProgressBar lvList_foot_progress; // listview底部显示进度条
	private View lvList_footer;

	/**
	 * The page number sent to the server; it starts at 1, scrolling adds one, refresh resets it,
	 * and loadFailed recomputes it.
	 */
	private int page = 1; // 页数
	/**
	 * 0 marks a pull-down refresh, which clears the list and closes the pull header; 1 marks a
	 * next-page load. The initial 2 is used by the first load, which does neither.
	 */
	private int operType = 2; // 操作类型
	private Thread mThread;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_list);
		initTopBar("热点资讯");
		initListView();
		initViewPageView();
		new DiscussLoadDataAsy().execute("");
	}

	private void initListView() {
		// This header holds the slideshow views looked up later in initViewPageView.
		View mHeader = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.news_list_main_sub, null);
		listItemAdapter = new ListViewNewsAdapter(this, listItemData, R.layout.common_list_item);

		// The footer shows load progress and state text, and is also the marker the scroll
		// listener checks to detect the list end.
		lvList_footer = getLayoutInflater().inflate(R.layout.listview_footer, null);
		lvList_foot_more = (TextView) lvList_footer.findViewById(R.id.listview_foot_more);
		lvList_foot_progress = (ProgressBar) lvList_footer.findViewById(R.id.listview_foot_progress);

		pullListView = (PullToRefreshListView) findViewById(R.id.newList);
		// 添加头部
		pullListView.addHeaderView(mHeader);
		// 添加尾部
		pullListView.addFooterView(lvList_footer);
		// The adapter reads listItemData directly, so every change to that list must be followed
		// by notifyDataSetChanged.
		pullListView.setAdapter(listItemAdapter);

		// 点击查看内容
		pullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
						if (position <= 1 || v == lvList_footer) {
							return;
						}
						Intent it = new Intent(v.getContext(), WapDetailActivity.class);
						// Row n of listItemData sits at list position n + 2, because the first two
						// positions come before the data rows. Those two and the footer are
						// filtered out above.
						Map<String, String> itemMap = listItemData.get(position - 2);// 减去列表头部占用的位置
						// Detail and share URLs are both built from the item's contentId.
						String url = Constant.NEWS_VIEW_URL	+ itemMap.get("contentId");
						it.putExtra("url", url);
						it.putExtra("id", itemMap.get("contentId"));
						it.putExtra("type", "content");
						it.putExtra("shareUrl", url);
						it.putExtra("shareContent",	StringUtils.stringFilterHtml(itemMap.get("summary")));
						it.putExtra("name", itemMap.get("title"));
						if (!StringUtils.isEmpty(itemMap.get("fileUrl"))) {
							// fileUrl may hold several comma-separated paths; only the first is
							// used for the share image.
							it.putExtra("shareimageUrl", Constant.PIC_SERVICES + itemMap.get("fileUrl").split(",")[0]);
						}
						startActivity(it);
					}
				});

		// listview滚动事件监听
		pullListView.setOnScrollListener(new AbsListView.OnScrollListener() {
					@Override
					public void onScrollStateChanged(AbsListView view, int scrollState) {
						// Forwarded so the pull-to-refresh view keeps its own scroll tracking.
						pullListView.onScrollStateChanged(view, scrollState);
						if (listItemData.isEmpty())
							return;
						boolean scrollEnd = false;
						try {
							// The end is reached when the footer is the last visible row; if the
							// footer position cannot be resolved, the exception is treated as not
							// at the end.
							if (view.getPositionForView(lvList_footer) == view.getLastVisiblePosition())
								scrollEnd = true;
						} catch (Exception e) {
							scrollEnd = false;
						}

						// The list's tag holds the paging state that onPostExecute writes: 1 more
						// pages exist, 2 a load is running, 3 all loaded, 4 nothing to show. Only
						// state 1 allows a new load.
						int pullState = StringUtils.toInt(pullListView.getTag());
						// 底部自动刷新
						if (scrollEnd && pullState == 1) {
							// Switching to state 2 before the task starts stops further scroll
							// events from starting a second load for the same page.
							pullListView.setTag(2);
							lvList_foot_more.setText("努力加载中...");
							lvList_foot_progress.setVisibility(View.VISIBLE);

							page = page + 1;
							operType = 1;
							// 获取分页内容
							new DiscussLoadDataAsy().execute("");
						}
					}

					@Override
					public void onScroll(AbsListView view, int firstVisibleItem,
							int visibleItemCount, int totalItemCount) {
						pullListView.onScroll(view, firstVisibleItem,
								visibleItemCount, totalItemCount);
					}
				});

		// 下拉刷新监听
		pullListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// A refresh always restarts from page 1; the old rows are cleared only
						// once the new reply has content.
						page = 1;
						operType = 0;
						lvList_foot_progress.setVisibility(View.VISIBLE);
						lvList_foot_more.setText("努力加载中···");
						new DiscussLoadDataAsy().execute("");
					}
				});
	}
	
	@SuppressLint("NewApi") 
	private void initViewPageView() {
		ImageView iv1 = new ImageView(this);
		// Placeholder slide shown until initImgInfo replaces pageViews with real images.
		iv1.setBackgroundResource(R.drawable.nopic);
		pageViews.add(iv1);

		indexContainer = (LinearLayout) findViewById(R.id.viewGroup2);
		viewNewTitle = (TextView) findViewById(R.id.view_news_title);
		viewPager2 = (InViewPager) findViewById(R.id.viewPager2);
		
	}
	
	/**
	 * 初始化头条幻灯片 滚动方法
	 *
	 * @param dataList
	 */
	@SuppressLint("NewApi") 
	private void initImgInfo(final List<Map<String, String>> dataList) {
		viewNewTitle.setVisibility(View.VISIBLE);
		if (dataList != null && dataList.size() > 0) {
			// 清空原来图片信息
			pageViews.clear();
			int size = dataList.size();	
			for (int i = 0; i < size; i++) {
				// Each headline item gives one slide; its fileUrl is appended to the picture
				// service base.
				String picURL = Constant.PIC_SERVICES + StringUtils.convertToString(dataList.get(i).get("fileUrl"));
				ImageView iv = new ImageView(this);
				iv.setScaleType(ImageView.ScaleType.FIT_XY);
				// Picasso loads asynchronously and shows the placeholder drawable while loading or
				// on error.
				Picasso.with(this).load(picURL).fit().centerCrop().placeholder(R.drawable.nopic).error(R.drawable.nopic).into(iv);
				iv.setOnClickListener(new ViewOnClickListener(dataList.get(i)));
				pageViews.add(iv);
			}

			// The adapter shares the pageViews list just rebuilt above.
			viewPager2.setAdapter(new GuidePageAdapter2(getApplication(), pageViews));

			// 绑定指示器图标
			addIndicatorImageViews(dataList, size);
			// The indicator dots must exist first, because the page listener reads them by index.
			setViewPagerChangeListener(dataList,size);
			// Called on every page-1 load, but startADRotate creates the thread only once.
			startADRotate(size);
		}
	}

	private void setViewPagerChangeListener(final List<Map<String, String>> dataList,final int size) {
		// 绑定OnPageChange事件
		viewPager2.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				if (size > 0) {
					// The adapter reports a huge page count, so positions are folded onto the real
					// slides: with 3 slides, position 7 gives slide 1, whose dot is enabled and
					// whose title is shown.
					int newPosition = position % size;
					for (int i = 0; i < size; i++) {
						indexContainer.getChildAt(i).setEnabled(false);
						if (i == newPosition) {
							indexContainer.getChildAt(i).setEnabled(true);
							viewNewTitle.setText(dataList.get(i).get("title"));
						}
					}
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	/**
	 * 添加指示器图标的事件
	 *
	 * @param dataList
	 * @param len
	 */
	private void addIndicatorImageViews(List<Map<String, String>> dataList, int len) {
		// 根据页面pageview的实例对象的个数，直接初始化指导图标，保证与页面顺序对应
		indexContainer.removeAllViews();
		for (int i = 0; i < len; i++) {
			ImageView iv = new ImageView(this);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					DensityUtils.dp2px(this, 7), DensityUtils.dp2px(this, 7));
			if (i != 0) {
				lp.leftMargin = DensityUtils.dp2px(this, 7);
			}
			iv.setLayoutParams(lp);
			iv.setBackgroundResource(R.drawable.xml_round_orange_grey_sel);
			// 默认选中第一张图片
			iv.setEnabled(false);
			// The first dot starts selected to match the pager's first page, and its title is
			// shown.
			if (i == 0) {
				iv.setEnabled(true);
				viewNewTitle.setText(dataList.get(i).get("title"));
			}
			indexContainer.addView(iv);
		}
	}

	/**
	 * 开始广告轮播
	 *
	 * @param len
	 */
	private void startADRotate(final int len) {
		// A single slide gets no rotation. The thread sleeps 5 s before each message, so after
		// isStopThread is set it can still post one more message.
		if (len > 1) {
			if (mThread == null) {
				mThread = new Thread(new Runnable() {

					@Override
					public void run() {
						while (!isStopThread) {
							SystemClock.sleep(5 * 1000);
							mHandler.sendEmptyMessage(TYPE_CHANGE_AD);
						}
					}
				});
				mThread.start();
			}
		}

	}

	// 用来接收线程发送过来的消息信息
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == TYPE_CHANGE_AD) {
				// The index only grows; the adapter maps it back onto the slides with a modulo.
				viewPager2.setCurrentItem(viewPager2.getCurrentItem() + 1);
			}
		}
	};

	/**
	 * 异步获取列表信息
	 */
	private class DiscussLoadDataAsy extends AsyncTask<String, Integer, Boolean> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			Boolean flag = false;
			try {
				CommonClient client = new CommonClient();
				// resInfo is shared with onPostExecute. Any exception makes this return false, which
				// onPostExecute treats as a failed reply.
				resInfo = client.getCommonList(page);
				flag = true;
			} catch (Exception e) {
				e.printStackTrace();
				flag = false;
			}

			return flag;
		}

		@Override
		protected void onPostExecute(Boolean args) {
			super.onPostExecute(args);
			if (args) {
				// The server reports success as the string "true"; anything else is handled as a
				// failure.
				if (resInfo.getSuccess().equals("true")) {
					// 获取列表信息
					List<Map<String, String>> contentList = resInfo.getList("contentList");
					if (contentList != null && contentList.size() > 0) {
						// Old rows are dropped only on refresh, and only after a non-empty reply
						// arrives, so a failed refresh keeps the current list.
						if (operType == 0) {
							listItemData.clear();
						}

						if (page == 1) {
							// 更新滚动信息
							List<Map<String, String>> headList = resInfo
									.getList("headList");
							if (headList != null && headList.size() > 0) {
								initImgInfo(headList);
							}
						}
						listItemData.addAll(contentList);
						listItemAdapter.notifyDataSetChanged();
						// 判断是否为最后一页
						if (contentList.size() < getPageSize()) {
							pullListView.setTag(3);
							listItemAdapter.notifyDataSetChanged();
							lvList_foot_more.setText("已加载全部");
						} else if (contentList.size() == getPageSize()) {
							pullListView.setTag(1);
							listItemAdapter.notifyDataSetChanged();
							lvList_foot_more.setText("更多");
						}
					} else {
						// An empty first page empties the list and sets state 4; an empty later
						// page sets state 3, so no further loads start.
						if (page == 1) {
							listItemData.clear();
							listItemAdapter.notifyDataSetChanged();
							pullListView.setTag(4);
							lvList_foot_more.setText("正在更新中，请稍后查看");
						} else {
							pullListView.setTag(3);
							listItemAdapter.notifyDataSetChanged();
							lvList_foot_more.setText("更多");
						}
					}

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
			// Runs on every outcome, so the footer spinner never stays visible.
			lvList_foot_progress.setVisibility(View.GONE);

		}

		/**
		 * A failed load (the request threw or the server said no) shows the error, closes the pull
		 * header and lets paging go on from the last page the list holds.
		 */
		private void loadFailed() {
			NewDataToast.makeText(CommonListActivity.this, "数据加载异常", false);
			if (operType == 0) {
				pullListView.onRefreshComplete();
			} else if (operType == 1) {
				pullListView.setTag(1);
			}
			// Sets page to the number of full pages held: 40 rows with a page size of 20 gives 2,
			// and the next end-of-list scroll asks for page 3 again.
			page = listItemData.size() / getPageSize();
			lvList_foot_more.setText("数据加载异常");
		}
	}

	/**
	 * 内容滚动位图适配器
	 *
	 */
	class GuidePageAdapter2 extends PagerAdapter {
		/**
		 * The same View list the activity fills in initImgInfo.
		 */
		private List<View> pageViews;
		private int count = 1;
		private Context context;

		public GuidePageAdapter2(Context context, List<View> pageViews) {
			this.context = context;
			this.pageViews = pageViews;
			// count stays 1 for a null or empty list, which makes getCount report a single page.
			if (pageViews != null && pageViews.size() > 0) {
				count = pageViews.size();
			}
		}

		@Override
		public int getCount() {
			if (count != 1) {
				// With several slides the pager reports Integer.MAX_VALUE pages so it can be
				// swiped in either direction without end.
				return Integer.MAX_VALUE;
			} else {
				return 1;
			}
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		/**
		 * Nothing is removed here; instantiateItem detaches a view itself when it is reused.
		 */
		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			int newPosition = position % count;
			View iv = pageViews.get(newPosition);
			// The same View serves every position with the same remainder, so it is detached from
			// the container before being added again; a View cannot have two parents.
			container.removeView(iv);
			container.addView(iv);
			return iv;
		}
	}

	/**
	 * 图片点击事件实现(跳转到资讯的详细页面)
	 *
	 */
	private class ViewOnClickListener implements View.OnClickListener {
		/**
		 * One headline item, captured when its slide is built.
		 */
		private Map<String, String> dataMap;

		public ViewOnClickListener(Map<String, String> dataMap) {
			this.dataMap = dataMap;
		}

		@Override
		public void onClick(View v) {
			// Builds the same extras as a list row click, from the slide's item.
			Intent it = new Intent(v.getContext(), WapDetailActivity.class);
			String url = Constant.NEWS_VIEW_URL + dataMap.get("contentId");
			it.putExtra("url", url);
			it.putExtra("id", dataMap.get("contentId"));
			it.putExtra("type", "content");
			it.putExtra("shareUrl", url);
			it.putExtra("shareContent", StringUtils.stringFilterHtml(dataMap.get("summary")));
			it.putExtra("name", dataMap.get("title"));
			if (!StringUtils.isEmpty(dataMap.get("fileUrl"))) {
				// Unlike a list item click, this sends the whole fileUrl.
				it.putExtra("shareimageUrl", Constant.PIC_SERVICES + dataMap.get("fileUrl"));
			}
			startActivity(it);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		//关闭线程
		isStopThread = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
