/*
 * Binds one favorite entry to each row of a list, where each entry is a map of string fields.
 * getView inflates the row layout once and caches its child views in a ListItemView tag, then
 * fills the text and starts a Picasso image load. The favorite_type field picks both the label
 * shown and the picture server prefix put before fileUrl. Entries of no known favorite type fall
 * to a business branch that reads the one-letter type field instead. The map field is overwritten
 * at the start of every getView call and is read only within that call.
 */
package com.bribetor.travel.adapt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bribetor.travel.R;
import com.bribetor.travel.util.Constant;
import com.bribetor.travel.util.StringUtils;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Map;

public class ListViewFavoriteAdapter extends BaseAdapter {
	private LayoutInflater listContainer;
	private List<Map<String, String>> listItems;
	private int itemViewResource;
	private Map<String, String> map;
	private Context context;
	
	public ListViewFavoriteAdapter(Context context, List<Map<String, String>> data,
			int resource) {
		this.context = context;
		this.listContainer = LayoutInflater.from(context);
		this.listItems = data;
		this.itemViewResource = resource;
	}
	/**
	 * Holds the row's child views and is stored as the row's tag, so a recycled row skips the
	 * findViewById lookups.
	 */
	static class ListItemView {
		public TextView name;
		public TextView mary;
		public TextView type;
		public TextView favoriteTime;
		public TextView address;
		public ImageView imageView;
		
	}
	@Override
	public int getCount() {
		return listItems.size();
	}
	@Override
	public Object getItem(int position) {
		return listItems.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemView  listItemView = null;
		// The entry is read before the recycle check, so the new-row path and the recycled-row
		// path fill from the same entry.
		map = listItems.get(position);
		if (convertView == null) {
			convertView = listContainer.inflate(itemViewResource, null);
			listItemView = new ListItemView();
			listItemView.name = (TextView) convertView.findViewById(R.id.favorite_name);
			listItemView.mary = (TextView) convertView.findViewById(R.id.favorite_mary);
			listItemView.type = (TextView) convertView.findViewById(R.id.favorite_type);
			listItemView.favoriteTime = (TextView) convertView.findViewById(R.id.favorite_time);
			listItemView.address = (TextView) convertView.findViewById(R.id.favorite_address);
			listItemView.imageView = (ImageView) convertView.findViewById(R.id.favorite_image);
			
			
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		listItemView.name.setText(map.get("name"));
		listItemView.mary.setText(StringUtils.stringFilterHtml(map.get("mary")));
		listItemView.address.setText(map.get("address"));
		// The stored date string goes through friendly_time and is shown after the prefix.
		listItemView.favoriteTime.setText("收藏于" + StringUtils.friendly_time(map.get("favorite_date")));
		String favoriteType = map.get("favorite_type");
		String type = "";
		String baseUrl = "";
		if("content".equals(favoriteType)){//新闻
			type = "新闻";
			baseUrl = Constant.PIC_SERVICES;
		}else if("travelnote".equals(favoriteType)){//游记
			type = "游记";
			baseUrl = Constant.PIC_SERVICES;
		}else if("scenic".equals(favoriteType)){//目的地-景区
			type = "景区";
			baseUrl = Constant.PIC_SERVICES_GL;
		}else if("line".equals(favoriteType)){//目的地-线路
			type = "线路";
			baseUrl = Constant.PIC_SERVICES_GL;
		}else if("attraction".equals(favoriteType)){//目的地-景点
			type = "景点";
			baseUrl = Constant.PIC_SERVICES_GL;
		}else{//旅游商家收藏
			if ("B".equals(map.get("type"))) {
				type = "酒店";
			} else if ("A".equals(map.get("type"))) {
				type = "旅行社";
			} else if ("E".equals(map.get("type"))) {
				type = "交通";
			} else if ("G".equals(map.get("type"))) {
				type = "娱乐";
			} else if ("F".equals(map.get("type"))) {
				type = "购物";
			} else if ("H".equals(map.get("type"))) {
				type = "美食";
			}
			baseUrl = Constant.PIC_SERVICES_GL;
		}
		listItemView.type.setText(type);
		// The relative path is passed through convertToString before it is joined to the prefix
		// chosen by the branches above.
		String fielUrl = baseUrl + StringUtils.convertToString(map.get("fileUrl"));
		// nopic is shown while the load runs and again if it fails. fit with centerCrop scales the
		// picture to the ImageView's measured bounds, so the load waits until the view has been
		// laid out.
		Picasso
		.with(context)
		.load(fielUrl)
		.fit()
		.centerCrop()
		.placeholder(R.drawable.nopic)
		.error(R.drawable.nopic).into(listItemView.imageView);
		
		
		return convertView;
	}

}
