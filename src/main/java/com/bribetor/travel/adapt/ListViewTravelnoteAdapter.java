/*
 * Turns a list of string maps into travel-note rows for an Android list: one row per map, showing
 * a title, a date, a read count, a cover picture and a round author picture. getView inflates the
 * row layout only when no recycled view is passed in. It keeps the row's widgets in a ListItemView
 * stored as the view's tag, then rebinds every field from the map at that position. Both pictures
 * load asynchronously through Picasso, from Constant.PIC_SERVICES followed by a relative path
 * taken from the map. The cover height comes from the screen width, and the author picture is
 * placed from that same height.
 */
package com.bribetor.travel.adapt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bribetor.travel.R;
import com.bribetor.travel.util.Constant;
import com.bribetor.travel.view.CircleTransform;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Map;

/**
 * 旅游攻略列表适配器
 */
public class ListViewTravelnoteAdapter  extends BaseAdapter {
	
	/**
	 * Caches the row's widgets so a recycled row can skip the findViewById lookups.
	 */
	static class ListItemView {
		public TextView name;				//题目
		public TextView addTime;			//日期
		public TextView readNum;			//阅读次数
		
		public ImageView authorImageView;	//作者头像
		public ImageView imageView;			//主题图片
    }
	
	private List<Map<String, String>> listItems; // 信息集合
	private int itemViewResource;				 // 自定义项视图源       
	private  LayoutInflater listContainer;       // 视图容器   
	private Context context;                     // 运行上下文 
	/**
	 * Scratch slot for the map of the row being bound; each getView call overwrites it, so it
	 * carries nothing from one row to the next.
	 */
	private Map<String, String> map ;
	
	public ListViewTravelnoteAdapter(Context context,List<Map<String, String>> listItems,int layout) {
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
		// The id is just the position, so it follows the row's place in the list rather than its
		// data.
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
			listItemView.name = (TextView) convertView.findViewById(R.id.travelnote_title);
			listItemView.addTime = (TextView) convertView.findViewById(R.id.travelnote_addtime);
			listItemView.readNum = (TextView) convertView.findViewById(R.id.travelnote_read_num);
			listItemView.authorImageView = (ImageView) convertView.findViewById(R.id.travelnote_auther_img);
			listItemView.imageView = (ImageView) convertView.findViewById(R.id.travelnote_img);
			// The tag carries the holder, so the else branch can get it back when this view is
			// recycled.
			convertView.setTag(listItemView);
		}else {
			listItemView = (ListItemView)convertView.getTag();
		}
		
		// All fields are set on every call because a recycled view still shows the previous row's
		// values; the keys read are title, creatDate and hits.
		listItemView.name.setText(map.get("title"));
		listItemView.addTime.setText(map.get("creatDate"));
		listItemView.readNum.setText(map.get("hits"));
		
		LinearLayout.LayoutParams imgParams = (LinearLayout.LayoutParams)listItemView.imageView.getLayoutParams();
		// The cast truncates; for example a widthPixels of 1080 gives (1080-24)/2.1 = 502.86, so
		// the cover is 502 pixels high.
		int fileUrlHeight = (int) ((Constant.widthPixels-24)/2.1);
		imgParams.height = fileUrlHeight;///参考数值
		listItemView.imageView.setLayoutParams(imgParams);
		
		String picURL = Constant.PIC_SERVICES+map.get("fileUrl");
		Picasso.with(context).load(picURL).placeholder(R.drawable.nopic).error(R.drawable.nopic).into(listItemView.imageView);

		//作者图片
		RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);  
		// The author picture sits 30 px from the left and the cover height minus 48 px from the
		// top, so a 502 px cover puts it at 454 px.
		relativeParams.setMargins(30, fileUrlHeight-48, 0, 0);   
		listItemView.authorImageView.setLayoutParams(relativeParams);
		picURL = Constant.PIC_SERVICES+map.get("memberHead");
		// fit() waits until the view is measured, centerCrop fills it, and the result then passes
		// through CircleTransform; user_default shows while loading and on error.
		Picasso.with(context).load(picURL).fit().centerCrop().transform(new CircleTransform()).placeholder(R.drawable.user_default).error(R.drawable.user_default).into(listItemView.authorImageView);
		
		return convertView;
	}
	
}
