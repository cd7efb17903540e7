/*
 * Login screen that signs a user in either with an account and password or through QQ, WeChat or
 * Sina Weibo authorization via ShareSDK. The password path runs loginSubmit, which checks both
 * fields and starts userLoginAsy. The social path runs onClick, then authorize, then a ShareSDK
 * listener callback, then handleMessage on the main thread, then TheThridLoginAsy. Both tasks
 * write the server reply into the inherited resInfo field. On result "3" they store the user in
 * Cache, persist it through savaInitParams and close the screen with returnActivity.
 */
package com.bribetor.travel.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.bribetor.travel.R;
import com.bribetor.travel.bean.UserInfo;
import com.bribetor.travel.client.UserCenterClient;
import com.bribetor.travel.ui.usercenter.PasswordRecoveryOneActivity;
import com.bribetor.travel.util.Cache;
import com.bribetor.travel.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends BaseActivity implements
		View.OnClickListener, PlatformActionListener, Handler.Callback {
	private EditText accout;
	private EditText pasword;
	private ImageView IvQQ;
	private ImageView weichart;
	private ImageView IvSinaWeibo;

	/**
	 * Tab or page value taken from the launching intent and handed back unchanged when the back
	 * key closes the screen.
	 */
	private String currentItem;

	/**
	 * Status icons for the input fields: drawableErr marks a rejected field, drawableSuc a
	 * non-empty one. Both get 30x30 bounds in initView.
	 */
	private Drawable drawableErr;
	private Drawable drawableSuc;

	private Button login;

	private TextView passwordRecovery;

	/**
	 * Set to true only in the success branch of either login task; the failure branches reset it
	 * to false.
	 */
	private boolean loginSuccess = false;

	private static final int MSG_SMSSDK_CALLBACK = 1;
	private static final int MSG_AUTH_CANCEL = 2;
	private static final int MSG_AUTH_ERROR = 3;
	private static final int MSG_AUTH_COMPLETE = 4;

	// 处理第三方登陆 返回的值
	private Handler handler;

	/**
	 * uid, userName, userPic, accoutFrom and gender are filled by handleMessage from the
	 * authorized platform's stored data. TheThridLoginAsy then reads them, so they must be set
	 * before that task is executed.
	 */
	private String uid;
	private String userName;
	private String userPic;
	private String accoutFrom;
	private String gender;

	/**
	 * Replaced by the platform's "unionid" entry on each third-party authorization, so it can
	 * become null if the platform has none.
	 */
	private String unionid = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_login);

		Bundle bundle = this.getIntent().getExtras();
		this.initTopBar("登录");

		// getStringExtra and the extras bundle read the same extras. With no extras the value
		// stays null.
		currentItem = getIntent().getStringExtra("currentItem");
		if (bundle != null) {
			currentItem = bundle.getString("currentItem");
		}

		// 设置右侧title
		headOperate.setVisibility(View.VISIBLE);
		headOperate.setText("注册");

		// The handler is built on the thread running onCreate, the main thread, so ShareSDK
		// results posted to it are handled where views and dialogs may be touched.
		handler = new Handler(this);
		// 初始化第三方登陆
		ShareSDK.initSDK(this);
		this.initView();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A first back press (not a held-key repeat) returns RESULT_OK with the original
		// currentItem before finishing. The event is still passed to super afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Intent intent = new Intent();
			intent.putExtra("currentItem", currentItem);
			setResult(RESULT_OK, intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 初始化页面
	 */
	private void initView() {
		drawableErr = getResources().getDrawable(R.drawable.user_center_wrong);
		// setError draws the icon at its own bounds, so they are set once here. Without them the
		// icon would not show.
		drawableErr.setBounds(0, 0, 30, 30);
		drawableSuc = getResources().getDrawable(R.drawable.user_center_right);
		drawableSuc.setBounds(0, 0, 30, 30);

		login = (Button) findViewById(R.id.btn_login);
		accout = (EditText) findViewById(R.id.user_account);
		pasword = (EditText) findViewById(R.id.user_pwd);

		IvQQ = (ImageView) findViewById(R.id.qq);

		IvQQ.setOnClickListener(this);

		weichart = (ImageView) findViewById(R.id.weichart);
		weichart.setOnClickListener(this);
		IvSinaWeibo = (ImageView) findViewById(R.id.sinaweibo);
		IvSinaWeibo.setOnClickListener(this);

		login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loginSubmit();
			}
		});

		headOperate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(v.getContext(),
						MobileRegisterOneActivity.class);
				startActivity(it);
			}
		});

		passwordRecovery = (TextView) findViewById(R.id.password_recovery);
		passwordRecovery.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(LoginActivity.this,
						PasswordRecoveryOneActivity.class);
				startActivity(it);
				finish();
			}
		});

		accout.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// An empty call to setError(null, icon) shows only the icon with no message. Any
				// text shows the success icon, and clearing the field removes it.
				if (!s.toString().equals("")) {
					accout.setError(null, drawableSuc);
				} else {
					accout.setError(null, null);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		pasword.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Same rule as the account field: non-empty text gets the success icon, empty text
				// clears it.
				if (!s.toString().equals("")) {
					pasword.setError(null, drawableSuc);
				} else {
					pasword.setError(null, null);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		findViewById(R.id.mobile_login).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(
								LoginActivity.this.getApplicationContext(),
								MobileLoginActivity.class);
						startActivity(intent);
					}
				});
	}

	/**
	 * 登录提交
	 */
	private void loginSubmit() {
		// The account is trimmed but the password is kept exactly as typed. userLoginAsy re-reads
		// both fields the same way.
		String userName = StringUtils.convertToString(accout.getText()
				.toString().trim());
		String pwdText = pasword.getText().toString();

		// Submits only when both fields are non-empty. The login button stays disabled until
		// userLoginAsy's onPostExecute re-enables it.
		if (!(StringUtils.isEmpty(userName) || "".equals(pwdText))) {
			login.setEnabled(false);
			if (!(loadingDialog != null && loadingDialog.isShowing())) {
				loadingDialog.show();
			}
			new userLoginAsy().execute();
			if (loginSuccess) {
				getIntent().putExtra("isLogin", true);
				setResult(1, getIntent());
				finish();
			}
		} else {
			// Each empty field is flagged on its own, so both can show an error at once. Any open
			// loading dialog is dismissed first.
			if (StringUtils.isEmpty(userName)) {
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				accout.setError("账号不能为空", drawableErr);
			}
			if (StringUtils.isEmpty(pwdText)) {
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				pasword.setError("密码不能为空", drawableErr);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Every click routed here opens the loading dialog, including an id matching no case.
		// handleMessage or the login task hides it again.
		if (!(loadingDialog != null && loadingDialog.isShowing())) {
			loadingDialog.show();
		}
		switch (v.getId()) {
		case R.id.weichart:
			// 微信登录
			Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
			// Any saved authorization is removed first, so each tap asks the platform for a fresh
			// login instead of reusing the old account.
			if (wechat.isAuthValid()) {
				wechat.removeAccount(true);
			}
			authorize(wechat);
			break;
		case R.id.qq: {
			// qq登录
			Platform qqPlatform = ShareSDK.getPlatform(QQ.NAME);
			if (qqPlatform.isAuthValid()) {
				qqPlatform.removeAccount(true);
			}
			authorize(qqPlatform);
		}
			break;
		case R.id.sinaweibo: {
			// 新浪微博
			Platform sinaPlatform = ShareSDK.getPlatform(SinaWeibo.NAME);
			if (sinaPlatform.isAuthValid()) {
				sinaPlatform.removeAccount(true);
			}
			authorize(sinaPlatform);
		}
			break;
		default:
			break;
		}

	}

	// 授权并获取第三方用户信息
	private void authorize(Platform plat) {
		// The result comes back through onComplete, onError or onCancel of this activity.
		// showUser(null) asks for the authorized user's own profile, which reports as
		// ACTION_USER_INFOR.
		plat.setPlatformActionListener(this);
		plat.SSOSetting(false);
		plat.showUser(null);
	}

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
		// Only the user-info action is forwarded. The message carries the platform name and the
		// raw result map, but handleMessage reads only the name and then queries the platform's
		// stored data.
		if (action == Platform.ACTION_USER_INFOR) {
			Message msg = new Message();
			msg.what = MSG_AUTH_COMPLETE;
			msg.obj = new Object[] { platform.getName(), res };
			handler.sendMessage(msg);
		}
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		if (action == Platform.ACTION_USER_INFOR) {
			handler.sendEmptyMessage(MSG_AUTH_ERROR);
		}
		// The stack trace is printed for every action, while only the user-info action reaches the
		// handler.
		t.printStackTrace();
	}

	@Override
	public void onCancel(Platform platform, int action) {
		if (action == Platform.ACTION_USER_INFOR) {
			handler.sendEmptyMessage(MSG_AUTH_CANCEL);
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_SMSSDK_CALLBACK: {
			// An arg2 of 0 shows the "操作失败" toast; any other value does nothing.
			if (msg.arg2 == 0) {
				Toast.makeText(this, "操作失败", Toast.LENGTH_SHORT).show();
			}
		}
			break;
		case MSG_AUTH_CANCEL: {
			if (loadingDialog.isShowing()) {
				loadingDialog.hide();
			}
			Toast.makeText(this, "授权操作已取消", Toast.LENGTH_SHORT).show();
		}
			break;
		case MSG_AUTH_ERROR: {
			if (loadingDialog.isShowing()) {
				loadingDialog.hide();
			}
			Toast.makeText(this, "授权操作遇到错误", Toast.LENGTH_SHORT).show();
		}
			break;
		case MSG_AUTH_COMPLETE: {
			// 调用提交到服务器
			Object[] objs = (Object[]) msg.obj;
			accoutFrom = (String) objs[0];
			Platform platform = ShareSDK.getPlatform(accoutFrom);

			gender = platform.getDb().getUserGender();
			// The server gets gender as "1" for "m" and "0" for anything else, including a null or
			// unknown value.
			if ("m".equals(gender)) {
				gender = "1";
			} else {
				gender = "0";
			}
			unionid = platform.getDb().get("unionid");
			userPic = platform.getDb().getUserIcon();
			userName = platform.getDb().getUserName();
			uid = platform.getDb().getUserId();
			// 登录到服务器
			new TheThridLoginAsy().execute("");
		}
			break;
		}

		// Returning false lets the Handler also run its own handleMessage after this callback.
		return false;
	}

	@Override
	public void onBackPressed() {
		// The dialog is hidden before the activity closes, so a back press during a request does
		// not leave it on screen.
		if (loadingDialog.isShowing()) {
			loadingDialog.hide();
		}
		super.onBackPressed();
	}

	/**
	 * 用户登录
	 * 
	 */
	private class userLoginAsy extends AsyncTask<String, Integer, Boolean> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			Boolean b;
			try {
				// These EditText reads happen on the background thread. Any exception from the
				// client, network or parsing makes the task return false.
				resInfo = new UserCenterClient().getLoginAuth(accout.getText()
						.toString().trim(), pasword.getText().toString());
				b = true;
			} catch (Exception e) {
				e.printStackTrace();
				b = false;
			}
			return b;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// The button re-enables for every outcome, since loginSubmit disabled it before
			// starting the task.
			login.setEnabled(true);
			if (result) {
				if (resInfo.getSuccess().equals("true")) {
					Map<String, Object> map = resInfo.getData();
					// Only the reply's "result" value decides the branch. "3" logs in, "2" shows
					// the disabled-account toast and marks the account field, and any other value
					// marks both fields.
					if (StringUtils.convertToString(map.get("result")).equals("3")) {
						showToast("登录成功");
						Map<String, String> userMap = (Map<String, String>) map.get("userInfo");
						// The display name falls back to the account when nickName is empty. For
						// example, nickName "" and account "alice" give "alice". The typed
						// password is stored too.
						Cache.userInfo = new UserInfo(
								userMap.get("userId"),
								StringUtils.isEmpty(userMap.get("nickName")) ? userMap.get("account") : userMap.get("nickName"),
								userMap.get("nickName"), StringUtils.convertToString(pasword.getText()),
								userMap.get("realName"), userMap.get("sex"), 
								userMap.get("mobile"), userMap.get("photo"), userMap.get("account"),
								userMap.get("email"),userMap.get("qq"));
						Cache.userId=userMap.get("userId");
						// 将账户信息插入到缓存中
						Map<String,Object> userInfoMap = new HashMap<String, Object>();
						
						// These keys are what savaInitParams receives for caching the logged-in
						// user.
						userInfoMap.put("USER_ID", Cache.userId);
						userInfoMap.put("USERINFO", Cache.userInfo);
						savaInitParams(userInfoMap);// 缓存用户信息

						loginSuccess = true;
						returnActivity();

					} else if (StringUtils.convertToString(map.get("result")).equals("2")) {
						login.setText("登录");
						loginSuccess = false;
						showToast("此用户已被停用，请联系管理员");
						accout.setError(null, drawableErr);
					} else {
						login.setText("登录");
						showToast("用户名或密码错误");
						loginSuccess = false;
						accout.setError(null, drawableErr);
						pasword.setError(null, drawableErr);
					}

				} else {
					loginSuccess = false;
					login.setText("登录");
					showToast("数据加载异常");
				}
			} else {
				// A request that threw leaves loginSuccess as it was and shows the request-error
				// toast instead of a server message.
				login.setText("登录");
				showToast("数据请求异常");
			}

			if (loadingDialog.isShowing()) {
				loadingDialog.hide();
			}
		}

	}

	/**
	 * 第三方登陆
	 * 
	 */
	private class TheThridLoginAsy extends AsyncTask<String, Integer, Boolean> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			Boolean b;
			try { // 第三方
				// Sends the profile fields captured in handleMessage. The String parameter given
				// to execute is not read.
				resInfo = new UserCenterClient().getTheThridLoginAuth(uid,
						userName, userPic, accoutFrom, gender,unionid);
				b = true;
			} catch (Exception e) {
				e.printStackTrace();
				b = false;
			}
			return b;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			// The branches match userLoginAsy, but the login button is not re-enabled here because
			// this path never disables it.
			if (result) {
				if (resInfo.getSuccess().equals("true")) {
					Map<String, Object> map = resInfo.getData();
					// 当用户存在的时候
					if (StringUtils.convertToString(map.get("result")).equals("3")) {
						showToast("登录成功");
						Map<String, String> userMap = (Map<String, String>) map.get("userInfo");
						
						// The password slot takes whatever is in the password field, which may be
						// empty on this path.
						Cache.userInfo = new UserInfo(
								userMap.get("userId"),
								StringUtils.isEmpty(userMap.get("nickName")) ? userMap.get("account") : userMap.get("nickName"),
								userMap.get("nickName"),
								StringUtils.convertToString(pasword.getText()),
								userMap.get("realName"), userMap.get("sex"), 
								userMap.get("mobile"), userMap.get("photo"),
								userMap.get("account"), userMap.get("email"),userMap.get("qq"));
						Cache.userId=userMap.get("userId");
						// 将账户信息插入到缓存中
						Map<String,Object> userInfoMap = new HashMap<String, Object>();
						userInfoMap.put("USER_ID", Cache.userId);
						userInfoMap.put("USERINFO", Cache.userInfo);
						savaInitParams(userInfoMap);// 缓存用户信息
						loginSuccess = true;
						returnActivity();
					} else if (StringUtils.convertToString(map.get("result")).equals("2")) {
						login.setText("登录");
						loginSuccess = false;
						showToast("此用户已被停用，请联系管理员");
						accout.setError(null, drawableErr);
					} else {
						login.setText("登录");
						showToast("用户名或密码错误");
						loginSuccess = false;
						accout.setError(null, drawableErr);
						pasword.setError(null, drawableErr);
					}
				} else {
					loginSuccess = false;
					login.setText("登录");
					showToast("数据加载异常");
				}
			} else {
				login.setText("登录");
				showToast("数据请求异常");
			}
			if (loadingDialog.isShowing()) {
				loadingDialog.hide();
			}
		}
	}

	@Override
	protected void onResume() {
		// When StringUtils.isLogin() reports true, the screen closes at once. This includes coming
		// back from a screen started here, such as mobile login.
		if (StringUtils.isLogin()) {
			returnActivity();
		}
		super.onResume();
	}

	private void returnActivity() {
		Intent intent = new Intent();
		Bundle bd = new Bundle();
		intent.putExtras(bd);
		// This result code carries an empty bundle. It differs from the RESULT_OK sent by the back
		// key and from the 1 used in loginSubmit, so the caller can tell a completed login apart.
		setResult(22222222, intent);
		finish();
	}
}
