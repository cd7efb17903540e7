/*
 * Splash screen that sets up the app before handing over to MainActivity. It records the screen
 * size into Constant, fades in a welcome image, and starts a Baidu location client that runs
 * alongside everything else. When the 2-second fade ends, InitsysAsy loads stored user data and
 * calls the welcome API in the background. onPostExecute then either saves a new welcome image URL
 * and starts a 3-second timer, or launches a forced update. The timer's onFinish and the skip
 * button both leave through redirectTo, and onDestroy cancels the timer and stops the location
 * client.
 */
package com.bribetor.travel;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.bribetor.travel.api.ApiClient;
import com.bribetor.travel.bean.Position;
import com.bribetor.travel.bean.UserInfo;
import com.bribetor.travel.ui.BaseActivity;
import com.bribetor.travel.ui.FileDownloadActivity;
import com.bribetor.travel.ui.MainActivity;
import com.bribetor.travel.util.Cache;
import com.bribetor.travel.util.Constant;
import com.bribetor.travel.util.ReadProperties;
import com.bribetor.travel.util.StringUtils;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

public class AppStart extends BaseActivity {
	
	/**
	 * Created in initLocClient, which onCreate always calls, so onDestroy can call stop on it.
	 */
	LocationClient mLocClient;
	public MyLocationListenner myListener = new MyLocationListenner();
	boolean isFirstLoc = true;
	private Button welcomeSkip; 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = View.inflate(this, R.layout.start, null);
		setContentView(view);
		ImageView welcomeView = (ImageView) view.findViewById(R.id.welcomeView);
		welcomeSkip = (Button) view.findViewById(R.id.welcome_skip);
		//设置屏幕高宽全局变量
		DisplayMetrics dm = new DisplayMetrics(); 
		getWindowManager().getDefaultDisplay().getMetrics(dm); 
		// The grid adapters size their images from Constant.widthPixels, so this must be set
		// before any of those grids is shown.
		Constant.widthPixels = dm.widthPixels;
		Constant.heightPixels = dm.heightPixels;
		
		// The URL shown here is the one onPostExecute saved on an earlier launch, so a new welcome
		// image first appears on the launch after the server returns it. With nothing stored, the
		// bundled welcome drawable is used.
		String imgUrl = StringUtils.convertToString(getInitParams().get("WELCOME_PIC_URL"));
		if(StringUtils.isEmpty(imgUrl)){
			Picasso.with(this).load(R.drawable.welcome).fit().centerCrop().into(welcomeView);
		}else{
			Picasso.with(this).load(imgUrl).fit().centerCrop().into(welcomeView);
		}
		
		// Opacity goes from 0.3 to 1.0 over 2000 ms. Initialization only starts when this ends, so
		// the network call begins about 2 s after onCreate.
		AlphaAnimation aa = new AlphaAnimation(0.3f, 1.0f);
		aa.setDuration(2000);
		view.startAnimation(aa);
		aa.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			// If the user skipped during the fade, the task still runs, but onPostExecute sees the
			// activity finishing and does nothing.
			@Override
			public void onAnimationEnd(Animation animation) {
				//去初始化
					new InitsysAsy().execute("");
			}
		});
		
		welcomeSkip.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Leaves at once, without waiting for initialization or the countdown.
				redirectTo();
			}
		});
		
		initLocClient();
	}
	
	@Override
	protected void onDestroy() {
		// Both calls are needed. Otherwise a running countdown could still open MainActivity after
		// the splash is gone, and location polling would go on.
		timer.cancel();
		mLocClient.stop();
		super.onDestroy();
	}
	
	private void initLocClient(){
		mLocClient = new LocationClient(getApplicationContext());
		mLocClient.registerLocationListener(myListener); // 注册监听函数
		LocationClientOption option = new LocationClientOption();
		option.setAddrType("all");// 返回的定位结果包含地址信息
		option.setOpenGps(true);// 打开gps
		option.setIsNeedAddress(true);
		option.setIsNeedLocationDescribe(true);
		// With bd09ll, the latitude and longitude later stored in Cache.position are in Baidu's
		// bd09ll coordinates.
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Locates every 10000 ms until the listener stops the client after its first fix that has
		// a city, or until the splash is destroyed.
		option.setScanSpan(10000);
		mLocClient.setLocOption(option);
		mLocClient.start();
	}
	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {

		/**
		 * A fix with no city is ignored and the client keeps polling every 10 s. The first fix
		 * with a city is the only one stored, because the client is stopped right after it.
		 */
		@Override
		public void onReceiveLocation(BDLocation location) {
			// 没有城市信息时不处理
			if (location == null || location.getCity() == null) {
				return;
			}
			// 缓存当前位置后停止定位
			Cache.position = new Position(location.getTime(),
					location.getLocType(), location.getLatitude(),
					location.getLongitude(), location.getDirection(),
					location.getRadius(), location.getProvince(),
					location.getCity(), location.getDistrict(),
					location.getAddrStr());
			mLocClient.stop();
		}

		/**
		 * Left empty, so POI results are ignored.
		 */
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
	
	/**
	 * Shared by the skip button and the timer's onFinish. Cancelling the timer first means
	 * skipping during the countdown does not open MainActivity a second time, and finish drops the
	 * splash from the back stack.
	 */
	private void redirectTo(){
		timer.cancel();
		Intent intent = new Intent(AppStart.this,MainActivity.class);
		startActivity(intent);
		finish();
	}
	



	/**
	 * Hands the download URL, save path, update text and server version to FileDownloadActivity,
	 * with isForceUpdate set to "100" and request code 100. The timer is not started on this path,
	 * so the splash waits for that activity's result.
	 */
	private void forceUpatate(String updateInfo,String updateAddress,String sysVersion){
		Intent it = new Intent(AppStart.this,FileDownloadActivity.class);
		Bundle bd = new Bundle();
		bd.putString("url", updateAddress);
		bd.putString("showFilename", getString(R.string.app_name));
		bd.putString("fileSavePath", ReadProperties.getPropertyByStr("client.appPath"));
		bd.putString("updateInfo", updateInfo);
		bd.putString("sysVersion", sysVersion);
		bd.putString("isForceUpdate", "100");
		it.putExtras(bd);
		startActivityForResult(it,100);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result code is checked, not the request code. Any result of 100 closes the splash;
		// any other result leaves it open with no countdown running.
		if(100 == resultCode){
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}


	/**
	 * Runs after the fade. The background step fills the Cache user fields and resInfo, and the UI
	 * step acts on resInfo or shows msg.
	 */
	private class InitsysAsy extends AsyncTask<String, Integer, Boolean> {

		/**
		 * Holds the exception message from doInBackground, which onPostExecute shows as a toast
		 * when the result is false.
		 */
		String msg = "";
		protected void onPreExecute() {
			
			super.onPreExecute();
		}

		protected Boolean doInBackground(String... params) {
			// Becomes true only if reading user data and the welcome API call both finish without
			// throwing.
			Boolean b = false;
			try {

				//获取用户信息
				Cache.userId = StringUtils.convertToString(getInitParams().get("USER_ID"));

				String userJson = StringUtils.convertToString(getInitParams().get("USERINFO"));
				// Gson returns null for null or empty JSON, so Cache.userInfo is null when no user
				// is stored.
				Cache.userInfo =new Gson().fromJson(userJson,UserInfo.class);
				
				// 系统信息
				resInfo = new ApiClient().getWelocomeInfo(getVersionName());
				b = true;
			} catch (Exception e) {
				e.printStackTrace();
				msg = e.getMessage();
				b = false;
			}
			return b;
		}

		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// 已跳过欢迎页时不再计时或升级
			if (isFinishing()) return;
			try {
				if (result) {
					if (resInfo.getSuccess().equals("true")) {
						
						if (resInfo != null&& "true".equals(resInfo.getSuccess())) {
							Map<String, Object> resMap = resInfo.getData();
							//保存欢迎页连接
							if(!StringUtils.isEmpty(StringUtils.convertToString(resMap.get("imageUrl")))){
								Map<String,String> userMap =new HashMap<String, String>();
								userMap.put("WELCOME_PIC_URL", Constant.PIC_SERVICES+resMap.get("imageUrl"));
								savaInitParams(userMap);
							}
							String isUpdate = StringUtils.convertToString(resMap.get("isUpdate"));  
							String sysUpdateAddress = StringUtils.convertToString(resMap.get("uploadUrl"));
							String updateInfo = StringUtils.convertToString(resMap.get("updateInfo"));
							String sysVersion = StringUtils.convertToString(resMap.get("sysVersion"));
							// A forced update happens only when isUpdate is exactly "1" and
							// uploadUrl is non-empty. For example, isUpdate "1" with an empty
							// uploadUrl falls through to the normal countdown.
							if("1".equals(isUpdate)&&!sysUpdateAddress.equals("")){
								//强制升级
								forceUpatate(updateInfo,sysUpdateAddress,sysVersion);
							}else{
								//不强制升级加载欢迎页
								timer.start();//开启计时器，计时器到时间跳转
							}
						}else{
							AlertDialog.Builder builder = new AlertDialog.Builder(AppStart.this);
							builder.setMessage(resInfo.getMsg());
							builder.setPositiveButton("确认",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int which) {
									AppStart.this.finish();
								}
							});
							builder.setNegativeButton("重试",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,int which) {
											new InitsysAsy().execute("");
										}
									});
								builder.create().show();
						}
					} else {
						// 提示失败信息
						showToast(resInfo.getMsg());
					}
				} else {
					// 提示失败信息
					showToast(msg);
				}
			} catch (Exception e) {
				// Exceptions here are only printed. No countdown is started then, so the skip
				// button is the way forward.
				e.printStackTrace();
			}
		}
	}
	


	/**
	 * 欢迎页计时器
	 */
	CountDownTimer timer = new CountDownTimer(3000, 1000) {
		// 每秒回调一次
		public void onTick(long millisUntilFinished) {
			// CountDownTimer calls onTick as soon as it starts and then about every 1000 ms. The
			// label switches to the enter-now text immediately and keeps that value.
			welcomeSkip.setText("立即进入");
		}
		// 倒计时完成后调用，跳转页面
		public void onFinish() {
			// Runs about 3000 ms after timer.start() in onPostExecute.
			redirectTo();
		}
	};
}
