/*
 * Binds business search results to rows showing a name, an address, the mary text, a type label
 * and a picture. The label comes from the first letter of sortCode. Pictures load from
 * Constant.PIC_SERVICES_GL, not the PIC_SERVICES base used by the other adapters. A ListItemView
 * holder kept in the view's tag lets recycled rows skip the widget lookups.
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

/**
 * 搜索商家 自定义适配器
 */
public class SearchListViewBusinessAdapter  extends BaseAdapter {
	
	/**
	 * Caches a row's widgets; mary holds the text read from the map key of the same name.
	 */
	static class ListItemView {
        public TextView name;		//名称
        public TextView type;		//类型
        public TextView address;	//地址
        public TextView mary;
        public ImageView imageView;	//图片
        
    }
	
	private List<Map<String, String>> listItems; // 信息集合
	private int itemViewResource;				 // 自定义项视图源       
	private LayoutInflater listContainer;       // 视图容器   
	private Context context;                     // 运行上下文 
	/**
	 * Scratch slot for the current row's map, overwritten on every getView call.
	 */
	private Map<String, String> map ;
	
	public SearchListViewBusinessAdapter(Context context,List<Map<String, String>> listItems,int layout) {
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
			listItemView.name = (TextView) convertView.findViewById(R.id.search_business_name);
			listItemView.mary = (TextView) convertView.findViewById(R.id.search_business_mary);
			listItemView.address = (TextView) convertView.findViewById(R.id.search_business_address);
			listItemView.type = (TextView) convertView.findViewById(R.id.search_business_type);
			listItemView.imageView = (ImageView) convertView.findViewById(R.id.search_business_image);
			convertView.setTag(listItemView);
		}else {
			listItemView = (ListItemView)convertView.getTag();
		}
		
		// The map is fetched after the holder is ready and replaces the previous row's map in the
		// shared field.
		map = listItems.get(position);
		listItemView.name.setText(map.get("name"));
		listItemView.address.setText(map.get("address"));
		listItemView.mary.setText(map.get("mary"));
		String sortCode = map.get("sortCode");
		// The label is cleared before the check, so an empty sortCode or an unmatched letter
		// leaves no label from a recycled row.
		listItemView.type.setText("");
		if(!StringUtils.isEmpty(sortCode)){
			// Only the first character picks the label, e.g. "B01" shows 酒店. First letters other
			// than A, B, C, E, F, G and H leave the type empty.
			if("A".equals(sortCode.substring(0,1))){
				listItemView.type.setText("旅行社");
			}else if("B".equals(sortCode.substring(0,1))){
				listItemView.type.setText("酒店");
			}else if("C".equals(sortCode.substring(0,1))){
				listItemView.type.setText("景区");
			}else if("H".equals(sortCode.substring(0,1))){
				listItemView.type.setText("餐厅");
			}else if("G".equals(sortCode.substring(0,1))){
				listItemView.type.setText("娱乐");
			}else if("F".equals(sortCode.substring(0,1))){
				listItemView.type.setText("购物");
			}else if("E".equals(sortCode.substring(0,1))){
				listItemView.type.setText("交通");
			}
		}
		
		// The fileUrl value is appended to the PIC_SERVICES_GL base, and nopic covers both loading
		// and failure.
		String picURL = Constant.PIC_SERVICES_GL+map.get("fileUrl");
		Picasso.with(context).load(picURL).fit().centerCrop().placeholder(R.drawable.nopic).error(R.drawable.nopic).into(listItemView.imageView);
		
		return convertView;
	}

}
