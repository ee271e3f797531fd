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
        if (fragment != null && !fragment.isAdded()) {
            return fragment;
        }

        return getFragmentFromArray(position);
    }

    @Nullable
    public Fragment getFragmentFromManager(int position) {
        // Null is returned when the manager's list holds no entry at this position.
        List<Fragment> list = fragmentManager.getFragments();
        if (list == null || position < 0 || position >= list.size()) {
            return null;
        }

        // The entry is used only if it is of the same class as the array's fragment for this position.
        Fragment fragment = list.get(position);
        if (fragment == null || fragments == null || position >= fragments.length
                || fragments[position] == null || fragment.getClass() != fragments[position].getClass()) {
            return null;
        }
        return fragment;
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
