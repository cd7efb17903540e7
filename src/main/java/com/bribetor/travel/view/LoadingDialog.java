/*
 * A ProgressDialog preset with its message, which the back key or an outside touch may dismiss.
 */
package com.bribetor.travel.view;

import android.app.ProgressDialog;
import android.content.Context;

/** The waiting dialog shown while a screen loads. */
public class LoadingDialog extends ProgressDialog {
	public LoadingDialog(Context context) {
		super(context);
		setMessage("加载中...");
		setCancelable(true);
	}
}
