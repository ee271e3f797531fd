/*
 * Counting event tracker. The constructor hands the module id and event name to BaseEventTracker
 * and keeps a count. buildLogPoint then emits an event of type 3 with that count carried in the
 * target-page-id slot. The six string constants follow the "8002.n" event-code form.
 */
package com.drasavia.zhixuezhen.org.logging;

import com.drasavia.zhixuezhen.log.BaseEventTracker;
import com.drasavia.zhixuezhen.log.LogConfig;
import com.drasavia.zhixuezhen.log.LogPoint;
import com.drasavia.zhixuezhen.log.LogPointBuilder;

public class CountLogPoint extends BaseEventTracker {
    public static final String LOG_CODE_8002_1="8002.1";
    public static final String LOG_CODE_8002_2="8002.2";
    public static final String LOG_CODE_8002_3="8002.3";
    public static final String LOG_CODE_8002_4="8002.4";
    public static final String LOG_CODE_8002_5="8002.5";
    public static final String LOG_CODE_8002_6="8002.6";

    /**
     * Final, so each different count needs a new instance.
     */
    private final int count;

    public CountLogPoint(LogConfig logConfig,int moduleId,String eventName,int c) {
        super(logConfig, moduleId, eventName);
        count=c;
    }

    @Override
    protected LogPoint buildLogPoint() {
        return new LogPointBuilder<>()
                .setCommonInfo(commonInfo)
                .setPageId(pageId)
                .setEventNow(eventName,3)
                .setTargetPageId(count)
                .build();
    }
}
