package com.bribetor.travel.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.bribetor.travel.R;

/**
 * The bottom popup that offers the installed map apps for a route. The caller fills the rows of
 * mMenuView (gaode_app, baidu_app) and shows it; "取消" closes it.
 */
public class SelectMapRoutePopupWindow extends PopupWindow {
	public View mMenuView;

	public SelectMapRoutePopupWindow(Activity context, int layoutRes) {
		super(context);
		mMenuView = LayoutInflater.from(context).inflate(layoutRes, null);
		View cancel = mMenuView.findViewById(R.id.map_select_cancel);
		if (cancel != null) {
			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		}
		setContentView(mMenuView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(0x80000000));
	}
}
