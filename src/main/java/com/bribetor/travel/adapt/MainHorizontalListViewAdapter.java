/*
 * Feeds a scrolling list of items on the home page, each showing a name, a summary and a
 * background picture. The picture is a drawable resource id held in the map as a decimal string.
 * Only the first position also shows the horizontal_left view. Widgets are cached in a
 * ListItemView stored in the view's tag.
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
import com.bribetor.travel.util.StringUtils;

import java.util.List;
import java.util.Map;

/**
 * 首页滚动列表自定义适配
 */
public class MainHorizontalListViewAdapter extends BaseAdapter {
	
	static class ListItemView {
        public TextView name;				//名称
        public TextView summary;			//简述
        public ImageView imageView;			//图片
    }
	
	private List<Map<String, String>> listItems; // 信息集合
	private int itemViewResource;				 // 自定义项视图源       
	private LayoutInflater listContainer;       // 视图容器   
	@SuppressWarnings("unused")
	private Context context;                     // 运行上下文 
	/**
	 * Scratch slot for the current row's map, overwritten on every getView call.
	 */
	private Map<String, String> map ;
	
	
	public MainHorizontalListViewAdapter(Context context,List<Map<String, String>> listItems,int layout) {
		this.context=context;
		this.listContainer = LayoutInflater.from(context);	//创建视图容器并设置上下文
		this.listItems = listItems;
		this.itemViewResource = layout;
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
		map = listItems.get(position);
		
		if (convertView == null) {
			convertView = listContainer.inflate(itemViewResource, null);
			listItemView = new ListItemView();
			//获取控件对象
			listItemView.name = (TextView) convertView.findViewById(R.id.name);
			listItemView.summary = (TextView) convertView.findViewById(R.id.summary);
			listItemView.imageView = (ImageView) convertView.findViewById(R.id.horizontal_image);
			//存储
			convertView.setTag(listItemView);
		}else {
			listItemView = (ListItemView)convertView.getTag();
		}
		
		// The view is hidden first and then shown only for position 0, so a recycled first item
		// does not carry it into other positions.
		convertView.findViewById(R.id.horizontal_left).setVisibility(View.GONE);
		if(position == 0){
			convertView.findViewById(R.id.horizontal_left).setVisibility(View.VISIBLE);
		}
		
		
		listItemView.name.setText(map.get("name"));
		listItemView.summary.setText(map.get("summary"));
		String resource = map.get("resource");
		// An empty resource falls back to label_type_1; any other value must parse as an int, or
		// Integer.parseInt throws NumberFormatException.
		if(StringUtils.isEmpty(resource)){
			resource=String.valueOf(R.drawable.label_type_1);
		}
		listItemView.imageView.setBackgroundResource(Integer.parseInt(resource));
		return convertView;
	}

}
