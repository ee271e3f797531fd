/*
 * Routes call back into this for a Context, for opening a page or a fragment activity, and for a
 * bolts cancellation token and the foreground state.
 */
package com.drasavia.zhixuezhen.app.deeplink;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.drasavia.zhixuezhen.base.BaseFragment;

public interface Navigator {
    @NonNull Context getContext();
    void openPage(String pageName,Uri uri);
    void openActivity(@Nullable String message,@NonNull Class<? extends BaseFragment> target,@Nullable Bundle fragmentExtra);
    @NonNull bolts.CancellationToken getNotifier();
    boolean isForeground();
}
