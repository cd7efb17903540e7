/*
 * Fills the rows of a travel line list from maps of strings, using an inflate-once holder cached
 * in the row tag. Each row shows a name, an HTML-filtered description, an optional journey-length
 * label and an optional provider label. Both optional labels are spannables whose leading value is
 * colored orange. The row picture is loaded through Picasso from PIC_SERVICES_GL plus fileUrl.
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
import android.widget.TextView;

import com.bribetor.travel.R;
import com.bribetor.travel.util.Constant;
import com.bribetor.travel.util.StringUtils;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Map;

public class ListViewLineAdapter extends BaseAdapter {
	private LayoutInflater listContainer;// 视图容器
	private List<Map<String, String>> listItems;// 数据集合
	private int itemViewResource;// 自定义项视图源
	private Map<String, String> map;
	private Context context;


	public ListViewLineAdapter(Context context, List<Map<String, String>> data,
			int resource) {
		this.context = context;
		this.listContainer = LayoutInflater.from(context); // 创建视图容器并设置上下文
		itemViewResource = resource;
		this.listItems = data;
	}

	/**
	 * Kept in the row tag, so recycled rows reuse these views instead of calling findViewById
	 * again.
	 */
	static class ListItemView { // 自定义控件集合
		public TextView name;
		public TextView mary;//线路描述信息
		public TextView lineJourneyDay;
		public TextView lineBusinessname;
		public ImageView imageView;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		// 自定义视图
		ListItemView listItemView = null;
		if (convertView == null) {
			convertView = listContainer.inflate(itemViewResource, null);
			listItemView = new ListItemView();
			// 获取控件对象
			listItemView.name = (TextView) convertView
					.findViewById(R.id.line_name);
			listItemView.mary = (TextView) convertView
					.findViewById(R.id.line_mary);
			listItemView.lineJourneyDay = (TextView) convertView
					.findViewById(R.id.line_journey_day);
			listItemView.lineBusinessname = (TextView) convertView
					.findViewById(R.id.line_businessname);
			listItemView.imageView = (ImageView) convertView
					.findViewById(R.id.business_image);
			// 设置控件集到convertView
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		map = listItems.get(position);
		// 设置文字和图片
		listItemView.name.setText(map.get("name"));

		Resources res = context.getResources();
		listItemView.mary.setText(StringUtils.stringFilterHtml(map.get("description")));
		String journey_day = map.get("journey_day");//行程天数
		//行程天数
		listItemView.lineJourneyDay.setVisibility(View.GONE);
		// Null, empty and "0" all leave the label hidden. For "3" the text is "3日行程" and the span
		// covers index 0 to 1, so only the digit is orange; for "12" the span covers both digits.
		if(!StringUtils.isEmpty(journey_day) && !"0".equals(journey_day)){
			SpannableStringBuilder style_distance = new SpannableStringBuilder(journey_day + "日行程");
			style_distance.setSpan(new ForegroundColorSpan(res.getColor(R.color.sys_orange)), 0,
					journey_day.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			listItemView.lineJourneyDay.setText(style_distance);
			listItemView.lineJourneyDay.setVisibility(View.VISIBLE);
		}
		String businessnane = map.get("businessname");//商家名称
		// With no provider, the text is cleared rather than hidden, so a recycled row never keeps
		// the old name. For a four-character name, the span covers those four characters and not
		// the appended " 提供".
		if(!StringUtils.isEmpty(businessnane)){
			SpannableStringBuilder styleBusinessnane = new SpannableStringBuilder(businessnane + " 提供");
			styleBusinessnane.setSpan(new ForegroundColorSpan(res.getColor(R.color.sys_orange)), 0,
					businessnane.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			listItemView.lineBusinessname.setText(styleBusinessnane);
		}else{
			listItemView.lineBusinessname.setText("");
		}
		//picasso
		String picURL = Constant.PIC_SERVICES_GL + map.get("fileUrl");
		// The nopic drawable covers both the wait and a failed load. fit with centerCrop scales
		// the picture to the view's measured size.
		Picasso
		.with(context)
		.load(picURL)
		.fit()
		.centerCrop()
		.placeholder(R.drawable.nopic)
		.error(R.drawable.nopic)
		.into(listItemView.imageView);
		return convertView;
	}


}
