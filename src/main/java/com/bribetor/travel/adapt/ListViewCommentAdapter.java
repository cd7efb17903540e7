/*
 * Binds comment records to ListView rows that show the author, the comment text with HTML filtered
 * out, and the date part of the issue time. Each bind attaches a click listener to the name area.
 * That listener opens WapDetailActivity for the item the comment belongs to, building the page URL
 * from the comment's module_id and data_id.
 */
package com.bribetor.travel.adapt;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bribetor.travel.R;
import com.bribetor.travel.ui.WapDetailActivity;
import com.bribetor.travel.util.Cache;
import com.bribetor.travel.util.Constant;
import com.bribetor.travel.util.StringUtils;

import java.util.List;
import java.util.Map;

public class ListViewCommentAdapter extends BaseAdapter {
	
	private LayoutInflater listContainer;	//视图容器
	private List<Map<String, String>> listItems;	//数据集合
	private int itemViewResource;
	private Context context;
	private Map<String,String> map;

	public ListViewCommentAdapter(Context context, List<Map<String, String>> data,int resource) {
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
		// Views are inflated and looked up only for fresh rows; recycled rows reuse the holder
		// stored in the tag.
		if (convertView == null) {
			// 获取list_item布局文件的视图
			convertView = listContainer.inflate(itemViewResource, null);
			
			listItemView = new ListItemView();
			// 获取控件对象
			listItemView.name = (TextView) convertView.findViewById(R.id.comment_name);
			listItemView.time = (TextView) convertView.findViewById(R.id.comment_time);
			listItemView.content = (TextView) convertView.findViewById(R.id.comment_content);
			listItemView.commentNameLayout = (RelativeLayout) convertView.findViewById(R.id.comment_name_layout); 
			
			convertView.setTag(listItemView);
		}else {
			listItemView = (ListItemView)convertView.getTag();
		}
		// 设置控件的数据
		listItemView.name.setText(map.get("name"));  
		listItemView.content.setText(StringUtils.stringFilterHtml(map.get("content")));  
		// issue_date must have at least ten characters, and only the first ten are shown, such as
		// the yyyy-MM-dd part of a timestamp.
		String time = map.get("issue_date").substring(0, 10);
		listItemView.time.setText(time);  
		// A new listener is set on every bind and keeps this row's map. A recycled row therefore
		// opens the item it currently shows, not whatever the shared field holds later.
		listItemView.commentNameLayout.setOnClickListener(new CommentNameOnClickListener(map));
		return convertView;
	}
	
	static class ListItemView {//自定义控件集合 
		public TextView name;
		public TextView time;
		public TextView content;
		public RelativeLayout commentNameLayout;
	}
	
	/**
	 * Click handler that carries its own row map, independent of the adapter's shared map field.
	 */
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
			// Only the content, travelnote and line module ids choose a page; any other id leaves
			// the URL empty. The type extra is set for the first two only.
			if("content".equals(favoriteType)){
				// 文化概览
				url = Constant.NEWS_VIEW_URL + itemId;
				it.putExtra("type", "content");
			}else if("travelnote".equals(favoriteType)){
				// 旅游攻略
				url = Constant.TRAVEL_NOTE_VIEW_URL + itemId;
				it.putExtra("type", "travelnote");
			}else if("line".equals(favoriteType)){
				// 精品线路
				url = Constant.LINE_VIEW + itemId;
			}
			it.putExtra("id", itemId);
			// The share URL is stored before the client query is appended, so sharing gets the
			// bare page address while the in-app page gets the query.
			it.putExtra("shareUrl", url);
			// The query adds isClient=1 and the latitude and longitude from the cached position,
			// which must be set by the time of the click.
			url+= "?isClient=1&lat="+Cache.position.getLatitude()+"&lng="+Cache.position.getLongitude() ;
			it.putExtra("url", url);
			context.startActivity(it);
		}
	}
}
