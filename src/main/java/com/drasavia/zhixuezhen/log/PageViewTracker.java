/*
 * Logs a page-view event. Its page, target page and content come from protected fields that
 * subclasses fill before logging, and the time is taken at build.
 */
package com.drasavia.zhixuezhen.log;

/**
 * 记录页面点击量的类
 */
public class PageViewTracker extends BaseEventTracker {
    protected int eventType = EventType.TYPE_PAGE_VIEW;
    protected  int targetPageId;
    protected int contentType;
    protected String contentId;


    public PageViewTracker(LogConfig commonInfo) {
        super(commonInfo);
    }

    @Override
    public LogPoint buildLogPoint() {
        return new LogPointBuilder()
                .setCommonInfo(commonInfo)
                .setPageId(pageId)
                .setEventNow(eventName, eventType)
                .setTargetPageId(targetPageId)
                .setContentType(contentType, contentId)
                .build();
    }
}
