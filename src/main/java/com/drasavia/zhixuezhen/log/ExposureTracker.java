/*
 * Logs an exposure event for a fixed page id and event name, stamped with the current time and the
 * shared config fields.
 */
package com.drasavia.zhixuezhen.log;

/**
 * 日志上传点
 */
public class ExposureTracker extends BaseEventTracker {

    public ExposureTracker(LogConfig commonInfo, int pageId, String eventName) {
        super(commonInfo, pageId, eventName);
    }

    @Override
    protected LogPoint buildLogPoint() {
        return new LogPointBuilder<>()
                .setCommonInfo(commonInfo)
                .setPageId(pageId)
                .setEventNow(eventName, EventType.TYPE_EXPOSURE)
                .build();
    }

}
