/*
 * Binds the fragment's three view fields to views found by id in the inflated layout, failing if
 * any is missing or of the wrong type, and clears them again on unbind.
 */
package com.drasavia.zhixuezhen.org.fragment.mine;

import android.support.annotation.UiThread;
import android.support.annotation.CallSuper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drasavia.zhixuezhen.org.R;

public class OrgIntroduceFragment_ViewBinding implements Unbinder {
    private OrgIntroduceFragment target;

    @UiThread
    public OrgIntroduceFragment_ViewBinding(OrgIntroduceFragment target, View source) {
        this.target = target;

        // The quoted field names appear in the error message if a lookup fails.
        target.mEditContent = Utils.findRequiredViewAsType(source, R.id.edit_content, "field 'mEditContent'", EditText.class);
        target.mTvCount = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'mTvCount'", TextView.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        OrgIntroduceFragment target = this.target;
        // A second unbind fails, since target is cleared on the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mEditContent = null;
        target.mTvCount = null;
        target.mRecyclerView = null;
    }
}
