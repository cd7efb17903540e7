/*
 * Collects an email, user name and password, checks them on the main thread, and sends them to
 * UserCenterClient.register in a background AsyncTask. onCreate sets the layout and then calls
 * initView, which binds the widgets and wires every click listener. The register button leads to
 * registerSubmit. That method either flags invalid fields with error icons or disables the button,
 * shows the loading dialog and starts userRegterAsy. The task leaves the server reply in the
 * inherited resInfo field, and onPostExecute reads it to fill the static Cache, save the user and
 * open MainActivity.
 */
package com.bribetor.travel.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import com.bribetor.travel.R;
import com.bribetor.travel.bean.UserInfo;
import com.bribetor.travel.client.UserCenterClient;
import com.bribetor.travel.util.Cache;
import com.bribetor.travel.util.StringUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 用户注册
 */
public class RegisterActivity extends BaseActivity {
	private EditText userEmail;// 电子邮箱

	private EditText password;// 密码

	private EditText userName;// 用户名

	private Button regButton;// 注册按钮

	/**
	 * Error and success icons passed to EditText.setError. initView gives each fixed 30-by-30
	 * bounds because setError draws an icon at its own bounds.
	 */
	private Drawable drawableErr, drawableSuc;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView, because its findViewById calls return null
		// otherwise.
		setContentView(R.layout.user_register);
		initTopBar("邮箱注册");
		initView();
	}

	// 初始化控件
	private void initView() {
		userEmail = (EditText) findViewById(R.id.user_email);

		password = (EditText) findViewById(R.id.user_pwd_reg);

		userName = (EditText) findViewById(R.id.user_name);

		regButton = (Button) findViewById(R.id.btn_register);

		drawableErr = getResources().getDrawable(
				R.drawable.user_center_wrong);
		drawableErr.setBounds(0, 0, 30, 30);
		drawableSuc = getResources().getDrawable(
				R.drawable.user_center_right);
		drawableSuc.setBounds(0, 0, 30, 30);
		//跳转手机注册
		findViewById(R.id.login_phone).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent it = new Intent(RegisterActivity.this,
								MobileRegisterOneActivity.class);
						startActivity(it);
						// Finishing here means Back from the phone flow does not return to this
						// screen.
						finish();
					}
				});
		//隐藏/展现密码
		findViewById(R.id.show_pwd).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				findViewById(R.id.show_pwd).setVisibility(View.GONE);
				findViewById(R.id.hidden_pwd).setVisibility(View.VISIBLE);
				password.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				Editable etext = password.getText();
				// Changing the input type can move the caret, so it is put back at the end of the
				// text.
				Selection.setSelection(etext, etext.length());

			}
		});
		
		findViewById(R.id.hidden_pwd).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						findViewById(R.id.hidden_pwd).setVisibility(View.GONE);
						findViewById(R.id.show_pwd).setVisibility(View.VISIBLE);
						password.setInputType(InputType.TYPE_CLASS_TEXT
								| InputType.TYPE_TEXT_VARIATION_PASSWORD);
						Editable etext = password.getText();
						Selection.setSelection(etext, etext.length());

					}
				});
		
		findViewById(R.id.hidden_pwd).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						findViewById(R.id.hidden_pwd).setVisibility(View.GONE);
						findViewById(R.id.show_pwd).setVisibility(View.VISIBLE);
						password.setInputType(InputType.TYPE_CLASS_TEXT
								| InputType.TYPE_TEXT_VARIATION_PASSWORD);
						Editable etext = password.getText();
						Selection.setSelection(etext, etext.length());

					}
				});
		
		

		// The two clause views swap visibility on each tap.
		findViewById(R.id.agree_clause).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						findViewById(R.id.agree_clause).setVisibility(
								View.GONE);
						findViewById(R.id.disagree_clause).setVisibility(
								View.VISIBLE);

					}
				});

		findViewById(R.id.disagree_clause).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						findViewById(R.id.disagree_clause).setVisibility(
								View.GONE);
						findViewById(R.id.agree_clause).setVisibility(
								View.VISIBLE);
					}
				});
		// 注册按钮点击事件
		regButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				registerSubmit();
			}

		});

	}

	/**
	 * 验证邮箱地址是否正确
	 */
	public boolean checkEmail(String email) {
		boolean flag = false;
		try {
			String check = "^[a-z0-9A-Z][-|\\.]?[a-z0-9A-Z]+([-|\\.][a-z0-9A-Z]+)*@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
			Pattern regex = Pattern.compile(check);
			Matcher matcher = regex.matcher(email);
			flag = matcher.matches();
		} catch (Exception e) {
			// Any exception, such as the NullPointerException that Pattern.matcher throws for a
			// null email, yields false.
			flag = false;
		}
		return flag;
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
		// 验证邮箱、用户名和密码
		String email = StringUtils.convertToString(userEmail.getText()
				.toString().trim());
		// The email is trimmed, but the password and user name are used as typed, so surrounding
		// spaces count toward their length.
		String pwdText = password.getText().toString();
		String account = userName.getText().toString();
		// Submitting needs a non-empty email that passes checkEmail, a non-empty password and user
		// name, and a password longer than 7 characters. A 7-character password therefore falls to
		// the else branch.
		if (!StringUtils.isEmpty(email) && !"".equals(pwdText)
				&& checkEmail(email) && !"".equals(account)
				&& pwdText.length() > 7) {
			// Disabled against repeat taps. onPostExecute re-enables it whatever the outcome.
			regButton.setEnabled(false);
			// 显示加载框
			if (null == loadingDialog || !loadingDialog.isShowing()) {
				loadingDialog.show();
			}
			new userRegterAsy().execute();
		} else {
			// Each check below runs on its own, so several fields can show errors from one tap.
			// The email field gets either the empty message or the format message, never both.
			if (StringUtils.isEmpty(email)) {
				if (null != loadingDialog && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				userEmail.setError("邮箱不能为空", drawableErr);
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
			if (StringUtils.isEmpty(account)) {
				if (null != loadingDialog && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				userName.setError("用户名不能为空", drawableErr);
			}
			if (!StringUtils.isEmpty(email) && !checkEmail(email)) {
				if (null != loadingDialog && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				userEmail.setError("请输入正确的邮箱", drawableErr);
			}

		}

	}

	/**
	 * 注册成功，进入主页
	 */
	private void hasRegisterStar() {
		Intent intent = new Intent(getApplicationContext(), MainActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * The Boolean result only says whether the call threw. The server's verdict travels through
	 * resInfo.
	 */
	private class userRegterAsy extends AsyncTask<String, Integer, Boolean> {
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			Boolean b;
			try {
				UserCenterClient client = new UserCenterClient();
				// resInfo is shared with onPostExecute, which runs on the main thread after this
				// method returns.
				resInfo = client.register(userEmail.getText().toString(),
						userName.getText().toString(), password.getText()
								.toString());
				b = true;
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception becomes false, and the user then sees the generic request-error
				// toast.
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
					// A result of "1" means created. Going by the toasts, "3" means the email is
					// taken, "2" means the user name is taken, and anything else is a generic
					// failure.
					if (StringUtils.convertToString(map.get("result")).equals(
							"1")) {
						Map<String, String> userMap = (Map<String, String>) map
								.get("userInfo");
						// The display name falls back to account when nickName is empty. The
						// password stored is the one typed in the field.
						Cache.userInfo = new UserInfo(userMap.get("userId"),
								StringUtils.isEmpty(userMap.get("nickName")) ? userMap
										.get("account") : userMap
										.get("nickName"), userMap
										.get("nickName"), StringUtils
										.convertToString(password.getText()),
								userMap.get("realName"), userMap.get("sex"),
								userMap.get("mobile"), userMap.get("photo"),
								userMap.get("account"), userMap.get("email"),
								userMap.get("qq"));
						Cache.userId = userMap.get("userId");
						Map<String, Object> userInfoMap = new HashMap<String, Object>();
						userInfoMap.put("USER_ID", Cache.userId);
						userInfoMap.put("USERINFO", Cache.userInfo);
						// Saves the id and the UserInfo under USER_ID and USERINFO before leaving
						// for MainActivity.
						savaInitParams(userInfoMap);
						showToast("注册成功!");
						hasRegisterStar();

					} else if (StringUtils.convertToString(map.get("result"))
							.equals("3")) {
						showToast("该邮箱已被注册,请重新尝试注册");
					} else if (StringUtils.convertToString(map.get("result"))
							.equals("2")) {
						showToast("该用户名已存在,请重新尝试注册");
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
