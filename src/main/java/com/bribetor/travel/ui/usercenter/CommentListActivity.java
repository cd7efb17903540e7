package com.bribetor.travel.ui.usercenter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.bribetor.travel.R;
import com.bribetor.travel.ui.BaseActivity;

/**
 * 我的点评：两个标签页，点评（星级评论）和评论。两个页面都查找本页面里的列表，所以都一直挂着，只切换显示。
 */
public class CommentListActivity extends BaseActivity {
	private static final int[] TAB_IDS = {R.id.comment_tab_star, R.id.comment_tab_text};
	private Fragment[] fragments;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_comment_list);
		initTopBar("我的点评");
		fragments = new Fragment[] {CommentFragmentOne.newInstance(), CommentFragmentTwo.newInstance()};
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < fragments.length; i++) {
			ft.add(R.id.comment_pages, fragments[i], "comment" + i);
			final int index = i;
			findViewById(TAB_IDS[i]).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showTab(index);
				}
			});
		}
		ft.commitNow();
		showTab(0);
	}

	private void showTab(int index) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < fragments.length; i++) {
			if (i == index) {
				ft.show(fragments[i]);
			} else {
				ft.hide(fragments[i]);
			}
			findViewById(TAB_IDS[i]).setSelected(i == index);
		}
		ft.commitNow();
	}
}
