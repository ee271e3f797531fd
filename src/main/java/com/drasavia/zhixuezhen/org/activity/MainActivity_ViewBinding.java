/*
 * Assigns MainActivity's bottom bar, pager, gray overlay and bottom container from the source view
 * by id, and unbind clears the same four fields. No listeners are attached here; MainActivity sets
 * its own in setupViews.
 */
package com.drasavia.zhixuezhen.org.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.BottomNavigationView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drasavia.zhixuezhen.org.R;
import com.drasavia.zhixuezhen.org.widget.JLBViewPager;

public class MainActivity_ViewBinding implements Unbinder {
    private MainActivity target;

    @UiThread
    public MainActivity_ViewBinding(MainActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MainActivity_ViewBinding(MainActivity target, View source) {
        this.target = target;

        target.mbnv = Utils.findRequiredViewAsType(source,
                R.id.bottom_nav_view, "field 'mbnv'", BottomNavigationView.class);
        target.mViewPager = Utils.findRequiredViewAsType(source,
                R.id.viewpager, "field 'mViewPager'", JLBViewPager.class);
        // These two are stored as plain View, so any view class in the layout fits; only the first
        // two lookups also check the class.
        target.grayLayout = Utils.findRequiredView(source, R.id.gray_layout, "field 'grayLayout'");
        target.rlBottom = Utils.findRequiredView(source, R.id.rl_bottom, "field 'rlBottom'");
    }

    @Override
    @CallSuper
    public void unbind() {
        MainActivity target = this.target;
        // A second unbind throws here, because the first one already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mbnv = null;
        target.mViewPager = null;
        target.grayLayout = null;
        target.rlBottom = null;
    }
}
