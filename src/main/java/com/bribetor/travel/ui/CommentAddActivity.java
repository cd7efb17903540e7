/*
 * Lets the user write a plain-text comment on an object in a module and posts it to the server in
 * the background. The object id, module id and, when editing, the existing comment id and text
 * come from the intent extras. The top-bar submit button calls CommentSubmit, which filters the
 * text, rejects an empty result and starts CommentPostAsy. The task stores the server reply in the
 * inherited resInfo, and onPostExecute reads it on the UI thread, closing the screen only when the
 * server reports success.
 */
package com.bribetor.travel.ui;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.travel.R;
import com.bribetor.travel.client.CommentClient;
import com.bribetor.travel.util.Cache;
import com.bribetor.travel.util.StringUtils;

/**
 * 
* @ClassName: CommentAddActivity 
* 公共评论Activity，只有评论内容
*
 */
@SuppressLint("InflateParams")
public class CommentAddActivity extends BaseActivity {

	private String objId;
	private String moduleId;
	private String commnentContent;
	private String commentId;
	private EditText commnentContentView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment_add);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			objId = bundle.getString("id");
			moduleId = bundle.getString("moduleId");
			commnentContent = bundle.getString("commnentContent");
			commentId = bundle.getString("commentId");
		}
		initTopBar("发表评论");
		commnentContentView = (EditText) findViewById(R.id.commentContent);
		// The saved text is put back only when a commentId was passed, so only an edit starts
		// prefilled and a new comment starts blank.
		if(!StringUtils.isEmpty(commentId)){
			commnentContentView.setText(commnentContent);
		}
		commnentContentView.requestFocus();
		headOperate = (TextView) findViewById(R.id.head_operate);
		headOperate.setVisibility(View.VISIBLE);
		headOperate.setText("提交");
		headOperate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommentSubmit();
			}
		});
	}

	/**
	 * 提交评论
	 */
	private void CommentSubmit() {
		// The filtered text overwrites the field that the background task reads, so the server
		// always gets the filtered version and never the raw input.
		commnentContent = StringUtils.stringFilterNew(commnentContentView.getText().toString().trim());
		// 评论内容不能为空
		if (StringUtils.isEmpty(commnentContent)) {
			showToast("请填写合法的评论内容");
		} else {
			new CommentPostAsy().execute();
		}
	}

	private class CommentPostAsy extends AsyncTask<String, Integer, Boolean> {
		/**
		 * Set in doInBackground when the save throws, and shown by onPostExecute when the result
		 * is false.
		 */
		String msg="";
		@Override
		protected Boolean doInBackground(String... params) {
			try {
				resInfo = new CommentClient().commentSave(commnentContent,
						Cache.userId, objId, moduleId, commentId);
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				msg = e.getMessage();
				return false;
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result) {
				// A true result only means no exception was thrown; whether the server accepted
				// the comment depends on the success string equalling "true".
				if (resInfo.getSuccess().equals("true")) {
					showToast("评论成功，评论信息将会在管理员审核后展示");
					finish();
				} else{
					Toast.makeText(CommentAddActivity.this, "服务器请求失败,请稍候重试!", Toast.LENGTH_SHORT).show();
				}
			} else {
				showToast(msg);
			}
		}

	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
