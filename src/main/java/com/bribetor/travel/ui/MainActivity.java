package com.bribetor.travel.ui;

import android.content.Intent;
import android.os.Bundle;

import com.bribetor.travel.R;
import com.bribetor.travel.util.Constant;
import com.bribetor.travel.util.StringUtils;

/**
 * The main screen: a bottom bar of three tabs (home, services, mine). The fragments look their
 * views up through this activity, so all three are added once and then hidden or shown.
 */
public class MainActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		if (Constant.widthPixels == 0) {
			Constant.widthPixels = getResources().getDisplayMetrics().widthPixels;
			Constant.heightPixels = getResources().getDisplayMetrics().heightPixels;
		}
		initTabs(R.id.main_content, new int[] {R.id.tab_home, R.id.tab_service, R.id.tab_mine},
				FragmentOne.newInstance(""), FragmentTwo.newInstance(""), FragmentThree.newInstance(""));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null && data.hasExtra("currentItem")) {
			showTab(StringUtils.toInt(data.getStringExtra("currentItem")));
		}
	}
}
