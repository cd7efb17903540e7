/*
 * Finishes password recovery: it reads the userId passed by PasswordRecoveryOneActivity, checks
 * the new password's length, and sends userId and password to UserCenterClient.resetPassword on a
 * background thread. On success it opens LoginActivity and closes itself; any failure shows a
 * generic toast and keeps the screen open.
 */
package com.bribetor.travel.ui.usercenter;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.bribetor.travel.R;
import com.bribetor.travel.client.UserCenterClient;
import com.bribetor.travel.ui.BaseActivity;
import com.bribetor.travel.ui.LoginActivity;
import com.bribetor.travel.util.StringUtils;

public class PasswordRecoveryTwoActivity extends BaseActivity {

    private EditText passwordView;
    private Button resetButton;
    private String password;
    private String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.password_recovery_two);// 设置窗口
        // userId is read once here and later sent unchanged with the reset request.
        userId = getIntent().getExtras().getString("userId");
        initTopBar("密码找回");// 头部
        passwordView = (EditText) findViewById(R.id.reset_pwd);
        resetButton = (Button) findViewById(R.id.immediately_reset);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                password = StringUtils.convertToString(passwordView.getText());
                // Only the length is checked: 7 characters are rejected and 8 are accepted, with
                // no other rule on content.
                if (password.length() < 8) {
                    showToast("请输入8位以上字符密码");
                } else {
                    new PasswordResetAsy().execute("");
                }
            }
        });
        findViewById(R.id.login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(v.getContext(), LoginActivity.class);
                startActivity(it);
                finish();
            }
        });
    }

    /**
     * Uses the password and userId fields set before execute; doInBackground stores the server
     * response in resInfo, and any exception returns false.
     */
    private class PasswordResetAsy extends AsyncTask<String, Integer, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected Boolean doInBackground(String... params) {

            try {
                UserCenterClient userCenterClient = new UserCenterClient();// 客户端初始化
                // 请求重置密码接口，返回结果
                resInfo = userCenterClient.resetPassword(userId, password);

            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }

        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // Navigation happens only when the task did not throw and the success flag equals
            // "true"; both other cases show the same toast and stay on this screen.
            if (result) {// 成功
                if (resInfo.getSuccess().equals("true")) {
                    showToast("密码重置成功");
                    Intent intent = new Intent(
                            PasswordRecoveryTwoActivity.this.getBaseContext(),
                            LoginActivity.class);
                    startActivity(intent);
                    // finish removes the reset screen, so going back from LoginActivity does not
                    // reopen it.
                    finish();
                } else {// 数据请求失败
                    showToast("数据请求异常");
                }
            } else {// 数据请求错误
                showToast("数据请求异常");
            }
        }
    }

}
