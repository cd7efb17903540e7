package com.bribetor.travel.adapt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bribetor.travel.R;

import java.util.List;
import java.util.Map;

/**
 * 图标菜单 gridview 适配器: each item shows "name" under the drawable whose id "icon" holds (as text or an
 * Integer).
 */
public class GridViewWxAdapter extends BaseAdapter {
	private List<? extends Map<String, ?>> listItems;// 数据集合
	private LayoutInflater listContainer;// 视图容器
	private int itemViewResource;// 自定义项视图源

	static class ListItemView {// 自定义控件集合
		public TextView name;
		public ImageView icon;
	}

	public GridViewWxAdapter(Context context, List<? extends Map<String, ?>> data, int resource) {
		this.listContainer = LayoutInflater.from(context);
		this.listItems = data;
		this.itemViewResource = resource;
	}

	public int getCount() {
		return listItems.size();
	}

	public Object getItem(int arg0) {
		return listItems.get(arg0);
	}

	public long getItemId(int arg0) {
		return arg0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Map<String, ?> map = listItems.get(position);
		ListItemView listItemView;
		if (convertView == null) {
			convertView = listContainer.inflate(itemViewResource, null);
			listItemView = new ListItemView();
			listItemView.name = (TextView) convertView.findViewById(R.id.name);
			listItemView.icon = (ImageView) convertView.findViewById(R.id.icon);
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		listItemView.name.setText(String.valueOf(map.get("name")));
		listItemView.icon.setImageResource(Integer.parseInt(String.valueOf(map.get("icon"))));
		return convertView;
	}
}
