/*
 * Inflates the layout with no parent and uses it as the content. The window is sized to the screen
 * width and the content's height, with a translucent background.
 */
package com.bribetor.travel.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A drop-down window holding the given layout (e.g. the theme tag cloud); a touch outside closes it.
 * It is as wide as the screen, so callers can place it by its real width.
 */
public class SelectAddPopupWindow extends PopupWindow {
	/**
	 * Public so that callers can find and wire views inside the inflated layout.
	 */
	public View mMenuView;

	public SelectAddPopupWindow(Activity context, int layoutRes) {
		super(context);
		mMenuView = LayoutInflater.from(context).inflate(layoutRes, null);
		setContentView(mMenuView);
		setWidth(context.getResources().getDisplayMetrics().widthPixels);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focus lets the window take the back key. Together with the background drawable, an
		// outside touch dismisses it.
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(0xB0000000));
	}
}
