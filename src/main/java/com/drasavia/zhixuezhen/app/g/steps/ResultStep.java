/*
 * Chain step that rebuilds the share content's URL with ShareUrlBuilder from the stage and the
 * current URL, returning null so the handler stays unchanged.
 */
package com.drasavia.zhixuezhen.app.g.steps;

import com.drasavia.zhixuezhen.app.share.ShareContent;
import com.drasavia.zhixuezhen.app.share.ShareHandler;
import com.drasavia.zhixuezhen.app.share.ShareUrlBuilder;

public class ResultStep implements ChainStep {
    @Override
    public ShareHandler run(int stage, ShareHandler result, ShareContent content) {
        content.setUrl(new ShareUrlBuilder(stage, content.getUrl()).buildUrl());
        return null;
    }
}
