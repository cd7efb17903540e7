/*
 * Reuses the inflated layout from the superclass and wires map_select_cancel to dismiss the
 * window. It then replaces the width and the background.
 */
package com.bribetor.travel.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;

import com.bribetor.travel.R;

/**
 * The bottom popup that offers the installed map apps for a route. The caller fills the rows of
 * mMenuView (gaode_app, baidu_app) and shows it; "取消" closes it.
 */
public class SelectMapRoutePopupWindow extends SelectAddPopupWindow {
	public SelectMapRoutePopupWindow(Activity context, int layoutRes) {
		super(context, layoutRes);
		// The layout must contain map_select_cancel; otherwise findViewById gives null and this
		// call throws.
		mMenuView.findViewById(R.id.map_select_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// MATCH_PARENT replaces the screen-width pixel size set by the superclass, and a lighter
		// dim replaces its background.
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setBackgroundDrawable(new ColorDrawable(0x80000000));
	}
}
