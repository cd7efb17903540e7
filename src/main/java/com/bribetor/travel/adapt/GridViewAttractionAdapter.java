/*
 * Adapter for a grid of string maps. Each cell shows the item's name, its content summary when
 * there is one, and an image loaded with Picasso. A view-holder stored in each cell's tag avoids
 * repeated view lookups. Image height is set to one third of the screen width minus 44 dp.
 */
package com.bribetor.travel.adapt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bribetor.travel.R;
import com.bribetor.travel.util.Constant;
import com.bribetor.travel.util.DensityUtils;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Map;

public class GridViewAttractionAdapter extends BaseAdapter {
	private Context context;// 运行上下文
	private List<Map<String, String>> listItems;// 数据集合
	private LayoutInflater listContainer;// 视图容器
	private int itemViewResource;// 自定义项视图源
	/**
	 * Holds only the item of the most recent getView call and is replaced on every call.
	 */
	private Map<String,String> map;
	static class ListItemView {// 自定义控件集合
		public TextView name;
		public TextView summary;
		public ImageView imageView;
	}

	/**
	 * 实例化Adapter
	 * 
	 * @param context
	 * @param data
	 * @param resource
	 */
	public GridViewAttractionAdapter(Context context,
			List<Map<String, String>> data, int resource) {
		this.context = context;
		this.listContainer = LayoutInflater.from(context); // 创建视图容器并设置上下文
		this.listItems = data;
		this.itemViewResource = resource;
	}

	public int getCount() {
		// Reads the caller's list directly, so changes to it are shown only after the adapter is
		// notified.
		return listItems.size();
	}

	public Object getItem(int arg0) {
		return listItems.get(arg0);
	}

	public long getItemId(int arg0) {
		// The id is just the position, so it changes when items move.
		return arg0;
	}

	/**
	 * ListView Item设置
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		map = listItems.get(position);
		// 自定义视图
		ListItemView listItemView = null;

			// A new cell is inflated and its views are looked up once, then stored as the tag. A
			// recycled cell reads them back instead.
			if (convertView == null) {
				// 获取list_item布局文件的视图
				convertView = listContainer.inflate(itemViewResource, null);

				listItemView = new ListItemView();
				// 获取控件对象
				listItemView.name = (TextView) convertView.findViewById(R.id.name);
				listItemView.summary = (TextView) convertView.findViewById(R.id.summary);
				listItemView.imageView = (ImageView) convertView.findViewById(R.id.image);
				
				// 设置控件集到convertView
				convertView.setTag(listItemView);
			} else {
				listItemView = (ListItemView) convertView.getTag();
			}
		// The summary is shown only when content is non-null and non-empty; a reused cell hides
		// the summary of the item it showed before.
		if(map.get("content")!=null&&!"".equals(map.get("content"))){
				listItemView.summary.setVisibility(View.VISIBLE);
				listItemView.summary.setText(map.get("content"));
		} else {
				listItemView.summary.setVisibility(View.GONE);
		}
			listItemView.name.setText(map.get("name"));  
			
			// The relative fileUrl is joined to Constant.PIC_SERVICES_GL.
			String picURL = Constant.PIC_SERVICES_GL+map.get("fileUrl");
			
			
			RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) listItemView.imageView.getLayoutParams();
			// Example: widthPixels 1080, with dp2px returning 132 for 44 dp, gives (1080 - 132) /
			// 3 = 316 px. widthPixels is the value AppStart recorded.
			relativeParams.height = (Constant.widthPixels-DensityUtils.dp2px(context, 44))/3;
			listItemView.imageView.setLayoutParams(relativeParams); 
			// nopic shows while loading and on failure. fit() makes Picasso wait for the view's
			// laid-out size.
			Picasso.with(context).load(picURL).fit().centerCrop().placeholder(R.drawable.nopic).error(R.drawable.nopic).into(listItemView.imageView);
		

		return convertView;

		
	}

}
