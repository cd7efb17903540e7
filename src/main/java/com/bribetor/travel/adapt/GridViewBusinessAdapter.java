/*
 * Adapter for a grid of business items. Each cell shows a name, an optional distance line and a
 * Picasso-loaded image. A view-holder kept in each cell's tag avoids repeated view lookups. The
 * distance text is built as a span so only the number is coloured orange, and the image height is
 * one third of the screen width minus a fixed 66 px.
 */
package com.bribetor.travel.adapt;

import android.content.Context;
import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bribetor.travel.R;
import com.bribetor.travel.util.Constant;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Map;

public class GridViewBusinessAdapter extends BaseAdapter {
	private Context context;// 运行上下文
	private List<Map<String, String>> listItems;// 数据集合
	private LayoutInflater listContainer;// 视图容器
	private int itemViewResource;// 自定义项视图源
	/**
	 * Holds only the item from the latest getView call and is overwritten each time.
	 */
	private Map<String,String> map;
	static class ListItemView {// 自定义控件集合
		public TextView name;
		public TextView distance;
		public ImageView imageView;
	}

	/**
	 * 实例化Adapter
	 * 
	 * @param context
	 * @param data
	 * @param resource
	 */
	public GridViewBusinessAdapter(Context context,
			List<Map<String, String>> data, int resource) {
		this.context = context;
		this.listContainer = LayoutInflater.from(context); // 创建视图容器并设置上下文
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
		// Uses the position as the item id.
		return arg0;
	}

	/**
	 * ListView Item设置
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		// Needed only to look up the sys_orange colour for the distance span.
		final Resources res = context.getResources();
		
		map = listItems.get(position);
		// 自定义视图
		ListItemView listItemView = null;

			// On the first inflation the three views are found and cached in the tag; recycled
			// cells reuse them.
			if (convertView == null) {
				// 获取list_item布局文件的视图
				convertView = listContainer.inflate(itemViewResource, null);

				listItemView = new ListItemView();
				// 获取控件对象
				listItemView.name = (TextView) convertView.findViewById(R.id.name);
				// The distance is shown in the view with id summary from the item layout.
				listItemView.distance = (TextView) convertView.findViewById(R.id.summary);
				listItemView.imageView = (ImageView) convertView.findViewById(R.id.image);

				// 设置控件集到convertView
				convertView.setTag(listItemView);
			} else {
				listItemView = (ListItemView) convertView.getTag();
			}
		// The distance appears only when the value is non-null and non-empty. Otherwise it is set
		// to GONE, so a recycled cell does not keep the previous item's distance.
		if(map.get("distance")!=null&&!"".equals(map.get("distance"))){
			String distance = map.get("distance");
			SpannableStringBuilder style=new SpannableStringBuilder("距您"+distance+"公里");  
	        // The span starts after the two-character prefix and covers only the number. Example:
	        // distance "3.5" gives "距您3.5公里", and the span 2..5 colours "3.5".
	        style.setSpan(new ForegroundColorSpan(res.getColor(R.color.sys_orange)),2,distance.length()+2,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
			listItemView.distance.setVisibility(View.VISIBLE);
			listItemView.distance.setText(style);
		}else{
			listItemView.distance.setVisibility(View.GONE);
		}
			listItemView.name.setText(map.get("name"));  
			
			RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) listItemView.imageView.getLayoutParams();
			// Subtracts 66 raw pixels, not dp. Example: widthPixels 1080 gives (1080 - 66) / 3 =
			// 338 px.
			relativeParams.height = (Constant.widthPixels-66)/3;
			listItemView.imageView.setLayoutParams(relativeParams); 
			// Joins the relative fileUrl to Constant.PIC_SERVICES_GL; nopic shows while loading
			// and on error.
			String picURL = Constant.PIC_SERVICES_GL+map.get("fileUrl");
			Picasso.with(context).load(picURL).fit().centerCrop().placeholder(R.drawable.nopic).error(R.drawable.nopic).into(listItemView.imageView);
		

		return convertView;

		
	}

}
