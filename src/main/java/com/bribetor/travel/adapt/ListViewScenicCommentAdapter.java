/*
 * Fills rows of visitor comments from maps of strings, reusing rows through a ListItemView tag.
 * getView loads the commenter's avatar from PIC_SERVICES plus fileUrl into a RoundImageView, with
 * user_default as both placeholder and error image. It then sets the nickname, level, issue date
 * and content, each passed through convertToString.
 */
package com.bribetor.travel.adapt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bribetor.travel.R;
import com.bribetor.travel.util.Constant;
import com.bribetor.travel.util.StringUtils;
import com.bribetor.travel.view.RoundImageView;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Map;

public class ListViewScenicCommentAdapter extends BaseAdapter {
	private LayoutInflater listContainer;
	private List<Map<String, String>> listItems;
	private int itemViewResource;
	private Map<String, String> map;
	private Context context;
	
	public ListViewScenicCommentAdapter(Context context, List<Map<String, String>> data,
			int resource) {
		this.context = context;
		this.listContainer = LayoutInflater.from(context);
		this.listItems = data;
		this.itemViewResource = resource;
	}
	/**
	 * Kept as the row's tag, so recycled rows reuse these views instead of calling findViewById
	 * again.
	 */
	static class ListItemView {
		public RoundImageView headView;//评论人头像
		public TextView memberName;//评论人名称
		public TextView memberLevel;//评论人等级
		public TextView commentTime;//评论时间
		public TextView content;//评论内容
		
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
		ListItemView  listItemView = null;
		map = listItems.get(position);
		if (convertView == null) {
			convertView = listContainer.inflate(itemViewResource, null);
			listItemView = new ListItemView();
			listItemView.headView = (RoundImageView) convertView.findViewById(R.id.head);
			listItemView.memberName = (TextView) convertView.findViewById(R.id.member_name);
			listItemView.memberLevel = (TextView) convertView.findViewById(R.id.member_level);
			listItemView.commentTime = (TextView) convertView.findViewById(R.id.comment_time);
			listItemView.content = (TextView) convertView.findViewById(R.id.comment_content);
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		//head
		String showImgUrl = Constant.PIC_SERVICES + map.get("fileUrl");
        // user_default is set as soon as the request starts, so a recycled row's old avatar is
        // replaced at once rather than lingering until the load ends.
        Picasso
        .with(context)
        .load(showImgUrl)
        .fit()
        .centerCrop()
        .placeholder(R.drawable.user_default)
        .error(R.drawable.user_default)
        .into(listItemView.headView);
        //memberName
        listItemView.memberName.setText(StringUtils.convertToString(map.get("nickName")));
        //memberLevel
        listItemView.memberLevel.setText(StringUtils.convertToString("Lv" + map.get("lev")));
        //commentTime
        listItemView.commentTime.setText(StringUtils.convertToString(map.get("issueDate")));
        //content
        listItemView.content.setText(StringUtils.convertToString(map.get("content")));
		return convertView;
	}

}
