/*
 * Logs a user in with an email and password and, on success, finishes with result code 1 and
 * isLogin set on the intent. initView wires the fields' live icons and the login button;
 * loginSubmit checks the input and only then starts userLoginAsy with the button disabled. The
 * task sends the credentials off the main thread and onPostExecute reads the server's result code.
 * onResume skips the screen at once when StringUtils.isLogin() reports a logged-in user.
 */
package com.bribetor.travel.ui;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bribetor.travel.R;
import com.bribetor.travel.client.UserCenterClient;
import com.bribetor.travel.util.StringUtils;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 用户登录界面
 */
public class UserCenterActivity extends BaseActivity implements View.OnClickListener {

	// 用户名、密码
	private EditText accout, pasword;

	private Button login;
	private TextView register;
	private String userName; // 登陆名称
	private String userPic; // 用户图像地址
	private Drawable drawableErr, drawableSuc;

	/**
	 * Set only by onPostExecute; when true at its end, the activity returns its result and closes.
	 */
	private boolean loginSuccess = false;
	private String loginType = "";
	private String uid;
	private String accoutFrom;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.user_login);
		Bundle bundle = this.getIntent().getExtras();
		initTopBar("登录");
		if (bundle != null) {
			loginType = bundle.getString("loginType");
		}
		initView();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		drawableErr = getResources().getDrawable(R.drawable.user_center_wrong);
		// setError with an icon needs the drawable's bounds set, so both icons are fixed at 30 by
		// 30 here.
		drawableErr.setBounds(0, 0, 30, 30);
		drawableSuc = getResources().getDrawable(R.drawable.user_center_right);
		drawableSuc.setBounds(0, 0, 30, 30);
		login = (Button) findViewById(R.id.btn_login);
		accout = (EditText) findViewById(R.id.user_account);
		pasword = (EditText) findViewById(R.id.user_pwd);
		login.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				loginSubmit();
			}
		});

		accout.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Any non-empty text shows the success icon with no message; emptying the field
				// removes the icon.
				if (!s.toString().equals(""))
					accout.setError(null, drawableSuc);
				else
					accout.setError(null, null);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		pasword.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (!s.toString().equals(""))
					pasword.setError(null, drawableSuc);
				else
					pasword.setError(null, null);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

	}

	/**
	 * 邮箱匹配
	 */
	public boolean checkEmail(String email) {
		boolean flag = false;
		try {
			String check = "^[a-z0-9A-Z][-|\\.]?[a-z0-9A-Z]+([-|\\.][a-z0-9A-Z]+)*@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
			Pattern regex = Pattern.compile(check);
			Matcher matcher = regex.matcher(email);
			flag = matcher.matches();
		} catch (Exception e) {
			// A null address throws inside the try and yields false.
			flag = false;
		}
		return flag;
	}

	/**
	 * 登陆信息提交
	 */
	private void loginSubmit() {
		String userName = StringUtils.convertToString(accout.getText().toString().trim());
		String pwdText = pasword.getText().toString();

		// Each failed check below marks its own field, so account and password can both show
		// errors at once. An empty account fails both the first and the third check, so the
		// email-format message, set last, is the one shown.
		if (StringUtils.isEmpty(userName) || "".equals(pwdText) || !checkEmail(userName)) {
			if (StringUtils.isEmpty(userName)) {
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				accout.setError("邮箱不能为空", drawableErr);
			}
			if (StringUtils.isEmpty(pwdText)) {
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				pasword.setError("密码不能为空", drawableErr);
			}
			if (!checkEmail(userName)) {
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				accout.setError("请输入正确的邮箱", drawableErr);
			}
		} else {
			// The button stays disabled until onPostExecute enables it again, so only one request
			// runs at a time.
			login.setEnabled(false);
			if (loadingDialog == null || !loadingDialog.isShowing()) {
				loadingDialog.show();
			}
			new userLoginAsy().execute();
		}
	}
	/**
	 * 登录请求
	 */
	private class userLoginAsy extends AsyncTask<String, Integer, Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				// The fields are read again here rather than the trimmed name from loginSubmit.
				resInfo = new UserCenterClient().getLoginAuth(accout.getText().toString().trim(), pasword.getText().toString());
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			login.setEnabled(true);
			if (result) {
				if (resInfo.getSuccess().equals("true")) {
					Map<String, Object> map = resInfo.getData();
					// Result "3" means logged in and "2" a disabled account; any other value is
					// taken as wrong credentials.
					if (StringUtils.convertToString(map.get("result")).equals("3")) {
						showToast("登录成功");
						loginSuccess = true;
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
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			if (loginSuccess){
				// A boolean true under isLogin with result code 1 goes back to the caller.
				UserCenterActivity.this.getIntent().putExtra("isLogin", true);
				setResult(1, UserCenterActivity.this.getIntent());
				UserCenterActivity.this.finish();
			}
		}

	}

	@Override
	public void onBackPressed() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		super.onBackPressed();
	}

	@Override
	protected void onResume() {
		// 判断返回页面
		if (StringUtils.isLogin()) {
			returnPreActivity();
		}
		// The loading dialog is hidden, not dismissed, when the screen comes back.
		if (loadingDialog.isShowing()) {
			loadingDialog.hide();
		}
		super.onResume();
	}

	public void returnPreActivity() {
		returnActivity();
	}

	private void returnActivity() {
		// Here isLogin is the string "true", while a successful login puts a boolean under the same key.
		this.getIntent().putExtra("isLogin", "true");
		setResult(1, this.getIntent());
		this.finish();
	}

	@Override
	public void onClick(View v) {
		if (loadingDialog == null || !loadingDialog.isShowing()) {
			loadingDialog.show();
		}
		v.getId();
	}

}
