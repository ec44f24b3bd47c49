/*
 * Feeds a ViewPager with pages from two parallel lists, one of fragments and one of tab titles.
 * addFragment appends to both at once, so index i of each list belongs to the same page, and
 * getItem, getCount and getPageTitle read those lists by position.
 */
package com.pritevel.theme.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter over fragments added in order, each with the title its tab shows.
 */
public class HomeViewPagerAdapter extends FragmentPagerAdapter {

    /**
     * Always the same length as titles, because only addFragment fills either list.
     */
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public HomeViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Adds a page at the end. Call before the adapter is set on the ViewPager.
     */
    public void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    @Override
    public Fragment getItem(int position) {
        // position must lie in 0..getCount()-1, else the list throws IndexOutOfBoundsException.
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
