/*
 * makeText inflates new_data_toast and sets the text. It places the toast top-centre, lower by the
 * new_data_toast_top dimension, plays the default notification sound if asked, and shows it.
 */
package com.bribetor.travel.view;

import android.content.Context;
import android.media.RingtoneManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.travel.R;

/** A short toast near the top of the screen telling about new data or a load error. */
public class NewDataToast extends Toast {

	public NewDataToast(Context context) {
		super(context);
	}

	/** Builds the toast and shows it at once (callers never call show()); isSound also plays the notification sound. */
	public static NewDataToast makeText(Context context, CharSequence text, boolean isSound) {
		NewDataToast toast = new NewDataToast(context);
		// A toast view has no parent, hence null; the root's layout_ attributes are then ignored.
		View view = LayoutInflater.from(context).inflate(R.layout.new_data_toast, null);
		((TextView) view.findViewById(R.id.new_data_toast_message)).setText(text);
		toast.setView(view);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, context.getResources().getDimensionPixelSize(R.dimen.new_data_toast_top));
		if (isSound) {
			// getRingtone can give null when no sound resolves, and then nothing is played.
			android.media.Ringtone ringtone = RingtoneManager.getRingtone(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
			if (ringtone != null)
				ringtone.play();
		}
		toast.show();
		return toast;
	}
}
