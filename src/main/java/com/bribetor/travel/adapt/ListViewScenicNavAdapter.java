/*
 * Lists the tour lines of a scenic spot, numbering each row from its list position. Each row is
 * filled with the name, play time, a fixed comfort label and the summary from a map of strings.
 * Rows are reused through the ListItemView tag, and only text is set, with no images.
 */
package com.bribetor.travel.adapt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bribetor.travel.R;

import java.util.List;
import java.util.Map;

public class ListViewScenicNavAdapter extends BaseAdapter {

	private LayoutInflater listContainer;// 视图容器
	private List<Map<String, String>> listItems;// 数据集合
	private int itemViewResource;// 自定义项视图源
	private Map<String, String> map;
	private Context context;

	public ListViewScenicNavAdapter(Context context,
			List<Map<String, String>> data, int resource) {
		this.context = context;
		this.listContainer = LayoutInflater.from(context); // 创建视图容器并设置上下文
		this.listItems = data;
		this.itemViewResource = resource;
	}

	/**
	 * Cached as the row tag, so recycled rows skip the findViewById lookups.
	 */
	static class ListItemView { // 自定义控件集合

		public TextView lineNum;// 线路序号
		public TextView lineName;// 线路名称
		public TextView lineTime;// 线路游玩时间
		public TextView lineDesp;// 线路舒适度
		public TextView lineSummary;//线路摘要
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
		// The expression is evaluated left to right, so position 0 gives 0 + 1 = 1 and then "1".
		// Placing "" first would instead give "01".
		String num = position + 1 + "";
		map = listItems.get(position);
		if (convertView == null) {

			convertView = listContainer.inflate(itemViewResource, null);
			listItemView = new ListItemView();
			// 获取控件对象
			listItemView.lineNum = (TextView) convertView
					.findViewById(R.id.line_num);
			listItemView.lineName = (TextView) convertView
					.findViewById(R.id.line_name);
			listItemView.lineTime = (TextView) convertView
					.findViewById(R.id.line_time);
			listItemView.lineDesp = (TextView) convertView
					.findViewById(R.id.comfort_text);
			listItemView.lineSummary = (TextView) convertView
					.findViewById(R.id.line_summary);
			// 设置控件集到convertView
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}

		// 设置文字
		listItemView.lineNum.setText(num);
		listItemView.lineName.setText(map.get("name")); // 标题
		// playTime is shown with an "H" suffix; for example, "2" becomes "2H".
		listItemView.lineTime.setText(map.get("playTime") + "H");// 游玩时间
		// Every row gets the same comfort text, and no map field is read for it.
		listItemView.lineDesp.setText("中度");// 舒适度
		listItemView.lineSummary.setText(map.get("summary"));//摘要
		return convertView;
	}

}
