/*
 * Supplies a ViewPager with pages from a fragment list that the caller passes in; each position
 * returns the fragment at the same index.
 */
package com.talreria.player.headline;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v13.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class HomeViewPagerAdapter extends FragmentPagerAdapter {

    private ArrayList<Fragment> childFragments;

    public HomeViewPagerAdapter(FragmentManager fm, ArrayList<Fragment> childFragments) {
        super(fm);
        this.childFragments = childFragments;
    }

    @Override
    public Fragment getItem(int position) {
        return childFragments.get(position);
    }

    @Override
    public int getCount() {
        // A null list gives zero pages instead of throwing an exception.
        return childFragments == null ? 0 : childFragments.size();
    }

}
