/*
 * Hosts three tab fragments through BaseActivity's initTabs and uses the results coming back from
 * other screens to decide which tab is shown next. shownTab is the only state kept here, and it
 * records the last tab that was actually shown.
 */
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
	private int shownTab;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		// The screen size is cached in Constant once per process; later creations skip this while
		// widthPixels is non-zero.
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
		// A result code of 22222222 asks for the mine tab, and that request still goes through the
		// login check in showTab.
		if (resultCode == 22222222) {
			showTab(2);
		} else if (data != null && data.hasExtra("currentItem")) {
			// currentItem arrives as text, and toInt turns anything non-numeric into 0, the first
			// tab.
			showTab(StringUtils.toInt(data.getStringExtra("currentItem")));
		} else if (shownTab == 2 && !StringUtils.isLogin()) {
			showTab(1); // signed out, left without a result (the top-bar arrow): as 退出登录's currentItem
		}
	}

	/** The mine tab (2) is for a signed-in user: signed out, its tap opens the login screen instead. */
	@Override
	protected void showTab(int index) {
		if (index == 2 && !StringUtils.isLogin()) {
			showToast("请先登录");
			Intent intent = new Intent(this, LoginActivity.class);
			// The tab shown before the tap goes to the login screen as text, e.g. "0" when the tap
			// came from home.
			intent.putExtra("currentItem", String.valueOf(shownTab));
			startActivityForResult(intent, 2);
			return;
		}
		// shownTab changes only after the login check passes, so a refused tap leaves it on the
		// previous tab.
		shownTab = index;
		super.showTab(index);
	}
}
