/*
 * Final step of phone sign-up: it takes the phone number from the launching Intent's "phone"
 * extra, shows it, and collects a password. The finish button refuses passwords under 8
 * characters; otherwise it starts RegisterInfo, which calls UserCenterClient.getRegAuth off the
 * main thread. If the reply succeeds and its data "result" is "1", RegisterInfo builds a UserInfo
 * into Cache, saves it through savaInitParams and opens MainActivity. Two paired views swap the
 * password field between masked and visible text, and another pair toggles which clause view is
 * showing.
 */
package com.bribetor.travel.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.bribetor.travel.R;
import com.bribetor.travel.bean.UserInfo;
import com.bribetor.travel.client.UserCenterClient;
import com.bribetor.travel.util.Cache;
import com.bribetor.travel.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class MobileRegisterThreeActivity extends BaseActivity{
	private EditText userPasswordView;
	private EditText userPhoneView;
	private Button finishButton;
	/**
	 * Filled only from the "phone" extra; stays null when the Intent carries no extras.
	 */
	private String userPhone;
	/**
	 * Set on the UI thread by the finish button before the task starts, then read by the
	 * background request and stored in the cached UserInfo.
	 */
	private String password;
	@Override

	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mobile_register_three);
		Bundle bundle=getIntent().getExtras();
		if(bundle!=null){
			userPhone=bundle.getString("phone");
		}
		initTopBar("手机注册");
		userPhoneView= (EditText) findViewById(R.id.user_phone);
		userPhoneView.setText(userPhone);
		userPasswordView = (EditText) findViewById(R.id.user_pwd_phone);
		finishButton=(Button) findViewById(R.id.btn_register_finish);
		finishButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				password = StringUtils.convertToString(userPasswordView.getText());
				// Length counts characters, so a 7-character entry such as "abc1234" is refused
				// with a toast and no request is sent.
				if(password.length() < 8){
					showToast("请输入8位以上字符密码");
				}else{
					new RegisterInfo().execute("");
				}
			}
		});
		
		findViewById(R.id.show_pwd_mobile).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				findViewById(R.id.show_pwd_mobile).setVisibility(View.GONE);
				findViewById(R.id.hidden_pwd_mobile).setVisibility(View.VISIBLE);
				userPasswordView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				// Puts the cursor after the last character so typing continues at the end once the
				// input type has switched.
				Editable etext = userPasswordView.getText();  
		        Selection.setSelection((Spannable)etext, etext.length()); 
			}
		});
		
		findViewById(R.id.hidden_pwd_mobile).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				findViewById(R.id.hidden_pwd_mobile).setVisibility(View.GONE);
				findViewById(R.id.show_pwd_mobile).setVisibility(View.VISIBLE);
				userPasswordView.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
				// Same cursor placement as in the show handler, after switching back to masked
				// input.
				Editable etext = userPasswordView.getText();  
		        Selection.setSelection((Spannable)etext, etext.length());
			}
		});
		
		
		findViewById(R.id.agree_clause).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// These two views only swap visibility with each other; neither handler touches
				// the password or the registration request.
				findViewById(R.id.agree_clause).setVisibility(View.GONE);
				findViewById(R.id.disagree_clause).setVisibility(View.VISIBLE);
			}
		});
		
		findViewById(R.id.disagree_clause).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				findViewById(R.id.disagree_clause).setVisibility(View.GONE);
				findViewById(R.id.agree_clause).setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * A true result means only that the request returned without throwing; the server's own
	 * verdict is checked in onPostExecute.
	 */
	private class RegisterInfo extends AsyncTask<String, Integer, Boolean> {
		String msg = "";
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			Boolean b = false;
			try {
				UserCenterClient client = new UserCenterClient();
				// The phone number is passed as both the first and the third argument; the reply
				// is kept in resInfo for onPostExecute to read.
				resInfo = client.getRegAuth(userPhone,password,userPhone);
				b = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return b;
		}

		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result) {
				if (resInfo.getSuccess().equals("true")) {
					// A reply with success "true" but a result other than "1" is reported as the
					// number already being registered.
					if("1".equals(StringUtils.convertToString(resInfo.getData().get("result")))){
						Map<String, String> userMap = resInfo.getMap("userInfo");
						// The display name falls back to the account when nickName is empty, e.g.
						// nickName "" and account "u1" give "u1"; the raw nickName is still stored
						// as the next argument.
						Cache.userInfo = new UserInfo(userMap.get("userId"),
								StringUtils.isEmpty(userMap.get("nickName")) ? userMap.get("account") : userMap.get("nickName"), userMap.get("nickName"),
								password, userMap.get("realName"), userMap.get("sex"),
								userMap.get("mobile"), userMap.get("photo"),userMap.get("account"),
								userMap.get("email"),userMap.get("qq"));
						Cache.userId = userMap.get("userId");
						Map<String, Object> userInfoMap = new HashMap<String, Object>();
						userInfoMap.put("USER_ID", Cache.userId);
						userInfoMap.put("USERINFO", Cache.userInfo);
						// Both the id and the whole UserInfo object are persisted, under the
						// USER_ID and USERINFO keys.
						savaInitParams(userInfoMap);
						showToast("注册成功!");
						hasRegisterStar();
					}else{
						showToast("手机号已经注册过啦!");
					}
										
				} else {
					showToast(resInfo.getMsg());
				}
			} else {
				showToast(msg);
			}
		}
		
		private void hasRegisterStar() {
			// finish() drops this step so Back from MainActivity does not return to the sign-up
			// form.
			Intent intent = new Intent(getApplicationContext(),MainActivity.class);
			startActivity(intent);
			finish();
		}
	}
}
