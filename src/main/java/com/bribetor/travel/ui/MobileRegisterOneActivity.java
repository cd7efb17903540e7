/*
 * First step of phone registration. It checks the typed number with the server and, when the
 * reply's result is "0", opens MobileRegisterTwoActivity with the number in the phone extra; any
 * other result means the number is already registered. The email link switches to RegisterActivity
 * instead. When the next step returns result code 10001, this screen closes too.
 */
package com.bribetor.travel.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.bribetor.travel.R;
import com.bribetor.travel.client.UserCenterClient;
import com.bribetor.travel.util.StringUtils;

public class MobileRegisterOneActivity extends BaseActivity {
	private EditText mobileNumberView;
	private Button nextStep;
	private String phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mobile_register_one);
		initTopBar("手机注册");
		mobileNumberView = (EditText) findViewById(R.id.mobile_number);
		nextStep = (Button) findViewById(R.id.mobile_next_step);
		nextStep.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				phone = StringUtils.convertToString(mobileNumberView.getText());
				// Only the length is checked: fewer than 11 characters is rejected, and longer
				// input is sent as typed.
				if (phone.length() < 11) {
					showToast("请正确填写手机号码");
				} else {
					new userRegterAsy().execute("");
				}
			}
		});

		findViewById(R.id.email_register).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent it = new Intent(v.getContext(),
								RegisterActivity.class);
						startActivity(it);
						finish();
					}
				});
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request code is not checked; any child returning 10001 closes this screen.
		if (10001 == resultCode)
			finish();
	}

	/**
	 * 判断手机号码是已被注册
	 */
	private class userRegterAsy extends AsyncTask<String, Integer, Boolean> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			boolean b = true;
			try {
				// Any failure makes doInBackground return false, so onPostExecute shows the
				// generic error without reading resInfo.
				resInfo = new UserCenterClient().getIsTrueAuth(phone);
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
					if (StringUtils.convertToString(
							resInfo.getData().get("result")).equals("0")) {
						Intent intent = new Intent(getApplicationContext(),
								MobileRegisterTwoActivity.class);
						intent.putExtra("phone", phone);
						// The number travels to the next step as the phone extra; its result comes
						// back through onActivityResult.
						startActivityForResult(intent, 101);
					} else {
						showToast("手机号码已注册");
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
