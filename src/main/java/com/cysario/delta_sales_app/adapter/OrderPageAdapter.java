/*
 * Keeps parallel lists of fragments and tab titles, filled through addFragment before the adapter
 * is given to a ViewPager. Position i returns the i-th fragment and title.
 */
package com.cysario.delta_sales_app.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the order list screen (orders, zero orders), each with its tab title.
 */
public class OrderPageAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public OrderPageAdapter(FragmentManager fm) {
        // With this behavior only the page on screen reaches the resumed state, and the other
        // loaded pages stay started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    public void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
