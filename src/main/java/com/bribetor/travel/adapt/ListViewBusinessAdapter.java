/*
 * Binds business records, each a map of string fields, to ListView rows. A row has a name, slogan,
 * category label, description, coloured distance, an optional latest comment, a level or star
 * badge, and a picture. getView first gets or creates the row's view holder, then reads the map at
 * that position and fills each view. Several views are hidden or shown on every bind, so a
 * recycled row never keeps the visibility left by its earlier item.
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

public class ListViewBusinessAdapter extends BaseAdapter {
	
	private LayoutInflater listContainer;//视图容器
	private List<Map<String, String>> listItems;//数据集合
	private int itemViewResource;//自定义项视图源
	private Map<String, String> map;
	private Context context;

	public ListViewBusinessAdapter(Context context, List<Map<String,String>> lstBusiness, int resource) {
		this.context = context;
		listContainer = LayoutInflater.from(context);	//创建视图容器并设置上下文
		itemViewResource = resource;
		listItems = lstBusiness;
	}
	
	public int getCount() {//多少个条目
		return listItems.size();
	}
	
	public Object getItem(int arg0) {//返回一个项目 
		return listItems.get(arg0);
	}
	
	public long getItemId(int arg0) {//返回当前项目的ID
		return arg0;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {//输出指定位置的视图
		ListItemView  listItemView = null;
		// Inflation and findViewById run only for a fresh row; recycled views bring their holder
		// in the tag.
		if (convertView == null) {
			convertView = listContainer.inflate(itemViewResource, null);	//获取list_item布局文件的视图
			listItemView = new ListItemView();
			//获取控件对象
			listItemView.name = (TextView) convertView.findViewById(R.id.business_name);	
			listItemView.mary = (TextView) convertView.findViewById(R.id.business_mary);
			listItemView.address = (TextView) convertView.findViewById(R.id.business_address);
			listItemView.comment = (TextView) convertView.findViewById(R.id.business_comment);
			listItemView.starLev = (TextView) convertView.findViewById(R.id.business_starLev);
			listItemView.imageView = (ImageView) convertView.findViewById(R.id.business_image);
			listItemView.distance = (TextView) convertView.findViewById(R.id.business_distance);
			listItemView.slogan = (TextView) convertView.findViewById(R.id.business_slogan);
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		// The map is read after the holder is ready and is overwritten on each call.
		map =listItems.get(position);
		//设置文字和图片
		listItemView.name.setText(map.get("name"));  
		listItemView.slogan.setText(map.get("slogan"));
		
		//<option value="C1">自然景观（山、水、气候等）</option>
		//<option value="C2">历史人文（民宅等建筑、民族风情等） </option>
		//<option value="C3">休闲度假（滑雪、渡假村等）</option>
		//<option value="C4">观赏园、公园</option>
		//<option value="C5">现代游乐区（水族馆、游乐园、体育场等）</option>
		//<option value="C6">工业旅游</option>
		//<option value="C7">农业旅游</option>
		//<option value="C8">周边揽胜</option>
		//<option value="C9">其他</option>
		String type = map.get("type");
		// The label is made visible first because a recycled row may have been hidden by an
		// unknown code on an earlier item.
		listItemView.address.setVisibility(View.VISIBLE);
		// Codes C1 to C9 are replaced with the category names listed above, and an unknown code
		// hides the label. An empty or missing type keeps the label visible with that value as its
		// text.
		if( !StringUtils.isEmpty(type) ){
			if("C1".equals(type))
				type = "自然景观";
			else if("C2".equals(type))
				type = "历史人文";
			else if("C3".equals(type))
				type = "休闲度假";
			else if("C4".equals(type))
				type = "观赏园、公园";
			else if("C5".equals(type))
				type = "现代游乐区";
			else if("C6".equals(type))
				type = "工业旅游";
			else if("C7".equals(type))
				type = "农业旅游";
			else if("C8".equals(type))
				type = "周边揽胜";
			else if("C9".equals(type))
				type = "其他";
			else
				listItemView.address.setVisibility(View.GONE);
		}
		// An unknown code still reaches setText as the raw code, though the view is hidden.
		listItemView.address.setText(type);
		
		// 评论内容, 默认先不显示
		listItemView.comment.setVisibility(View.GONE);
		
		Resources res = context.getResources();
		listItemView.mary.setText(StringUtils.stringFilterHtml(map.get("mary")));
		
		String distance = map.get("distance");
		// The prefix is two characters long, so the orange span from 2 to length + 2 covers only
		// the distance. For a distance of 3.5, the number sits at indices 2 to 5. The distance
		// must be present, because its length is read.
		SpannableStringBuilder style_distance = new SpannableStringBuilder("距我" + distance +"公里");   
		style_distance.setSpan(new ForegroundColorSpan(res.getColor(R.color.sys_orange)),2,distance.length()+2,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);   
		listItemView.distance.setText(style_distance);  
		
		// 评论内容
		String comment = map.get("comContent");
		// The comment row appears only when comment content exists; otherwise it stays hidden from
		// the reset above.
		if(StringUtils.isEmpty(comment) == false){
			listItemView.comment.setVisibility(View.VISIBLE);
			String comment_user = map.get("nickName");
			if(StringUtils.isEmpty(comment_user) == false){
				SpannableStringBuilder style2 = new SpannableStringBuilder(comment_user + "：" + comment);   
				// The span runs to the nickname length plus one, so the nickname and the colon
				// after it are orange while the comment text keeps the default colour.
				style2.setSpan(new ForegroundColorSpan(res.getColor(R.color.sys_orange)),0,comment_user.length()+1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);   
		        listItemView.comment.setText(style2);  
			}else{
				listItemView.comment.setText(comment);
			}
		}
		
		// 星级
		listItemView.starLev.setVisibility(View.GONE);
		String starLev = map.get("starlev");
		String scenicLev = map.get("scenicLev");
		// Scenic level codes map in reverse: 5 gives A and 1 gives AAAAA. Any other non-empty code
		// hides the badge.
		if( StringUtils.isEmpty(scenicLev) == false ){
			listItemView.starLev.setVisibility(View.VISIBLE);
			if(!StringUtils.isEmpty(scenicLev)){
				if("5".equals(scenicLev))	// A
					listItemView.starLev.setText("A");
				else if("4".equals(scenicLev))	// AA
					listItemView.starLev.setText("AA");
				else if("3".equals(scenicLev))	// AAA
					listItemView.starLev.setText("AAA");
				else if("2".equals(scenicLev))	// AAAA
					listItemView.starLev.setText("AAAA");
				else if("1".equals(scenicLev))	// AAAAA
					listItemView.starLev.setText("AAAAA");
				else
					listItemView.starLev.setVisibility(View.GONE);
			}
		}
		
		// The star level is applied after the scenic level, so when both are present the stars
		// replace the letter badge. An unmatched star code hides the badge even if a scenic level
		// was shown.
		if( StringUtils.isEmpty(starLev) == false ){
			listItemView.starLev.setVisibility(View.VISIBLE);
			if("1".equals(starLev))	// 1星
				listItemView.starLev.setText("★");
			else if("2".equals(starLev))	// 2星
				listItemView.starLev.setText("★★");
			else if("3".equals(starLev))	// 3星
				listItemView.starLev.setText("★★★");
			else if("4".equals(starLev))	// 4星
				listItemView.starLev.setText("★★★★");
			else if("5".equals(starLev))	// 5星
				listItemView.starLev.setText("★★★★★");
			else
				listItemView.starLev.setVisibility(View.GONE);
		}
		
		
		String picURL = Constant.PIC_SERVICES_GL + map.get("fileUrl");
        // Picasso loads the picture sized and cropped to the view, with nopic as both placeholder
        // and error image.
        Picasso.with(context).load(picURL).fit().centerCrop().placeholder(R.drawable.nopic).error(R.drawable.nopic).into(listItemView.imageView);
		return convertView;
	}
	
	/**
	 * Holder for the row's eight child views, reused across recycling.
	 */
	static class ListItemView {				//自定义控件集合  
			public TextView name;
			public TextView mary;
			public TextView address;
			public TextView comment;
			public TextView starLev;
			public ImageView imageView; 
			public TextView distance;
			public TextView slogan;
	 }
	 
}
