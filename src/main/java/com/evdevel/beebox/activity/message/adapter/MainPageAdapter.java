/*
 * Feeds a view pager from a fixed list of fragments: the page count is the list's size, and page i
 * is the list's fragment i.
 */
package com.evdevel.beebox.activity.message.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages over the given fragments, in their order.
 */
public class MainPageAdapter extends FragmentPagerAdapter {

	private List<Fragment> fragments;

	public MainPageAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
