/*
 * Second step of phone sign-up: it sends an SMS code to the number from the "phone" extra and
 * checks the code the user types. SMSSDK callbacks reach the EventHandler, which copies event,
 * result and data into a Message for the handler field. There a completed submit opens
 * MobileRegisterThreeActivity and finishes this screen, a completed send says where the code went,
 * and failures show the "detail" text from the error's JSON message. A 60-second CountDownTimer
 * disables the resend view while it runs; it starts with each code request and is cancelled,
 * together with all SMSSDK event handlers, in onDestroy.
 */
package com.bribetor.travel.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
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

import org.json.JSONObject;

public class MobileRegisterTwoActivity extends BaseActivity implements View.OnClickListener,Handler.Callback {

	private EditText verEditText;
  private String userPhone;
  private Button next;
  private TextView smsTime;
  private TextView messageView;
 
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mobile_register_two);
		initTopBar("手机注册");
		Bundle bundle=getIntent().getExtras();
		if(bundle!=null){
			userPhone=bundle.getString("phone");
		}
		// initSDK must run after userPhone is read, because it requests the first code
		// immediately.
		initSDK();
		initView();
	}
	private void initSDK(){
		//初始化短信验证码
		SMSSDK.initSDK(this, "YOUR_SMSSDK_APP_KEY", "YOUR_SMSSDK_APP_SECRET");  
		EventHandler eh=new EventHandler(){

			@Override 
			public void afterEvent(int event, int result, Object data) {
				
				// The SDK result is posted to handler so the toasts and view updates run on the
				// main thread, where handler was created.
				Message msg = new Message();
    			msg.arg1 = event;
    			msg.arg2 = result;
    			msg.obj = data;
    			handler.sendMessage(msg);

			}
			
		};
		SMSSDK.registerEventHandler(eh);
		 SMSSDK.getVerificationCode("86", userPhone);//请求验证码，前面的为国家码
		 timer.start();
		 
	}

	private void initView(){
		verEditText=(EditText) findViewById(R.id.sms_code);
		next=(Button) findViewById(R.id.mobile_next_step);
		smsTime=(TextView) findViewById(R.id.mobile_resend);
		smsTime.setOnClickListener(this);
		next.setOnClickListener(this);
		messageView=(TextView) findViewById(R.id.message_to);
	}
	
	Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// arg1 carries the SMSSDK event type and arg2 its result code, as packed in
			// afterEvent.
			int event = msg.arg1;
			int result = msg.arg2;
			Object data = msg.obj;
			Log.e("event", "event=" + event);
			if (result == SMSSDK.RESULT_COMPLETE) {//返回成功后，在几个触发点执行的操作
            if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
            	Toast.makeText(getApplicationContext(), "提交验证码成功", Toast.LENGTH_SHORT)
						.show();
            	Intent it=new Intent(MobileRegisterTwoActivity.this,MobileRegisterThreeActivity.class);
            	it.putExtra("phone", userPhone);
            	startActivity(it);
            	setResult(10001);// 注册第一步随之关闭
            	finish();
            }
            else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE){//获取验证返回码
            	Toast.makeText(getApplicationContext(), "验证码已经发送", Toast.LENGTH_SHORT)
						.show();
            	messageView.setText("短信验证码已发送至"+userPhone);
            }
            else if (event ==SMSSDK.EVENT_GET_SUPPORTED_COUNTRIES){
            Toast.makeText(getApplicationContext(), "获取国家列表成功", Toast.LENGTH_SHORT)
				.show();
            }
        } else {
            // A send interrupted by the user ends silently; every other failure falls through to
            // the JSON error parsing below.
            if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE && data != null) {
                if (data instanceof UserInterruptException) {
                   
                    return;
                }
            }
           
            	try {
					((Throwable)data).printStackTrace();
					Throwable throwable = (Throwable)data;

					// The error message is parsed as JSON; if parsing fails, or data is not a
					// Throwable, the exception is logged through SMSLog and nothing is shown.
					JSONObject object = new JSONObject(throwable.getMessage());
					String des = object.optString("detail");
					// Only a non-empty detail is shown; otherwise the failure produces no message
					// for the user.
					if (!TextUtils.isEmpty(des)) {
						showToast(des);
						return;
					} 
				}catch (Exception e) {
	    			SMSLog.getInstance().w(e);
	    			
	    		}
            
                }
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
	public void onClick(View v) {
		   switch (v.getId()) {
	
		case R.id.mobile_resend:
			// Resending restarts the countdown; each tick disables the resend view, so it cannot
			// be tapped again until onFinish.
			SMSSDK.getVerificationCode("86", userPhone);//请求验证码，前面的为国家码
			messageView.setText("正在发送短信....");
			// onFinish restores the boder_resend background once the countdown ends.
			smsTime.setBackgroundResource(R.drawable.boder_resend_select);
			timer.start();
			break;
		case R.id.mobile_next_step:
			//执行在获得验证码后的操作
     	if(!TextUtils.isEmpty(verEditText.getText().toString())){
     		SMSSDK.submitVerificationCode("86", userPhone, verEditText.getText().toString());//验证输入的验证码
     	}
     	else{
     		Toast.makeText(this,"验证码不能为空", Toast.LENGTH_LONG).show();
     	}
			break;
		default:
			
			break;
		}

	}

	 /**
	 * 实现接口Callback的方法
	 */
	 @Override
	 public boolean handleMessage(Message arg0) {
	  return false;
	 }
	 
	 @SuppressLint("NewApi")
	 @Override 

		public void onDestroy() { 

		 super.onDestroy(); 

		// Unregistering stops SDK callbacks from reaching a destroyed activity, and cancelling the
		// timer stops ticks from writing to smsTime.
		SMSSDK.unregisterAllEventHandler();
		timer.cancel();

		 System.gc();
	 }
	 
	 /**
	  * The timer runs 60000 ms in 1000 ms ticks; the label shows whole seconds left, e.g. 59500 ms
	  * remaining shows "59秒后重发".
	  */
	 CountDownTimer timer=new CountDownTimer(60000,1000) {
			
			@Override
			public void onTick(long millisUntilFinished) {
				smsTime.setEnabled(false);
				smsTime.setText(millisUntilFinished/1000+"秒后重发");
				
			}
			
			@Override
			public void onFinish() {
				smsTime.setEnabled(true);
				smsTime.setText("重新发送");
				smsTime.setBackgroundResource(R.drawable.boder_resend);
			}
		};
	
}
