/*
 * Binds attraction records, each a map of string fields, to ListView rows that show a name, a
 * distance in kilometres, a summary and a picture. getView inflates the row only when nothing is
 * recycled and keeps the looked-up child views in a holder set as the view's tag. It then fills
 * those views from the map at that position.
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

public class ListViewAttractionAdapter extends BaseAdapter {	
	private LayoutInflater listContainer;	//视图容器
	private List<Map<String, String>> listItems;//数据集合
	private int itemViewResource;//自定义项视图源
	private Map<String, String> map;
	private Context context;
	
	public ListViewAttractionAdapter(Context context, List<Map<String,String>> data, int resource) {
		this.context = context;
		listContainer = LayoutInflater.from(context);	//创建视图容器并设置上下文
		listItems = data;
		itemViewResource = resource;
	}
	
	@Override  
	public int getCount() {//多少个条目
		return listItems.size();
	}
	@Override  
	public Object getItem(int arg0) {//返回一个项目 
		return listItems.get(arg0);
	}
	
	@Override  
	public long getItemId(int arg0) {//返回当前项目的ID
		return arg0;
	}

	@Override  
	public View getView(int position, View convertView, ViewGroup parent) {//输出指定位置的视图
		map = listItems.get(position);
		ListItemView  listItemView = null;
		// A recycled convertView already holds its ListItemView tag, so inflation and lookups
		// happen once per row view.
		if (convertView == null) {
			convertView = listContainer.inflate(itemViewResource, null);	//获取list_item布局文件的视图
			listItemView = new ListItemView(); 
			//获取控件对象
			listItemView.title = (TextView) convertView.findViewById(R.id.attraction_name);	
			listItemView.distance = (TextView) convertView.findViewById(R.id.attraction_distance);  
			listItemView.imageView = (ImageView) convertView.findViewById(R.id.attraciont_image);
			listItemView.summary = (TextView) convertView.findViewById(R.id.attraction_summary);
			convertView.setTag(listItemView);
		}else {
			listItemView = (ListItemView)convertView.getTag();
		}
		// 设置控件的数据
		listItemView.title.setText((map.get("name").length()>12?(map.get("name").substring(0, 12)+"..."):map.get("name"))); 
		// The distance value is shown exactly as received, with KM appended.
		listItemView.distance.setText(map.get("distance")+"KM");							
		listItemView.summary.setText(StringUtils.convertToString(map.get("summary")));

		// Pictures are loaded from the PIC_SERVICES_GL base plus the item's file path, sized and
		// cropped to the view, with nopic as placeholder and error image.
		String fileUrl = Constant.PIC_SERVICES_GL + StringUtils.convertToString(map.get("fileUrl"));
        Picasso.with(context).load(fileUrl).fit().centerCrop().placeholder(R.drawable.nopic).error(R.drawable.nopic).into(listItemView.imageView);
	     
		return convertView;
	}
	/**
	 * Holder for one row's child views, reused whenever the row view is recycled.
	 */
	static class ListItemView {//自定义控件集合 
		public TextView title;
		public TextView distance;
		public ImageView imageView;
		public TextView summary;
	}
}
