/*
 * Sets up the 我的点评 screen by passing BaseActivity.initTabs a container, two tab button ids and the
 * two comment fragments, which pair with the ids by position.
 */
package com.bribetor.travel.ui.usercenter;

import android.os.Bundle;

import com.bribetor.travel.R;
import com.bribetor.travel.ui.BaseActivity;

/**
 * 我的点评：两个标签页，点评（星级评论）和评论。两个页面都查找本页面里的列表，所以都一直挂着，只切换显示。
 */
public class CommentListActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_comment_list);
		initTopBar("我的点评");
		initTabs(R.id.comment_pages, new int[] {R.id.comment_tab_star, R.id.comment_tab_text},
				CommentFragmentOne.newInstance(), CommentFragmentTwo.newInstance());
	}
}
