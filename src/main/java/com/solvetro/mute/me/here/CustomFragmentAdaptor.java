/*
 * Supplies three pages to a pager, one for each of the positions 0 to 2. It builds them with
 * LayoutOne, LayoutTwo and LayoutThree, using the context passed to the constructor. getCount
 * fixes the number of pages at three.
 */
package com.solvetro.mute.me.here;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.support.v13.app.FragmentPagerAdapter;

@SuppressWarnings("deprecation")
public class CustomFragmentAdaptor extends FragmentPagerAdapter {

	Context context ;
	public CustomFragmentAdaptor(Context context1,FragmentManager fm) {
		super(fm);
		this.context = context1 ;
	}

	@Override
	public Fragment getItem(int position) {
		// A plain empty Fragment is returned for any position outside 0–2.
		Fragment fragment = new Fragment();
		switch (position) {
		case 0:
			fragment = LayoutOne.newInstance(context);
			break;
		case 1:
			fragment = LayoutTwo.newInstance(context);
			break;
		case 2:
			fragment = LayoutThree.newInstance(context);
			break;
		}
		return fragment;
	}

	@Override
	public int getCount() {
		return 3;
	}
}
