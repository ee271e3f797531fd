/*
 * Supplies a share dialog's chain steps and its target factory.
 */
package com.drasavia.zhixuezhen.app.share;

import com.drasavia.zhixuezhen.app.g.steps.ChainStep;

public interface ShareProvider {

    ChainStep[] getHandlers();

    ShareTargetFactory getFactory();

}
