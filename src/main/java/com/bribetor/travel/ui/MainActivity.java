package com.bribetor.travel.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.bribetor.travel.R;
import com.bribetor.travel.util.Constant;
import com.bribetor.travel.util.StringUtils;

/**
 * The main screen: a bottom bar of three tabs (home, services, mine). The fragments look their
 * views up through this activity, so all three are added once and then hidden or shown.
 */
public class MainActivity extends BaseActivity {
	private static final int[] TAB_IDS = {R.id.tab_home, R.id.tab_service, R.id.tab_mine};
	private Fragment[] fragments;
	private int current = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		if (Constant.widthPixels == 0) {
			Constant.widthPixels = getResources().getDisplayMetrics().widthPixels;
			Constant.heightPixels = getResources().getDisplayMetrics().heightPixels;
		}
		fragments = new Fragment[] {FragmentOne.newInstance(""), FragmentTwo.newInstance(""), FragmentThree.newInstance("")};
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < fragments.length; i++) {
			ft.add(R.id.main_content, fragments[i], "tab" + i).hide(fragments[i]);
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

	void showTab(int index) {
		if (index < 0 || index >= fragments.length || index == current) {
			return;
		}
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
		current = index;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null && data.hasExtra("currentItem")) {
			showTab(StringUtils.toInt(data.getStringExtra("currentItem")));
		}
	}
}
