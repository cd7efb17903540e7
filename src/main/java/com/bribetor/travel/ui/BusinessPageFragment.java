/*
 * Renders one store card in the business pager. create() packs the store's string map into the
 * fragment arguments. onCreateView reads it back and fills the name, slogan, description, address
 * or category, distance, rating and picture. Tapping the card opens WapDetailActivity with a share
 * URL chosen by sortCode and a view URL that adds the user's cached position.
 */
package com.bribetor.travel.ui;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bribetor.travel.R;
import com.bribetor.travel.util.Cache;
import com.bribetor.travel.util.Constant;
import com.bribetor.travel.util.StringUtils;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.util.Map;

/**
 * 显示单位信息
 */
public class BusinessPageFragment extends Fragment {

	public static BusinessPageFragment create(Map<String, String> map) {

		BusinessPageFragment fragment = new BusinessPageFragment();

		Bundle args = new Bundle();

		// The map is cast to Serializable, so it must be a serializable Map such as HashMap, or
		// the cast throws.
		args.putSerializable("businessMap", (Serializable) map);// 传递单位对象
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.business_fragment_page,
				container, false);

		// 取得组件
		TextView name = (TextView) rootView.findViewById(R.id.business_name);
		TextView slogan = (TextView) rootView
				.findViewById(R.id.business_slogan);
		TextView mary = (TextView) rootView.findViewById(R.id.business_mary);
		TextView address = (TextView) rootView
				.findViewById(R.id.business_address);
		TextView starLev = (TextView) rootView
				.findViewById(R.id.business_starLev);
		ImageView imageView = (ImageView) rootView
				.findViewById(R.id.business_image);
		TextView distance = (TextView) rootView
				.findViewById(R.id.business_distance);
		Bundle arguments = getArguments();
		final Map<String, String> map = (Map<String, String>) arguments
				.getSerializable("businessMap");

		rootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(getActivity(), WapDetailActivity.class);
				it.putExtra("id", map.get("id"));
				it.putExtra("name", map.get("name"));
				it.putExtra("shareContent", map.get("mary"));
				if (!StringUtils.isEmpty((map.get("fileUrl"))))
					it.putExtra("shareimageUrl", Constant.PIC_SERVICES_GL
							+ map.get("fileUrl"));

				String url = "";

				// The base URL is chosen by exact sortCode: C, B or A each get their own page, and
				// any other value gets the business page.
				if ("C".equals(map.get("sortCode")))// 景点url
				{
					url = Constant.SCENIC_VIEW + map.get("id");
				}

				else if ("B".equals(map.get("sortCode")))// 酒店url
				{
					url = Constant.HOTEL_VIEW + map.get("id");

				}

				else if ("A".equals(map.get("sortCode")))// 旅行社url
				{
					url = Constant.AGENCY_VIEW + map.get("id");
				}

				else
				// 企业url
				{
					url = Constant.BUSINESS_VIEW + map.get("id");
				}
				// shareUrl stays bare, while url gains isClient=1 and the cached coordinates. For
				// example, id "12" under C gives SCENIC_VIEW + "12?isClient=1&lat=…&lng=…".
				it.putExtra("shareUrl", url);
				url = url + "?isClient=1&lat="
						+ Cache.position.getLatitude() + "&lng="
						+ Cache.position.getLongitude()

				;
				it.putExtra("url", url);
				startActivity(it);
			}
		});

		if (arguments != null) {
			// 引入数据
			name.setText(map.get("name")); // 名称
			slogan.setText(map.get("slogan")); // 口号
			String addressValue = map.get("address");
			address.setText(addressValue);// 地址
			Resources res = getActivity().getResources();
			// The description passes through stringFilterHtml before display.
			mary.setText(StringUtils.stringFilterHtml(map.get("mary"))); // 说明
			String type = map.get("type");
			// Codes C1 to C9 become category labels in the address view, in place of the address.
			// Any other non-empty code hides that view. Without a type the address stays.
			if (!StringUtils.isEmpty(type)) {
				if ("C1".equals(type)) {
					type = "自然景观";
				} else if ("C2".equals(type)) {
					type = "历史人文";
				} else if ("C3".equals(type)) {
					type = "休闲度假";
				} else if ("C4".equals(type)) {
					type = "观赏园、公园";
				} else if ("C5".equals(type)) {
					type = "现代游乐区";
				} else if ("C6".equals(type)) {
					type = "工业旅游";
				} else if ("C7".equals(type)) {
					type = "农业旅游";
				} else if ("C8".equals(type)) {
					type = "周边揽胜";
				} else if ("C9".equals(type)) {
					type = "其他";
				} else {
					address.setVisibility(View.GONE);
				}
				address.setText(type);
			}

			// 距离
			String distanceValue = map.get("distance");

			// The span covers only the number after the two-character prefix 距我. For "3.5" the
			// text is 距我3.5公里 and chars 2 to 5 turn orange; a null value prints "null" and the
			// span still fits its four chars.
			SpannableStringBuilder style_distance = new SpannableStringBuilder(
					"距我" + distanceValue + "公里");
			style_distance.setSpan(
					new ForegroundColorSpan(res
							.getColor(R.color.sys_orange)), 2,
					String.valueOf(distanceValue).length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			distance.setText(style_distance);

			// The rating view starts hidden. A scenicLev of 1–6 maps to AAAAA down to 非A, then a
			// starlev of 1–5 maps to stars. starlev is checked second, so it overrides the text
			// when both are present, and an unknown value in either hides the view.
			starLev.setVisibility(View.GONE);
			String starLevStr = map.get("starlev");
			String scenicLev = map.get("scenicLev"); // 景区等级
			if (!StringUtils.isEmpty(scenicLev)) {
				starLev.setVisibility(View.VISIBLE);
				if (!StringUtils.isEmpty(scenicLev)) {
					if ("6".equals(scenicLev))
						starLev.setText("非A");
					else if ("5".equals(scenicLev))
						starLev.setText("A");
					else if ("4".equals(scenicLev))
						starLev.setText("AA");
					else if ("3".equals(scenicLev))
						starLev.setText("AAA");
					else if ("2".equals(scenicLev))
						starLev.setText("AAAA");
					else if ("1".equals(scenicLev))
						starLev.setText("AAAAA");
					else
						starLev.setVisibility(View.GONE);

				}
			}

			if (!StringUtils.isEmpty(starLevStr)) {
				starLev.setVisibility(View.VISIBLE);
				if ("1".equals(starLevStr))
					starLev.setText("★");
				else if ("2".equals(starLevStr))
					starLev.setText("★★");
				else if ("3".equals(starLevStr))
					starLev.setText("★★★");
				else if ("4".equals(starLevStr))
					starLev.setText("★★★★");
				else if ("5".equals(starLevStr))
					starLev.setText("★★★★★");
				else
					starLev.setVisibility(View.GONE);
			}
			// Picasso fits and centre-crops the image, showing nopic while loading and on error.
			String picURL = Constant.PIC_SERVICES_GL + map.get("fileUrl"); // 图片路径
			Picasso.with(getActivity()).load(picURL).fit().centerCrop()
					.placeholder(R.drawable.nopic).error(R.drawable.nopic)
					.into(imageView);

		}
		return rootView;

	}

	/**
	 * 
	 * @功能描述 ： 保存取得的组件类
	 */
	static class ListItemView {
		public TextView name;
		public TextView slogan;
		public TextView address;
		public TextView mary;
		public TextView comment;
		public TextView starLev;
		public ImageView imageView;
		public TextView distance;
	}

}
