/*
 * Adds nothing to GridViewWxAdapter: it passes the context, rows and layout straight through, so a
 * menu grid binds each row's name and icon the same way.
 */
package com.bribetor.travel.adapt;

import android.content.Context;

import java.util.List;
import java.util.Map;

/**
 * 服务菜单 gridview 适配器: the icon menu cell of GridViewWxAdapter; the caller reads the item's "intent" when it
 * is tapped.
 */
public class GridViewMenuAdapter extends GridViewWxAdapter {
	public GridViewMenuAdapter(Context context, List<Map<String, Object>> data, int resource) {
		super(context, data, resource);
	}
}
