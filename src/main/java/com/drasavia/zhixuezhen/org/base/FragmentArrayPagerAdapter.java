package com.drasavia.zhixuezhen.org.base;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import java.util.List;

public class FragmentArrayPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {
    public final android.support.v4.app.FragmentManager fragmentManager;
    public final Fragment[] fragments;

    public FragmentArrayPagerAdapter(android.support.v4.app.FragmentManager fm, Fragment[] fragments) {
        super(fm);
        this.fragmentManager = fm;
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // Prefer a fragment the manager already holds over the array's instance
        Fragment fragment = getFragmentFromManager(position);
        if (fragment != null) {
            return fragment;
        }

        return getFragmentFromArray(position);
    }

    @Nullable
    public Fragment getFragmentFromManager(int position) {
        // The array is used only when the manager's list is null or empty.
        List<Fragment> list = fragmentManager.getFragments();
        if (list == null || list.isEmpty()) {
            return null;
        }

        // A non-empty list is indexed directly, so it must hold at least position + 1 entries.
        return list.get(position);
    }

    public Fragment getFragmentFromArray(int position) {
        return fragments[position];
    }

    @Override
    public int getCount() {
        // A null array counts as zero pages.
        return fragments == null ? 0 : fragments.length;
    }
}
