/*
 * Builds and fills the app's home screen: two auto-rotating carousels (ads and news), several
 * grids and lists of scenic spots, routes, travel notes, offers and food, a featured theme, and
 * fixed menus. onActivityCreated finds every view through the host activity, builds the static
 * menus and wires the click handlers, which mostly start other screens with intent extras; it then
 * starts LoadDataAsy. That task fetches the index data off the main thread, then refills the
 * shared list fields in place and notifies their adapters. The carousels use adapters that wrap a
 * page count of Integer.MAX_VALUE and background threads that post to Handlers every few seconds
 * until onDestroy sets isStopThread. Pull-to-refresh reruns LoadDataAsy, and the "change" view
 * runs NewLoadDataAsy, which swaps only the featured theme.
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
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.travel.R;
import com.bribetor.travel.adapt.GridViewLineAdapter;
import com.bribetor.travel.adapt.GridViewScenicAdapter;
import com.bribetor.travel.adapt.GridViewWxAdapter;
import com.bribetor.travel.adapt.ListViewLineAdapter;
import com.bribetor.travel.adapt.ListViewPreferenceAdapter;
import com.bribetor.travel.adapt.ListViewTravelnoteMainAdapter;
import com.bribetor.travel.adapt.MainHorizontalListViewAdapter;
import com.bribetor.travel.api.ApiClient;
import com.bribetor.travel.bean.ResponseObject;
import com.bribetor.travel.ui.usercenter.FavoriteListActivity;
import com.bribetor.travel.util.Cache;
import com.bribetor.travel.util.Constant;
import com.bribetor.travel.util.DensityUtils;
import com.bribetor.travel.util.StringUtils;
import com.bribetor.travel.view.GridViewForScrollView;
import com.bribetor.travel.view.HorizontalListView;
import com.bribetor.travel.view.InViewPager;
import com.bribetor.travel.view.ListViewForScrollView;
import com.bribetor.travel.view.LoadingDialog;
import com.bribetor.travel.view.RamatickScrollView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页
 */
@SuppressLint("HandlerLeak")
public class FragmentOne extends Fragment {

	/**
	 * Ad carousel at the top of the screen; its pages are the ImageViews in imageViews, and
	 * mHandler advances it.
	 */
	private InViewPager viewPager;
	private RelativeLayout viewPagerLayout;
	private View viewPagerLayoutLine;
	private LinearLayout llIndexContainer;
	
	/**
	 * News carousel; its pages are the inflated items in newsLinearLayoutViews, and newsHandler
	 * advances it.
	 */
	private InViewPager newsViewPager;
	private RelativeLayout newsViewPagerLayout;
	private LinearLayout newsllIndexContainer;

	private TextView scenicRightView;
	private TextView scenicRightSummaryView;
	private TextView travelnoteMainView;

	private GridViewForScrollView scenicGridView;
	private GridViewForScrollView delicacyGridView;
	private GridViewForScrollView wxContentGridView;
	private GridViewForScrollView mainMenuGridView;

	private GridViewScenicAdapter scenicAdapter;
	private GridViewWxAdapter wxContentAdapter;
	private GridViewWxAdapter mainMenuAdapter;
	private ListViewPreferenceAdapter preferenceAdapter;
	private GridViewLineAdapter delicacyAdapter;

	/**
	 * Page views of the ad carousel, rebuilt by initImgInfo on each load that returns pictures and
	 * handed to HeaderAdAdapter.
	 */
	private List<ImageView> imageViews = new ArrayList<ImageView>();

	/**
	 * Page views of the news carousel, cleared and rebuilt by initNewsPager on each load that
	 * returns news.
	 */
	private List<RelativeLayout> newsLinearLayoutViews = new ArrayList<RelativeLayout>();

	/**
	 * Ad rotation thread; it is created at most once, because startADRotate only starts a thread
	 * while this field is null.
	 */
	private Thread mThread;

	/**
	 * News rotation thread, created at most once in the same way by startNewsRotate.
	 */
	private Thread newsThread;

	/**
	 * Written on the main thread in onDestroy and read in the loops of both rotation threads, so
	 * it is volatile so that the loops see the change; once true, each loop ends after its current
	 * sleep.
	 */
	private volatile boolean isStopThread = false;

	/**
	 * The one message code that both mHandler and newsHandler act on: advance their pager by one
	 * page.
	 */
	private static final int TYPE_CHANGE_AD = 0;

	/**
	 * These lists back the adapters built in onActivityCreated, so LoadDataAsy refills them in
	 * place with clear and addAll and then calls notifyDataSetChanged, rather than assigning new
	 * lists.
	 */
	private List<Map<String, String>> scenicListData = new ArrayList<Map<String, String>>();
	private List<Map<String, String>> wxContentListData  = new ArrayList<Map<String, String>>();
	private List<Map<String, String>> preferenceListData = new ArrayList<Map<String, String>>();
	private List<Map<String, String>> lineListData = new ArrayList<Map<String, String>>();
	private List<Map<String, String>> travelnoteListData = new ArrayList<Map<String, String>>();
	private List<Map<String, String>> delicacyListData = new ArrayList<Map<String, String>>();

	/**
	 * Set from the first themeList entry of a load, or from a change-theme result; it stays null
	 * until one of them succeeds.
	 */
	private Map<String, String> themeMap;// 最新活动
	private ImageView themeImgView;
	private TextView themeTitleView;
	private TextView themeSummaryView;
	private LinearLayout themeLayout;
	private TextView changeThemeView;
	private TextView czlyView;
	private TextView lineTextView;
	// 获取到数据
	protected ResponseObject resInfo;
	
	/**
	 * Shown when the screen is set up and hidden at the end of LoadDataAsy.onPostExecute.
	 */
	protected LoadingDialog loadingDialog;

	/**
	 * Unlike the adapter lists, postList and eatList are replaced by the response lists, not
	 * refilled in place.
	 */
	private List<Map<String, String>> postList = new ArrayList<Map<String, String>>();
	private List<Map<String, String>> travelNoteList = new ArrayList<Map<String, String>>();
	private List<Map<String, String>> eatList = new ArrayList<Map<String, String>>();
	private List<Map<String, String>> huaDongList = new ArrayList<Map<String, String>>();
	private HorizontalListView horizontalList;
	private MainHorizontalListViewAdapter horizontalListViewAdapter;
	private ListViewForScrollView lineListView;
	private ListViewLineAdapter lineAdapter;
	private ListViewForScrollView preferenceListView;
	private ListViewForScrollView travelnoteListView;
	private ListViewTravelnoteMainAdapter travelnoteAdapter;
	private FrameLayout layoutHead;
	/**
	 * Scroll offset at which the floating head replaces the inline header; it starts at 0 and is
	 * recomputed on every scroll event for as long as it is not negative.
	 */
	private float adViewTopSpace;
	private RamatickScrollView scrollview;
	private LinearLayout mainTopHeader;
	private SwipeRefreshLayout swipeView;
	
	/**
	 * Creates a new instance with the given string stored as the "hello" argument.
	 */
	static FragmentOne newInstance(String num) {
		// Nothing in this class reads the "hello" argument back.
		FragmentOne newFragment = new FragmentOne();
		// Supply num input as an argument.
		Bundle bundle = new Bundle();
		bundle.putString("hello", num);
		newFragment.setArguments(bundle);
		return newFragment;
	}

	/**
	 * Only inflates the layout; all lookups and wiring wait for onActivityCreated, because they
	 * use getActivity().findViewById.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_main, container, false);
	}

	@Override
	public void onDestroy() {
		// 停止轮播线程
		isStopThread = true;
		super.onDestroy();
	}

	/**
	 * Setup order matters: the views and adapters must exist before LoadDataAsy can fill them, and
	 * initViewPageView must run before the touch listeners use viewPager and newsViewPager.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The dialog stays up until the first LoadDataAsy reaches onPostExecute.
		loadingDialog = new LoadingDialog(this.getActivity());
		loadingDialog.show();
		swipeView = (SwipeRefreshLayout) getActivity().findViewById(R.id.swipe_container);
		swipeView.setColorSchemeResources(android.R.color.holo_blue_dark, android.R.color.holo_blue_light, android.R.color.holo_green_light, android.R.color.holo_green_light);
        // A pull keeps the spinner on for 3000 ms, then stops it and starts a fresh load, so the
        // spinner is off again before the new data arrives.
        swipeView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				//刷新
				swipeView.setRefreshing(true);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						swipeView.setRefreshing(false);
						new LoadDataAsy().execute("");
					}
				}, 3000);
			}
		});
		scrollview = (RamatickScrollView) getActivity().findViewById(R.id.main_scrollview);
		layoutHead = (FrameLayout) getActivity().findViewById(R.id.main_float_head);
		scrollview.setVerticalScrollBarEnabled(false);
		mainTopHeader = (LinearLayout) getActivity().findViewById(R.id.main_top_header);
		viewPagerLayoutLine = getActivity().findViewById(R.id.viewPager_layout_line);
		
		// Switches between the inline header and the floating head. Example: the line below the ad
		// is at top 600 and the head is 120 high, so the offset is 480; at scrollY 300 the inline
		// header shows, and at scrollY 500 the floating head shows. Once the offset comes out
		// negative, later scroll events change nothing.
		scrollview.setOnScrollChangedListener(new RamatickScrollView.OnScrollChangedListener() {
			@Override
			public void onScrollChanged(ScrollView who, int l, int scrollY, int oldl, int oldScrollY) {
				if(!(adViewTopSpace < 0)){
					adViewTopSpace = viewPagerLayoutLine.getTop() - layoutHead.getHeight();
					if (scrollY <= adViewTopSpace) {
						layoutHead.setVisibility(View.GONE);
						mainTopHeader.setVisibility(View.VISIBLE);
					} else {
						layoutHead.setVisibility(View.VISIBLE);
						mainTopHeader.setVisibility(View.GONE);
					}
				}
			}
		});
		
		// The inline header and the floating head carry the same three actions (scan, search,
		// favorites), so each click handler is set on both.
		mainTopHeader.findViewById(R.id.normal_saoyisao).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(), CaptureActivity.class);
				startActivity(intent);
			}
		});
	
		mainTopHeader.findViewById(R.id.top_normal_search).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(), SearchAllActivity.class);
				startActivity(intent);
			}
		});
		// Favorites need a logged-in user; otherwise a toast is shown and the login screen opens.
		mainTopHeader.findViewById(R.id.top_normal_collect).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (StringUtils.isLogin()) {
					Intent intent = new Intent(getContext(), FavoriteListActivity.class);
					startActivity(intent);
				} else {
					Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_LONG).show();
					Intent intent = new Intent(getContext(), LoginActivity.class);
					startActivity(intent);
				}
			}
		});

		layoutHead.findViewById(R.id.float_saoyisao).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(), CaptureActivity.class);
				startActivity(intent);
			}
		});
		layoutHead.findViewById(R.id.top_float_search).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(), SearchAllActivity.class);
				startActivity(intent);
			}
		});
		layoutHead.findViewById(R.id.top_float_collect).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (StringUtils.isLogin()) {
					Intent intent = new Intent(getContext(), FavoriteListActivity.class);
					startActivity(intent);
				} else {
					Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_LONG).show();
					Intent intent = new Intent(getContext(), LoginActivity.class);
					startActivity(intent);
				}
			}
		});
		
		themeImgView = (ImageView) getActivity().findViewById(R.id.theme_img);
		themeTitleView = (TextView) getActivity().findViewById(R.id.theme_title);
		themeSummaryView = (TextView) getActivity().findViewById(R.id.theme_summary);
		themeLayout = (LinearLayout) getActivity().findViewById(R.id.theme_layout);
		// The theme image is sized to the screen width over 2.4: with a width of 1080 px it gets
		// 450 px.
		LinearLayout.LayoutParams themeImgParams = (LinearLayout.LayoutParams) themeImgView.getLayoutParams();
		themeImgParams.height = (int) (Constant.widthPixels / 2.4);
		themeImgView.setLayoutParams(themeImgParams);
		
		changeThemeView = (TextView) getActivity().findViewById(R.id.change_theme);
		scenicRightView = (TextView) getActivity().findViewById(R.id.scenic_right);
		scenicRightSummaryView = (TextView) getActivity().findViewById(R.id.scenic_right_summary);
		travelnoteMainView=(TextView) getActivity().findViewById(R.id.travelnote_main);
		czlyView = (TextView) getActivity().findViewById(R.id.cz_ly);
		// Opens the business list with sortCode "H", the same code the food entry of the main menu
		// uses.
		czlyView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent it = new Intent(getActivity(), BusinessListActivity.class);
				it.putExtra("sortCode", "H");
				startActivity(it);
			}
		});
		// The WapDetailActivity extras carry the page url, title and share data; the summary is
		// passed through stringFilterHtml before it becomes share text.
		themeLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent it = new Intent(getActivity(), WapDetailActivity.class);
				// themeMap is null until a load has filled it; until then a tap opens nothing.
				if (themeMap == null) {
					return;
				}
				String url = themeMap.get("url");
				it.putExtra("url", themeMap.get("url"));
				it.putExtra("name", themeMap.get("title"));
				it.putExtra("shareContent", StringUtils.stringFilterHtml(themeMap.get("summary")));
				// A share image is only set when the theme has a file path; the image URL is
				// PIC_SERVICES_GL plus that path.
				if (!StringUtils.isEmpty(themeMap.get("fileUrl"))) {
					it.putExtra("shareimageUrl", Constant.PIC_SERVICES_GL + themeMap.get("fileUrl"));
				}
				it.putExtra("shareUrl", url);
				it.putExtra("hasShare", true);
				startActivity(it);
			}
		});
		scenicGridView = (GridViewForScrollView) getActivity().findViewById(R.id.grid_view_scenic);
		scenicAdapter = new GridViewScenicAdapter(getActivity(), scenicListData,R.layout.attraction_gridview_list_view);
		scenicGridView.setAdapter(scenicAdapter);
		
		lineListView = (ListViewForScrollView) getActivity().findViewById(R.id.line_list);
		lineAdapter = new ListViewLineAdapter(getActivity(), lineListData, R.layout.line_list_item);
		lineListView.setAdapter(lineAdapter);
		
		lineTextView = (TextView) getView().findViewById(R.id.line_text);
		lineTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), LineFragActivity.class);
				startActivity(intent);
			}
		});
		
		// The item's URL is LINE_VIEW plus its id. The shared URL is that bare address, while the
		// opened URL adds isClient=1 and the latitude and longitude from Cache.position.
		lineListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,long arg3) {
				Map<String, String> itemMap = lineListData.get(position);
				Intent it = new Intent(getContext(), WapDetailActivity.class);
				it.putExtra("name", itemMap.get("name"));
				it.putExtra("shareContent", itemMap.get("description"));
				if (!StringUtils.isEmpty(itemMap.get("fileUrl"))) {
					it.putExtra("shareimageUrl", Constant.PIC_SERVICES_GL + itemMap.get("fileUrl"));
				}
				String url = Constant.LINE_VIEW + itemMap.get("id");
				it.putExtra("shareUrl", url);
				it.putExtra("id", itemMap.get("id"));
				it.putExtra("url", url + "?isClient=1&lat=" + Cache.position.getLatitude() +"&lng="+ Cache.position.getLongitude());
				startActivity(it);
			}
		});

		wxContentGridView = (GridViewForScrollView) getActivity().findViewById(R.id.grid_view_line);
		// The field is replaced by the fixed list from wxType before the adapter is built, so the
		// click handler below reads the same list the grid shows.
		wxContentListData = wxType();
		wxContentAdapter = new GridViewWxAdapter(getActivity(), wxContentListData, R.layout.attraction_gridview_wx_view);
		wxContentGridView.setAdapter(wxContentAdapter);
		wxContentGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
				Intent it = new Intent(getActivity(), WXNewsListActivity.class);
				it.putExtra("url", wxContentListData.get(arg2).get("url"));
				it.putExtra("type", wxContentListData.get(arg2).get("type"));
				it.putExtra("name", wxContentListData.get(arg2).get("name"));
				startActivity(it);
			}
		});
		
		//首页分类菜单
		mainMenuGridView = (GridViewForScrollView) getActivity().findViewById(R.id.main_menu);
		mainMenuAdapter = new GridViewWxAdapter(getActivity(), getMainMenuData(), R.layout.attraction_gridview_wx_view);
		mainMenuGridView.setAdapter(mainMenuAdapter);
		// The positions follow the order of getMainMenuData: 0 is the scenic list (sortCode "C"),
		// 1 hotels ("B"), 2 food ("H") and 3 the route screen.
		mainMenuGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = null;
				if(position == 0) { //景区
					intent = new Intent(getActivity(), BusinessListActivity.class);
					intent.putExtra("sortCode", "C");
				}else if(position == 1) { //酒店
					intent = new Intent(getActivity(), BusinessListActivity.class);
					intent.putExtra("sortCode", "B");
				}else if(position == 2) { //美食
					intent = new Intent(getActivity(), BusinessListActivity.class);
					intent.putExtra("sortCode", "H");
				}else if(position == 3) { //线路
					intent = new Intent(getActivity(), LineFragActivity.class);
				}
				startActivity(intent);
			}
		});
		
		preferenceListView = (ListViewForScrollView) getActivity().findViewById(R.id.preference_list);
		preferenceAdapter = new ListViewPreferenceAdapter(getActivity(),preferenceListData, R.layout.preference_list_item);
		preferenceListView.setAdapter(preferenceAdapter);
		preferenceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent it = new Intent(getActivity(), WapDetailActivity.class);
				Map<String, String> dataMap = preferenceListData.get(position);
				it.putExtra("url", dataMap.get("url"));
				it.putExtra("name", dataMap.get("name"));
				startActivity(it);
			}
		});
		getActivity().findViewById(R.id.preference_text).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(getActivity(), PreferenceListActivity.class);
				startActivity(it);
			}
		});
		
		travelnoteListView = (ListViewForScrollView) getActivity().findViewById(R.id.travelnote_list);
		travelnoteAdapter = new ListViewTravelnoteMainAdapter(getActivity(), travelnoteListData, R.layout.travelnote_list_item_main);
		travelnoteListView.setAdapter(travelnoteAdapter);
		
		// The detail URL is TRAVEL_NOTE_VIEW_URL plus the note's noteId; the share image is
		// PIC_SERVICES plus its fileUrl.
		travelnoteListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
				Intent it = new Intent(getActivity(), WapDetailActivity.class);
				it.putExtra("id", travelnoteListData.get(arg2).get("noteId"));
				it.putExtra("type", "travelnote");
				String url = Constant.TRAVEL_NOTE_VIEW_URL + travelnoteListData.get(arg2).get("noteId");
				it.putExtra("url", url);
				String shareimageUrl = Constant.PIC_SERVICES + travelnoteListData.get(arg2).get("fileUrl");
				it.putExtra("shareUrl", url);
				it.putExtra("shareimageUrl", shareimageUrl);
				it.putExtra("shareContent", travelnoteListData.get(arg2).get("summary"));
				it.putExtra("name", travelnoteListData.get(arg2).get("title"));
				startActivity(it);
			}
		});
		
		delicacyGridView = (GridViewForScrollView) getActivity().findViewById(R.id.grid_view_delicacy);
		delicacyAdapter = new GridViewLineAdapter(getActivity(), delicacyListData,R.layout.attraction_gridview_list_view);
		delicacyGridView.setAdapter(delicacyAdapter);
		// Each food label opens the food business list filtered by that label's code, with the
		// label's name as the filter text.
		delicacyGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
				Intent it = new Intent(getActivity(), BusinessListActivity.class);
				it.putExtra("sortCode", "H");
				it.putExtra("theme", delicacyListData.get(arg2).get("labelCode"));
				it.putExtra("themeText", delicacyListData.get(arg2).get("labelName"));
				startActivity(it);
			}
		});

		// Fetches a different theme; NewLoadDataAsy reads the current theme code from this view's
		// tag, which the loads set.
		changeThemeView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				new NewLoadDataAsy().execute("");
			}
		});
		
		//初始化摇一摇数据
		initHorizontalData();
		//横向列表初始化图标信息和数据
		horizontalList = (HorizontalListView) getActivity().findViewById(R.id.horizontal_list);
		horizontalListViewAdapter = new MainHorizontalListViewAdapter(getActivity(), huaDongList, R.layout.main_horizontal_list_item);
		horizontalList.setAdapter(horizontalListViewAdapter);
		horizontalListViewAdapter.notifyDataSetChanged();
		
		//设置摇一摇点击事件
		horizontalList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				//点击摇一摇没有url地址，直接到摇一摇界面处理逻辑
				if(position == 0) {
					Intent it = new Intent(getActivity(), WapDetailActivity.class);
					it.putExtra("url", huaDongList.get(position).get("url") + "?isClient=1&lat=" + Cache.position.getLatitude() +"&lng="+ Cache.position.getLongitude());
					it.putExtra("name", huaDongList.get(position).get("name"));
				    startActivity(it);
				}else{
					Intent it = new Intent(getActivity(), ShakeActivity.class);
					it.putExtra("name", "摇一摇");
				    startActivity(it);
				}
			}
		});

		// The scenic label's code travels as this view's tag and its name as the view's text, both
		// set by LoadDataAsy from bestLabel.
		scenicRightView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent it = new Intent(getActivity(), BusinessListActivity.class);
				it.putExtra("sortCode", "C");
				it.putExtra("theme", StringUtils.convertToString(scenicRightView.getTag()));
				it.putExtra("themeText", StringUtils.convertToString(scenicRightView.getText()));
				startActivity(it);
			}
		});
		travelnoteMainView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(), TravelnoteListActivity.class);
				startActivity(intent);
			}
		});
		
		// The id comes from "id" but the URL is built from "scenicId"; the share URL is
		// SCENIC_VIEW plus that id, and the opened URL adds the client flag and location.
		scenicGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View v,int position, long arg3) {
				Intent it = new Intent(v.getContext(), WapDetailActivity.class);
				Map<String, String> itemMap = scenicListData.get(position);
				it.putExtra("id", itemMap.get("id"));
				it.putExtra("name", itemMap.get("cnName"));
				it.putExtra("shareContent", itemMap.get("slogan"));
				if (!StringUtils.isEmpty(itemMap.get("fileUrl"))) {
					it.putExtra("shareimageUrl", Constant.PIC_SERVICES_GL + itemMap.get("fileUrl"));
				}
				String url = Constant.SCENIC_VIEW + itemMap.get("scenicId");
				it.putExtra("shareUrl", url);
				it.putExtra("url", url + "?isClient=1&lat=" + Cache.position.getLatitude() +"&lng="+ Cache.position.getLongitude());
				v.getContext().startActivity(it);
			}
		});

		initViewPageView();
		new LoadDataAsy().execute("");
		//绑定主界面轮播焦点手势
		viewPagerLayout.setFocusable(true);
		viewPagerLayout.setFocusableInTouchMode(true);
		viewPagerLayout.requestFocus();
		// While a finger drags the carousel, pull-to-refresh is turned off so that a horizontal
		// swipe is not read as a refresh; it is turned back on at UP or CANCEL. Returning false
		// lets the pager still handle the event.
		viewPager.setOnTouchListener(new View.OnTouchListener() {
		     @Override
		     public boolean onTouch(View v, MotionEvent event) {
		      switch (event.getAction()) {
		      case MotionEvent.ACTION_MOVE:
		       swipeView.setEnabled(false);
		       break;

		      case MotionEvent.ACTION_UP:
		      case MotionEvent.ACTION_CANCEL:
		       swipeView.setEnabled(true);
		       break;
		       default:
		       break;
		      }
		       return false;
		     }
		 });
		//绑定新闻焦点手势
		newsViewPager.setOnTouchListener(new View.OnTouchListener() {
		     @Override
		     public boolean onTouch(View v, MotionEvent event) {
		      switch (event.getAction()) {
		      case MotionEvent.ACTION_MOVE:
		       swipeView.setEnabled(false);
		       break;

		      case MotionEvent.ACTION_UP:
		      case MotionEvent.ACTION_CANCEL:
		       swipeView.setEnabled(true);
		       break;
		       default:
		       break;
		      }
		       return false;
		     }
		 });
	}

	/**
	 * 初始化摇一摇图标和名称
	 */
	private List<Map<String, String>> initHorizontalData() {
		// The list is cleared first so that calling this again does not duplicate the two entries.
		// Each icon is stored as its drawable resource id written as a decimal string.
		huaDongList.clear();
		Map<String, String> map1 = new HashMap<String, String>();
		map1.put("name", "旅游舒适度");
		map1.put("summary", "全市旅游舒适度播报");
		map1.put("url", Constant.WX_SERVICES + "/h5/pubhome/comfortClient");
		map1.put("resource", String.valueOf(R.drawable.lyssd));
		huaDongList.add(map1);
		Map<String, String> map2 = new HashMap<String, String>();
		map2.put("name", "摇一摇");
		map2.put("summary", "摇手机中大奖");
		// The shake entry has an empty URL; its click handler opens the shake screen instead of a
		// web page.
		map2.put("url", "");
		map2.put("resource", String.valueOf(R.drawable.yyy));
		huaDongList.add(map2);

		return huaDongList;
	}

	/**
	 * 初始化主界面轮播控件
	 */
	private void initViewPageView() {
		// Both carousel blocks are sized from the screen width: at 1080 px the ad block is 720 px
		// high (1080 / 1.5) and the news block is 490 px (1080 / 2.2, cut to an int).
		llIndexContainer = (LinearLayout) getView().findViewById(R.id.viewGroup);
		viewPager = (InViewPager) getView().findViewById(R.id.viewPager);
		viewPagerLayout = (RelativeLayout) getView().findViewById(R.id.viewPager_layout);
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewPagerLayout.getLayoutParams();
		layoutParams.height = (int) (Constant.widthPixels / 1.5d);
		viewPagerLayout.setLayoutParams(layoutParams);
		
		newsllIndexContainer = (LinearLayout) getView().findViewById(R.id.main_news_viewGroup);
		newsViewPager = (InViewPager) getView().findViewById(R.id.main_news_viewPager);
		newsViewPagerLayout = (RelativeLayout) getView().findViewById(R.id.main_news_viewPager_layout);
		LinearLayout.LayoutParams newsViewPagerParams = (LinearLayout.LayoutParams) newsViewPagerLayout.getLayoutParams();
		newsViewPagerParams.height = (int) (Constant.widthPixels / 2.2);
		newsViewPagerLayout.setLayoutParams(newsViewPagerParams);
	}

	/**
	 * Runs on the thread whose looper the Handler was created on. Each message from the news
	 * rotation thread moves the news pager one page forward; the wrapping count keeps the index
	 * from reaching the end in practice.
	 */
	private Handler newsHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case TYPE_CHANGE_AD:
				newsViewPager.setCurrentItem(newsViewPager.getCurrentItem() + 1);
				break;
			}
		}

	};
		
	@SuppressLint("NewApi")
	private void initNewsPager(List<Map<String, String>> newsList) {
		newsLinearLayoutViews.clear();
		LayoutInflater listContainer = LayoutInflater.from(getContext());
		int size = newsList.size();
		for (int i = 0; i < size; i++) {
			final Map<String, String> newsMap = newsList.get(i);
			RelativeLayout relativeLayout = (RelativeLayout) listContainer.inflate(R.layout.main_new_page_item, null);
			TextView titleView = (TextView) relativeLayout.findViewById(R.id.news_title);
			TextView newsDateView = (TextView) relativeLayout.findViewById(R.id.news_time);
			ImageView newsImageView = (ImageView) relativeLayout.findViewById(R.id.news_img);
			titleView.setText(newsMap.get("title"));
			// A createDate laid out like yyyy-MM-dd HH:mm becomes yyyy.MM.dd; substring needs at
			// least ten characters, or it throws.
			newsDateView.setText(newsMap.get("createDate").replaceAll("-", ".").substring(0, 10));
			String picURL = Constant.PIC_SERVICES + newsMap.get("fileUrl");
			Picasso.with(getActivity()).load(picURL).fit().centerCrop().placeholder(R.drawable.nopic).error(R.drawable.nopic).into(newsImageView);
			
			// newsMap is final so that each page's click handler keeps the entry it was built
			// from.
			relativeLayout.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent it = new Intent(getActivity(), WapDetailActivity.class);
					String url = Constant.NEWS_VIEW_URL + newsMap.get("contentId");
					it.putExtra("url", url);
					it.putExtra("id", newsMap.get("contentId"));
					it.putExtra("name", newsMap.get("title"));
					it.putExtra("type", "content");
					it.putExtra("shareUrl", url);
					it.putExtra("shareContent",	newsMap.get("summary"));
					if (!StringUtils.isEmpty(newsMap.get("fileUrl"))) {
						// For sharing, only the part of fileUrl before the first comma is used as
						// the image path.
						it.putExtra("shareimageUrl", Constant.PIC_SERVICES+ newsMap.get("fileUrl").split(",")[0]);
					}
					startActivity(it);
				}
			});
			
			newsLinearLayoutViews.add(relativeLayout);
		}

		newsViewPager.setAdapter(new MainNewsAdapter(getContext(), newsLinearLayoutViews));
		addIndicatorNewsViews(size); // 添加轮播的圆点
		setNewsViewPagerChangeListener(size);	//添加圆点切换效果
		startNewsRotate(size);	//设置图片自动轮播
	}

	/**
	 * Adds one 7 dp dot per page, with a 7 dp left gap on every dot but the first. Enabled marks
	 * the current page in the selector drawable, so only dot 0 starts enabled.
	 */
	private void addIndicatorNewsViews(int size) {
		newsllIndexContainer.removeAllViews();
		ImageView iv = null;
		LinearLayout.LayoutParams lp = null;
		for (int i = 0; i < size; i++) {
			iv = new ImageView(getActivity());
			lp = new LinearLayout.LayoutParams(DensityUtils.dp2px(getActivity(), 7), DensityUtils.dp2px(getActivity(), 7));
			if (i != 0) {
				lp.leftMargin = DensityUtils.dp2px(getActivity(), 7);
			}
			iv.setLayoutParams(lp);
			iv.setBackgroundResource(R.drawable.xml_round_orange_grey_sel);
			iv.setEnabled(false);
			if (i == 0) {
				iv.setEnabled(true);
			}
			newsllIndexContainer.addView(iv);
		}
	}
	
	/**
	 * Rotation only makes sense with two or more pages; a later reload with a running thread
	 * reuses it, and it keeps advancing whatever adapter the pager then holds. It sleeps 6000 ms
	 * between pages and sends a message rather than touching the pager itself, so the page change
	 * runs in newsHandler.
	 */
	private void startNewsRotate(final int size) {
		if (size > 1 && newsThread == null) {
			newsThread = new Thread(new Runnable() {
				public void run() {
					while (!isStopThread) {
						SystemClock.sleep(6000);
						newsHandler.sendEmptyMessage(TYPE_CHANGE_AD);
					}
				}
			});
			newsThread.start();
		}
	}
	
	/**
	 * Maps the pager's ever-growing index back to a dot: with 3 pages, index 7 gives 7 % 3 = 1, so
	 * only dot 1 is enabled. The size > 0 check avoids a modulo by zero.
	 */
	private void setNewsViewPagerChangeListener(final int size) {

		newsViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int index) {
				if (size > 0) {
					int newIndex = index % size;
					for (int i = 0; i < size; i++) {
						newsllIndexContainer.getChildAt(i).setEnabled(false);
						if (i == newIndex) {
							newsllIndexContainer.getChildAt(i).setEnabled(true);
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
	 * 网络访问获取图片信息
	 * 
	 * @param imgList
	 *            存放图片对象的集合
	 */
	@SuppressLint("NewApi")
	private void initImgInfo(List<Map<String, String>> imgList) {
		if (imgList != null && imgList.size() > 0) {
			imageViews.clear();
			for (int i = 0; i < imgList.size(); i++) {
				final Map<String, String> imgItem = imgList.get(i);
				String picURL = Constant.PIC_SERVICES + StringUtils.convertToString(imgItem.get("fileUrl"));
				ImageView iv = new ImageView(getActivity());
				Picasso.with(getActivity()).load(picURL).fit().centerCrop().placeholder(R.drawable.nopic).error(R.drawable.nopic).into(iv);
				iv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Only resLink values that start with "http" open a page; any other value
						// makes the tap do nothing.
						String url = imgItem.get("resLink");
						if (url != null && url.startsWith("http")) {
							Intent intent = new Intent(getContext(), WapDetailActivity.class);
							intent.putExtra("url", url);
							startActivity(intent);
						}
					}
				});

				imageViews.add(iv);
			}
			viewPager.setAdapter(new HeaderAdAdapter(getContext(), imageViews));
			addIndicatorImageViews(imageViews.size()); // 添加轮播的圆点
			setViewPagerChangeListener(imageViews.size());	//添加圆点切换效果
			startADRotate(imageViews.size());	//设置图片自动轮播
		}
	}

	/**
	 * Shows a fixed list of ImageViews as an endless loop by mapping each virtual position onto
	 * the list.
	 */
	public class HeaderAdAdapter extends PagerAdapter {

		/**
		 * Starts at 1 so that a null or empty list still gives a non-zero modulo divisor in
		 * instantiateItem.
		 */
		private int count = 1;
		private List<ImageView> ivList;

		public HeaderAdAdapter(Context context, List<ImageView> ivList) {
			this.ivList = ivList;
			if (ivList != null && ivList.size() > 0) {
				count = ivList.size();
			}
		}

		/**
		 * With one image the pager has exactly one page and does not scroll; with two or more it
		 * reports Integer.MAX_VALUE pages, so it can keep moving forward.
		 */
		@Override
		public int getCount() {
			return count != 1 ? Integer.MAX_VALUE : 1;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		/**
		 * Left empty on purpose: the same few views serve every virtual position, so they are
		 * detached in instantiateItem instead of here.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
		}

		/**
		 * Example with 3 images: position 4 gives 4 % 3 = 1, the second image. The view is removed
		 * from the container before being added again, because one ImageView serves many positions
		 * and may still be attached from an earlier one.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			int newPosition = position % count;
			ImageView iv = ivList.get(newPosition);
			container.removeView(iv);
			container.addView(iv);
			return iv;
		}
	}

	/**
	 * Same looping scheme as HeaderAdAdapter, applied to the inflated news pages.
	 */
	public class MainNewsAdapter extends PagerAdapter {

		/**
		 * Defaults to 1 so that the modulo in instantiateItem never divides by zero.
		 */
		private int count = 1;
		private List<RelativeLayout> ivList;

		private Context context;

		public MainNewsAdapter(Context context, List<RelativeLayout> newsLinearLayoutViews) {
			this.context = context;
			this.ivList = newsLinearLayoutViews;
			if (newsLinearLayoutViews != null && newsLinearLayoutViews.size() > 0) {
				count = newsLinearLayoutViews.size();
			}
		}

		@Override
		public int getCount() {
			return count != 1 ? Integer.MAX_VALUE : 1;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
		}

		/**
		 * With 2 news pages, position 5 gives 5 % 2 = 1; the page is detached and attached again
		 * because it is shared across virtual positions.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			int newPosition = position % count;
			RelativeLayout iv = ivList.get(newPosition);
			container.removeView(iv);
			container.addView(iv);
			return iv;
		}
	}

	/**
	 * The ad carousel's version of addIndicatorNewsViews: one 7 dp dot per image, 7 dp apart, with
	 * only the first enabled.
	 */
	private void addIndicatorImageViews(int size) {
		llIndexContainer.removeAllViews();
		ImageView iv = null;
		LinearLayout.LayoutParams lp = null;
		for (int i = 0; i < size; i++) {
			iv = new ImageView(getActivity());
			lp = new LinearLayout.LayoutParams(DensityUtils.dp2px(getActivity(), 7), DensityUtils.dp2px(getActivity(), 7));
			if (i != 0) {
				lp.leftMargin = DensityUtils.dp2px(getActivity(), 7);
			}
			iv.setLayoutParams(lp);
			iv.setBackgroundResource(R.drawable.xml_round_orange_grey_sel);
			iv.setEnabled(false);
			if (i == 0) {
				iv.setEnabled(true);
			}
			llIndexContainer.addView(iv);
		}
	}

	/**
	 * Same rule as startNewsRotate (two or more pages, at most one thread), but the ad carousel
	 * moves every 5000 ms.
	 */
	private void startADRotate(final int size) {
		if (size > 1 && mThread == null) {
			mThread = new Thread(new Runnable() {
				public void run() {
					while (!isStopThread) {
						SystemClock.sleep(5000);
						mHandler.sendEmptyMessage(TYPE_CHANGE_AD);
					}
				}
			});
			mThread.start();
		}
	}

	/**
	 * Keeps the ad dots in step with the page: index % size picks the dot to enable, and every
	 * other dot is disabled.
	 */
	private void setViewPagerChangeListener(final int size) {

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int index) {
				if (size > 0) {
					int newIndex = index % size;
					for (int i = 0; i < size; i++) {
						llIndexContainer.getChildAt(i).setEnabled(false);
						if (i == newIndex) {
							llIndexContainer.getChildAt(i).setEnabled(true);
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
	 * Receives the ad thread's messages and moves the ad pager one page forward each time.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case TYPE_CHANGE_AD:
				viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
				break;
			}
		}

	};

	/**
	 * 首页数据请求
	 * 
	 */
	private class LoadDataAsy extends AsyncTask<String, Integer, Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * Runs off the main thread; any exception from the request turns into false, so
		 * onPostExecute skips all updates.
		 */
		@Override
		protected Boolean doInBackground(String... params) {
			try {
				ApiClient client = new ApiClient();
				resInfo = client.getIndexList();
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}

		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// The screen was left meanwhile: there is nothing to show the result on.
			if (getActivity() == null) {
				return;
			}
			// The result is used only when the task succeeded and the response reports success as
			// the string "true". Each section below is replaced only when its data is present and
			// non-empty, so a partial response keeps the older content of the missing sections.
			if (result && resInfo.getSuccess().equals("true")) {
				// 轮播图内容填充---picList
				if (resInfo.getList("picList") != null && resInfo.getList("picList").size() > 0) {
					postList.clear();
					// postList now refers to the response's list; initImgInfo builds the ad pages
					// from it.
					postList = resInfo.getList("picList");
					initImgInfo(postList);
				}
				// 轮播新闻内容填充---newsList
				List<Map<String, String>> newsList = resInfo.getList("newsList");
				if (newsList != null && newsList.size() > 0) {
					initNewsPager(newsList);
				}
				// 景点内容填充
				List<Map<String, String>> scenicList = resInfo.getList("scenicList");
				if (scenicList != null && scenicList.size() > 0) {
					scenicListData.clear();
					scenicListData.addAll(scenicList);
					scenicAdapter.notifyDataSetChanged();
				}

				// 标签填充---bestLabel
				Map<String, String> scenicLabelMap = resInfo.getMap("bestLabel");
				if (scenicLabelMap != null) {
					scenicRightView.setText(scenicLabelMap.get("labelName"));
					scenicRightView.setTag(scenicLabelMap.get("labelCode"));
					scenicRightSummaryView.setText(scenicLabelMap.get("summary"));
				}

				// 线路内容填充---lineList
				List<Map<String, String>> lineList = resInfo.getList("lineList");
				if (lineList != null && lineList.size() > 0) {
					lineListData.clear();
					lineListData.addAll(lineList);
					lineAdapter.notifyDataSetChanged();
				}

				// 游记内容填充---travelNoteList
				if (resInfo.getList("travelNoteList") != null&& resInfo.getList("travelNoteList").size() > 0) {
					travelNoteList = resInfo.getList("travelNoteList");

					travelnoteListData.clear();
					travelnoteListData.addAll(travelNoteList);
					travelnoteAdapter.notifyDataSetChanged();
				}

				// 体验内容填充---preferenceList
				List<Map<String, String>> preferenceList = resInfo.getList("preferenceList");
				if (preferenceList!= null&& preferenceList.size() > 0) {
					preferenceListData.clear();
					preferenceListData.addAll(preferenceList);
					preferenceAdapter.notifyDataSetChanged();
				}

				// 美食内容填充---eatList
				if (resInfo.getList("eatList") != null&& resInfo.getList("eatList").size() > 0) {
					eatList.clear();
					eatList = resInfo.getList("eatList");
					
					delicacyListData.clear();
					delicacyListData.addAll(eatList);
					delicacyAdapter.notifyDataSetChanged();
				}

				// 最新活动填充---themeList
				if (resInfo.getList("themeList") != null&& resInfo.getList("themeList").size() > 0) {
					themeMap = resInfo.getList("themeList").get(0);
					
					themeTitleView.setText(themeMap.get("title"));
					// The theme code goes onto the change view's tag; NewLoadDataAsy sends it to
					// fetch another theme.
					themeTitleView.setTag(themeMap.get("url"));
					changeThemeView.setTag(themeMap.get("code"));
					if (StringUtils.isEmpty(themeMap.get("summary"))) {
						themeSummaryView.setVisibility(View.GONE);
					} else {
						themeSummaryView.setVisibility(View.VISIBLE);
						themeSummaryView.setText(StringUtils.stringFilterHtml(themeMap.get("summary")));
					}
					String picURL = Constant.PIC_SERVICES_GL + themeMap.get("fileUrl");
					Picasso.with(getActivity()).load(picURL).fit().centerCrop().placeholder(R.drawable.nopic).error(R.drawable.nopic).into(themeImgView);
				} else {
					getActivity().findViewById(R.id.theme_activity_layout).setVisibility(View.GONE);
				}
			}
			// The dialog is hidden whether or not the request succeeded, as long as the activity
			// still exists.
			if(loadingDialog.isShowing()) {
				loadingDialog.hide();
			}
		}

	}

	/**
	 * 换一换主题数据请求
	 * 
	 */
	private class NewLoadDataAsy extends AsyncTask<String, Integer, Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				// The theme code is the tag of the "change" view: the code of the theme shown.
				String themeCode = ((String) changeThemeView.getTag());
				ApiClient client = new ApiClient();
				resInfo = client.getTheme(themeCode);
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}

		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// Only the "theme" map of the response is used; when it is missing, the theme shown
			// stays as it was.
			if (result && resInfo.getSuccess().equals("true")) {

				// 最新活动填充---theme
				Map<String, String> map = resInfo.getMap("theme");
				if (map != null) {
					// themeMap is replaced as well, so that a tap on the theme block opens the new
					// theme's page.
					themeMap = map;

					themeTitleView.setText(StringUtils.convertToString(themeMap.get("title")));
					themeTitleView.setTag(themeMap.get("url"));
					// Storing the new code means the next tap asks the server for a theme after
					// this one.
					changeThemeView.setTag(themeMap.get("code"));
					if (StringUtils.isEmpty(themeMap.get("summary"))) {
						themeSummaryView.setVisibility(View.GONE);
					} else {
						themeSummaryView.setVisibility(View.VISIBLE);
						themeSummaryView.setText(StringUtils.stringFilterHtml(themeMap.get("summary")));
					}
					String picURL = Constant.PIC_SERVICES_GL + themeMap.get("fileUrl");
					Picasso.with(getActivity()).load(picURL).fit().centerCrop().placeholder(R.drawable.nopic).error(R.drawable.nopic).into(themeImgView);
				}
			}
		}
	}

	/**
	 * 微信内容类型
	 */
	public List<Map<String, String>> wxType() {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		Map<String, String> map = new HashMap<String, String>();
		map.put("name", "乡村游");
		map.put("icon", String.valueOf(R.drawable.wx_tag_01));
		map.put("title", "");
		map.put("type", "TJWF_XCY");
		map.put("url", "http://h5.travel-portal.example/h5/content/commonList/TJWF_XCY");
		list.add(map);
		Map<String, String> map1 = new HashMap<String, String>();
		map1.put("name", "山水游");
		map1.put("icon", String.valueOf(R.drawable.wx_tag_02));
		map1.put("title", "");
		map1.put("type", "TJWF_SSY");
		map1.put("url", "http://h5.travel-portal.example/h5/content/commonList/TJWF_SSY");
		list.add(map1);
		Map<String, String> map2 = new HashMap<String, String>();
		map2.put("name", "古迹游");
		map2.put("icon", String.valueOf(R.drawable.wx_tag_03));
		map2.put("title", "");
		map2.put("type", "TJWF_GJY");
		map2.put("url", "http://h5.travel-portal.example/h5/content/commonList/TJWF_GJY");
		list.add(map2);
		Map<String, String> map3 = new HashMap<String, String>();
		map3.put("name", "采摘游");
		map3.put("icon", String.valueOf(R.drawable.wx_tag_04));
		map3.put("title", "");
		map3.put("type", "TJWF_CZY");
		map3.put("url", "http://h5.travel-portal.example/h5/content/commonList/TJWF_CZY");
		list.add(map3);
		Map<String, String> map4 = new HashMap<String, String>();
		map4.put("name", "小吃游");
		map4.put("icon", String.valueOf(R.drawable.wx_tag_05));
		map4.put("title", "");
		map4.put("type", "TJWF_XICY");
		map4.put("url", "http://h5.travel-portal.example/h5/content/commonList/TJWF_XICY");
		list.add(map4);
		Map<String, String> map5 = new HashMap<String, String>();
		map5.put("name", "美食游");
		map5.put("icon", String.valueOf(R.drawable.wx_tag_06));
		map5.put("title", "");
		map5.put("type", "TJWF_MSY");
		map5.put("url", "http://h5.travel-portal.example/h5/content/commonList/TJWF_MSY");
		list.add(map5);
		Map<String, String> map6 = new HashMap<String, String>();
		map6.put("name", "情侣游");
		map6.put("icon", String.valueOf(R.drawable.wx_tag_07));
		map6.put("title", "");
		map6.put("type", "TJWF_QLY");
		map6.put("url", "http://h5.travel-portal.example/h5/content/commonList/TJWF_QLY");
		list.add(map6);
		Map<String, String> map7 = new HashMap<String, String>();
		map7.put("name", "自驾游");
		map7.put("icon", String.valueOf(R.drawable.wx_tag_08));
		map7.put("title", "");
		map7.put("type", "TJWF_ZJY");
		map7.put("url", "http://h5.travel-portal.example/h5/content/commonList/TJWF_ZJY");
		list.add(map7);
		return list;
	}
	
	/**
	 * 首页分类菜单
	 */
	public List<Map<String, String>> getMainMenuData() {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		Map<String, String> map = new HashMap<String, String>();
		map.put("name", "景区");
		map.put("icon", String.valueOf(R.drawable.frag_one_menu_1));
		list.add(map);
		Map<String, String> map1 = new HashMap<String, String>();
		map1.put("name", "酒店");
		map1.put("icon", String.valueOf(R.drawable.frag_one_menu_2));
		list.add(map1);
		Map<String, String> map2 = new HashMap<String, String>();
		map2.put("name", "美食");
		map2.put("icon", String.valueOf(R.drawable.frag_one_menu_3));
		list.add(map2);
		Map<String, String> map3 = new HashMap<String, String>();
		map3.put("name", "线路");
		map3.put("icon", String.valueOf(R.drawable.frag_one_menu_4));
		list.add(map3);
		
		return list;
	}
    
}
