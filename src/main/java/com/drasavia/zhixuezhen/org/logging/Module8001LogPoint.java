/*
 * Log point with fixed content: buildLogPoint always sets page id 8001 and event code "8001.1"
 * with type 3. It is stamped with the clock time read when the point is built.
 */
package com.drasavia.zhixuezhen.org.logging;

import com.drasavia.zhixuezhen.log.AppEventTracker;
import com.drasavia.zhixuezhen.log.LogConfig;
import com.drasavia.zhixuezhen.log.LogPoint;
import com.drasavia.zhixuezhen.log.LogPointBuilder;

public class Module8001LogPoint extends AppEventTracker {

    public static final String LOG_CODE_8001_1="8001.1";

    public Module8001LogPoint(LogConfig logConfig) {
        super(logConfig);
    }

    @Override
    protected LogPoint buildLogPoint() {
        return new LogPointBuilder<>().setCommonInfo(commonInfo)
                .setPageId(8001)
                .setEvent(LOG_CODE_8001_1, 3, System.currentTimeMillis())
                .build();
    }
}
