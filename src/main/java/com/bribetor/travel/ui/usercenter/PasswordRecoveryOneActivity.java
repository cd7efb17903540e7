/*
 * Runs the first step of password recovery: the user types a phone number, the resend control
 * starts a background account lookup through UserCenterClient, and only when the server answers
 * result "3" is an SMS code requested through SMSSDK and a 60-second resend countdown started.
 * SMSSDK reports back through the registered EventHandler, which forwards each callback as a
 * Message to the handler field, where toasts and navigation happen. A successful code submission
 * opens PasswordRecoveryTwoActivity with the userId kept from the lookup. The lookup has to come
 * before submission, because submission reads userPhone and the next screen reads userMap.
 */
package com.bribetor.travel.ui.usercenter;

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
import com.bribetor.travel.client.UserCenterClient;
import com.bribetor.travel.ui.BaseActivity;
import com.bribetor.travel.ui.LoginActivity;
import com.bribetor.travel.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PasswordRecoveryOneActivity extends BaseActivity implements
        View.OnClickListener, Handler.Callback {

    private EditText mobileNumberView;

    private EditText verEditText;

    private Button immediatelyRecovery;

    /**
     * Phone number captured when the resend control is clicked; both the SMS request and the code
     * submission use it, so they refer to the same number until resend is clicked again.
     */
    private String userPhone;

    // 用户信息
    private Map<String, String> userMap = new HashMap<String, String>();

    /**
     * Resend control; it stays disabled and shows the remaining seconds while timer runs.
     */
    private TextView smsTime;

    private TextView login;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.password_recovery_one);// 设置窗口
        initTopBar("密码找回");// 头部
        initSDK();
        initView();
    }

    private void initSDK() {
        SMSSDK.initSDK(this, "YOUR_SMSSDK_APP_KEY",
                "YOUR_SMSSDK_APP_SECRET");

        // Each callback is packed into a Message (arg1 event, arg2 result, obj payload) and sent
        // to handler, so every reaction runs in handler's handleMessage rather than inside
        // afterEvent.
        final EventHandler eh = new EventHandler() {

            @Override
            public void afterEvent(int event, int result, Object data) {
                Message msg = new Message();
                msg.arg1 = event;
                msg.arg2 = result;
                msg.obj = data;
                handler.sendMessage(msg);
            }
        };
        SMSSDK.registerEventHandler(eh);
    }

    /**
     * 初始化UI
     */
    private void initView() {

        verEditText = (EditText) findViewById(R.id.sms_code);
        mobileNumberView = (EditText) findViewById(R.id.mobile_login_number);
        immediatelyRecovery = (Button) findViewById(R.id.immediately_recovery);
        smsTime = (TextView) findViewById(R.id.mobile_resend);
        login = (TextView) findViewById(R.id.login);

        smsTime.setOnClickListener(this);
        immediatelyRecovery.setOnClickListener(this);
        login.setOnClickListener(this);
    }

    protected void onResume() {
        super.onResume();
    };

    protected void onPause() {
        super.onPause();
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.mobile_resend:// 重新获取
                userPhone = StringUtils.convertToString(mobileNumberView
                        .getText());
                // Only the length is checked: under 11 characters is rejected, while 11 or more,
                // including non-digit input, goes to the server lookup.
                if (userPhone.length() < 11) {
                    showToast("请正确填写手机号码");
                } else {
                    new MobileLoginAsy().execute("");
                }
                break;
            case R.id.immediately_recovery: // 提交
                // Submits the code for userPhone as set by the last resend click; the outcome
                // arrives later in handler as EVENT_SUBMIT_VERIFICATION_CODE.
                if (!TextUtils.isEmpty(verEditText.getText().toString())) {
                    SMSSDK.submitVerificationCode("86", userPhone, verEditText
                            .getText().toString());
                } else {
                    Toast.makeText(this, "验证码不能为空", Toast.LENGTH_LONG).show();
                }
                break;

            case R.id.login: // 转到登陆页面
                Intent intent = new Intent(getApplicationContext(),
                        LoginActivity.class);

                startActivity(intent);
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * Created when the activity is constructed, so it belongs to the thread that built the
     * activity, and handleMessage runs there.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int event = msg.arg1;
            int result = msg.arg2;
            Object data = msg.obj;

            Log.e("event", "event=" + event);
            if (result == SMSSDK.RESULT_COMPLETE) {// 操作成功
                if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {// 提交验证码
                    Toast.makeText(PasswordRecoveryOneActivity.this
                            .getApplicationContext(), "提交验证码成功", Toast.LENGTH_SHORT).show();
                    // 验证成功后转入设置新密码页面
                    String userId = userMap.get("userId");
                    // userId comes from userMap, which MobileLoginAsy replaces only when the
                    // lookup returns result "3"; the value is passed on unchanged, null included.
                    Intent intent = new Intent(
                            PasswordRecoveryOneActivity.this.getBaseContext(),
                            PasswordRecoveryTwoActivity.class);
                    intent.putExtra("userId", userId);
                    PasswordRecoveryOneActivity.this.startActivity(intent);
                    finish();
                } else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {// 获取验证码
                    Toast.makeText(PasswordRecoveryOneActivity.this
                            .getApplicationContext(), "验证码已经发送", Toast.LENGTH_SHORT).show(); // 提示短信已经发送
                } else if (event == SMSSDK.EVENT_GET_SUPPORTED_COUNTRIES) {// 获取国家列表
                    Toast.makeText(PasswordRecoveryOneActivity.this
                            .getApplicationContext(), "获取国家列表成功", Toast.LENGTH_SHORT).show();

                }
            } else {
                // A UserInterruptException on a get-code event ends handling quietly, with no
                // toast.
                if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                    if (data instanceof UserInterruptException) {
                        // 因为用户没有发送而中断了验证，此时并不认为是失败
                        return;
                    }
                }
                // On failure the payload is treated as a Throwable whose message is parsed as
                // JSON, and a non-empty "detail" field is shown as a toast. A non-JSON message or
                // a payload that is not a Throwable throws here, is caught and logged through
                // SMSLog, and the user sees nothing.
                try {
                    ((Throwable) data).printStackTrace();
                    Throwable throwable = (Throwable) data;
                    JSONObject object = new JSONObject(throwable.getMessage());

                    String des = object.optString("detail");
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

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    /**
     * 手机验证码登录
     */
    private class MobileLoginAsy extends AsyncTask<String, Integer, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Runs the lookup off the main thread and stores the response in resInfo for
         * onPostExecute; any exception turns into false, which onPostExecute reports as a request
         * error.
         */
        protected Boolean doInBackground(String... params) {

            try {
                UserCenterClient userCenterClient = new UserCenterClient();// 客户端初始化
                // 请求登录接口，返回结果
                resInfo = userCenterClient.mobileLogin(userPhone);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }

        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // Three checks pick the outcome: the task must not have thrown, the success flag must
            // equal "true", and data.result chooses the branch; every other case ends in the same
            // generic error toast.
            if (result) {// 成功
                if (resInfo.getSuccess().equals("true")) {
                    Map<String, Object> dataMap = resInfo.getData();
                    if (StringUtils.convertToString(dataMap.get("result"))
                            .equals("3")) {
                        // For result "3" the userInfo map replaces userMap, the SMS code is
                        // requested, the resend control changes background and the countdown
                        // starts; the outcome of the SMS request then arrives in handler.
                        userMap = resInfo.getMap("userInfo");
                        SMSSDK.getVerificationCode("86", userPhone);
                        smsTime.setBackgroundResource(R.drawable.boder_resend_select);
                        timer.start();
                    } else if (StringUtils.convertToString(dataMap.get("result"))
                            .equals("1")) {
                        showToast("该手机号尚未注册");

                    } else if (StringUtils.convertToString(dataMap.get("result"))
                            .equals("2")) {
                        showToast("该手机号已被停用,请联系管理员");

                    } else {
                        showToast("数据请求异常");
                    }
                } else {// 数据请求失败
                    showToast("数据请求异常");
                }
            } else {// 数据请求错误
                showToast("数据请求异常");
            }
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onDestroy() {

        super.onDestroy();
        // Removes every registered SMSSDK handler so no later callback reaches this finished
        // activity, and cancelling timer stops onTick and onFinish from touching smsTime.
        SMSSDK.unregisterAllEventHandler();
        timer.cancel();
        System.gc();
    }

    /**
     * Counts down 60000 ms in 1000 ms steps; the label shows whole seconds by integer division, so
     * 59400 ms left shows "重新发送(59)". onFinish re-enables the control and restores its label and
     * background.
     */
    CountDownTimer timer = new CountDownTimer(60000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
            // Disabling on every tick keeps the control unclickable for the whole countdown, so no
            // second lookup can start until onFinish.
            smsTime.setEnabled(false);
            smsTime.setText("重新发送(" + millisUntilFinished / 1000 + ")");

        }

        @Override
        public void onFinish() {
            smsTime.setEnabled(true);
            smsTime.setText("重新发送");
            smsTime.setBackgroundResource(R.drawable.boder_resend);
        }
    };

}
