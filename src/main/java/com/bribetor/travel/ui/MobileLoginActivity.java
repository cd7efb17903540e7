/*
 * Logs a user in by phone number and SMS verification code. The resend button validates the number
 * and runs MobileLoginAsy, which asks the server about it. Result "3" stores the returned userInfo
 * map, requests an SMS code and starts a 60-second countdown, while "1" and "2" report an
 * unregistered or disabled number. SMSSDK events are posted to handler, so they are processed on
 * the main thread. A completed code submission, or automatic verification, copies userMap into
 * Cache, saves it and finishes. userMap is filled only by the server step, so login depends on a
 * successful resend first.
 */
package com.bribetor.travel.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;
import cn.smssdk.UserInterruptException;
import cn.smssdk.utils.SMSLog;

import com.bribetor.travel.R;
import com.bribetor.travel.bean.UserInfo;
import com.bribetor.travel.client.UserCenterClient;
import com.bribetor.travel.util.Cache;
import com.bribetor.travel.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MobileLoginActivity extends BaseActivity implements View.OnClickListener,Handler.Callback {
	private Button mobileLoin;
	private TextView emailLogin,smsTime;
	private EditText verEditText,mobileNumberView;
	/**
	 * Filled from the server reply in MobileLoginAsy; initLoginInfo reads userId, nickName,
	 * account and the other profile keys from it.
	 */
	private Map<String,String> userMap = new HashMap<String,String>();
	/**
	 * Set only when resend is pressed and reused when the code is submitted, so editing the number
	 * field afterwards does not change the number being verified.
	 */
	private String userPhone;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mobile_login);
		initTopBar("手机登录");
		initSDK();
		initView();
	}
	
	private void initSDK() {
		SMSSDK.initSDK(this, "YOUR_SMSSDK_APP_KEY", "YOUR_SMSSDK_APP_SECRET");
		EventHandler eh = new EventHandler() {
			public void afterEvent(int event, int result, Object data) {
				// arg1 carries the event, arg2 the result and obj the payload, and handleMessage
				// unpacks them in that order.
				Message msg = new Message();
				msg.arg1 = event;
				msg.arg2 = result;
				msg.obj = data;
				handler.sendMessage(msg);
			}
		};
		SMSSDK.registerEventHandler(eh);
	}
	
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int event = msg.arg1;
			int result = msg.arg2;
			Object data = msg.obj;
			Log.e("event", "event=" + event);
			if (result == SMSSDK.RESULT_COMPLETE) {
				if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {// 提交验证码成功
					Toast.makeText(getApplicationContext(), "登录成功",
							Toast.LENGTH_SHORT).show();
					initLoginInfo();
				} else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
					// For a get-code event, the payload is a Boolean telling whether the number
					// was verified without sending an SMS.
					boolean smart = (Boolean) data;
					if (smart) {
						// 通过智能验证
						Toast.makeText(getApplicationContext(), "账号已自动验证登录",
								Toast.LENGTH_SHORT).show();
						initLoginInfo();
					} else {
						// 依然走短信验证
						Toast.makeText(getApplicationContext(), "验证码已经发送",
								Toast.LENGTH_SHORT).show();
					}
				} else if (event == SMSSDK.EVENT_GET_SUPPORTED_COUNTRIES) {// 返回支持发送验证码的国家列表
					Toast.makeText(getApplicationContext(), "获取国家列表成功",
							Toast.LENGTH_SHORT).show();
				}
			} else if (event != SMSSDK.EVENT_GET_VERIFICATION_CODE
					|| !(data instanceof UserInterruptException)) {
				// Failures other than a user-interrupted code request carry a Throwable whose
				// message is parsed as JSON. Its detail field is shown if present; otherwise the
				// error is only logged.
				try {
					((Throwable) data).printStackTrace();
					Throwable throwable = (Throwable) data;
					String des = new JSONObject(throwable.getMessage())
							.optString("detail");
					if (!TextUtils.isEmpty(des)) {
						showToast(des);
						return;
					}
				} catch (Exception e) {
					SMSLog.getInstance().w(e);
				}
			}
		}
	};
	
	private void initView() {
		verEditText = (EditText) findViewById(R.id.sms_code);
		mobileNumberView = (EditText) findViewById(R.id.mobile_login_number);
		
		mobileLoin = (Button) findViewById(R.id.mobile_loin);
		smsTime = (TextView) findViewById(R.id.mobile_resend);
		emailLogin = (TextView) findViewById(R.id.email_login);
		
		smsTime.setOnClickListener(this);
		mobileLoin.setOnClickListener(this);
		emailLogin.setOnClickListener(this);
	}
	
	private void initLoginInfo(){
		// The display name falls back to account when nickName is empty, and the fourth argument
		// is always an empty string.
		Cache.userInfo = new UserInfo(userMap.get("userId"),
				StringUtils.isEmpty(userMap.get("nickName")) ? userMap
						.get("account") : userMap.get("nickName"), userMap
						.get("nickName"), "", userMap.get("realName"),
				userMap.get("sex"), userMap.get("mobile"), userMap.get("photo"),
				userMap.get("account"), userMap.get("email"),
				userMap.get("qq"));
		Cache.userId = userMap.get("userId");
		Map<String, Object> userInfoMap = new HashMap<String, Object>();
		userInfoMap.put("USER_ID", Cache.userId);
		userInfoMap.put("USERINFO", Cache.userInfo);
		// The base-class savaInitParams receives the id and the UserInfo under the keys USER_ID
		// and USERINFO.
		savaInitParams(userInfoMap);
		finish();
	}

	/**
	 * Counts down 60 s in 1 s ticks; for example, with 59000 ms left the label reads 重新发送(59).
	 */
	CountDownTimer timer = new CountDownTimer(60000, 1000) {
		@Override
		public void onTick(long millisUntilFinished) {
			// Resend stays disabled for the whole countdown, so a second request cannot start
			// before it ends.
			smsTime.setEnabled(false);
			smsTime.setText("重新发送(" + millisUntilFinished/1000 + ")");
		}
		@Override
		public void onFinish() {
			smsTime.setEnabled(true);
			smsTime.setText("重新发送");
			// Restores the background that was switched when the code was requested.
			smsTime.setBackgroundResource(R.drawable.boder_resend);
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onClick(View view){
		switch (view.getId()) {
		
		case R.id.mobile_resend:
			userPhone = StringUtils.convertToString(mobileNumberView.getText());
			// Only the length is checked: fewer than 11 characters is rejected, and longer input
			// passes.
			if (userPhone.length() < 11) {
				showToast("请正确填写手机号码");
			} else {
				new MobileLoginAsy().execute("");
			}
			break;
			
		case R.id.mobile_loin:
			if (!TextUtils.isEmpty(verEditText.getText().toString())) {
				// The country code is fixed to 86, and the outcome arrives later as an event
				// through handler.
				SMSSDK.submitVerificationCode("86", userPhone, verEditText.getText()
						.toString());
			} else {
				Toast.makeText(this, "验证码不能为空", Toast.LENGTH_LONG).show();;
			}
			break;
			
		case R.id.email_login:
			Intent intent = new Intent(getApplicationContext(),
					LoginActivity.class);
			startActivity(intent);
			finish();
			break;
			
		default:
			break;
		}
	}
	
	@Override
	public boolean handleMessage(Message arg0) {
		// Returning false leaves messages to normal handling; handler was created without this
		// callback, so it never calls it.
		return false;
	}

	@SuppressLint("NewApi")
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregistering stops SMS events reaching this finished activity, and cancelling the timer
		// stops ticks from touching smsTime.
		SMSSDK.unregisterAllEventHandler();  
		timer.cancel();
		System.gc();
	}
	
	private class MobileLoginAsy extends AsyncTask<String, Integer, Boolean> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			boolean b = true;
			try {
				resInfo = new UserCenterClient().mobileLogin(userPhone);
			} catch (Exception e) {
				e.printStackTrace();
				b = false;
			}
			return b;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result) {
				if (resInfo.getSuccess().equals("true")) {
					Map<String,Object> dataMap =resInfo.getData();
					// Server result codes: 3 means the number may log in, 1 means not registered,
					// 2 means disabled; anything else is treated as an error.
					if(StringUtils.convertToString(dataMap.get("result")).equals("3")){
						userMap =resInfo.getMap("userInfo");
						// The code is requested only after the server confirms the number, so
						// userMap is already stored for initLoginInfo.
						SMSSDK.getVerificationCode("86", userPhone);  	
						smsTime.setBackgroundResource(R.drawable.boder_resend_select);
						timer.start();
					}else if(StringUtils.convertToString(dataMap.get("result")).equals("1")){
						showToast("该手机号尚未注册");
					}else if(StringUtils.convertToString(dataMap.get("result")).equals("2")){
						showToast("该手机号已被停用,请联系管理员");
					}else{
						showToast("数据请求异常");
					}
				} else {
					showToast("数据请求异常");
				}
			} else {
				showToast("数据请求异常");
			}
		}
	}
}
