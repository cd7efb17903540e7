/*
 * Shows news rows in one of two blocks inside the same inflated view. A three-picture block is
 * used when fileUrl holds more than two comma-joined paths; otherwise a common block shows the
 * title, summary, time and an optional single picture. Each getView call first hides both blocks
 * and the single picture, then shows only what the entry needs. This matters because rows are
 * recycled through the ListItemView tag and would otherwise keep the last entry's layout. Picture
 * paths are relative and are prefixed with PIC_SERVICES.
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

public class ListViewNewsAdapter extends BaseAdapter {
	private LayoutInflater listContainer;// 视图容器
	private List<Map<String, String>> listItems;// 数据集合
	private int itemViewResource;// 自定义项视图源
	private Map<String, String> map;
	private Context context;

	public ListViewNewsAdapter(Context context, List<Map<String, String>> data,
			int resource) {
		this.context = context;
		this.listContainer = LayoutInflater.from(context); // 创建视图容器并设置上下文
		this.listItems = data;
		this.itemViewResource = resource;
	}

	/**
	 * Holds the views of both blocks, since every inflated row carries both and only visibility
	 * decides which one is seen.
	 */
	static class ListItemView { // 自定义控件集合
		public TextView title;
		public TextView commentCount;
		public TextView content;
		public TextView contentTime;
		public ImageView newPic;
		
		//三个图片显示
		public ImageView newPic1;
		public ImageView newPic2;
		public ImageView newPic3;
		/**
		 * title1 and contentTime1 belong to the three-picture block, while title and contentTime
		 * belong to the common block.
		 */
		public TextView title1;
		public TextView contentTime1;
		public TextView commentCount1;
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
		ListItemView listItemView = null;
		map = listItems.get(position);
		if (convertView == null) {
			convertView = listContainer.inflate(itemViewResource, null);
			listItemView = new ListItemView();
			// 获取控件对象
			// 新闻标题
			listItemView.title = (TextView) convertView
					.findViewById(R.id.title);
			listItemView.title1 = (TextView) convertView
					.findViewById(R.id.title1);
			listItemView.content = (TextView) convertView
					.findViewById(R.id.content);
			listItemView.contentTime = (TextView) convertView
					.findViewById(R.id.content_time);
			// 新闻图片
			listItemView.newPic = (ImageView)convertView.findViewById(R.id.newPic);
			listItemView.newPic1 = (ImageView)convertView.findViewById(R.id.newPic1);
			listItemView.newPic2 = (ImageView)convertView.findViewById(R.id.newPic2);
			listItemView.newPic3 = (ImageView)convertView.findViewById(R.id.newPic3);
			
			listItemView.contentTime1 = (TextView) convertView
					.findViewById(R.id.content_time1);
			// 设置控件集到convertView
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		// 设置文字和图片
		convertView.findViewById(R.id.common_threePic_layout).setVisibility(View.GONE);
		convertView.findViewById(R.id.common_layout).setVisibility(View.GONE);
		listItemView.newPic.setVisibility(View.GONE);
		if(!StringUtils.isEmpty(map.get("fileUrl"))){//有图片的情况下
			
			// For example, "a.jpg,b.jpg,c.jpg" splits into three paths and takes the three-picture
			// branch. "a.jpg,b.jpg" splits into two paths and shows only a.jpg in the
			// single-picture slot.
			String[] fileUrls = map.get("fileUrl").split(",");//多张图拼接
			if(fileUrls.length > 2){
				convertView.findViewById(R.id.common_threePic_layout).setVisibility(View.VISIBLE);
				listItemView.title1.setText(map.get("title"));
				// 评论数控件未绑定时跳过
				if(listItemView.commentCount1 != null){
					listItemView.commentCount1.setText(map.get("commetCnt"));
				}
				listItemView.contentTime1.setText(map.get("createDate"));
				// Only indices 0 to 2 have a view, so with four or more paths the extra ones are
				// skipped.
				for (int i=0; i<fileUrls.length; i++) {
					String fielUrl = Constant.PIC_SERVICES + StringUtils.convertToString(fileUrls[i]);
					if(i == 0){
						Picasso
						.with(context)
						.load(fielUrl)
					    .fit()
					    .centerCrop()
					    .placeholder(R.drawable.nopic)
					    .error(R.drawable.nopic).into(listItemView.newPic1);//加载图片
					}else if(i == 1){
						Picasso
						.with(context)
						.load(fielUrl)
					    .fit()
					    .centerCrop()
					    .placeholder(R.drawable.nopic)
					    .error(R.drawable.nopic).into(listItemView.newPic2);//加载图片
					}else if(i == 2){
						Picasso
						.with(context)
						.load(fielUrl)
					    .fit()
					    .centerCrop()
					    .placeholder(R.drawable.nopic)
					    .error(R.drawable.nopic).into(listItemView.newPic3);//加载图片
					}
				}
				// Returns early, so the common-block code below never runs for this row.
				return convertView;
			}else{
				listItemView.contentTime.setText(map.get("createDate"));
				convertView.findViewById(R.id.common_layout).setVisibility(View.VISIBLE);
				listItemView.title.setText(map.get("title"));
				if(!StringUtils.isEmpty(map.get("summary"))){
					listItemView.content.setText(StringUtils.stringFilterHtml(map.get("summary")));
				}else{
					listItemView.content.setText("");
				}
				// The single picture is shown again here after the reset above; the no-picture
				// branch leaves it hidden.
				listItemView.newPic.setVisibility(View.VISIBLE);
				Picasso
				.with(context)
				.load(Constant.PIC_SERVICES + fileUrls[0])
			    .fit()
			    .centerCrop()
			    .placeholder(R.drawable.nopic)
			    .error(R.drawable.nopic).into(listItemView.newPic);//加载图片
			}
		}else{//没有图片情况下
			// Fills the same fields as the single-picture branch, minus the image. An empty
			// summary is written as "", so a recycled row's old text is cleared.
			listItemView.contentTime.setText(map.get("createDate"));
			convertView.findViewById(R.id.common_layout).setVisibility(View.VISIBLE);
			listItemView.title.setText(map.get("title"));
			if(!StringUtils.isEmpty(map.get("summary"))){
				listItemView.content.setText(StringUtils.stringFilterHtml(map.get("summary")));
			}else{
				listItemView.content.setText("");
			}
		}
		
		
		return convertView;
	}

}
