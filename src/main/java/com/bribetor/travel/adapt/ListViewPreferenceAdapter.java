/*
 * Fills rows of special offers from maps of strings, using an inflate-once holder cached in the
 * row tag. The type value both labels the row and chooses its tag background. The price is wrapped
 * with a currency sign and a suffix. The picture view's width is set to two fifths of
 * Constant.widthPixels, and then Picasso loads fileUrl as given, with no server prefix.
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
import com.bribetor.travel.util.StringUtils;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Map;

public class ListViewPreferenceAdapter extends BaseAdapter {

	private LayoutInflater listContainer;
	private List<Map<String, String>> listItems;
	private int itemViewResource;
	private Map<String, String> map;
	private Context context;

	public ListViewPreferenceAdapter(Context context, List<Map<String, String>> data, int resource) {
		this.context = context;
		this.listContainer = LayoutInflater.from(context);
		this.listItems = data;
		this.itemViewResource = resource;
	}

	static class ListItemView {
		public TextView name;
		public TextView mary;// 摘要
		public TextView type;
		public TextView price;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemView listItemView = null;
		map = listItems.get(position);
		if (convertView == null) {
			convertView = listContainer.inflate(itemViewResource, null);
			listItemView = new ListItemView();
			listItemView.name = (TextView) convertView.findViewById(R.id.preference_name);
			listItemView.type = (TextView) convertView.findViewById(R.id.preference_type);
			listItemView.price = (TextView) convertView.findViewById(R.id.preference_price);
			listItemView.mary = (TextView) convertView.findViewById(R.id.preference_mary);
			listItemView.imageView = (ImageView) convertView.findViewById(R.id.preference_image);
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		listItemView.name.setText(map.get("name"));
		//摘要
		String summary = "";
		// A missing summary becomes "", so stringFilterHtml always receives a string.
		if(map.get("summary")!=null){
			summary = map.get("summary");
		}
		String type = map.get("type");
		// 按类型设置标签背景
		if("门票".equals(type)){
			listItemView.type.setBackgroundResource(R.drawable.boder_preference_type_0);
		}else if("酒店".equals(type)){
			listItemView.type.setBackgroundResource(R.drawable.boder_preference_type_1);
		}else{
			listItemView.type.setBackgroundResource(R.drawable.boder_preference_type_2);
		}
		listItemView.type.setText(type);
		listItemView.price.setText("￥"+map.get("price")+"起");
		listItemView.mary.setText(StringUtils.stringFilterHtml(summary));
		//设置图片宽度
		RelativeLayout.LayoutParams relativeParams =  (RelativeLayout.LayoutParams)listItemView.imageView.getLayoutParams();
		// The integer division runs first. A widthPixels of 1080 gives 1080/5 = 216, times 2 =
		// 432; 1082 also gives 432, because the remainder is dropped.
		relativeParams.width = Constant.widthPixels/5*2;
		listItemView.imageView.setLayoutParams(relativeParams);
		
		// 设置图片
		// An offer without a picture loads none (the placeholder shows): Picasso throws on an empty path.
		String picURL = StringUtils.isEmpty(map.get("fileUrl")) ? null : map.get("fileUrl");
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
