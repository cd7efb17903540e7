/*
 * Lets the user write a comment with a required star rating from 1 to 5 and posts it in the
 * background. Five star images use consecutive ids starting at commentStar1, and each has a
 * CommentStarOnClickListener that sets star and repaints all five. When editing, the saved text is
 * restored and the saved rating is applied by running that star's click handler. CommentSubmit
 * checks the rating first and then the filtered text before starting CommentPostAsy, which also
 * sends star and fileids.
 */
package com.bribetor.travel.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.travel.R;
import com.bribetor.travel.client.CommentClient;
import com.bribetor.travel.util.Cache;
import com.bribetor.travel.util.StringUtils;

/**
 * 
* @ClassName: CommentOnAddActivity 
* 带星级评论Activity：携带评论内容、评论星级
*
 */
@SuppressLint("InflateParams")
@TargetApi(15)
public class CommentOnAddActivity extends BaseActivity {
	private String dataId;		//主体ID
	private String moduleId;	//模块ID
	private String commnentContent;		//评论内容
	private String commentId;	//评论ID
	private EditText commnentContentView;
	private String fileids;	//附件ID
	/**
	 * 0 means no rating chosen yet, and CommentSubmit refuses to submit while it stays 0; star
	 * clicks set it to 1 through 5.
	 */
	private int star=0;	//评论星级
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment_on_add);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			dataId = bundle.getString("id");
			moduleId = bundle.getString("moduleId");
			commnentContent = bundle.getString("commentContent");
			String commentStarStr = bundle.getString("commentStar");
			if(!StringUtils.isEmpty(commentStarStr)){
				// A non-empty commentStar extra must be an integer, or Integer.parseInt throws
				// here.
				star = Integer.parseInt(commentStarStr);
			}
			commentId = bundle.getString("commentId");
		}
		initTopBar("写点评");
		commnentContentView = (EditText) findViewById(R.id.commentContent);
		headOperate = (TextView) findViewById(R.id.head_operate);
		headOperate.setVisibility(View.VISIBLE);
		headOperate.setText("提交");
		headOperate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommentSubmit();
			}
		});
		//初始化评论星级的事件监听
		for(int i=0;i<5;i++){
			final int index = i;
			// This relies on the five star ids being consecutive in R, so i from 0 to 4 maps to
			// stars 1 to 5.
			ImageView image = (ImageView)findViewById(R.id.commentStar1+i);
			image.setOnClickListener(new CommentStarOnClickListener(index));
		}
		if(!StringUtils.isEmpty(commentId)){
			commnentContentView.setText(commnentContent);
			if(star!=0){
				// Running the listener sets star and the images exactly as a tap would; for
				// example, star 3 targets commentStar1+2, whose listener has index 2 and sets star
				// back to 3.
				View selectStarView = findViewById(R.id.commentStar1+star-1);
				selectStarView.callOnClick();
			}
		}
	}

	/**
	 * 提交评论
	 */
	private void CommentSubmit() {
		//验证评论星级
		if(star == 0){
			showToast("请填写评论星级");
		}else{
			commnentContent = StringUtils.stringFilterNew(commnentContentView.getText().toString().trim());
			//验证评论内容不能为空
			if(StringUtils.isEmpty(commnentContent)){
				showToast("请填写合法的评论内容");
			}else{
				new CommentPostAsy().execute();
			}
		}
	}

	private class CommentPostAsy extends AsyncTask<String, Integer, Boolean> {
		String msg="";
		@Override
		protected Boolean doInBackground(String... params) {
			try {
				resInfo = new CommentClient().commentSave(commnentContent,
						Cache.userId, dataId, moduleId, star, fileids, commentId);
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
				// As in the plain comment screen, the screen closes only when the server reports
				// "true".
				if (resInfo.getSuccess().equals("true")) {
					showToast("评论成功，评论信息将会在管理员审核后展示");
					finish();
				}else{
					Toast.makeText(CommentOnAddActivity.this, "服务器请求失败,请稍候重试!", Toast.LENGTH_SHORT).show();
					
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
	
	private class CommentStarOnClickListener implements View.OnClickListener{
		private int index;
		public CommentStarOnClickListener(int index){
			this.index = index;
		}

		@SuppressLint("NewApi")
		@Override
		public void onClick(View v) {
			Resources res = getResources();
			// Converts the 0-based position to a 1-based rating.
			star = index+1;
			for(int i=0;i<5;i++){
				ImageView image = (ImageView)findViewById(R.id.commentStar1+i);
				// Every star up to the tapped one is lit and those after it are cleared; tapping
				// index 2 lights the first three, so a lower tap also removes an earlier higher
				// choice.
				if(i>index){	//不选中
					image.setBackground(res.getDrawable(R.drawable.comment_star));
				}else{	//选中
					image.setBackground(res.getDrawable(R.drawable.comment_star_select));
				}
			}
		}
		
	}
	
}
