/*
 * Feeds a ViewPager from a fragment list that the screen supplies: position n is served by element
 * n, and the page count is the list size.
 */
package com.cysario.delta_sales_app.mvvm.view.adapters;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter over a list of fragments set by the screen (the demo slider's pages).
 */
public class FragmentViewPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments = new ArrayList<>();

    public FragmentViewPagerAdapter(@NonNull FragmentManager fm, int behavior) {
        super(fm, behavior);
    }

    /**
     * The list is stored as given, and notifyDataSetChanged makes the pager read getCount again.
     * Pages already created keep their fragment, because FragmentPagerAdapter's item ids default
     * to the position.
     */
    public void setFragments(List<Fragment> fragments) {
        this.fragments = fragments;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
