/*
 * Chain step that rewrites the share content's URL in place through the injected UrlTransformer.
 * It ignores the stage and handler and returns null, so the current handler stays in effect.
 */
package com.drasavia.zhixuezhen.app.g.steps;

import com.drasavia.zhixuezhen.app.share.ShareContent;
import com.drasavia.zhixuezhen.app.share.ShareHandler;
import com.drasavia.zhixuezhen.app.share.UrlTransformer;

public class MapperStep implements ChainStep {

    private final UrlTransformer mapper;

    public MapperStep(UrlTransformer mapper) {
        this.mapper = mapper;
    }

    @Override
    public ShareHandler run(int stage, ShareHandler result, ShareContent content) {
        content.setUrl(mapper.transform(content.getUrl()));
        return null;
    }
}
