/*
 * Lets the user edit nickname, sex, phone, email and QQ, prefilled from Cache.userInfo, and saves
 * them through UserCenterClient. The top-bar save button copies the inputs into the activity's
 * string fields, validates them and starts SaveMessageAsy, which reads those fields in the
 * background. On success the returned user record replaces Cache.userInfo and Cache.userId and is
 * persisted with savaInitParams, and then the screen closes.
 */
package com.bribetor.travel.ui.usercenter;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.bribetor.travel.R;
import com.bribetor.travel.bean.UserInfo;
import com.bribetor.travel.client.UserCenterClient;
import com.bribetor.travel.ui.BaseActivity;
import com.bribetor.travel.util.Cache;
import com.bribetor.travel.util.StringUtils;
import com.bribetor.travel.view.CircleTransform;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

/**
 * 个人基本信息设置
 */
public class MessageSettingActivity extends BaseActivity {

	private ImageView headImageView;
	private EditText nickNameView,sexView,phoneView,emailView,qqView;
	/**
	 * These hold the values sent to the server. onClick must assign them before starting the task,
	 * which reads them off the UI thread.
	 */
	private String nickName,sex,mobile,email,qq;
	String mailCheck = "^\\w+([-+.']\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$";
	String phoneCheck = "^0{0,1}(13[0-9]|15[0-9]|18[0-9])[0-9]{8}$";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_setting_layout);
		initTopBar("我的常用信息");
		initView();
	}
	
	private void initView()  
	{
		headOperate.setText("保存");
		headOperate.setVisibility(View.VISIBLE);
		
		headImageView = (ImageView)findViewById(R.id.head_image);
		nickNameView = (EditText)findViewById(R.id.nickname_edit);
		sexView = (EditText)findViewById(R.id.sex_edit);
		phoneView = (EditText)findViewById(R.id.phone_edit);
		emailView = (EditText)findViewById(R.id.email_edit);
		qqView = (EditText)findViewById(R.id.qq_edit);
		
		nickName = Cache.userInfo.getNickName();
		sex = Cache.userInfo.getSex();
		mobile = Cache.userInfo.getMobile();
		email = Cache.userInfo.getEmail();
		qq = Cache.userInfo.getQq();
		String headimage = Cache.userInfo.getPhoto();
		// With no photo URL the default avatar is drawn directly. Otherwise the default serves as
		// the placeholder while the remote image loads, and both are cropped to a circle.
		if(StringUtils.isEmpty(headimage))
		{
			Picasso.with(this)
	         .load(R.drawable.user_default)
	         .fit()
	         .transform(new CircleTransform())
	         .into(headImageView);
		}else{
			Picasso.with(this)
	         .load(headimage)
	         .fit()
	         .transform(new CircleTransform())
	         .placeholder(R.drawable.user_default)
	         .into(headImageView);
		}
		nickNameView.setText(nickName);
		// Stored sex codes 0 and 1 are shown as 女 and 男; any other value leaves the field empty.
		if(!StringUtils.isEmpty(sex) && sex.equals("0"))
		{
			sexView.setText("女");
		}
		else if(!StringUtils.isEmpty(sex) && sex.equals("1"))
		{
			sexView.setText("男");
		}
		
		phoneView.setText(mobile);
		emailView.setText(email);
		qqView.setText(qq);
		
		headOperate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				nickName = StringUtils.stringFilter((StringUtils.convertToString(nickNameView.getText())));
				String sexText = StringUtils.convertToString(sexView.getText());
				// An empty field maps to code 2. The check below rejects any non-empty text other
				// than 男 or 女 before anything is sent.
				sex = sexText.equals("男")?"1":(sexText.equals("女")?"0":"2");
				mobile = StringUtils.convertToString(phoneView.getText());
				email = StringUtils.convertToString(emailView.getText());
				qq = StringUtils.convertToString(qqView.getText());
				
				if(!StringUtils.isEmpty(sexText))
				{
					if(sexText.equals("男"))
					{
						sex = "1";
					}else if(sexText.equals("女"))
					{
						sex = "0";
					}else{
						showToast("性别应填写为“男”或“女”");
						return;
					}
				}
				
				// Checks run in order and only the first failure is shown. Email and phone are
				// required. QQ is optional, but when given it needs at least five characters, so
				// 1234 is rejected.
				if(StringUtils.isEmpty(email)){
					showToast("邮箱未填写哦");
				}else if(!StringUtils.isEmail(email)){
					showToast("邮箱格式错误");
				}else if(StringUtils.isEmpty(mobile)){
					showToast("手机号未填写哦");
				}else if(!StringUtils.checkPhone(mobile)){
					showToast("手机号填写错误");
				}
				else if(!StringUtils.isEmpty(qq) && qq.length() < 5){
					showToast("QQ号码填写错误");
				}else{
					new SaveMessageAsy().execute("");
				}
			}
		});

	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	private class SaveMessageAsy extends AsyncTask<String, Integer, Boolean>
	{
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		protected Boolean doInBackground(String... params) {
			try {
				resInfo = new UserCenterClient().saveMessage(Cache.userId,nickName,sex,mobile,email,qq);
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			return true;
		}
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if(result)
			{
				if (resInfo.getSuccess().equals("true")) {
					showToast("信息修改成功");
					Map<String,String> userMap = resInfo.getMap("userInfo");
					// The display name falls back to account when the reply has no nickName. The
					// new record is built only from the server's reply, not from the edited
					// inputs.
					Cache.userInfo = new UserInfo(userMap.get("userId"), StringUtils.isEmpty(userMap.get("nickName"))?userMap.get("account"):userMap.get("nickName"), userMap.get("nickName"),
							"", userMap.get("realName"), userMap.get("sex"), userMap.get("mobile"), userMap.get("photo"),userMap.get("account"),userMap.get("email"),userMap.get("qq"));
					Cache.userId = userMap
							.get("userId");
					Map<String, Object> userInfoMap = new HashMap<String, Object>();
					userInfoMap.put("USER_ID", Cache.userId);
					userInfoMap.put("USERINFO", Cache.userInfo);
					// Persists the new id and user record under USER_ID and USERINFO before the
					// screen closes.
					savaInitParams(userInfoMap);
					finish();
					
				}else{
					showToast("服务器异常");
				}
			}else{
				 showToast("数据请求异常");
			}
		}
	}

}
