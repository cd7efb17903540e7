/*
 * Binds search results to rows that show only a title and the createDate text. getView inflates a
 * row only when none is recycled and keeps its two TextViews in a ListItemView stored as the
 * view's tag. It then sets both texts from the map at that position.
 */
package com.bribetor.travel.adapt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bribetor.travel.R;

import java.util.List;
import java.util.Map;

/**
 * 	搜索动态	 			自定义适配器
 */
public class SearchListViewDynamicAdapter  extends BaseAdapter {
	
	static class ListItemView {
        public TextView title;		//名称
        public TextView issuTime;	//发布时间
        
    }
	
	private List<Map<String, String>> listItems; // 信息集合
	private int itemViewResource;				 // 自定义项视图源       
	private LayoutInflater listContainer;       // 视图容器   
	private Context context;                     // 运行上下文 
	/**
	 * Scratch slot for the current row's map, overwritten on every getView call.
	 */
	private Map<String, String> map ;

	public SearchListViewDynamicAdapter(Context context,List<Map<String, String>> listItems,int layout) {
		this.context=context;
		this.listContainer = LayoutInflater.from(context);	//创建视图容器并设置上下文
		this.itemViewResource = layout;
		this.listItems = listItems;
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
		// 自定义视图
		ListItemView	listItemView = null;
		if (convertView == null) {
			convertView = listContainer.inflate(itemViewResource, null);
			listItemView = new ListItemView();
			//获取控件对象
			listItemView.title = (TextView) convertView.findViewById(R.id.search_dynamic_title);
			listItemView.issuTime = (TextView) convertView.findViewById(R.id.search_dynamic_time);
			// The tag lets the else branch recover the cached TextViews when this view comes back
			// recycled.
			convertView.setTag(listItemView);
		}else {
			listItemView = (ListItemView)convertView.getTag();
		}
		
		map = listItems.get(position);
		
		listItemView.title.setText(map.get("title"));
		// Both texts are set on every call, so a recycled row never keeps the previous row's title
		// or time.
		listItemView.issuTime.setText(map.get("createDate"));
		
		return convertView;
	}

}
