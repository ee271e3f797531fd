package com.drasavia.zhixuezhen.org.base;

import android.support.annotation.af;

import com.drasavia.zhixuezhen.app.share.BitmapProcessor;
import com.drasavia.zhixuezhen.app.share.ShareBuilder;
import com.drasavia.zhixuezhen.app.share.ShareCallbackHandler;
import com.drasavia.zhixuezhen.app.share.ShareTargetFactory;
import com.drasavia.zhixuezhen.app.share.UrlTransformer;

import org.cybelix.share.ShareInfoProvider;

public class ShareMenuConfig extends ShareBuilder {
    private final BaseActivity activity;

    public ShareMenuConfig(BaseActivity activity) {
        super(activity);
        this.activity = activity;
        // These channels are switched on at construction. The callback set here is the one handed
        // to ZxzShareMenu in createTargetFactory.
        setAppMessageEnabled(true);
        setQqEnabled(true);
        setSmsEnabled(true);
        setCallback(new ShareCallbackHandler(activity));

    }

    @Override
    @af
    protected BitmapProcessor createBitmapProcessor() {
        return new ShareImageLoader(activity);
    }

    @Override
    @af
    protected UrlTransformer createUrlTransformer() {
        return new ShareUrlProcessor();
    }

    @Override
    @af
    protected ShareInfoProvider createShareInfo() {
        // The activity itself provides the share info.
        return activity;
    }

    @Override
    public ShareTargetFactory createTargetFactory() {
        return new ZxzShareMenu(activity, getCallback());
    }
}
