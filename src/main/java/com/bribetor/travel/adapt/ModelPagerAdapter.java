/*
 * Feeds a ViewPager from the fragment and title lists of a PagerModelManager, reading the
 * manager's lists on every call rather than copying them.
 */
package com.bribetor.travel.adapt;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/** Pages the fragments of a PagerModelManager, titled by its titles. */
public class ModelPagerAdapter extends FragmentPagerAdapter {
	private final PagerModelManager manager;

	public ModelPagerAdapter(FragmentManager fm, PagerModelManager manager) {
		super(fm);
		this.manager = manager;
	}

	@Override
	public Fragment getItem(int position) {
		return manager.fragments.get(position);
	}

	@Override
	public int getCount() {
		return manager.fragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// There may be fewer titles than fragments; a page past the last title gets null, e.g.
		// three fragments with two titles leave page 2 untitled.
		return position < manager.titles.size() ? manager.titles.get(position) : null;
	}
}
