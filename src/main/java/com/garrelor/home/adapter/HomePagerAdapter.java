/*
 * Supplies pages to a ViewPager from a fixed count and one MiidoFragment instance built in the
 * constructor; instantiateItem and destroyItem only delegate to FragmentPagerAdapter.
 */
package com.garrelor.home.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.garrelor.miido.view.MiidoFragment;

public class HomePagerAdapter extends FragmentPagerAdapter {
	/**
	 * Four pages, but only position 3 has content; the others are blank.
	 */
	private final int count = 4;

	/**
	 * Created once and returned for position 3 on every getItem call, so that page always shows
	 * this same instance.
	 */
	private MiidoFragment fragment = null;

	public HomePagerAdapter(FragmentManager fm) {
		super(fm);
		fragment = new MiidoFragment();
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		return super.instantiateItem(container, position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		super.destroyItem(container, position, object);
	}

	@Override
	public Fragment getItem(int position) {
		// Every position other than 3 returns an empty fragment.
		Fragment fragment = null;
		switch (position) {
		case 3:
			fragment = this.fragment;
			break;
		default:
			// A new plain Fragment on each call; FragmentPagerAdapter calls getItem only when its
			// manager holds no fragment for that position.
			fragment = new Fragment();
			break;
		}
		return fragment;
	}
}
