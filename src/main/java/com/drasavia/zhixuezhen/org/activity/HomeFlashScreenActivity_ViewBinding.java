/*
 * Looks up HomeFlashScreenActivity's views by id, assigns them to its fields, and routes taps on
 * the skip view to gotoMainActivity; unbind undoes all of this. The one-argument constructor
 * searches the window's decor view, so it must run after the layout is set. Each lookup throws if
 * the id is missing or the view has the wrong class, and the quoted field name appears in the
 * exception message.
 */
package com.drasavia.zhixuezhen.org.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.drasavia.zhixuezhen.org.R;

public class HomeFlashScreenActivity_ViewBinding implements Unbinder {
    private HomeFlashScreenActivity target;

    /**
     * Kept so that unbind can still detach the click listener after the target's btSkip field has
     * been set to null.
     */
    private View viewBtSkip;

    @UiThread
    public HomeFlashScreenActivity_ViewBinding(HomeFlashScreenActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public HomeFlashScreenActivity_ViewBinding(final HomeFlashScreenActivity target, View source) {
        this.target = target;

        View view;
        target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.bt_skip, "field 'btSkip' and method 'gotoMainActivity'");
        target.btSkip = Utils.castView(view, R.id.bt_skip, "field 'btSkip'", TextView.class);
        viewBtSkip = view;
        // The debouncing listener drops a second tap that arrives before the main thread
        // re-enables clicks, so a quick double tap does not enter gotoMainActivity twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.gotoMainActivity();
            }
        });
        target.ivLogo = Utils.findRequiredViewAsType(source, R.id.iv_logo, "field 'ivLogo'", ImageView.class);
        target.tvAppName = Utils.findRequiredViewAsType(source, R.id.tv_app_name, "field 'tvAppName'", TextView.class);
        target.tvAppDeclaration = Utils.findRequiredViewAsType(source, R.id.tv_app_declaration, "field 'tvAppDeclaration'", TextView.class);
        target.rlBottom = Utils.findRequiredViewAsType(source, R.id.rl_bottom, "field 'rlBottom'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        HomeFlashScreenActivity target = this.target;
        // A second unbind call fails here, because the first one already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imageView = null;
        target.btSkip = null;
        target.ivLogo = null;
        target.tvAppName = null;
        target.tvAppDeclaration = null;
        target.rlBottom = null;

        // Detaching the listener stops the skip view from keeping the activity reachable through
        // target.
        viewBtSkip.setOnClickListener(null);
        viewBtSkip = null;
    }
}
