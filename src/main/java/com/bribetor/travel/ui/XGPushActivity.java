/*
 * Shows a web page opened from a push-notification click. onCreate sets up a WebView whose clients
 * copy the page title into the top bar, send tel: links to the dialer and show a loading dialog
 * while each page loads. onStart asks XGPushManager for the click result and picks the address
 * from its custom JSON: a "url" starting with http, or else Constant.NEWS_VIEW_URL plus
 * "contentId". onStop reports the stop back to XGPushManager, pairing with the onActivityStarted
 * call in onStart. Back opens AppStart, and the WebView is paused, resumed and destroyed along
 * with the activity.
 */
package com.bribetor.travel.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.bribetor.travel.AppStart;
import com.bribetor.travel.R;
import com.bribetor.travel.util.Constant;
import com.bribetor.travel.util.StringUtils;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled", "HandlerLeak" })
public class XGPushActivity extends BaseActivity {
	
	
	private WebView detailView;
	private LinearLayout detailLayout;
	private WebSettings webSettings;
	private boolean isOnPause = false;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wap_detail);
		Intent intent = this.getIntent();
		intent.toUri(Intent.URI_INTENT_SCHEME);
		initTopBar("");
		
		detailView = (WebView)findViewById(R.id.detail_webview);
		detailLayout = (LinearLayout)findViewById(R.id.detail_layout);
		detailView.setBackgroundColor(Color.parseColor("#FFFFFF"));
		webSettings = detailView.getSettings();
		// Network images stay blocked until onPageFinished lifts the block, so the page text shows
		// first.
		webSettings.setBlockNetworkImage(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true);
		webSettings.setDefaultFontSize(15);
		webSettings.setDomStorageEnabled(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		WebChromeClient wvcc = new WebChromeClient() {

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				// The page's own title replaces the empty title passed to initTopBar.
				headTitle.setText(title);
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}
		};
		detailView.setWebChromeClient(wvcc);
		detailView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true for every URL keeps all navigation inside this WebView; tel:
				// links open the dialer with the number filled in and are not loaded as pages.
				if(url.startsWith("tel:")){
					// 拨号部分
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
					startActivity(intent);
				}else{
					view.loadUrl(url);
				}
				return true;
			}
			
			public void onPageStarted(WebView view, String url, android.graphics.Bitmap favicon) {
				if (loadingDialog == null
					|| !loadingDialog.isShowing()) {
					loadingDialog.setTitle("正在加载");
				}
				loadingDialog.show();
			};
			public void onPageFinished(WebView view, String url) {
				headTitle.setText(view.getTitle());
				loadingDialog.dismiss();
				// Lifts the image block set in onCreate once the first page is done; later pages
				// load their images at once.
				webSettings.setBlockNetworkImage(false);
			};
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				detailView.loadUrl("about:blank");// 避免出现默认的错误界面
			}
		});
		
		
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		XGPushClickedResult click = XGPushManager.onActivityStarted(this);
		// Without a notification click result there is nothing to show, and the WebView stays
		// empty.
		if(click!=null){
		String customContent = click.getCustomContent();
		if (customContent != null && customContent.length() != 0) {
			try {
				JSONObject obj = new JSONObject(customContent);
				Log.d("TPush", "自定义key-value:" + obj);
				if (obj.has("url") && obj.getString("url").startsWith("http")) {
					String url = StringUtils.convertToString(obj.get("url"));
					detailView.loadUrl(url);
				}else if(obj.has("contentId")){
					String id = obj.getString("contentId");
					String url = Constant.NEWS_VIEW_URL + id;
					detailView.loadUrl(url);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		}
		
	}

	private class AddCollectionAsy extends AsyncTask<String, Integer, Boolean> {
		String msg = "";
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
		}
		@Override
		protected Boolean doInBackground(String... params) {
			boolean flag = false;
			try {
				
				
				flag = true;
			} catch (Exception e) {
				e.printStackTrace();
				flag = false;
				msg = e.getMessage();
			}
			return flag;
		}
		@Override
		protected void onPostExecute(Boolean r) {
			super.onPostExecute(r);
			if (r) {
				if(resInfo.getSuccess().equals("true")){
					showToast("收藏成功");
				}else{
					showToast("数据加载异常");
				}
				
			} else {
				showToast(msg);
			}
			
			
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The WebView is taken out of its layout and cleared before destroy(), so the destroyed
		// view no longer belongs to the window.
		this.detailLayout.removeView(detailView);
		detailView.setFocusable(true);
		detailView.removeAllViews();
		detailView.clearHistory();
		detailView.destroy();
		System.gc();
	}
	/**
	 * 监测系统返回键，关闭加载框，返回时进入首页
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
		
		// The loading dialog is closed on any key, not only on back.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			
			Intent intent = new Intent(this, AppStart.class);
			startActivity(intent);
			
		}
		// The event still goes to super, so the usual back handling runs after AppStart is
		// started.
		return super.onKeyDown(keyCode, keyEvent);
	}

	/**
	 * 在 Activity 执行了 onPause(), onResume()时执行 WebView.onPause(),
	 * WebView.onResume()
	 */

	@Override
	protected void onPause() {
		detailView.onPause();
		super.onPause();
		try {
			if (detailView != null) {
				detailView.getClass().getMethod("onPause")
						.invoke(detailView, (Object[]) null);
				// The flag lets onResume run its reflective resume call only after a matching
				// pause.
				isOnPause = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		detailView.onResume();
		super.onResume();
		try {
			if (isOnPause) {
				if (detailView != null) {
					detailView.getClass().getMethod("onResume")
							.invoke(detailView, (Object[]) null);
				}
				isOnPause = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Pairs with XGPushManager.onActivityStarted in onStart.
		XGPushManager.onActivityStoped(this);
	}
}
