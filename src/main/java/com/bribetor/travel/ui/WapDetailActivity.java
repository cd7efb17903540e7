/*
 * Shows the web page named by the "url" extra in a WebView, with a header bar and optional share,
 * comment and collection controls, and lets page scripts trigger native actions. onCreate reads
 * the extras, configures the WebView and wires its clients. The WebViewClient keeps navigation
 * inside the view, sends tel: links to the dialer, toggles the controls per URL and drives the
 * loading dialog, while the chrome client swaps header buttons by back history. Page scripts call
 * the "android" interface either to open a map-route picker or to supply share data plus an object
 * id and type, which re-enables comments and collection. The three collection tasks share the id,
 * type, isCollection and resInfo fields: IsCollectionAsy sets the starting icon, and later clicks
 * alternate between AddCollectionAsy and CancelCollectionAsy.
 */
package com.bribetor.travel.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bribetor.travel.R;
import com.bribetor.travel.client.UserCenterClient;
import com.bribetor.travel.util.Cache;
import com.bribetor.travel.util.Constant;
import com.bribetor.travel.util.StringUtils;
import com.bribetor.travel.util.UIHelper;
import com.bribetor.travel.view.SelectMapRoutePopupWindow;
import com.squareup.picasso.Picasso;

import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled", "HandlerLeak" })
public class WapDetailActivity extends BaseActivity{

	private WebView detailView;
	private LinearLayout detailLayout;
	private ImageView headBack1;
	private ImageView collectionView;
	// Page loaded at start, and also the page onReceivedError returns to after a failure on
	// another URL.
	private String url;
	private String shareUrl;
	private String name;
	private String shareContent;
	private String shareimageUrl;
	// When true, the share button is shown on every page start, even after a non-detail page has
	// hidden it.
	private boolean hasShare;
	// id and type name the object for comments and collection; they start from the extras and are
	// overwritten by clientShare.
	private String id;
	private String type;
	private LinearLayout commentLayout;

	private WebSettings webSettings;
	// 判断是否已经onpause过
	private boolean isOnPause = false;
	// Each package name is used both to check that the map app is installed and to target its
	// route intent.
	private static String packnameBaidu = "com.baidu.BaiduMap";
	private static String packnameGd = "com.autonavi.minimap";
	
	// 是否已经收藏
	private int isCollection = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wap_detail);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			url = bundle.getString("url");
			shareUrl = bundle.getString("shareUrl");
			id = bundle.getString("id");
			name = bundle.getString("name");
			shareContent = bundle.getString("shareContent");
			type = bundle.getString("type");
			shareimageUrl = bundle.getString("shareimageUrl");
			hasShare = bundle.getBoolean("hasShare", false);
		}
		
		// Falls back to the app name, so the header title and the share check below always have a
		// non-empty name.
		if (StringUtils.isEmpty(name)) {
			name = getString(R.string.app_name);
		}

		headBack1 = (ImageView)findViewById(R.id.index_head_back1);
		headBack1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The small back button steps back through WebView history first and closes the
				// screen only when there is none.
				if (detailView.canGoBack()) {
					detailView.goBack();
				}else{
					finish();
				}
			}
		});
		
		initTopBar(name);
		commentLayout = (LinearLayout) findViewById(R.id.comment_layout);
		collectionView = (ImageView) findViewById(R.id.collection);
		
		detailView = (WebView) findViewById(R.id.detail_webview);
		detailLayout = (LinearLayout) findViewById(R.id.detail_layout);
		detailView.clearView();
		detailView.setBackgroundColor(Color.parseColor("#FFFFFF"));

		webSettings = detailView.getSettings();
		// Images stay blocked until onPageFinished clears the flag. It is never set again, so only
		// the first page loads text before images.
		webSettings.setBlockNetworkImage(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true); // 支持缩放
		webSettings.setDefaultFontSize(15);
		webSettings.setDomStorageEnabled(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setLayoutAlgorithm(LayoutAlgorithm.NARROW_COLUMNS); 
		detailView.loadUrl(url);
		detailView.addJavascriptInterface(new AndroidJavaScriptInterface(),
				"android");

		final WebChromeClient wvcc = new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				// headBack1 is shown only while history exists, and headBack's drawable is
				// switched to match.
				headTitle.setText(title);
				 if (detailView.canGoBack()) {
					headBack1.setVisibility(View.VISIBLE);
					headBack.setBackgroundResource(R.drawable.xiaochazi);
				}else{
					headBack1.setVisibility(View.GONE);
					headBack.setBackgroundResource(R.drawable.back);
				}
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}
		};

		detailView.setWebChromeClient(wvcc);
		detailView.setWebViewClient(new WebViewClient() {
			// Always returns true, so every navigation is handled here: tel: links open the dialer
			// and leave the page in place, and any other URL loads in this same WebView.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.startsWith("tel:")) {
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri
							.parse(url));
					startActivity(intent);
				} else {
					view.loadUrl(url);
				}
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap facicon) {
				if (loadingDialog == null || !loadingDialog.isShowing()) {
					loadingDialog.setTitle("正在加载");
				}
				
				// Pages outside the three detail URL patterns hide comments, share and collection;
				// in this class only hasShare and clientShare's task show them again.
				if (!(url.contains(Constant.TRAVEL_NOTE_VIEW_URL) || url.contains(Constant.NEWS_VIEW_URL) || url.contains(Constant.LINE_VIEW))) {
					commentLayout.setVisibility(View.GONE);
					shareView.setVisibility(View.GONE);
					collectionView.setVisibility(View.GONE);
				}
				
				// Runs after the hide step, so with hasShare the share button survives on any
				// page.
				if (hasShare) {
					shareView.setVisibility(View.VISIBLE);
				}
				loadingDialog.show();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// Header is set again from the finished page, and dismissing the dialog here pairs
				// with the show() in onPageStarted.
				headTitle.setText(view.getTitle());
				loadingDialog.dismiss();
				webSettings.setBlockNetworkImage(false);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// back to the screen's page, unless that page itself failed (it would fail again)
				if (!failingUrl.equals(url)) {
					view.loadUrl(url);
				}
			}
		});

		commentLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it;
				// A guest is sent to LoginActivity with request code 1; the comment screen opens
				// only on a later click.
				if (!StringUtils.isLogin()) {
					Intent intent = new Intent(WapDetailActivity.this, LoginActivity.class);
					startActivityForResult(intent, 1);
					showToast("请先登录");
				} else {
					// "content", "travelnote" and "line" use CommentAddActivity. Any other type,
					// null included, uses CommentOnAddActivity, and type is passed on as moduleId.
					if ("content".equals(type) || "travelnote".equals(type) || "line".equals(type)) {
						it = new Intent(WapDetailActivity.this, CommentAddActivity.class);
					} else {
						it = new Intent(WapDetailActivity.this, CommentOnAddActivity.class);
					}
					it.putExtra("id", id);
					it.putExtra("moduleId", type);
					startActivity(it);
				}
			}
		});
		
		collectionView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!StringUtils.isLogin()){
					Intent intent = new Intent(WapDetailActivity.this, LoginActivity.class);
					startActivityForResult(intent, 1);
					showToast("请先登录");
				}else{
					// isCollection picks the action: 0 starts AddCollectionAsy, 1 starts
					// CancelCollectionAsy, and each task's result flips the flag for the next
					// click.
					if(isCollection == 0){
						new AddCollectionAsy().execute("");
					}else{
						new CancelCollectionAsy().execute("");
					}
				}
			}
		});
		
		// name is never empty here because of the fallback above, so only a non-empty shareUrl
		// enables sharing.
		if (!StringUtils.isEmpty(name) && !StringUtils.isEmpty(shareUrl)) {
			initShare(name, shareContent, shareimageUrl, shareUrl);
		}
		
		// With a known type, the controls appear and the saved state is queried at once. Without
		// one, they wait for the page to call clientShare.
		if (!StringUtils.isEmpty(type)) {
			commentLayout.setVisibility(View.VISIBLE);
			collectionView.setVisibility(View.VISIBLE);
			new IsCollectionAsy().execute("");
		}
	}

	/** webviwe释放释放资源销毁 */
	public void onDestroy() {
		super.onDestroy();
		// The WebView is detached from its parent before its history is cleared and it is
		// destroyed.
		detailLayout.removeView(detailView);
		detailView.setFocusable(true);
		detailView.removeAllViews();
		detailView.clearHistory();
		detailView.destroy();
		System.gc();
	}

	// Any key closes a showing loading dialog first. For back, the event is consumed when history
	// exists; otherwise the screen finishes and the key still reaches super.
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (detailView.canGoBack()) {
				detailView.goBack();
				return true;
			} else {
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 通过反射再次调用WebView的onPause,onResume
	 */
	protected void onPause() {
		// isOnPause becomes true only if the reflective call succeeds, and onResume repeats its
		// own call only in that case.
		detailView.onPause();
		super.onPause();
		try {
			if (detailView != null) {
				detailView.getClass().getMethod("onPause").invoke(detailView,
						(Object[]) null);
				isOnPause = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void onResume() {
		detailView.onResume();
		super.onResume();
		try {
			// The flag is cleared after the reflective resume, so a later resume without a pause
			// skips the call.
			if (isOnPause) {
				if (detailView != null) {
					detailView.getClass().getMethod("onResume").invoke(detailView, (Object[]) null);
				}
				isOnPause = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Its methods are exposed to page scripts under the name "android", as registered in onCreate.
	private final class AndroidJavaScriptInterface {
		@JavascriptInterface
		public void navigation(final String name, final String latitude, final String longitude) {
			// 页面脚本在JavaBridge线程调用, 弹窗须在主线程
			runOnUiThread(new Runnable() {
				public void run() {
					initRoutePlanView(latitude, longitude, name);
				}
			});
		}
		
		@JavascriptInterface
		public void clientShare(String name, String shareContent, String shareImageUrl, String shareUrl, String objectId, String objectType) {
			// id and type are replaced before the collection query, so later comment and
			// collection actions act on the object the page names.
			id = objectId;
			type = objectType;
			
			Map<String, String> map = new HashMap<String, String>();
			map.put("name", name);
			map.put("shareContent", shareContent);
			map.put("shareImageUrl", shareImageUrl);
			map.put("shareUrl", shareUrl);
			
			// This is called on the JavaBridge thread, so the values go to InitShareAsy, whose
			// onPostExecute touches the views on the main thread.
			new InitShareAsy(map).execute("");
		}
	}
	
	/**
	 * 路径规划试图
	 * @param endLat 
	 * @param endLong 
	 * @param endAddress
	 */
	private void initRoutePlanView(final String endLat, final String endLong, final String endAddress) {
		try {
			// The popup holds one entry per map app, and only the entries for installed apps are
			// made visible below.
			final SelectMapRoutePopupWindow menuWindow = new SelectMapRoutePopupWindow(this, R.layout.map_select);
			final LinearLayout gdMapView = (LinearLayout) menuWindow.mMenuView.findViewById(R.id.gaode_app);
			final LinearLayout bdMapView = (LinearLayout) menuWindow.mMenuView.findViewById(R.id.baidu_app);
			// 开始经纬度
			final double beginLat = Cache.position.getLatitude();
			final double beginLong = Cache.position.getLongitude();
			final String beginAddress = Cache.position.getAddr();
			
			// 高德地图点击事件
			gdMapView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri
							.parse("androidamap://route?"
									+ "sourceApplication="
									+ getString(R.string.app_name)
									+ "&slat="
									+ beginLat
									+ "&slon="
									+ beginLong + "&sname=" + beginAddress
									+ "&dlat=" + endLat + "&dlon=" + endLong
									+ "&dname=" + endAddress + "&dev=" + 0
									+ "&m=" + 0 + "&t=" + 2));
					// Limiting the intent to that package means no other app can answer it.
					intent.setPackage(packnameGd);
					startActivity(intent);
					menuWindow.dismiss();
				}
			});
			// 百度地图点击事件
			bdMapView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					try {
						// Intent.getIntent parses the intent: URI, whose #Intent;…;end suffix sets
						// the scheme and target package. A parse failure is only logged and leaves
						// the popup open.
						Intent intent = Intent.getIntent("intent://map/direction?"
								+ "origin=latlng:"
								+ beginLat
								+ ","
								+ beginLong
								+ "|name:"
								+ beginAddress
								+ "&destination=latlng:"
								+ endLat
								+ ","
								+ endLong
								+ "|name:"
								+ endAddress
								+ "&mode=driving"
								+ "&region=洛阳"
								+ "&referer=Autohome|GasStation"
								+ "#Intent;scheme=bdapp;package="+packnameBaidu+";end");
						startActivity(intent);
						menuWindow.dismiss();
					} catch (URISyntaxException e) {
						e.printStackTrace();
					}
				}
			});
			
			// 判断是否安装地图软件
			boolean hasGd = UIHelper.isInstalled(this, packnameGd);
			boolean hasBaidu = UIHelper.isInstalled(this, packnameBaidu);
			// With neither app installed, only a toast appears. With one or both, each installed
			// app's label and icon fill its entry before the popup shows.
			if(hasGd || hasBaidu){
				PackageManager pm = getPackageManager();
				if(hasGd){
					gdMapView.setVisibility(View.VISIBLE);
					ApplicationInfo info = pm.getApplicationInfo(packnameGd, 0);
					((TextView) gdMapView.findViewById(R.id.app_name)).setText(info.loadLabel(pm));
					((ImageView) gdMapView.findViewById(R.id.app_icon)).setBackgroundDrawable(info.loadIcon(pm));
				}
				if(hasBaidu){
					bdMapView.setVisibility(View.VISIBLE);
					ApplicationInfo info = pm.getApplicationInfo(packnameBaidu, 0);
					((TextView) bdMapView.findViewById(R.id.app_name)).setText(info.loadLabel(pm));
					((ImageView) bdMapView.findViewById(R.id.app_icon)).setBackgroundDrawable(info.loadIcon(pm));
				}
				// The popup is anchored to the bottom centre of the screen, using the WebView as
				// its parent view.
				menuWindow.showAtLocation((View) WapDetailActivity.this.findViewById(R.id.detail_webview), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}else{
				this.showToast("未安装地图应用");
			}
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 初始化分享服务
	 */
	private class InitShareAsy extends AsyncTask<String, Integer, Boolean> {
		/**
		 * The four share values sent by the page, read back in onPostExecute.
		 */
		private Map<String, String> map;
		
		public InitShareAsy(Map<String, String> map) {
			this.map = map;
		}

		@Override
		protected Boolean doInBackground(String... params) {
			// No background work is done; the task exists so onPostExecute runs on the main
			// thread.
			return true;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// The controls are shown, sharing is set up from the page's values, and the saved
			// state is queried using the id that clientShare just set.
			collectionView.setVisibility(View.VISIBLE);
			commentLayout.setVisibility(View.VISIBLE);
			initShare(map.get("name"), map.get("shareContent"), map.get("shareImageUrl"), map.get("shareUrl"));
			new IsCollectionAsy().execute("");			
		}
	}
	
	/**
	 * 添加收藏
	 */
	private class AddCollectionAsy extends AsyncTask<String, Integer, Boolean> {
		/**
		 * Holds the exception message shown on failure; it stays empty when the request returns.
		 */
		String msg = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			boolean b = false;
			try {
				UserCenterClient client = new UserCenterClient();
				// The reply goes into the shared resInfo field, which onPostExecute reads.
				resInfo = client.addCollection(Cache.userId, id, type);
				collectionView.setClickable(false);
				// true only means the call returned without throwing; the server's verdict is
				// checked in onPostExecute.
				b = true;
			} catch (Exception e) {
				e.printStackTrace();
				msg = e.getMessage();
			}
			return b;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result) {
				// Only a success of "true" turns the icon to collection_1 and sets isCollection to
				// 1. Any other reply shows a toast and leaves the state as it was.
				if (resInfo.getSuccess().equals("true")) {
					Picasso.with(getBaseContext()).load(R.drawable.collection_1).fit().into(collectionView);
					isCollection = 1;
					
					showToast("收藏成功");
				} else {// 数据获取异常
					showToast("数据加载异常");
				}
			} else {
				showToast(msg);
			}
			// The view is clickable again after every outcome, including failure.
			collectionView.setClickable(true);
		}
	}
	
	/**
	 * 取消收藏
	 */
	private class CancelCollectionAsy extends AsyncTask<String, Integer, Boolean> {
		String msg = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			boolean b = false;
			try {
				UserCenterClient client = new UserCenterClient();
				// Cancelling sends only the user id and object id, with no type.
				resInfo = client.cancelCollection(Cache.userId, id);
				collectionView.setClickable(false);
				b = true;
			} catch (Exception e) {
				e.printStackTrace();
				msg = e.getMessage();
			}
			return b;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result) {
				// On success the icon returns to collection_0 and isCollection to 0; unlike
				// adding, no toast is shown.
				if (resInfo.getSuccess().equals("true")) {
					Picasso.with(getBaseContext()).load(R.drawable.collection_0).fit().into(collectionView);
					isCollection = 0;
					
				} else {// 数据获取异常
					showToast("数据加载异常");
				}
			} else {
				showToast(msg);
			}
			collectionView.setClickable(true);
		}
	}
	
	/**
	 * 判断是否收藏
	 */
	private class IsCollectionAsy extends AsyncTask<String, Integer, Boolean> {
		String msg = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			boolean b = false;
			try {
				UserCenterClient client = new UserCenterClient();
				// Asks whether the current user has already collected the object named by id.
				resInfo = client.isCollection(Cache.userId, id);
				
				collectionView.setClickable(false);
				b = true;
			} catch (Exception e) {
				e.printStackTrace();
				msg = e.getMessage();
			}
			return b;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result) {
				if (resInfo.getSuccess().equals("true")) {
					// A "result" of "1" means collected. Any other value, including a missing one,
					// shows collection_0 and sets isCollection to 0, so the next click adds.
					if ("1".equals(resInfo.getString("result"))) {
						Picasso.with(getBaseContext()).load(R.drawable.collection_1).fit().into(collectionView);
						
						isCollection = 1;
					} else {
						Picasso.with(getBaseContext()).load(R.drawable.collection_0).fit().into(collectionView);
						isCollection = 0;
					}
				} else {// 数据获取异常
					showToast("数据加载异常");
				}
			} else {
				showToast(msg);
			}
			// Clicks are re-enabled whether the query succeeded or not, leaving isCollection
			// unchanged on failure.
			collectionView.setClickable(true);
		}
	}
}
