package com.drasavia.zhixuezhen.org.activity;

import android.support.annotation.at;
import android.support.annotation.i;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.a.e;

import com.drasavia.zhixuezhen.org.R;

public class WelcomeGuideActivity_ViewBinding implements Unbinder {
    private WelcomeGuideActivity target;

    @at
    public WelcomeGuideActivity_ViewBinding(WelcomeGuideActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @at
    public WelcomeGuideActivity_ViewBinding(WelcomeGuideActivity target, View source) {
        this.target = target;

        target.viewPager = e.b(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    }

    @Override
    @i
    public void a() {
        WelcomeGuideActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.viewPager = null;
    }
}
