/*
 * Configures ShareBuilder for this app: the share image comes from ShareImageLoader, links are
 * shortened by ShareUrlProcessor, the activity itself serves as the ErrorHandler, and the target
 * menu is a ZxzShareMenu that adds the app's own share entry.
 */
package com.drasavia.zhixuezhen.org.base;

import android.support.annotation.NonNull;

import com.drasavia.zhixuezhen.app.share.BitmapProcessor;
import com.drasavia.zhixuezhen.app.share.ShareBuilder;
import com.drasavia.zhixuezhen.app.share.ShareCallbackHandler;
import com.drasavia.zhixuezhen.app.share.ShareTargetFactory;
import com.drasavia.zhixuezhen.app.share.UrlTransformer;

import org.cybelix.error.ErrorHandler;

public class ShareMenuConfig extends ShareBuilder {
    private final BaseActivity activity;

    public ShareMenuConfig(BaseActivity activity) {
        super(activity);
        this.activity = activity;
        // These channels are switched on at construction. The callback set here is the one handed
        // to ZxzShareMenu in getFactory.
        setAppMessageEnabled(true);
        setQqEnabled(true);
        setSmsEnabled(true);
        setCallback(new ShareCallbackHandler(activity));

    }

    @Override
    @NonNull
    protected BitmapProcessor createBitmapProcessor() {
        return new ShareImageLoader(activity);
    }

    @Override
    @NonNull
    protected UrlTransformer createUrlTransformer() {
        return new ShareUrlProcessor();
    }

    @Override
    @NonNull
    protected ErrorHandler createShareInfo() {
        return activity;
    }

    @Override
    public ShareTargetFactory getFactory() {
        // A new menu is built on each call, reusing the activity and whatever callback is set at
        // that moment, by default the one from the constructor.
        return new ZxzShareMenu(activity, getCallback());
    }
}
