/*
 * Collects the pages for ModelPagerAdapter in two parallel package-private lists, which the
 * adapter reads directly.
 */
package com.bribetor.travel.adapt;

import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/** The pages of a ModelPagerAdapter: fragments with their titles, in order. */
public class PagerModelManager {
	final List<Fragment> fragments = new ArrayList<Fragment>();
	final List<String> titles = new ArrayList<String>();

	/**
	 * Each call appends, so calling twice repeats pages; titles match fragments by index.
	 */
	public void addCommonFragment(List<Fragment> fragmentList, List<String> titleList) {
		fragments.addAll(fragmentList);
		titles.addAll(titleList);
	}
}
