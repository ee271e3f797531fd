/*
 * Connects a ProfileMineFragment to its layout by setting mListView to the list_view ListView
 * found in the given view, and clears that field on unbind.
 */
package com.drasavia.zhixuezhen.org.fragment.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drasavia.zhixuezhen.org.R;

public class ProfileMineFragment_ViewBinding implements Unbinder {
  private ProfileMineFragment target;

  @UiThread
  public ProfileMineFragment_ViewBinding(ProfileMineFragment target, View source) {
    this.target = target;

    // Throws if source has no list_view view or if that view is not a ListView.
    target.mListView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'mListView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfileMineFragment target = this.target;
    // target is set to null on the first unbind, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
  }
}
