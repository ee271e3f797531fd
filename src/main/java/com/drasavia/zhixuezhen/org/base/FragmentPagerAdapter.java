package com.drasavia.zhixuezhen.org.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.p;
import android.support.v4.app.t;

import java.util.List;

/**
 * Pager adapter over a caller-owned list of fragments with optional titles. The lists are held by
 * reference.
 */
public class FragmentPagerAdapter extends t {

    private List<? extends Fragment> fragments;
    private List<String> titles;

    @Override
    public CharSequence c(int position) {
        return getTitle(position);
    }

    public FragmentPagerAdapter(p fm, List<? extends Fragment> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    public FragmentPagerAdapter(p fm, List<? extends Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
        this.titles = null;
    }

    public FragmentPagerAdapter(p fm) {
        super(fm);
        this.fragments = null;
        this.titles = null;
    }

    /**
     * Replaces both lists together.
     */
    public void updateData(List<? extends Fragment> fragments, List<String> titles) {
        this.fragments = fragments;
        this.titles = titles;
        c();
    }

    @Override
    public Fragment a(int position) {
        // Expects fragments to be non-null whenever the count is positive.
        return fragments.get(position);
    }

    @Override
    public int b() {
        // A null fragments list means an empty pager.
        return null != fragments ? fragments.size() : 0;
    }

    public String getTitle(int position) {
        // Without titles, every label is empty. A titles list shorter than fragments throws
        // IndexOutOfBoundsException.
        return titles != null ? titles.get(position) : "";
    }

    public Fragment getFragment(int position){
        return fragments.get(position);
    }
}
