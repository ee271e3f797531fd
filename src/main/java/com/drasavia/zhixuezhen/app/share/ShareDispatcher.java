/*
 * Routes a share request to a handler. The factory turns the integer target into a ShareHandler,
 * each registered chain step runs with it, and the resulting handler shares the content.
 */
package com.drasavia.zhixuezhen.app.share;

import android.app.Activity;

import com.drasavia.zhixuezhen.app.g.steps.ChainStep;

import java.util.ArrayList;
import java.util.List;

public class ShareDispatcher {

    private final Activity activity;

    private List<ChainStep> handlers = new ArrayList<>(2);

    private ShareTargetFactory factory;

    public ShareDispatcher(Activity activity, ShareTargetFactory factory) {
        this.activity = activity;
        this.factory = factory == null ? new ShareTargetFactory(activity) : factory;
        handlers = new ArrayList<>(2);
    }

    public ShareDispatcher(Activity activity) {
        this(activity, null);
    }

    public Activity getActivity() {
        return activity;
    }

    public void dispatch(int mode, ShareContent content) {
        ShareHandler target = getHandler(mode);
        // An unknown target, for which the factory returns null, or null content ends the request
        // without sharing.
        if (target == null || content == null) {
            return;
        }

        ShareHandler result = null;
        for (ChainStep handle : handlers) {
            // Each step receives the original target, and only the last step's return value is
            // kept; with no steps, or a null from the last step, the original handler shares.
            result = handle.run(mode, target, content);
        }
        if (result == null) {
            result = target;
        }
        result.share(content);
    }

    public void dispatchByType(String type, ShareContent c) {
        int target = factory.toTargetFlag(type);
        dispatch(target, c);
    }

    public ShareHandler getHandler(int mode) {
        return factory.createHandler(mode);
    }

    public void addHandler(ChainStep handler) {
        handlers.add(handler);
    }
}
