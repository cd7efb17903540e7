/*
 * Binds comment records to ListView rows like the plain comment list, adding a row of five star
 * images that shows the comment's rating. Each bind rebuilds the stars and attaches a click
 * listener to the name area. That listener opens WapDetailActivity for the rated item, whose page
 * URL depends on the comment's module_id.
 */
package com.bribetor.travel.adapt;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bribetor.travel.R;
import com.bribetor.travel.ui.WapDetailActivity;
import com.bribetor.travel.util.Cache;
import com.bribetor.travel.util.Constant;
import com.bribetor.travel.util.DensityUtils;
import com.bribetor.travel.util.StringUtils;

import java.util.List;
import java.util.Map;

public class ListViewCommentStarAdapter extends BaseAdapter {
	
	private LayoutInflater listContainer;	//视图容器
	private List<Map<String, String>> listItems;	//数据集合
	private int itemViewResource;
	private Context context;
	private Map<String,String> map;

	public ListViewCommentStarAdapter(Context context, List<Map<String, String>> data,int resource) {
		this.context = context; 			
		this.listContainer = LayoutInflater.from(context);	//创建视图容器并设置上下文
		this.listItems = data;
		this.itemViewResource = resource;
	}
	
	@Override  
	public int getCount() {
		return listItems.size();
	}

	@Override  
	public Object getItem(int arg0) {
		return listItems.get(arg0);
	}
	
	@Override  
	public long getItemId(int arg0) {
		return arg0;
	}
	
	@Override  
	public View getView(int position, View convertView, ViewGroup parent) {
		map  = listItems.get(position);
		// 自定义视图
		ListItemView  listItemView = null;
		// Inflation and view lookups happen only for fresh rows; recycled rows reuse the holder
		// kept in the tag.
		if (convertView == null) {
			// 获取list_item布局文件的视图
			convertView = listContainer.inflate(itemViewResource, null);
			
			listItemView = new ListItemView();
			// 获取控件对象
			listItemView.name = (TextView) convertView.findViewById(R.id.comment_name);
			listItemView.time = (TextView) convertView.findViewById(R.id.comment_time);
			listItemView.content = (TextView) convertView.findViewById(R.id.comment_content);
			listItemView.starLayout = (LinearLayout) convertView.findViewById(R.id.comment_star);
			listItemView.commentNameLayout = (RelativeLayout) convertView.findViewById(R.id.comment_name_layout);
			convertView.setTag(listItemView);
		}else {
			listItemView = (ListItemView)convertView.getTag();
		}
		// 设置控件的数据
		listItemView.name.setText(map.get("name"));
		listItemView.content.setText(StringUtils.stringFilterHtml(map.get("content")));  
		// issue_date must have at least ten characters; only the first ten are shown.
		String time = map.get("issue_date").substring(0, 10);
		listItemView.time.setText(time);
		// 设置星级
		int star = Integer.parseInt(map.get("star"));
		// Each star is 16dp square, converted to pixels for the screen density, and all five share
		// this one params object.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DensityUtils.dp2px(context,16), DensityUtils.dp2px(context,16));
		// Old stars are removed first because a recycled row still holds the five from its earlier
		// item.
		listItemView.starLayout.removeAllViews();
		for (int i = 0; i < 5; i++) {
			ImageView iv = new ImageView(context);
			iv.setLayoutParams(lp);
			if (star <= i) {
				iv.setBackgroundResource(R.drawable.comment_star); // 空心无色的星
			} else {
				iv.setBackgroundResource(R.drawable.comment_star_select);
			}
			listItemView.starLayout.addView(iv);
		}
		// A fresh listener holding this row's map is set on every bind, so a recycled row opens
		// its current item.
		listItemView.commentNameLayout.setOnClickListener(new CommentNameOnClickListener(map));
		return convertView;
	}
	
	static class ListItemView {//自定义控件集合 
		public TextView name;
		public TextView time;
		public TextView content;
		public LinearLayout starLayout;
		public RelativeLayout commentNameLayout;
	}
	
	private class CommentNameOnClickListener implements View.OnClickListener{
		private Map<String,String> itemMap;
		
		public CommentNameOnClickListener(Map<String,String> map){
			this.itemMap = map;
		}
		
		@Override
		public void onClick(View v) {
			Intent it = new Intent(context, WapDetailActivity.class);
			it.putExtra("name", itemMap.get("name"));
			it.putExtra("shareContent", itemMap.get("mary"));
			String favoriteType = itemMap.get("module_id");
			String url = "";
			String itemId = itemMap.get("data_id");
			// Module ids scenic, attraction, B and A pick their own pages; every other id,
			// including a missing one, falls back to the business page.
			if("scenic".equals(favoriteType)){
				// 景区
				url = Constant.SCENIC_VIEW + itemId;
			}else if("attraction".equals(favoriteType)){
				// 周边景点
				url = Constant.ATTRACTIONS_VIEW + itemId;
			}else if("B".equals(favoriteType)){
				// 住宿
				url = Constant.HOTEL_VIEW + itemId;
			}else if("A".equals(favoriteType)){
				// 旅行社
				url = Constant.AGENCY_VIEW + itemId;
			}else{
				// 购物娱乐
				url = Constant.BUSINESS_VIEW + itemId;
			}
			it.putExtra("id", itemId);
			// The share URL is stored before the query is appended, so sharing gets the bare page
			// address.
			it.putExtra("shareUrl", url);
			// The in-app URL adds isClient=1 and the cached position's latitude and longitude,
			// which must be available when the click happens.
			url+= "?isClient=1&lat="+Cache.position.getLatitude()+"&lng="+Cache.position.getLongitude() ;
			it.putExtra("url", url);
			context.startActivity(it);
		}
	}
	
}
