/*
 * Binds a list of activity records, each a map of string fields, to ListView rows. getView
 * inflates the row layout only when no recycled view is passed, and keeps the looked-up child
 * views in a holder stored as the view's tag. It then fills the title, date text, counts, a state
 * badge and a picture from the map at that position. The map field holds the row being bound and
 * is overwritten on every getView call.
 */
package com.bribetor.travel.adapt;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bribetor.travel.R;
import com.bribetor.travel.util.Constant;
import com.bribetor.travel.util.StringUtils;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Map;

public class ListViewActivityAdapter extends BaseAdapter {
	
	private LayoutInflater listContainer;
	private List<Map<String, String>> listItems;
	private int itemViewResource;
	private Context context;
	private Map<String,String> map;
	
	/**
	 * Holder for one row's child views. They are looked up once per inflated row and reused
	 * whenever that row view is recycled.
	 */
	static class ListItemView {				//自定义控件集合  
		public TextView title;
		public TextView circlesNum;			//活动人数
		public TextView startTime;			//活动时间
		public TextView commentNum;			//评论数
		public TextView stateView;			//活动状态
		public ImageView imageView;
	}
	
	public ListViewActivityAdapter(Context context, List<Map<String, String>> data,int resource) {
		this.context = context;			
		this.listContainer = LayoutInflater.from(context);	//创建视图容器，并设置上下文
		this.listItems = data;
		this.itemViewResource = resource;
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
		// The row's map is kept in a field but read only within this call, since the next getView
		// replaces it.
		map  = listItems.get(position);
		// 自定义视图
		ListItemView  listItemView = null;
		// Only a fresh row pays for inflation and findViewById; a recycled convertView already
		// carries its holder in the tag set below.
		if (convertView == null) {
			convertView = listContainer.inflate(itemViewResource, null);
			
			listItemView = new ListItemView();
			// 获取控件对象
			listItemView.title = (TextView) convertView.findViewById(R.id.activity_item_title);
			listItemView.circlesNum = (TextView) convertView.findViewById(R.id.activity_item_circles_num);
			listItemView.startTime = (TextView) convertView.findViewById(R.id.activity_item_time);
			listItemView.commentNum = (TextView) convertView.findViewById(R.id.acitivity_item_comment_cnt);
			listItemView.stateView = (TextView) convertView.findViewById(R.id.activity_item_state);
			listItemView.imageView = (ImageView) convertView.findViewById(R.id.activity_item_image);

			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		Resources resources = context.getResources();
		// 设置控件值
		listItemView.title.setText(map.get("name"));
		
		String beginDate = map.get("beginDate");
		String bDate = "";
		String endDate = map.get("endDate");
		String eDate = "";
		// The first ten characters must have the yyyy-MM-dd shape. They are split on dashes, and
		// parseInt drops leading zeros, so a month of 03 prints as 3. A null or empty date leaves
		// the text empty.
		if(beginDate != null && !beginDate.isEmpty()){
			String[] dates = beginDate.substring(0,10).split("-");
			bDate = dates[0] +"年"+Integer.parseInt(dates[1])+"月"+Integer.parseInt(dates[2])+"日";
		}
		if(endDate != null && !endDate.isEmpty()){
			String[] dates2 = endDate.substring(0,10).split("-");
			// The end date carries only month and day and appears only in the range form below.
			eDate = Integer.parseInt(dates2[1])+"月"+Integer.parseInt(dates2[2])+"日";
		}
		// State 0 shows the range from begin to end date; any other state shows only the begin
		// date followed by the opening suffix.
		if("0".equals(map.get("state"))){
			listItemView.startTime.setText(bDate+"—"+eDate);
		}else{
			listItemView.startTime.setText(bDate+"开幕");
		}
		
		listItemView.circlesNum.setText(map.get("time"));
		listItemView.commentNum.setText(map.get("commentCount"));
		String state = map.get("state");
		//1为未开始0为执行中-1为结束
		if("1".equals(state)){
			listItemView.stateView.setText("尚未开始");
			listItemView.stateView.setBackgroundResource(R.drawable.boder_activity_state_0);
			listItemView.stateView.setTextColor(resources.getColor(R.color.white));
		}else if("0".equals(state)){
			listItemView.stateView.setText("正在进行");
			listItemView.stateView.setBackgroundResource(R.drawable.boder_activity_state_1);
			listItemView.stateView.setTextColor(resources.getColor(R.color.white));
		}else if("-1".equals(state)) {
			listItemView.stateView.setText("已结束");
			listItemView.stateView.setBackgroundResource(R.drawable.boder_activity_state_2);
			listItemView.stateView.setTextColor(resources.getColor(R.color.white));
		}
		// This cast requires the image's parent in the row layout to be a RelativeLayout.
		RelativeLayout.LayoutParams themeImgParams = (RelativeLayout.LayoutParams) listItemView.imageView.getLayoutParams();
		// Height is half the screen width less 24 pixels, so a width of 1080 gives (1080 - 24) / 2
		// = 528 pixels.
		themeImgParams.height = (Constant.widthPixels - 24)/2;
		listItemView.imageView.setLayoutParams(themeImgParams);
		
		// The image URL is the picture service base joined with the item's file path.
		String fielUrl = Constant.PIC_SERVICES + StringUtils.convertToString(map.get("fileUrl"));
        // Picasso scales and crops the picture to the view's size and shows the nopic drawable
        // both while loading and on failure. Loading into a recycled ImageView replaces that
        // view's earlier request.
        Picasso.with(context).load(fielUrl).fit().centerCrop().placeholder(R.drawable.nopic).error(R.drawable.nopic).into(listItemView.imageView);
		return convertView;
	}

}
