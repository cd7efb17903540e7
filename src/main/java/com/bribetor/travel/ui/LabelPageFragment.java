/*
 * Shows one label page: create packs a label's map into the fragment arguments, and onCreateView
 * rebuilds the page from it. The page shows the label's name and summary and picks a type image
 * from the first business entry's sortCode. Tapping the page opens BusinessListActivity for that
 * label.
 */
package com.bribetor.travel.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bribetor.travel.R;
import com.bribetor.travel.util.StringUtils;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class LabelPageFragment extends Fragment {
	
	public static LabelPageFragment create(Map<String, Object> map) {
        LabelPageFragment fragment = new LabelPageFragment();
        Bundle args = new Bundle();
        // Because of this cast, the caller's map must itself be Serializable (a HashMap is); any
        // other Map type throws ClassCastException here.
        args.putSerializable("labelMap", (Serializable) map);
        fragment.setArguments(args);
        return fragment;
    }
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.label_page_item, container, false);
		TextView name = (TextView) rootView.findViewById(R.id.name);
		TextView mary = (TextView) rootView.findViewById(R.id.summary);
		ImageView imageView = (ImageView) rootView.findViewById(R.id.horizontal_image);
		Bundle args = getArguments();
		final Map<String, Object> map = (Map<String, Object>) args.getSerializable("labelMap");
		
		// A tap opens the business list filtered by the label's code and titled with its name,
		// with hasAll set to false.
		rootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(getActivity(), BusinessListActivity.class);
				it.putExtra("theme", StringUtils.convertToString(map.get("code")));
				it.putExtra("themeText", StringUtils.convertToString(map.get("name")));
				it.putExtra("hasAll", false);
				startActivity(it);
			}
		});
		if (args != null) {
			name.setText(StringUtils.convertToString(map.get("name")));
			mary.setText(StringUtils.convertToString(map.get("summary")));
			List<Map<String, String>> businessList = (List<Map<String, String>>) map.get("businessList");
			if (businessList != null && businessList.size() > 0) {
				// Only the first business decides the image. The letters are checked in the order
				// C, B, H, F and the first match wins, so "BC" gives label_type_1. A code with
				// none of these letters, an empty code or an empty list keeps the layout's own
				// image.
				String sortCode = businessList.get(0).get("sortCode");
			  	if (!StringUtils.isEmpty(sortCode)) {
			  		if (sortCode.contains("C")) {
			  			Picasso.with(getContext()).load(R.drawable.label_type_1).fit().into(imageView);
					} else if (sortCode.contains("B")) {
						Picasso.with(getContext()).load(R.drawable.label_type_2).fit().into(imageView);
					} else if (sortCode.contains("H")) {
						Picasso.with(getContext()).load(R.drawable.label_type_3).fit().into(imageView);
					} else if (sortCode.contains("F")) {
						Picasso.with(getContext()).load(R.drawable.label_type_4).fit().into(imageView);
					}
			  	}
			}
		}

        return rootView;
    }
}
