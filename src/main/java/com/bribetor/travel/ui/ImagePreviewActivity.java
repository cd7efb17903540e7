/*
 * Builds one ImageView per image up front and hands that list to an inline PagerAdapter, which
 * attaches and detaches the same views as pages scroll; a page-change listener keeps the position
 * label in step.
 */
package com.bribetor.travel.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bribetor.travel.R;
import com.bribetor.travel.util.Constant;
import com.squareup.picasso.Picasso;

/**
 * Pages through the pictures of extra "imageList" (rows with "fileUrl"). Activity pictures come with
 * "platform" "1" and live under PIC_SERVICES; scenic and business pictures under PIC_SERVICES_GL.
 * Tapping a picture closes the screen.
 */
public class ImagePreviewActivity extends BaseActivity {
	private List<Map<String, String>> imageList;
	private TextView indexView;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_preview);
		imageList = (List<Map<String, String>>) getIntent().getSerializableExtra("imageList");
		// A missing extra becomes an empty list, which gives an empty pager and a blank label
		// instead of a crash.
		if (imageList == null)
			imageList = new ArrayList<Map<String, String>>();
		// Any platform value other than "1", including no value at all, selects PIC_SERVICES_GL.
		String base = "1".equals(getIntent().getStringExtra("platform")) ? Constant.PIC_SERVICES : Constant.PIC_SERVICES_GL;
		// Every page is created at once, so the list holds as many ImageViews as there are images.
		final List<ImageView> pages = new ArrayList<ImageView>();
		for (Map<String, String> image : imageList) {
			ImageView iv = new ImageView(this);
			// fileUrl is appended to the base as it is; nopic shows while the picture loads and
			// again if loading fails.
			Picasso.with(this).load(base + image.get("fileUrl")).placeholder(R.drawable.nopic).error(R.drawable.nopic).into(iv);
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			pages.add(iv);
		}
		indexView = (TextView) findViewById(R.id.image_preview_index);
		ViewPager pager = (ViewPager) findViewById(R.id.image_preview_pager);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the view itself as the page key, so an identity check is
				// enough.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(pages.get(position));
				return pages.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// The view stays in pages after it is removed, so instantiateItem can add it back
				// when the page scrolls into range again.
				container.removeView((View) object);
			}
		});
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndex(position);
			}
		});
		// The listener does not fire for the first page, so the label is set directly; with three
		// images it reads 1/3.
		showIndex(0);
	}

	private void showIndex(int position) {
		// Positions are zero-based, hence the +1; an empty list gives an empty label rather than
		// "1/0".
		indexView.setText(imageList.isEmpty() ? "" : (position + 1) + "/" + imageList.size());
	}
}
