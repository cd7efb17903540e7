/*
 * Hosts a LineListFragment created with an empty type, under the 线路 title.
 */
package com.bribetor.travel.ui;

import android.os.Bundle;

import com.bribetor.travel.R;
import com.bribetor.travel.ui.fragment.LineListFragment;

/**
 * 线路：所有类型的线路列表
 */
public class LineFragActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.line_frag);
		initTopBar("线路");
		// On recreation the fragment manager restores the fragment that is already there, so
		// adding it again would stack a second list.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.line_frag_content, LineListFragment.newInstance("")).commit();
		}
	}
}
