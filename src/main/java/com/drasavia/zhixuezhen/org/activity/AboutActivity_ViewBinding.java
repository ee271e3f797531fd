/*
 * Binds AboutActivity's views to its fields and wires the upgrade button to its update method,
 * then undoes all of it on unbind. The constructor looks up each view by id under the source view
 * and casts it. The button's click goes through a DebouncingOnClickListener. unbind nulls every
 * field and the button's listener and may only be called once.
 */
package com.drasavia.zhixuezhen.org.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.drasavia.zhixuezhen.base.widget.HackedTextView;
import com.drasavia.zhixuezhen.org.R;

public class AboutActivity_ViewBinding implements Unbinder {
    /**
     * Cleared in unbind; a null target marks the bindings as already released.
     */
    private AboutActivity target;

    /**
     * Kept only so unbind can detach the click listener from the same view.
     */
    private View viewBtnUpgrade;

    @UiThread
    public AboutActivity_ViewBinding(AboutActivity target) {
        // Without an explicit root, views are searched from the window's decor view, so the layout
        // must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AboutActivity_ViewBinding(final AboutActivity target, View source) {
        this.target = target;

        View view;
        // Each required lookup throws, naming the field, when the id is absent or the view has
        // another type, so a layout change surfaces here at bind time.
        target.imageView = Utils.findRequiredViewAsType(source, R.id.image_view, "field 'imageView'", ImageView.class);
        target.tvAppName = Utils.findRequiredViewAsType(source, R.id.tv_app_name, "field 'tvAppName'", HackedTextView.class);
        target.tvAppVersion = Utils.findRequiredViewAsType(source, R.id.tv_app_version, "field 'tvAppVersion'", HackedTextView.class);
        target.llContainer = Utils.findRequiredViewAsType(source, R.id.ll_container, "field 'llContainer'", LinearLayout.class);
        target.tvDes = Utils.findRequiredViewAsType(source, R.id.tv_des, "field 'tvDes'", HackedTextView.class);
        target.tvNewVersionTitle = Utils.findRequiredViewAsType(source, R.id.tv_new_version_title, "field 'tvNewVersionTitle'", HackedTextView.class);
        target.tvNewVersionContent = Utils.findRequiredViewAsType(source, R.id.tv_new_version_content, "field 'tvNewVersionContent'", HackedTextView.class);
        target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", ScrollView.class);
        // The button is looked up once and serves both as the btnUpgrade field and as the click
        // source, hence the separate find and cast.
        view = Utils.findRequiredView(source, R.id.btn_upgrade, "field 'btnUpgrade' and method 'update'");
        target.btnUpgrade = Utils.castView(view, R.id.btn_upgrade, "field 'btnUpgrade'", HackedTextView.class);
        viewBtnUpgrade = view;
        // The debouncing listener ignores further clicks until it re-enables itself on the main
        // thread, so rapid taps call update once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p) {
                target.update();
            }
        });
        target.pbDownloadProgress = Utils.findRequiredViewAsType(source, R.id.pb_download_progress, "field 'pbDownloadProgress'", ProgressBar.class);
        target.tvDownloadProgress = Utils.findRequiredViewAsType(source, R.id.tv_download_progress, "field 'tvDownloadProgress'", HackedTextView.class);
        target.layoutDownloadProgress = Utils.findRequiredViewAsType(source, R.id.layout_download_progress, "field 'layoutDownloadProgress'", LinearLayout.class);
        target.rlContainer = Utils.findRequiredViewAsType(source, R.id.rl_container, "field 'rlContainer'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AboutActivity target = this.target;
        if (target == null) {
            // A second unbind throws rather than silently doing nothing.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.imageView = null;
        target.tvAppName = null;
        target.tvAppVersion = null;
        target.llContainer = null;
        target.tvDes = null;
        target.tvNewVersionTitle = null;
        target.tvNewVersionContent = null;
        target.scrollView = null;
        target.btnUpgrade = null;
        target.pbDownloadProgress = null;
        target.tvDownloadProgress = null;
        target.layoutDownloadProgress = null;
        target.rlContainer = null;

        // Removing the listener drops the anonymous class's reference to the activity.
        viewBtnUpgrade.setOnClickListener(null);
        viewBtnUpgrade = null;
    }
}
