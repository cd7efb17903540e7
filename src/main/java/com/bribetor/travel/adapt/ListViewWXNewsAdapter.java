/*
 * Binds article maps to rows with a title, an optional summary and an optional picture loaded from
 * Constant.WX_SERVICES. The layout holds two sections. getView hides both sections, then shows
 * only common_layout in both branches. Inside that section the picture is shown only when fileUrl
 * is non-empty. Widgets are cached in a ListItemView stored in the view's tag, so recycled rows
 * skip the lookups.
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
 * 旅法微信列表自定义适配
 */
public class ListViewWXNewsAdapter extends BaseAdapter {
	static class ListItemView {
        public TextView title;			//题目
        public TextView title1;			//题目
        public ImageView newPic;		//图片
        public ImageView newPic1;		//图片
        public ImageView newPic2;		//图片
        public ImageView newPic3;		//图片
        public TextView commentCount;	//评论数
        public TextView commentCount1;	//评论数
        public TextView content;		//内容
    }
	
	private List<Map<String, String>> listItems; // 信息集合
	private int itemViewResource;				 // 自定义项视图源       
	private LayoutInflater listContainer;       // 视图容器   
	private Context context;                     // 运行上下文 
	/**
	 * Scratch slot for the current row's map, overwritten on every getView call.
	 */
	private Map<String, String> map ;
	
	
	public ListViewWXNewsAdapter(Context context,List<Map<String, String>> listItems,int layout) {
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
			listItemView.title = (TextView) convertView.findViewById(R.id.title);
			listItemView.title1 = (TextView) convertView.findViewById(R.id.title1);
			listItemView.content = (TextView) convertView.findViewById(R.id.content);
			listItemView.newPic = (ImageView) convertView.findViewById(R.id.newPic);
			listItemView.newPic1 = (ImageView) convertView.findViewById(R.id.newPic1);
			listItemView.newPic2 = (ImageView) convertView.findViewById(R.id.newPic2);
			listItemView.newPic3 = (ImageView) convertView.findViewById(R.id.newPic3);
			//存储
			convertView.setTag(listItemView);
		}else {
			listItemView = (ListItemView)convertView.getTag();
		}
	
		// Visibility is reset on every call because a recycled view keeps whatever the previous
		// row set.
		convertView.findViewById(R.id.common_threePic_layout).setVisibility(View.GONE);
		convertView.findViewById(R.id.common_layout).setVisibility(View.GONE);
		
		// The picture is hidden by default and made visible only in the branch that has a fileUrl.
		listItemView.newPic.setVisibility(View.GONE);
		String url = map.get("fileUrl");
		if(!StringUtils.isEmpty(url)){//有图
			// The base and the relative path are joined with a slash, so "a/b.jpg" becomes
			// WX_SERVICES + "/a/b.jpg".
			url = Constant.WX_SERVICES+"/"+url;
			convertView.findViewById(R.id.common_layout).setVisibility(View.VISIBLE);
			listItemView.title.setText(map.get("title"));
			// An empty or missing summary clears the content text so that a recycled row does not
			// show an older summary.
			if(!StringUtils.isEmpty(map.get("summary"))){
				listItemView.content.setText(map.get("summary"));
			}else{
				listItemView.content.setText("");
			}
			listItemView.newPic.setVisibility(View.VISIBLE);
			// Picasso fits and centre-crops the image into newPic, showing nopic while it loads
			// and if it fails.
			Picasso.with(context).load(url).fit().centerCrop().placeholder(R.drawable.nopic).error(R.drawable.nopic).into(listItemView.newPic);
		}else{//无图
			// Without a picture the same section shows only the title and summary, with newPic
			// still hidden from the reset above.
			convertView.findViewById(R.id.common_layout).setVisibility(View.VISIBLE);
			listItemView.title.setText(map.get("title"));
			if(!StringUtils.isEmpty(map.get("summary"))){
				listItemView.content.setText(map.get("summary"));
			}else{
				listItemView.content.setText("");
			}
		}

		return convertView;
	}

}
