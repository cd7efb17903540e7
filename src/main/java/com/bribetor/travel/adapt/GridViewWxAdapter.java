/*
 * Binds a list of maps to grid cells through SimpleAdapter.
 */
package com.bribetor.travel.adapt;

import android.content.Context;
import android.widget.SimpleAdapter;

import com.bribetor.travel.R;

import java.util.List;
import java.util.Map;

/**
 * 图标菜单 gridview 适配器: each item shows "name" under the drawable whose id "icon" holds (as text or an
 * Integer).
 */
public class GridViewWxAdapter extends SimpleAdapter {
	public GridViewWxAdapter(Context context, List<? extends Map<String, ?>> data, int resource) {
		// The two arrays pair by position: key "name" fills R.id.name and "icon" fills R.id.icon,
		// so the layout passed as resource must contain both ids.
		super(context, data, resource, new String[] {"name", "icon"}, new int[] {R.id.name, R.id.icon});
	}
}
