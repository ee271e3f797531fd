/*
 * Pages over a list of fragments with FragmentStatePagerAdapter, using an optional list of titles.
 * Either list may be null: a null fragment list gives zero pages and null titles give empty
 * strings. updateData swaps both lists and notifies the pager.
 */
package com.drasavia.zhixuezhen.org.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

public class FragmentPagerAdapter extends FragmentStatePagerAdapter {

    private List<? extends Fragment> fragments;
    private List<String> titles;

    @Override
    public CharSequence getPageTitle(int position) {
        return getTitle(position);
    }

    public FragmentPagerAdapter(FragmentManager fm, List<? extends Fragment> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    public FragmentPagerAdapter(FragmentManager fm, List<? extends Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
        this.titles = null;
    }

    public FragmentPagerAdapter(FragmentManager fm) {
        super(fm);
        this.fragments = null;
        this.titles = null;
    }

    public void updateData(List<? extends Fragment> fragments, List<String> titles) {
        this.fragments = fragments;
        this.titles = titles;
        // Without this call the pager would keep showing the old page count and fragments.
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // A null list reports 0 pages, so getItem is not asked for positions on a null list.
        return null != fragments ? fragments.size() : 0;
    }

    public String getTitle(int position) {
        // When titles are given they must have at least as many entries as there are fragments, or
        // get throws IndexOutOfBoundsException.
        return titles != null ? titles.get(position) : "";
    }

    public Fragment getFragment(int position){
        return fragments.get(position);
    }
}
