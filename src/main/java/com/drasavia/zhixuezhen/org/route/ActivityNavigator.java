/*
 * Adapts a BaseActivity to the Navigator interface. Routes get a Context, a cancellation token and
 * fragment-in-shell launching from one object, and the activity passed to the constructor backs
 * every call.
 */
package com.drasavia.zhixuezhen.org.route;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import bolts.CancellationToken;
import com.drasavia.zhixuezhen.app.deeplink.Navigator;
import com.drasavia.zhixuezhen.base.BaseFragment;
import com.drasavia.zhixuezhen.org.base.BaseActivity;
import com.drasavia.zhixuezhen.org.base.ShellActivity;

public class ActivityNavigator implements Navigator {

    private BaseActivity activity;

    public ActivityNavigator(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void openPage(String pushID, Uri uri) {

    }

    @Override
    public Context getContext() {
        return activity;
    }

    @Override
    public CancellationToken getNotifier() {
        // Each call gets a new token from the activity. The route wrappers pass it to
        // continueWith, so their UI-thread continuations are skipped once the token is cancelled.
        return activity.newCancellableTask();
    }

    @Override
    public void openActivity(String pushId, Class<? extends BaseFragment> fragmentClass, Bundle args) {
        // The raw Class cast drops the generic bound so the fragment class fits the startShell
        // parameter.
        ShellActivity.startShell(-1, pushId, (Class) fragmentClass, activity, args);
    }

    @Override
    public boolean isForeground() {
        // Always false, so ExternalViewRoute fires its VIEW intent whenever this navigator is
        // used.
        return false;
    }
}
