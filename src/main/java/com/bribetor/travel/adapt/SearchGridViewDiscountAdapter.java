/*
 * Binds discount offers to grid cells showing a title, a discount rate, a price, an end time, a
 * type icon and a picture from Constant.PIC_SERVICES. getView builds or recovers a ListItemView
 * holder through the view's tag, then fills each field from the map at that position. Fixed
 * Chinese text is added around the discount, the price and the end time.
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
 * 	旅游发现gridview 自定义适配器
 */
public class SearchGridViewDiscountAdapter  extends BaseAdapter {
	
	/**
	 * Caches a cell's widgets, including typeView, whose background shows the offer type.
	 */
	static class ListItemView {
        public ImageView imageView;   //缩略图 
        public ImageView typeView; 	  
        public TextView price;		  //价格
        public TextView endTime;	  //结束时间
        public TextView discount;	  //折扣
        public TextView title;	      //标题
    }
	
	private List<Map<String, String>> listItems; // 信息集合
	private int itemViewResource;				 // 自定义项视图源       
	private LayoutInflater listContainer;       // 视图容器   
	private Context context;                     // 运行上下文 
	/**
	 * Scratch slot for the current cell's map, overwritten on every getView call.
	 */
	private Map<String, String> map ;
	
	public SearchGridViewDiscountAdapter(Context context,List<Map<String, String>> listItems,int layout) {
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
			listItemView.title = (TextView) convertView.findViewById(R.id.search_discount_title);
			listItemView.discount = (TextView) convertView.findViewById(R.id.search_discount_discount);
			listItemView.price = (TextView) convertView.findViewById(R.id.search_discount_price);
			listItemView.endTime = (TextView) convertView.findViewById(R.id.search_discount_end);
			listItemView.typeView = (ImageView) convertView.findViewById(R.id.search_discount_typeimg);
			listItemView.imageView = (ImageView) convertView.findViewById(R.id.search_discount_image);
			convertView.setTag(listItemView);
		}else {
			listItemView = (ListItemView)convertView.getTag();
		}
		
		// The map is read after the holder is ready; any missing key concatenates as the text
		// "null".
		map = listItems.get(position);
		listItemView.title.setText(map.get("title"));
		// A discount of "8.5" shows as "8.5折优惠", and a price of "120" shows as "￥120".
		listItemView.discount.setText(map.get("discount")+"折优惠");
		listItemView.price.setText("￥"+map.get("price"));
		listItemView.endTime.setText("优惠时间截至："+map.get("endTime"));
		// Every sortCode branch and the call right after them set the same discount_scenic
		// drawable, so each cell shows that icon whatever its sortCode.
		String sortCode = map.get("sortCode");
		if(!StringUtils.isEmpty(sortCode)){
			if("5".equals(sortCode)){
				listItemView.typeView.setBackgroundResource(R.drawable.discount_scenic);
			}else if("4".equals(sortCode)){
				listItemView.typeView.setBackgroundResource(R.drawable.discount_scenic);
			}else if("3".equals(sortCode)){
				listItemView.typeView.setBackgroundResource(R.drawable.discount_scenic);
			}else if("2".equals(sortCode)){
				listItemView.typeView.setBackgroundResource(R.drawable.discount_scenic);
			}else if("1".equals(sortCode)){
				listItemView.typeView.setBackgroundResource(R.drawable.discount_scenic);
			}
		}
		listItemView.typeView.setBackgroundResource(R.drawable.discount_scenic);
		
		String picURL = Constant.PIC_SERVICES+map.get("fileUrl");
		// The cell picture is fitted and centre-cropped, and nopic shows while it loads and on
		// failure.
		Picasso.with(context).load(picURL).fit().centerCrop().placeholder(R.drawable.nopic).error(R.drawable.nopic).into(listItemView.imageView);
		
		return convertView;
	}
	
}
