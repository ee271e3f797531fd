package com.drasavia.zhixuezhen.app.g.steps;

import com.drasavia.zhixuezhen.app.share.ShareHandler;
import com.drasavia.zhixuezhen.app.share.ShareContent;

/**
 * Steps run in order, all reading and changing the same ShareContent.
 */
public interface ChainStep {
    /**
     * @param stage stage
     * @param result result handler to execute
     * @param content share content
     * @return new result handler if not null
     */
    ShareHandler run(int stage, ShareHandler result, ShareContent content);
}
