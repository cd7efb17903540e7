/*
 * Shows the detail page of one scenic spot, whose id, name, url and share text arrive as Intent
 * extras. onCreate reads the extras, sets up a map that cannot be touched, and binds the views,
 * adapters and click handlers while the lists are still empty. Each onResume starts a
 * DiscussLoadDataAsy, which fetches the detail in the background and then, on the UI thread, fills
 * the texts, header image, lists and map. The three list fields are shared with their adapters, so
 * new data is copied into them in place and the adapters are notified. Once the map is shown,
 * tapping the address opens a popup for choosing an installed navigation app.
 */
package com.bribetor.travel.ui;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.bribetor.travel.R;
import com.bribetor.travel.adapt.GridViewAttractionAdapter;
import com.bribetor.travel.adapt.ListViewScenicCommentAdapter;
import com.bribetor.travel.adapt.ListViewScenicNavAdapter;
import com.bribetor.travel.client.ScenicClient;
import com.bribetor.travel.util.Cache;
import com.bribetor.travel.util.Constant;
import com.bribetor.travel.util.StringUtils;
import com.bribetor.travel.util.UIHelper;
import com.bribetor.travel.view.GridViewForScrollView;
import com.bribetor.travel.view.ListViewForScrollView;
import com.bribetor.travel.view.OverlayManager;
import com.bribetor.travel.view.SelectMapRoutePopupWindow;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ScenicDetailActivity extends BaseActivity {
    private ListViewScenicNavAdapter listViewScenicNavAdapter;
    private ListViewScenicCommentAdapter listViewScenicCommentAdapter;
    private GridViewAttractionAdapter gridViewAttractionAdapter;
    /**
     * These three lists are handed to their adapters once in initView, so they must be cleared and
     * refilled, never reassigned, or the adapters would keep showing the old objects.
     */
    private List<Map<String, String>> scenicNavListData = new ArrayList<Map<String, String>>();
    private List<Map<String, String>> attractionListData = new ArrayList<Map<String, String>>();
    private List<Map<String, String>> commentListData = new ArrayList<Map<String, String>>();

    /**
     * Both values come from the extras, stay null if there were none, and are passed on by most
     * click handlers and by the detail request.
     */
    private String scenicId, name;
    /**
     * shareContent is cut down in onCreate to at most twelve characters plus an ellipsis.
     */
    private String url, shareContent;
    private TextView tjjdView, ssspView, yjglView,nbydView, ticketNameView, ticketPriceView, ticketOrderView;
    private GridViewForScrollView attractionGridView;
    private ListViewForScrollView scenicNavListView, commentListView;

    private ImageView scenicImgView, downView;// 图片，太图片上下按钮
    private TextView comfortPercentView, comfortDespView, imgCountView, scenicNameView;
    private TextView addressView, distanceView, levelView, scenicSummaryView, scenicArriveView;
    private TextView scenicNavAllView;

    private ImageView telIconView;
    private LinearLayout arriveLayout, writeComment,attractionLayout;
    private RelativeLayout addressLayout;
    /**
     * 0 means the arrive summary is collapsed to five lines and 1 means it is expanded; only the
     * downView click changes it.
     */
    private int maryFlag = 0;

    /**
     * These package names are checked by UIHelper.isInstalled and used as the targets of the route
     * Intents in initRoutePlanView.
     */
    private static String packnameBaidu = "com.baidu.BaiduMap";
    private static String packnameGd = "com.autonavi.minimap";
    BaiduMap mBaiduMap;
    TextureMapView mMapView;
    boolean useDefaultIcon = false;
    OverlayManager routeOverlay = null;
    /**
     * Assigned only when the route popup opens with at least one of the two apps installed.
     */
    private PackageManager pm;

    /**
     * Replaced by the response's picList on every load and passed to the preview screen as a
     * Serializable.
     */
    private List<Map<String, String>> imageList = new ArrayList<Map<String, String>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must come first, because initBaiduMap and initView look up their views in
        // this layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scenic_detail);

        // With no extras every field stays null, and initTopBar then gets a null name.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            name = bundle.getString("name");
            scenicId = bundle.getString("scenicId");
            url = bundle.getString("url");
            shareContent = bundle.getString("shareContent");
            // A 20-character text becomes its first 12 characters plus "...", which is 15
            // characters. A text of 12 characters or fewer is kept as it is.
            if (!StringUtils.isEmpty(shareContent) && shareContent.length() > 12) {
                shareContent = StringUtils.isEmpty(shareContent) ? "" : shareContent.substring(0, 12) + "...";
            }
        }
        // initBaiduMap sets mMapView, which onResume, onPause and onDestroy forward their
        // lifecycle calls to.
        initTopBar(name);
        initBaiduMap();
        initView();
        ScrollView scrollView = (ScrollView) findViewById(R.id.scenic_scroll_view);
        scrollView.smoothScrollTo(0, 0);

    }

    /**
     * 初始化地图
     */
    private void initBaiduMap() {
        // The BaiduMap controller taken from the view is what showMap later clears, moves and
        // marks.
        mMapView = (TextureMapView) findViewById(R.id.scenic_map_view);
        mBaiduMap = mMapView.getMap();
        // 去掉缩放动画
        mBaiduMap.getUiSettings().setZoomGesturesEnabled(false);  //禁止双击

        UiSettings mUiSettings = mBaiduMap.getUiSettings();
        mUiSettings.setRotateGesturesEnabled(false);  //禁止旋转
        mUiSettings.setOverlookingGesturesEnabled(false);   //设置是否允许俯视手势
        mUiSettings.setCompassEnabled(false);   //设置指南针按钮是否可用
        // Turning off all gestures here overrides the individual settings above, and hiding the
        // zoom controls leaves the map as a static preview of the spot.
        mUiSettings.setAllGesturesEnabled(false);
        mMapView.showZoomControls(false);

    }

    /**
     * Only binds views and installs listeners. No data exists yet, so the adapters start on the
     * empty lists that DiscussLoadDataAsy fills later.
     */
    private void initView() {
        scenicImgView = (ImageView) findViewById(R.id.scenic_imgShow);
        comfortPercentView = (TextView) findViewById(R.id.comfort_percent);
        comfortDespView = (TextView) findViewById(R.id.comfort_desp);
        scenicNameView = (TextView) findViewById(R.id.scenic_name);
        imgCountView = (TextView) findViewById(R.id.imgShowMore);
        levelView = (TextView) findViewById(R.id.level);

        nbydView = (TextView) findViewById(R.id.nbyd);
        yjglView = (TextView) findViewById(R.id.yjgl);
        ssspView = (TextView) findViewById(R.id.sssp);
        tjjdView = (TextView) findViewById(R.id.tjjd);

        scenicSummaryView = (TextView) findViewById(R.id.science_introduce);
        scenicArriveView = (TextView) findViewById(R.id.scenic_arrive_summary);
        downView = (ImageView) findViewById(R.id.down_pic);

        arriveLayout = (LinearLayout) findViewById(R.id.arrive_layout);
        telIconView = (ImageView) findViewById(R.id.scenic_tel_icon);
        addressView = (TextView) findViewById(R.id.scenic_address);
        distanceView = (TextView) findViewById(R.id.scenic_distance);
        addressLayout = (RelativeLayout) findViewById(R.id.address_layout);

        attractionLayout = (LinearLayout) findViewById(R.id.attraction_layout);

        ticketNameView = (TextView) findViewById(R.id.ticket_name);
        ticketPriceView = (TextView) findViewById(R.id.ticket_price);
        ticketOrderView = (TextView) findViewById(R.id.ticket_order);

        findViewById(R.id.science_comment_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(ScenicDetailActivity.this, WapDetailActivity.class);
                it.putExtra("id", scenicId);
                // The scenic id is appended directly to the base URL, so id "12" gives
                // COMMENT_LIST_URL followed by "12". The title is the spot name plus the word for
                // comments.
                String url = Constant.COMMENT_LIST_URL + scenicId;
                it.putExtra("url", url);
                it.putExtra("type", "");
                it.putExtra("name", name + "评论");
                startActivity(it);
            }
        });

        writeComment = (LinearLayout) findViewById(R.id.write_comment);
        writeComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A user who is not logged in is sent to LoginActivity with request code 1 instead
                // of the comment form.
                if (!StringUtils.isLogin()) {
                    Intent intent = new Intent(ScenicDetailActivity.this, LoginActivity.class);
                    startActivityForResult(intent, 1);
                    showToast("请先登录");
                } else {
                    Intent it = new Intent(ScenicDetailActivity.this, CommentOnAddActivity.class);
                    it.putExtra("id", scenicId);
                    // The comment form gets the scenic id together with module id "C".
                    it.putExtra("moduleId", "C");
                    startActivity(it);
                }
            }
        });


        downView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 上下展开（0为上，1为下）
                if (maryFlag == 0) {
                    findViewById(R.id.down_pic).setBackgroundResource(R.drawable.up_new);
                    // 100000 lines is in effect no limit, and collapsing goes back to five.
                    // down_pic is the same view as downView, so its arrow swaps between up and
                    // down.
                    scenicArriveView.setMaxLines(100000);
                    maryFlag = 1;
                } else if (maryFlag == 1) {
                    findViewById(R.id.down_pic).setBackgroundResource(R.drawable.down_new);
                    scenicArriveView.setMaxLines(5);
                    maryFlag = 0;
                }

            }
        });

        scenicNavAllView = (TextView) findViewById(R.id.science_nav_all);
        scenicNavListView = (ListViewForScrollView) findViewById(R.id.scenic_nav_item_list);
        // The adapter keeps a reference to scenicNavListData, and the item click handler below
        // indexes the same list.
        listViewScenicNavAdapter = new ListViewScenicNavAdapter(ScenicDetailActivity.this, scenicNavListData, R.layout.scenic_nav_item);
        scenicNavListView.setAdapter(listViewScenicNavAdapter);


        attractionGridView = (GridViewForScrollView) findViewById(R.id.grid_view_attraction);
        gridViewAttractionAdapter = new GridViewAttractionAdapter(ScenicDetailActivity.this, attractionListData, R.layout.attraction_gridview_list_view);
        attractionGridView.setAdapter(gridViewAttractionAdapter);


        commentListView = (ListViewForScrollView) findViewById(R.id.comment_item_list);
        listViewScenicCommentAdapter = new ListViewScenicCommentAdapter(ScenicDetailActivity.this, commentListData, R.layout.scenic_comment_item);
        commentListView.setAdapter(listViewScenicCommentAdapter);

        telIconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The phone number is stored as this view's tag in onPostExecute. Before a load
                // finishes, callPhone receives null.
                callPhone((String) telIconView.getTag());
            }
        });
        attractionGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Intent it = new Intent(ScenicDetailActivity.this, AttractionDetailActivity.class);
                // position indexes attractionListData directly, which matches the grid because the
                // adapter shows this same list.
                it.putExtra("id", attractionListData.get(position).get("id"));
                it.putExtra("name", attractionListData.get(position).get("name"));
                it.putExtra("scenicId", attractionListData.get(position).get("scenicId"));
                startActivity(it);

            }
        });

        scenicNavListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent it = new Intent(ScenicDetailActivity.this, ScenicNavDetailActivity.class);
                // As with the grid, the row position indexes the list that is shared with the nav
                // adapter.
                it.putExtra("id", scenicNavListData.get(position).get("id"));
                it.putExtra("name", scenicNavListData.get(position).get("name"));
                startActivity(it);
            }
        });

        ///内部游道

        nbydView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the same full nav list as the scenicNavAllView handler further down.
                Intent it= new Intent(ScenicDetailActivity.this,ScenicNavListActivity.class);
                it.putExtra("name", name);
                it.putExtra("scenicId",scenicId);
                startActivity(it);
            }
        });

        yjglView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        //实时视频
        ssspView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        //特价景点
        tjjdView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This handler and the attractionLayout one both open AttractionListActivity with
                // the spot name and id.
                Intent it = new Intent(ScenicDetailActivity.this, AttractionListActivity.class);
                it.putExtra("name", name);
                it.putExtra("scenicId",scenicId);
                startActivity(it);
            }
        });

        //购票
        ticketOrderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        //景点

        attractionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it= new Intent(ScenicDetailActivity.this, AttractionListActivity.class);
                it.putExtra("name",name);
                it.putExtra("scenicId",scenicId);
                startActivity(it);

            }
        });
        scenicNavAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent it = new Intent(ScenicDetailActivity.this, ScenicNavListActivity.class);
                it.putExtra("name", name);
                it.putExtra("scenicId", scenicId);
                startActivity(it);
            }
        });


        scenicImgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The preview opens only after a load has returned pictures. Each map in imageList
                // is one picList entry, such as one with a "fileUrl".
                if (imageList != null && imageList.size() > 0) {
                    Intent intent = new Intent(getApplicationContext(), ImagePreviewActivity.class);
                    intent.putExtra("imageList", (Serializable) imageList);
                    startActivity(intent);
                }

            }
        });


    }



    // 显示景区地址
    private void showMap(Map<String, String> map) {
		/* 定义地图点数据 */
        mBaiduMap.clear();
        // Called from onPostExecute only when both coordinates are non-empty. The clear above
        // removes the marker of an earlier load, since every resume reloads. parseDouble throws
        // NumberFormatException on text that is not numeric.
        final String latitude = map.get("latitude");
        final String longitude = map.get("longitude");
        final String address = StringUtils.convertToString(map.get("address"));
        //设置中心点
        LatLng llA = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
        // Centres the map on the spot at zoom level 14 without any animation step.
        MapStatus msu = new MapStatus.Builder().target(llA).zoom(14.0f).build();
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(msu);
        mBaiduMap.setMapStatus(mMapStatusUpdate);

        OverlayOptions ooA = new MarkerOptions().position(llA).icon(BitmapDescriptorFactory
                .fromResource(R.drawable.dingwei)).draggable(true);
        Marker mMarkerA = (Marker) (mBaiduMap.addOverlay(ooA));
        // Joins eight response fields with commas, so name "A" and distance "2.5" start the title
        // as "A,2.5,…". A missing field appears as the text "null" through string concatenation.
        mMarkerA.setTitle(map.get("name") + "," + map.get("distance") + "," + map.get("id") + "," + map.get("longitude") + "," + map.get("latitude") + "," + map.get("address") + "," + map.get("type") + "," + map.get("cnName"));


        // The address tap is wired only here, after coordinates are known, so it does nothing
        // before a successful load. Each load replaces the listener with the newest coordinates.
        addressLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                initRoutePlanView(latitude, longitude, address);
            }
        });

    }

    /**
     * The start point is read from Cache.position when the popup is built, and the end point and
     * address come from showMap.
     */
    private void initRoutePlanView(final String endLat, final String endLong, final String endAddress) {
        try {
            final SelectMapRoutePopupWindow menuWindow = new SelectMapRoutePopupWindow(this, R.layout.map_select);
            final LinearLayout gdMapView = (LinearLayout) menuWindow.mMenuView.findViewById(R.id.gaode_app);
            final LinearLayout bdMapView = (LinearLayout) menuWindow.mMenuView.findViewById(R.id.baidu_app);

            final double beginLat = Cache.position.getLatitude();
            final double beginLong = Cache.position.getLongitude();
            final String beginAddress = Cache.position.getAddr();
            gdMapView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The route URI carries start and end coordinates and names, with the
                    // destination named by the activity's name field. setPackage limits the Intent
                    // to the app in packnameGd.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                            .parse("androidamap://route?sourceApplication=" + getString(R.string.app_name) +
                                    "&slat=" + beginLat + "&slon=" + beginLong + "&sname=" + beginAddress +
                                    "&dlat=" + endLat + "&dlon=" + endLong + "&dname=" + name +
                                    "&dev=0&m=0&t=2"));
                    intent.setPackage(packnameGd);
                    startActivity(intent);
                    menuWindow.dismiss();
                }
            });
            bdMapView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        // Intent.getIntent parses an intent: URI whose trailing #Intent;…;end part
                        // sets the scheme and package. Here the destination is named by
                        // endAddress. On URISyntaxException the trace is printed and the popup
                        // stays open.
                        Intent intent = Intent.getIntent("intent://map/direction?" + "origin=latlng:" +
                                beginLat + "," + beginLong + "|name:" + beginAddress +
                                "&destination=latlng:" + endLat + "," + endLong + "|name:" + endAddress +
                                "&mode=driving&region=洛阳&referer=Autohome|GasStation" +
                                "#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
                        startActivity(intent); // 启动调用

                        menuWindow.dismiss();
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                }
            });

            // If neither app is installed, only a toast appears and no popup is shown. Otherwise a
            // row is made visible for each installed app.
            boolean hasGd = UIHelper.isInstalled(ScenicDetailActivity.this, packnameGd);
            boolean hasBaidu = UIHelper.isInstalled(ScenicDetailActivity.this, packnameBaidu);
            if (!hasGd && !hasBaidu) {
                showToast("未安装任何抵用应用");
            } else {
                pm = getPackageManager();
                if (hasGd) {
                    gdMapView.setVisibility(View.VISIBLE);
                    // getApplicationInfo throws NameNotFoundException if the package is gone by
                    // the time of lookup. The outer catch then prints it and the popup is never
                    // shown.
                    ApplicationInfo info = pm.getApplicationInfo(packnameGd, 0);
                    ((TextView) gdMapView.findViewById(R.id.app_name)).setText(info.loadLabel(pm));

                    ((ImageView) gdMapView.findViewById(R.id.app_icon)).setBackgroundDrawable(info.loadIcon(pm));
                }
                if (hasBaidu) {
                    bdMapView.setVisibility(View.VISIBLE);
                    ApplicationInfo info = pm.getApplicationInfo(packnameBaidu, 0);
                    ((TextView) bdMapView.findViewById(R.id.app_name)).setText(info.loadLabel(pm));

                    ((ImageView) bdMapView.findViewById(R.id.app_icon)).setBackgroundDrawable(info.loadIcon(pm));
                }

                // 显示窗口
                menuWindow.showAtLocation((View) findViewById(R.id.scenic_detail),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }


    /**
     * 数据加载
     */
    private class DiscussLoadDataAsy extends AsyncTask<String, Integer, Boolean> {
        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before the fetch. The dialog is hidden at the end of
            // onPostExecute on both the success and the failure path.
            loadingDialog.show();
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                ScenicClient client = new ScenicClient();
                // Runs off the main thread and stores the response in resInfo. It sends longitude
                // before latitude from Cache.position. Any exception gives false, which leads to
                // the error toast.
                resInfo = client.getScenicDetail(scenicId, Cache.position.getLongitude(), Cache.position.getLatitude());
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }

        @SuppressWarnings("static-access")
        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // Short-circuit evaluation skips resInfo when the fetch failed. Otherwise the server's
            // success field must be exactly the string "true".
            if (result&& resInfo.getSuccess().equals("true")) {
                Map<String,String> scenicInfo = resInfo.getMap("scenicInfo");
                // Both coordinates must be non-null and non-empty, because showMap parses them as
                // doubles.
                if (scenicInfo.get("latitude")!=null&&!"".equals(scenicInfo.get("latitude"))
                        &&scenicInfo.get("longitude")!=null&&!"".equals(scenicInfo.get("longitude")))
                {
                    showMap(scenicInfo);
                }

                telIconView.setTag(scenicInfo.get("linkPhone"));
                addressView.setText(StringUtils.convertToString(scenicInfo.get("address")));
                // A distance of "3.2" is shown as "距离 3.2KM".
                distanceView.setText("距离 " + StringUtils.convertToString(scenicInfo.get("distance")) + "KM");
                String showImgUrl="";
                int imgCount=0;
                List<Map<String, String>> listItems = resInfo.getList("picList");

                if (listItems != null && listItems.size() > 0) {
                    // The header uses the first picture. With no pictures showImgUrl stays "",
                    // picUrl is just PIC_SERVICES_GL, and Picasso shows nopic if that load fails.
                    showImgUrl=listItems.get(0).get("fileUrl");
                    imgCount=listItems.size();
                }
                String picUrl=Constant.PIC_SERVICES_GL+showImgUrl;

                imageList = resInfo.getList("picList");
                Picasso.with(getBaseContext()).load(picUrl).fit().centerCrop()
                        .placeholder(R.drawable.nopic).error(R.drawable.nopic).into(scenicImgView);

                // The lower the star level, the more letters: "1" gives five A's and "5" gives
                // one. Any other or missing value hides the level view.
                if ("1".equals(scenicInfo.get("starLev"))) {
                    levelView.setText("AAAAA");
                } else if ("2".equals(scenicInfo.get("starLev"))) {
                    levelView.setText("AAAA");
                } else if ("3".equals(scenicInfo.get("starLev"))) {
                    levelView.setText("AAA");
                } else if ("4".equals(scenicInfo.get("starLev"))) {
                    levelView.setText("AA");
                } else if ("5".equals(scenicInfo.get("starLev"))) {
                    levelView.setText("A");
                } else {
                    levelView.setVisibility(View.GONE);
                }

                scenicNameView.setText(StringUtils.convertToString(scenicInfo.get("cnName")));

                // imgCount is the number of pictures in picList, and 0 when there are none.
                imgCountView.setText(StringUtils.convertToString(imgCount));
                scenicSummaryView.setText(StringUtils.convertToString(scenicInfo.get("summary")));

                // The arrive section with its expand arrow is shown only when busLine has text.
                // Otherwise its visibility is left as it was.
                if (scenicInfo.get("busLine") != null && !"".equals(scenicInfo.get("busLine"))) {
                    arriveLayout.setVisibility(View.VISIBLE);
                    scenicArriveView.setVisibility(View.VISIBLE);
                    downView.setVisibility(View.VISIBLE);
                    scenicArriveView.setText(StringUtils.convertToString(scenicInfo.get("busLine")));
                }


                List<Map<String, String>> attractionList = resInfo.getList("attractionList");
                // Each list is replaced only when the new one is non-empty. An empty or missing
                // list keeps the earlier contents and their adapter unchanged.
                if (attractionList != null && attractionList.size() > 0) {
                    attractionListData.clear();
                    attractionListData.addAll(attractionList);
                    gridViewAttractionAdapter.notifyDataSetChanged();
                }


                List<Map<String, String>> scenicNavList = resInfo.getList("scenicNavList");
                if (scenicNavList != null && scenicNavList.size() > 0) {
                    findViewById(R.id.science_nav_all).setVisibility(View.VISIBLE);
                    scenicNavListData.clear();
                    scenicNavListData.addAll(scenicNavList);
                    listViewScenicNavAdapter.notifyDataSetChanged();
                }

                List<Map<String, String>> commentList = resInfo.getList("commentList");
                if (commentList != null && commentList.size() > 0) {
                    findViewById(R.id.peo_comment).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.comment_cnt)).setText(StringUtils.convertToString(resInfo.getData().get("commInt")));
                    findViewById(R.id.scenic_comment_line).setVisibility(View.VISIBLE);
                    commentListView.setVisibility(View.VISIBLE);
                    findViewById(R.id.scenic_comment_line_all).setVisibility(View.VISIBLE);
                    findViewById(R.id.science_comment_all).setVisibility(View.VISIBLE);
                    commentListData.clear();
                    commentListData.addAll(commentList);
                    listViewScenicCommentAdapter.notifyDataSetChanged();
                }
            } else {
                showToast("数据加载异常");
            }
            // Reached on both branches, so the dialog from onPreExecute is always hidden.
            loadingDialog.hide();
        }
    }


    @Override
    public void onResume() {
        // Starts a fresh load on every resume, including right after onCreate and on returning
        // from the login or comment screens, so new data replaces the old.
        mMapView.onResume();
        new DiscussLoadDataAsy().execute("");
        super.onResume();
    }

    @Override
    public void onPause() {
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The map view is destroyed after the superclass and then dropped, so no later lifecycle
        // call can reach it.
        super.onDestroy();
        mMapView.onDestroy();
        mMapView = null;
    }

}
