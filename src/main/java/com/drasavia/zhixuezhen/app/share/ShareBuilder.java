/*
 * Base for share configurations that turn three on/off switches into the chain steps a share
 * dialog runs before sharing, and into a target factory bound to the activity and callback.
 * Subclasses supply the bitmap processor, URL transformer and share-info handler used when steps
 * are built. The setters return the builder for chaining. getHandlers reads the flags each time it
 * runs, so they must be set before it is called.
 */
package com.drasavia.zhixuezhen.app.share;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.drasavia.zhixuezhen.app.g.steps.ChainStep;
import com.drasavia.zhixuezhen.app.g.steps.ImageLoadStep;
import com.drasavia.zhixuezhen.app.g.steps.MapperStep;
import com.drasavia.zhixuezhen.app.g.steps.ResultStep;
import com.drasavia.zhixuezhen.app.g.steps.TaskChain;
import com.drasavia.zhixuezhen.base.AbsBaseActivity;

import org.cybelix.error.ErrorHandler;

import java.util.ArrayList;
import java.util.List;

public abstract class ShareBuilder implements ShareProvider {

    private final Activity activity;

    private boolean includeAppMessage;

    private boolean includeQq;

    private boolean includeSms;

    private ShareCallbackHandler callback;

    public ShareBuilder(Activity activity) {
        this.activity = activity;
    }

    public ShareBuilder setAppMessageEnabled(boolean enabled) {
        this.includeAppMessage = enabled;
        return this;
    }

    public ShareBuilder setQqEnabled(boolean enabled) {
        this.includeQq = enabled;
        return this;
    }

    public ShareBuilder setSmsEnabled(boolean enabled) {
        this.includeSms = enabled;
        return this;
    }

    /**
     * 分享的回调
     */
    public ShareBuilder setCallback(ShareCallbackHandler callback) {
        this.callback = callback;
        return this;
    }

    public boolean isAppMessageEnabled() {
        return includeAppMessage;
    }

    public boolean isQqEnabled() {
        return includeQq;
    }

    public boolean isSmsEnabled() {
        return includeSms;
    }

    @Override
    public ChainStep[] getHandlers() {
        // Steps are added in a fixed order: app message, then SMS, then QQ. If SMS or QQ is on,
        // the whole list, including a ResultStep, is wrapped in a single TaskChain built with
        // createShareInfo. For example, app message plus QQ yields one TaskChain over [ResultStep,
        // ImageLoadStep], app message alone yields [ResultStep], and no flags yield an empty
        // array.
        List<ChainStep> chains = new ArrayList<>();
        boolean withFileCreate = false;

        if (includeAppMessage) {
            chains.add(new ResultStep());
        }

        if (includeSms) {
            chains.add(new MapperStep(createUrlTransformer()));
            withFileCreate = true;
        }

        if (includeQq) {
            chains.add(new ImageLoadStep(activity, createBitmapProcessor()));
            withFileCreate = true;
        }

        ChainStep[] chainArray = chains.toArray(new ChainStep[chains.size()]);
        if (withFileCreate) {
            // The activity must be an AbsBaseActivity here, or the cast throws ClassCastException.
            TaskChain work = new TaskChain((AbsBaseActivity) activity, createShareInfo(), chainArray);
            chainArray = new ChainStep[]{
                    work
            };
        }
        return chainArray;
    }

    @Override
    public ShareTargetFactory getFactory() {
        // A new factory is built on each call with the current callback, which is null if
        // setCallback was never called.
        return new ShareTargetFactory(activity, callback);
    }

    public Activity getActivity() {
        return activity;
    }

    public ShareCallbackHandler getCallback() {
        return callback;
    }

    /**
     * 创建Bitmap的处理器
     */
    @NonNull
    protected abstract BitmapProcessor createBitmapProcessor();

    /**
     * 创建URL的处理器
     */
    @NonNull
    protected abstract UrlTransformer createUrlTransformer();

    /**
     * 创建分享内容
     */
    @NonNull
    protected abstract ErrorHandler createShareInfo();

}
