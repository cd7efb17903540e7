/*
 * Binds each map to a home-page travel-note row showing a summary, an address prefixed with 在 and
 * coloured orange, a count followed by 人浏览, a thumbnail and a round author picture. It reuses
 * recycled views through a ListItemView holder kept in the view's tag. Every field is reset on
 * each getView call so that no recycled row keeps another row's content. Both pictures come from
 * Constant.PIC_SERVICES plus a relative path in the map and load through Picasso.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bribetor.travel.R;
import com.bribetor.travel.util.Constant;
import com.bribetor.travel.util.StringUtils;
import com.bribetor.travel.view.CircleTransform;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Map;

/**
 * 	首页旅游攻略 listview 自定义适配器
 */
public class ListViewTravelnoteMainAdapter  extends BaseAdapter {
	
	/**
	 * Caches the row's widgets so a recycled row can skip the findViewById lookups.
	 */
	static class ListItemView {
        public ImageView imageView;           //缩略图 
        public ImageView authorImageView;     //作者缩略图
        public TextView summary;	  		  //摘要
        public TextView address;	  		  //地址
        public TextView readNum;              //浏览次数
    }
	
	private List<Map<String, String>> listItems; // 信息集合
	private int itemViewResource;				 // 自定义项视图源       
	private LayoutInflater listContainer;       // 视图容器   
	private Context context;                     // 运行上下文 
	/**
	 * Scratch slot for the current row's map, overwritten on every getView call.
	 */
	private Map<String, String> map ;
	
	public ListViewTravelnoteMainAdapter(Context context,List<Map<String, String>> listItems,int layout) {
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
		// The id is the position itself, not anything taken from the row data.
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
			listItemView.summary = (TextView) convertView.findViewById(R.id.travelnote_summary);
			listItemView.address = (TextView) convertView.findViewById(R.id.travelnote_address);
			listItemView.readNum = (TextView) convertView.findViewById(R.id.travelnote_readnum);
			listItemView.authorImageView = (ImageView) convertView.findViewById(R.id.travelnote_author);
			listItemView.imageView = (ImageView) convertView.findViewById(R.id.travelnote_image);
			// The tag stores the holder so the else branch can recover it when this view comes
			// back recycled.
			convertView.setTag(listItemView);
		}else {
			listItemView = (ListItemView)convertView.getTag();
		}
		
		listItemView.summary.setText(map.get("summary"));
		String address = map.get("address");
		Resources res = context.getResources();
		// An empty address empties the address TextView (a recycled row may still show another's).
		if(!StringUtils.isEmpty(address)){
			SpannableStringBuilder spannableBuilder = new SpannableStringBuilder("在 "+address);  
			// The span starts at 2 to skip the two characters "在 " and ends at the builder's
			// length; for "西湖" the text is "在 西湖" and characters 2 to 4 turn orange.
			spannableBuilder.setSpan(new ForegroundColorSpan(res.getColor(R.color.sys_orange)), 2, address.length()+2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
			listItemView.address.setText(spannableBuilder);
		}else{
			listItemView.address.setText("");
		}
		
		// String concatenation turns a missing hits value into the text "null", so "12" shows as
		// "12人浏览".
		listItemView.readNum.setText(map.get("hits")+"人浏览");
		
		//图片
		LinearLayout.LayoutParams relativeParams = (LinearLayout.LayoutParams) listItemView.imageView.getLayoutParams();
		// The height uses the width stored in the layout params, not the measured width; for
		// example a width of 390 px gives 390/1.3 = 300 px.
		relativeParams.height = (int) (relativeParams.width / 1.3 );
		listItemView.imageView.setLayoutParams(relativeParams);
		
		String picURL = Constant.PIC_SERVICES+map.get("fileUrl");
		// The nopic drawable is shown while the thumbnail loads and again if the load fails.
		Picasso.with(context).load(picURL).fit().centerCrop().placeholder(R.drawable.nopic).error(R.drawable.nopic).into(listItemView.imageView);
		
		//作者图片
		picURL = Constant.PIC_SERVICES+map.get("memberHead");
		// The author picture is cropped to fill its view and then passed through CircleTransform;
		// user_default covers both loading and failure.
		Picasso.with(context).load(picURL).fit().centerCrop().transform(new CircleTransform()).placeholder(R.drawable.user_default).error(R.drawable.user_default).into(listItemView.authorImageView);
		
		return convertView;
	}
	
}
