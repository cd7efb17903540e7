/*
 * Registers an account with a phone number and password. onCreate sets the layout and then calls
 * initView, which wires the show and hide password toggles, live TextWatcher checks and the
 * register button. registerSubmit checks that both fields are non-empty, then disables the button,
 * shows the loading dialog and runs userRegterAsy. The task calls UserCenterClient.registerPhone
 * off the main thread and leaves the reply in the inherited resInfo field. onPostExecute
 * re-enables the button, reads the result code, and either closes the screen on success or shows a
 * toast.
 */
package com.bribetor.travel.ui;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bribetor.travel.R;
import com.bribetor.travel.client.UserCenterClient;
import com.bribetor.travel.util.StringUtils;

import java.util.Map;

/**
 * 手机号码注册
 * 
 */
public class RegisterPhoneActivity extends BaseActivity {
	private EditText userPhone;// 手机号

	private EditText password;// 密码

	private Button regButton;// 注册按钮

	private TextView showPwd, hiddenPwd;// 显示密码,隐藏密码

	private Drawable drawableErr, drawableSuc;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must be called before setContentView, which is why it sits between
		// super.onCreate and the layout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.user_register_phone);
		initTopBar("手机号注册");
		initView();
	}

	// 初始化控件
	private void initView() {
		password = (EditText) findViewById(R.id.user_pwd_phone);
		userPhone = (EditText) findViewById(R.id.user_phone);
		regButton = (Button) findViewById(R.id.btn_register_phone);
		showPwd = (TextView) findViewById(R.id.show_pwd);
		hiddenPwd = (TextView) findViewById(R.id.hidden_pwd);
		drawableErr = getResources().getDrawable(R.drawable.user_center_wrong);
		drawableErr.setBounds(0, 0, 30, 30);
		drawableSuc = getResources().getDrawable(R.drawable.user_center_right);
		drawableSuc.setBounds(0, 0, 30, 30);
		// 显示密码
		showPwd.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				hiddenPwd.setVisibility(View.VISIBLE);
				showPwd.setVisibility(View.GONE);
				// The plain text class without the password variation shows the characters, and
				// hiding puts the variation back.
				password.setInputType(InputType.TYPE_CLASS_TEXT);
			}
		});
		// 隐藏密码
		hiddenPwd.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				hiddenPwd.setVisibility(View.GONE);
				showPwd.setVisibility(View.VISIBLE);
				password.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_PASSWORD);
			}
		});
		// 注册按钮点击事件
		regButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				registerSubmit();
			}

		});
		// 密码框监听
		password.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// Runs on every edit. For example, "abc" shows the 8-character error, deleting all
				// the text shows the empty error, and 8 or more characters clear the message and
				// show the success icon.
				if (!s.toString().equals("") && s.length() < 8) {
					password.setError("密码不少于8位", drawableErr);
				} else if (s.toString().equals("")) {
					password.setError("密码不可为空", drawableErr);
				} else {
					password.setError(null, drawableSuc);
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

		// 手机号监听
		userPhone.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Only emptiness is checked here, with no format rule for the number.
				if (s.toString().equals("")) {
					userPhone.setError("手机号不能为空", drawableErr);
				} else {
					userPhone.setError(null, drawableSuc);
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
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * 注册逻辑
	 */

	private void registerSubmit() {
		// 验证手机号和密码
		String phone = StringUtils.convertToString(userPhone.getText()
				.toString().trim());
		String pwdText = password.getText().toString();
		// Submitting needs only a non-empty trimmed phone number and a non-empty password.
		if (!StringUtils.isEmpty(phone) && !"".equals(pwdText)) {
			// The button is disabled against repeat taps and re-enabled in onPostExecute whatever
			// the outcome.
			regButton.setEnabled(false);
			// 显示加载框
			if (null == loadingDialog || !loadingDialog.isShowing()) {
				loadingDialog.show();
			}
			new userRegterAsy().execute();
		} else {
			// Each check runs on its own, so an empty phone number and a short password can both
			// be flagged from one tap.
			if (StringUtils.isEmpty(phone)) {
				if (null != loadingDialog && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				userPhone.setError("手机号不能为空", drawableErr);
			}
			if (StringUtils.isEmpty(pwdText)) {
				if (null != loadingDialog && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				password.setError("密码不能为空", drawableErr);
			}
			if (!StringUtils.isEmpty(pwdText) && pwdText.length() < 8) {
				if (null != loadingDialog && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				password.setError("密码不能少于8位", drawableErr);
			}
		}
	}

	private class userRegterAsy extends AsyncTask<String, Integer, Boolean> {
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			Boolean b;
			try {
				UserCenterClient client = new UserCenterClient();
				resInfo = client.registerPhone(userPhone.getText()
						.toString(), password.getText().toString());
				b = true;
			} catch (Exception e) {
				e.printStackTrace();
				b = false;
			}
			return b;
		}

		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			regButton.setEnabled(true);
			if (result) {
				// 成功
				if (resInfo.getSuccess().equals("true")) {
					Map<String, Object> map = resInfo.getData();

					// A result of "1" means registered. Going by its toast, "2" means the phone
					// number is already in use, and anything else is a generic failure.
					if (StringUtils.convertToString(map.get("result")).equals(
							"1")) {
						// Nothing is cached here. The toast tells the user to log in again, and
						// the screen is finished.
						showToast("注册成功，请重新登录");
						new Handler().postDelayed(new Runnable() {
							public void run() {
								finish();
							}

						}, 3000);

						finish();

					} else if (StringUtils.convertToString(map.get("result"))
							.equals("2")) {
						showToast("该手机号已被注册,请重新尝试注册");
					} else {
						showToast("注册失败,请重新尝试注册");
					}
				}
				// 失败
				else {
					showToast("数据请求异常");
				}
			} else {
				showToast("数据请求异常");
			}
			// The dialog is dismissed on every path, after the toast.
			if (null != loadingDialog && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
		}
	}
}
